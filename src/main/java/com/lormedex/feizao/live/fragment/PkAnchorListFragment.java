/*
 * Shows a list of anchors and sends a PK invite to the one the user picks. newInstance stores the
 * caller's own id, a mid and the social-PK flag as arguments, and initPresenter copies the flag
 * into a field. initViews builds a RecyclerView whose rows are drawn by AnchorBinder, and initData
 * asks the presenter, set earlier through setPresenter, to load anchors; the list is filled
 * through showAnchors. Confirming PkAffirmDialog passes the anchor's mid, the stored own id and
 * the chosen time and type to presenter.invite.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.activities.PKHistoryActivity;
import com.lormedex.feizao.live.activities.PkAnchorListActivity;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.lormedex.feizao.live.pk.widget.PkAffirmDialog;
import com.lormedex.feizao.live.presenter.PkAnchorListPresenter;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 选择PK对手：the anchors live now; a tap confirms time and type and sends the invite, the title
 * button opens the past opponents.
 */
public class PkAnchorListFragment extends BaseFragment {

    private static final String ARG_MY_ID = "arg_my_id";
    private static final String ARG_MID = "arg_mid";
    private static final String ARG_IS_SOCIAL_PK = "arg_is_social_pk";
    /** PK时长（秒） */
    private static final int[] PK_TIMES = {300};

    private PkAnchorListPresenter presenter;
    private MultiTypeAdapter adapter;
    /**
     * Read from the arguments in initPresenter; when true it switches the dialog's team mode off,
     * and it is handed on to the history screen.
     */
    private boolean isSocialPk;

    public static PkAnchorListFragment newInstance(String myId, String mid, boolean isSocialPk) {
        PkAnchorListFragment fragment = new PkAnchorListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MY_ID, myId);
        args.putString(ARG_MID, mid);
        args.putBoolean(ARG_IS_SOCIAL_PK, isSocialPk);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPresenter(PkAnchorListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hands out the fragment itself, so anything bound to this owner follows the fragment's
     * lifecycle, not the host activity's.
     */
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pk_anchor_list;
    }

    @Override
    protected void initPresenter() {
        isSocialPk = getArguments().getBoolean(ARG_IS_SOCIAL_PK);
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new MultiTypeAdapter();
        adapter.register(OnlineAnchor.class, new AnchorBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(attachedActivity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Back finishes the whole host activity, not just this fragment.
        rootView.findViewById(R.id.rlBack).setOnClickListener(v -> attachedActivity.finish());
        // PK_TIMES, which holds one duration of 300 seconds (five minutes), goes to the history
        // screen as well as to the confirm dialog, so both offer the same durations.
        rootView.findViewById(R.id.tvHistory).setOnClickListener(v ->
                PKHistoryActivity.start(attachedActivity, PkAnchorListActivity.RESULT_CODE_PK, PK_TIMES, isSocialPk));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If no presenter was set before this runs, nothing is loaded and the list stays empty.
        if (presenter != null) {
            presenter.loadAnchors();
        }
    }

    /**
     * Needs initViews to have run, because it uses the adapter and rootView. setItems only swaps
     * the list and notifyDataSetChanged is what redraws it; an empty list, for example, leaves no
     * rows and shows tvEmpty.
     */
    public void showAnchors(List<OnlineAnchor> anchors) {
        adapter.setItems(anchors);
        adapter.notifyDataSetChanged();
        rootView.findViewById(R.id.tvEmpty).setVisibility(anchors.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onAnchorClick(OnlineAnchor anchor) {
        PkAffirmDialog dialog = new PkAffirmDialog(attachedActivity);
        dialog.setMessage(anchor.nickname)
                .setPositiveListener(v -> {
                    // The own id is read from the arguments at click time; time and type are
                    // whatever the dialog holds when confirm is pressed.
                    presenter.invite(anchor.mid, getArguments().getString(ARG_MY_ID), dialog.getSelectedTime(), dialog.getSelectedType());
                    dialog.dismiss();
                })
                .setTimeOptions(PK_TIMES)
                .setTeamMode(!isSocialPk)
                .show();
    }

    /**
     * Inner, not static, so each bound row can call the fragment's onAnchorClick.
     */
    private class AnchorBinder extends ItemViewBinder<OnlineAnchor, AnchorBinder.Holder> {

        @NonNull
        @Override
        protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new Holder(inflater.inflate(R.layout.item_pk_anchor, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull Holder holder, @NonNull OnlineAnchor item) {
            holder.nickname.setText(item.nickname);
            ImageLoaderManager.getInstance().displayCircle(holder.itemView.getContext(), holder.avatar, item.headPic);
            // Set on every bind because holders are recycled; the lambda captures the item this
            // holder shows now.
            holder.itemView.setOnClickListener(v -> onAnchorClick(item));
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView nickname;

            Holder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.ivAvatar);
                nickname = itemView.findViewById(R.id.tvNickname);
            }
        }
    }
}
