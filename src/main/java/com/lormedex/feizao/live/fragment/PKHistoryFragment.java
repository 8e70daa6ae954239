/*
 * Lists past PK opponents and lets the user start a new PK with one of them. The presenter is
 * injected through setPresenter and asked for history in initData and again on retry. It answers
 * with showPkHistory, which fills a MultiTypeAdapter, or with showEmpty, which closes the screen
 * with RESULT_OK. Tapping a row opens a simple confirm dialog in social mode, or otherwise a
 * PkAffirmDialog offering the time options passed in, and both call requestPkHistory.
 */
package com.lormedex.feizao.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.contract.PkHistoryContract;
import com.lormedex.feizao.live.itembinder.PKHistoryItemBinder;
import com.lormedex.feizao.live.model.LivePKHistory;
import com.lormedex.feizao.live.pk.widget.PkAffirmDialog;
import com.lormedex.feizao.ui.CommonDialog;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

public class PKHistoryFragment extends  SuperBaseFragment implements PkHistoryContract.PkHistoryView {

    private static final String EXTRA_TIMES_KEY = "extra_times";
    /**
     * Not created here: setPresenter must be called before initData or onRetry runs.
     */
    private PkHistoryContract.PkHistoryPresenter presenter;
    TextView titleView;
    RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Duration choices handed to PkAffirmDialog.setTimeOptions; they come unchanged from
     * newInstance.
     */
    private int[] times;
    /**
     * Read in initPresenter; the item binder captures it when built in setupRecyclerView, so the
     * arguments must be read before initViews for the rows to use the right mode.
     */
    private boolean isSocialPk = false;

    public static PKHistoryFragment newInstance(int[] times,boolean isSocialPk) {
        Bundle args = new Bundle();
        PKHistoryFragment fragment = new PKHistoryFragment();
        args.putIntArray(EXTRA_TIMES_KEY, times);
        args.putBoolean("EXTRA_IS_SOCIAL_PK",isSocialPk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadHistory();
    }

    @Override
    protected void onRetry() {
        presenter.loadHistory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pk_history;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = rootView.findViewById(R.id.tvTitle);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The back control only finishes the host activity, through bindRetry.
        rootView.findViewById(R.id.rlBack).setOnClickListener(v -> bindRetry());
        titleView.setText(R.string.pk_history);
        setupRecyclerView();
    }

    @Override
    protected void initPresenter() {
        times = getArguments().getIntArray(EXTRA_TIMES_KEY);
        isSocialPk = getArguments().getBoolean("EXTRA_IS_SOCIAL_PK");
    }

    @Override
    protected void initListener() {

    }

    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        // The binder gets the social flag so rows can be drawn for either PK mode.
        PKHistoryItemBinder binder = new PKHistoryItemBinder(attachedActivity,isSocialPk);
        binder.setOnItemClickListener(item -> {
            onItemClick(item);
        });
        adapter.register(LivePKHistory.class,
                binder);
        recyclerView.setLayoutManager(new LinearLayoutManager(attachedActivity));
        recyclerView.setAdapter(adapter);
    }


    private void onItemClick(LivePKHistory item) {
        // Ignores taps that come too quickly after the previous one, so a double tap cannot open
        // two dialogs.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if(isSocialPk){
            showSocialInviteDialog(item);
            return;
        }
        PkAffirmDialog dialog = new PkAffirmDialog(attachedActivity);
        dialog.setMessage(item.nickname)
                .setPositiveListener((v) -> {
                    // Team PK request: the opponent's pkUid, the current user's id, and the time
                    // and type picked in the dialog.
                    presenter.requestPkHistory(item.pkUid, UserInfoConfig.getInstance().id,
                            dialog.getSelectedTime(),
                            dialog.getSelectedType());
                    dialog.dismiss();
                })
                .setTeamQuestionListener((v) -> {
                    // The help control opens the team PK rules web page.
                    String url = WebConstants.getFullWebMDomain(WebConstants.TEAM_PK);
                    UrlActivity.start(attachedActivity, url);
                })
                .setTimeOptions(times)
                .setTeamMode(true)
                .show();
    }

    /**
     * 显示社交直播发起PK邀请对话框
     * @param item 选择的用户model
     */
    private void showSocialInviteDialog(LivePKHistory item) {

        // The message is three spans joined in order: the first string in black, then the nickname
        // and the second string in the accent colour resource.
        SpannableString string1 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(), R.string.invite_social_pk_1, R.color.black);
        SpannableString string2 = SpanUtils.createColorResSpan(AndroidUtils.getContext(),item.nickname, R.color.a_text_color_ff0071);
        SpannableString string3 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(), R.string.invite_social_pk_2, R.color.a_text_color_ff0071);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(string1);
        spannableStringBuilder.append(string2);
        spannableStringBuilder.append(string3);

        new CommonDialog.Builder(getContext())
                .setMessage(spannableStringBuilder)
                .setPositiveText(R.string.confirm_affirm)
                .setPositiveListener(V -> {
                    // Social invites send the item's uid, not pkUid, with 0 for both time and
                    // type.
                    presenter.requestPkHistory(item.uid, UserInfoConfig.getInstance().id,
                            0,
                            0);
                }).build().show();
    }

    @Override
    public void showPkHistory(List<LivePKHistory> list) {
        // Replaces the whole list and redraws every row, with no diffing.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // RESULT_OK tells the caller the history came back empty before the screen closes.
        attachedActivity.setResult(Activity.RESULT_OK);
        attachedActivity.finish();
    }

    public void bindRetry() {
        attachedActivity.finish();
    }

    @Override
    public void setPresenter(PkHistoryContract.PkHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
