/*
 * Shows the user's watch history in a list, with a title-bar button that clears it after a confirm
 * dialog. initView binds the views and the adapter, initPresenter lets WatchHistoryPresenter
 * register itself through setPresenter, and initData(Bundle) then asks it for the history, which
 * is loaded again on every onRestart. The presenter answers through showHistory, showEmpty,
 * showError, showTip and showLoading. These switch among the list, the empty text and the tappable
 * error text, and enable the clear button only while rooms are shown. Adapter clicks go back to
 * the presenter as follow or enter-room requests.
 */
package com.lormedex.feizao.social.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.contract.WatchHistoryContract;
import com.lormedex.feizao.social.itemviewbinder.WatchHistoryAdapter;
import com.lormedex.feizao.social.model.WatchHistoryRoomBean;
import com.lormedex.feizao.social.presenter.WatchHistoryPresenter;
import com.lormedex.feizao.ui.CommonDialog;

import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 观看历史
 */
public class WatchHistoryActivity extends BaseMvpActivity implements WatchHistoryContract.WatchHistoryView, WatchHistoryAdapter.OnRoomClickListener {

    /**
     * Bound in initView; none of these views may be touched before it runs.
     */
    RecyclerView historyList;
    TextView titleView;
    RelativeLayout rightTextLayout;
    TextView rightText;
    TextView emptyView;
    TextView errorView;
    private WatchHistoryContract.WatchHistoryPresenterBase presenter;
    private WatchHistoryAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WatchHistoryActivity.class));
    }

    @Override
    protected void initView() {
        super.initView();

        historyList = (RecyclerView) findViewById(R.id.recycler_history_list);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightTextLayout = (RelativeLayout) findViewById(R.id.rlRightText);
        rightText = (TextView) findViewById(R.id.tvRightText);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        errorView = (TextView) findViewById(R.id.tv_error);

        // The adapter is created here because initListeners registers the room click listener on
        // it, so initView must run before initListeners.
        adapter = new WatchHistoryAdapter(this);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(adapter);

        // The right-hand slot acts as the clear button; showHistory and showError enable or
        // disable it by whether any rooms are shown.
        rightTextLayout.setVisibility(View.VISIBLE);
        titleView.setText(R.string.user_watch_history);
        rightText.setText(R.string.clear_watch_history);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        adapter.setOnRoomClickListener(this);
        // Tapping the error text hides it and retries the load; a new failure with code 1 and no
        // rooms shows it again.
        errorView.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            presenter.loadWatchHistory();
        });
        rightTextLayout.setOnClickListener(view -> onRightTextClick(view));
        findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        // The presenter constructor is expected to call setPresenter(this) on this view. That is
        // the only way the presenter field gets a value, and it must be set before initData
        // calls loadWatchHistory.
        new WatchHistoryPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_history;
    }

    @Override
    public void showHistory(List<WatchHistoryRoomBean> list) {
        adapter.setRooms(list);
        errorView.setVisibility(View.GONE);
        // The decision reads the adapter's count after setRooms, not the list itself, so
        // showEmpty's null goes through the same check; with no rooms the clear button is disabled
        // and the empty text shown.
        if (adapter.getItemCount() == 0) {
            rightTextLayout.setEnabled(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rightTextLayout.setEnabled(true);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTip(String mid) {
        adapter.markAttentionByMid(mid);
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // The toast appears for any code when a message is present; only code 1 changes the views
        // below.
        if (!TextUtils.isEmpty(errorMsg)) {
            AndroidUtils.showToast(errorMsg);
        }
        if (errorCode == 1) {
            // When rooms are already on screen a failed reload keeps them, so the error text stays
            // hidden and clearing stays possible; only an empty list swaps in the error text.
            if (adapter.getItemCount() == 0) {
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                rightTextLayout.setEnabled(false);
            } else {
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                rightTextLayout.setEnabled(true);
            }
        }
    }

    /**
     * Created on the first show request and reused afterwards; the user can cancel it with back or
     * an outside tap.
     */
    private AlertDialog progressDialog;

    @Override
    public void showLoading(boolean show, boolean dismiss) {
        // show takes precedence over dismiss; with both false the call leaves the dialog as it is.
        if (show) {
            if (progressDialog == null) {
                progressDialog = Utils.showProgress(this);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (dismiss) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showEmpty() {
        showHistory(null);
    }

    @Override
    public void setPresenter(WatchHistoryContract.WatchHistoryPresenterBase presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void onFollowClick(int position, WatchHistoryRoomBean roomBean) {
        // Only the room's mid is sent; the adapter's rows change later, when showTip receives a
        // mid.
        presenter.follow(roomBean.getMid());
    }

    @Override
    public void onRoomClick(WatchHistoryRoomBean roomBean) {
        presenter.enterRoom(roomBean.getRid(), roomBean.getRoomType());
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    private void onRightTextClick(View view) {
        showDeleteConfirm();
    }

    private void onBackClick(View view) {
        closeActivity();
    }

    public void showDeleteConfirm() {
        // A new dialog is built on each tap, and only its positive button is wired to
        // clearHistory.
        new CommonDialog.Builder(activity)
                .setMessage(R.string.watch_history_delete_confirm)
                .setMessageGravity(Gravity.CENTER)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.delete)
                .setPositiveListener(this::clearHistory)
                .build()
                .show();
    }

    private void clearHistory(View view) {
        presenter.clearWatchHistory();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter.loadWatchHistory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the stopped screen comes back to the foreground, so the list reflects
        // rooms watched in the meantime.
        presenter.loadWatchHistory();
    }
}
