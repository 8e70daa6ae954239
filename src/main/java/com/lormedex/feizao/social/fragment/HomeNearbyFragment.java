/*
 * A home tab that shows nearby users in a grid, driven by a presenter that pushes new lists into
 * showItems, where they are diffed by uid. Pull-to-refresh and load-more both ask the presenter
 * for users, and onRefresh2 and onDismiss end those spinners. The presenter can also send the user
 * through guide screens. Their results come back in onActivityResult and chain to the next check:
 * completed info leads to the avatar check, and an uploaded avatar leads to the auth dialog.
 * Location access goes through a runtime permission request and, when denied, a dialog that opens
 * the location settings screen. The fragment listens on EventBus from onCreate to onDestroy and
 * reloads when a PersonalityEditedEvent arrives.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.activity.SocialGuideBioActivity;
import com.lormedex.feizao.social.activity.SocialGuideCompleteInfoActivity;
import com.lormedex.feizao.social.activity.SocialGuideUploadAvatarActivity;
import com.lormedex.feizao.social.contract.ItemListContract;
import com.lormedex.feizao.social.dialog.InterestUsersDialog;
import com.lormedex.feizao.social.itemviewbinder.NearbyUserViewBinder;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.presenter.NearbyPresenterImpl;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.widget.recyclerview.AdapterDiffHelper;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.utils.EventLogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.AndroidUtils;

public class HomeNearbyFragment extends SuperBaseFragment implements ItemListContract.ItemListPresenterContract {

    /**
     * openUploadAvatar forwards whatever request code the presenter supplies, but onActivityResult
     * reacts only to this one, so the presenter must pass it for the avatar result to be handled.
     */
    public static final int REQUEST_UPLOAD_AVATAR = 222;
    public static final int REQUEST_CODE_EXTRA = 333;
    private static final String TAG = "Max-NearbyBy";

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    private ItemListContract.ItemListView presenter;
    private MultiTypeAdapter adapter;

    /**
     * Used internally by openCompleteInfo and openLocationSettings so that onActivityResult can
     * route their results.
     */
    private static final int REQUEST_COMPLETE_INFO = 111;
    private static final int REQUEST_LOCATION = 444;

    @Override
    public void setPresenter(ItemListContract.ItemListView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void openCompleteInfo(boolean isFirstTime) {
        SocialGuideCompleteInfoActivity.start(attachedActivity, isFirstTime, REQUEST_COMPLETE_INFO);
    }

    @Override
    public void openUploadAvatar(int requestCode) {
        SocialGuideUploadAvatarActivity.start(attachedActivity, requestCode);
    }

    private CommonDialog permissionDialog;

    private void showLocationDialog() {
        // Built once with the location-permission message, and its positive button opens the
        // location settings screen. It is reused afterwards, and the isShowing check stops it from
        // being shown twice when a denial and a settings return both arrive.
        if (permissionDialog == null) {
            permissionDialog =
                    new CommonDialog.Builder(attachedActivity).setMessage(AndroidUtils.getString(R.string.check_location_permission))
                            .setPositiveListener(this::openLocationSettings).build();
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void openLocationSettings(View view) {
        Navigator.openLocationSettings(attachedActivity, REQUEST_LOCATION);
    }

    @Override
    public void showGuideDialog() {
        new InterestUsersDialog(attachedActivity).show();
    }

    public static HomeNearbyFragment newInstance() {
        return new HomeNearbyFragment();
    }

    @Override
    protected int getLayoutId() {
        // Whichever layout is chosen must contain R.id.recyclerView and R.id.refresh_layout,
        // because initViews looks up both views by those ids.
        if (ThemeConfig.getInstance().themeType == 4) {
            return R.layout.fragment_home_nearby_theme_4;
        }
        return R.layout.fragment_home_nearby;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created before the views are looked up, as the first step after the base initialisation.
        new NearbyPresenterImpl(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        initRecyclerView();
        initRefresh();
    }

    @Override
    protected void initListener() {

    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(NearbyUser.class, new NearbyUserViewBinder(attachedActivity));
        GridLayoutManager layoutManager;
        // The item decoration below reads the span count from the layout manager, so the 7dp
        // spacing follows whichever column count was chosen here.
        if (7 == ThemeConfig.getInstance().themeType) {
            layoutManager = new GridLayoutManager(attachedActivity, 3);
        } else {
            layoutManager = new GridLayoutManager(attachedActivity, 2);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(layoutManager.getSpanCount(), Utils.dpToPx(7), true));
        recyclerView.setAdapter(adapter);
        // With no item animator, the changes dispatched by the diff in showItems are applied
        // without item animations.
        recyclerView.setItemAnimator(null);
    }

    private void initRefresh() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh passes true and load-more passes false. The
                // PersonalityEditedEvent handler and a tab reselect, which goes through
                // autoRefresh, also end up calling with true.
                presenter.loadNearbyUsers(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadNearbyUsers(false);
            }
        });
    }

    @Override
    public void showItems(Items items) {
        // Items are matched by uid; content counts as changed when anything the row shows differs:
        // the avatar, nickname, playing state, signature, distance, age or sex.
        SimpleDiffCallback diffCallback = new SimpleDiffCallback(adapter.getItems(), items) {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // The casts assume every item in both lists is a NearbyUser, which is the only
                // type registered on the adapter.
                NearbyUser oldUser = (NearbyUser) oldItem;
                NearbyUser newUser = (NearbyUser) newItem;
                return oldUser.uid.equals(newUser.uid);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Any field that is null makes equals throw. The exception is caught and the row
                // is treated as changed, so it is redrawn instead of crashing; for example, a null
                // old signature gives false.
                try {
                    NearbyUser oldUser = (NearbyUser) oldItem;
                    NearbyUser newUser = (NearbyUser) newItem;
                    return oldUser.headPic.equals(newUser.headPic)
                            && oldUser.nickname.equals(newUser.nickname)
                            && oldUser.isPlaying.equals(newUser.isPlaying)
                            && oldUser.signature.equals(newUser.signature)
                            && oldUser.distance.equals(newUser.distance)
                            && oldUser.age.equals(newUser.age)
                            && oldUser.sex.equals(newUser.sex);
                } catch (Exception e) {
                    return false;
                }
            }
        };
        // The new items and the computed differences are handed together to the adapter, so only
        // the affected rows are updated.
        AdapterDiffHelper.applyDiff(adapter, items, diffCallback);
    }

    @Override
    protected void onRetry() {
        // Restarts loading only when the page reports itself visible. onPageSelectedLoad calls
        // start without this check.
        if (getUserVisibleHint()) {
            EventLogUtils.log(TAG, "通过 startLoadData 加载数据");
            presenter.start();
        }
    }

    @Override
    public void onIndexSelected(int index) {
        super.onIndexSelected(index);
    }

    @Override
    public void onRefresh2() {
        // Ends the pull-to-refresh animation immediately, with a delay of 0.
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void onDismiss() {
        // The presenter may call this before initViews has found the layout, so a null layout is
        // skipped.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        EventLogUtils.log(TAG, "  onTabClickAgain 执行了");
        // Jumps to the top first, then starts a refresh. This runs the refresh listener, which
        // reloads from the start.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }


    @Override
    public void openPersonalitySettings() {
        SocialGuideBioActivity.start(attachedActivity);
    }

    private TextView errorView;

    @Override
    public void showError(String msg) {
        // The error text view is looked up in the base class's loadingLayout and cached only once
        // it is found. If it is not there, the lookup is tried again on the next call.
        if (errorView == null) {
            errorView = (TextView) loadingLayout.findViewById(R.id.tv_error_page);
        }
        if (errorView != null) {
            errorView.setText(msg);
        }
    }

    @Override
    public void requestLocationPermission() {
        // Requests the location permission group. The rationale callback continues the request
        // straight away, with no explanation step, and a denial leads to the settings dialog.
        AndPermission.with(attachedActivity).runtime().permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION).onGranted(this::onPermissionGranted)
                .onDenied(this::onPermissionDenied).rationale(HomeNearbyFragment::showRationale).start();
    }

    private void onPermissionGranted(List<String> permissions) {
        presenter.startLocation();
    }

    private void onPermissionDenied(List<String> permissions) {
        showLocationDialog();
    }

    private static void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy. Without it,
        // PersonalityEditedEvent would never reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates are stopped before the fragment leaves the event bus.
        presenter.stopLocation();
        EventBus.getDefault().unregister(this);
    }

    public static class PersonalityEditedEvent {

    }

    /**
     * Delivered on the main thread, so reloading here can safely update the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalityEditedEvent event) {
        EventLogUtils.log(TAG, "完成了个性化设置时加载附近的数据");
        presenter.loadNearbyUsers(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventLogUtils.log(TAG, "onActivityResult执行啦 , requestCode : " + requestCode);
        switch (requestCode) {
            case REQUEST_UPLOAD_AVATAR:
                if (resultCode == Activity.RESULT_OK) {
                    // A null result intent, or one without the extra, counts as a failed upload
                    // and passes false.
                    presenter.checkAuthDialog(data != null && data.getBooleanExtra("extra_upload_success", false));
                }
                break;
            case REQUEST_COMPLETE_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.checkAvatarUpload();
                }
                break;
            case REQUEST_LOCATION:
                // resultCode is not consulted here; the actual location state is checked instead.
                // If location is still off, the dialog is shown again, and from there the user can
                // return to the settings screen.
                if (Utils.isOPenLocation(attachedActivity)) {
                    presenter.startLocation();
                } else {
                    showLocationDialog();
                }
                break;
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * Loads without the visibility check that onRetry applies.
     */
    public void onPageSelectedLoad() {
        EventLogUtils.log(TAG, "通过 onPageSelected 加载数据");
        presenter.start();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

}
