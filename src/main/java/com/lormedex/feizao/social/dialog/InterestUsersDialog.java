/*
 * Shows a modal dialog with a three-column grid of recommended users, then lets the user send a
 * greeting. The grid first gets nine empty RecommendUser placeholders so it has its shape at once;
 * the list fetched from RecommendManager replaces them when the request succeeds. The greeting
 * button closes the dialog at once when the agree box is unchecked. Otherwise it sends a greeting
 * and, on success, sets the auth flag in UserInfoConfig to 1 before closing. Both requests are
 * bound to ON_DESTROY of the host activity, so the constructor's context must be a
 * BaseFragmentActivity or the cast throws when a request starts.
 */
package com.lormedex.feizao.social.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.itemviewbinder.RecommendUserViewBinder;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.lormedex.feizao.social.model.RecommendUser;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse2;

/**
 * 推荐兴趣用户弹窗
 */
public class InterestUsersDialog extends BaseDialog {

    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private CheckBox agreeCheckBox;
    private TextView sayHiButton;
    private RecommendManager recommendManager;
    /**
     * Kept so both requests can cast it to BaseFragmentActivity and tie their subscriptions to
     * that activity's lifecycle.
     */
    private Context context;

    public InterestUsersDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.dialog_interest_users);

        recommendManager = RecommendManager.getInstance();

        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        agreeCheckBox = findViewById(R.id.cb_check);
        recyclerView = findViewById(R.id.recyclerView);
        sayHiButton = findViewById(R.id.tv_say_hi);

        // Must run before fillPlaceholderUsers, because showUsers uses the adapter created here.
        initRecyclerView();

        sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap that follows too quickly is ignored, so one press cannot start two
                // greeting requests.
                if (Utils.isFastDoubleClick()) {
                    return;
                }

                sayHi();
            }
        });

        // The placeholders show first and are swapped out only when loadRecommendUsers succeeds;
        // if it fails, they stay on screen.
        fillPlaceholderUsers();
        loadRecommendUsers();
    }

    private void fillPlaceholderUsers() {
        List<RecommendUser> list = new ArrayList<>();
        // Nine items fill exactly three rows of the three-column grid.
        for (int i = 0; i < 9; i++) {
            list.add(new RecommendUser());
        }

        showUsers(list);
    }

    private void loadRecommendUsers() {
        recommendManager.getRecommendUsers()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<RecommendUser>>() {
                    @Override
                    public void onSuccess(List<RecommendUser> dataList) {
                        showUsers(dataList);
                    }

                    // Returning false here and for network errors keeps a failed load silent, so
                    // the user sees only the placeholders.
                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        return false;
                    }

                    @Override
                    protected boolean shouldShowNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    private void sayHi() {
        // With the box unchecked, no request is sent and the dialog simply closes.
        if (!agreeCheckBox.isChecked()) {
            dismiss();
            return;
        }

        recommendManager.sendGreeting(true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((BaseFragmentActivity) context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse2) {
                        // This runs only on success; on failure the dialog stays open and the
                        // ApiObserver's own error handling applies.
                        UserInfoConfig.getInstance().updateIsAuth(1);
                        InterestUsersDialog.this.dismiss();
                    }
                });
    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();

        adapter.register(RecommendUser.class, new RecommendUserViewBinder(getContext()));

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // The column count of 3 matches the GridLayoutManager span count above; 20 dp is converted
        // to pixels for the spacing.
        GridItemDecoration itemDecoration = new GridItemDecoration(3, Utils.dip2px(20), true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void showUsers(List<RecommendUser> data) {
        // setItems replaces the whole list, so notifyDataSetChanged redraws every cell rather than
        // animating single changes.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }
}
