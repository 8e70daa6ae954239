/*
 * Package (backpack) gift page whose items can be selected. It takes an activity-scoped
 * SocialRoomViewModel, so it shares package data with other fragments of the same activity. Each
 * package update from the view model reloads the page through loadGifts with true. Refresh events
 * from RxPackageAndRecharge ask the view model to reload only when getNeedRefreshPackage is true.
 * LiveGiftFragment reaches this page as pager item 1.
 */
package com.lormedex.social.gift;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

import com.lormedex.feizao.live.model.LivePackage;
import com.lormedex.feizao.live.model.PackageAndRechargeRefresh;
import com.lormedex.feizao.live.model.RxPackageAndRecharge;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 直播间礼物面板
 */
public class LivePackageGiftFragment extends GiftInternalFragment {

    @NonNull
    private SocialRoomViewModel viewModel;

    @Override
    protected boolean isSelectable() {
        return true;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The provider is scoped to requireActivity(), so this call needs an attached activity and
        // returns the same instance to every fragment of that activity.
        viewModel = new ViewModelProvider(requireActivity(), new SocialRoomViewModelFactory(requireActivity())).get(SocialRoomViewModel.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        //监听背包更新
        viewModel.getOnPackageGiftsUpdate().observe(this, this::onPackageChanged);

        //监听刷新背包
        RxPackageAndRecharge.INSTANCE.toObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPackageRefresh);
    }

    private void onPackageChanged(LivePackage livePackage) {
        // The package's item list is handed to the base loader with the same true flag that the
        // guard page uses.
        loadGifts(livePackage.packageItemsets, true);
    }

    private void onPackageRefresh(PackageAndRechargeRefresh refresh) throws Exception {
        if (refresh.getNeedRefreshPackage()) {
            refreshPackage();
        }
    }

    private void refreshPackage() {
        viewModel.loadPackageGifts();
    }


    private void onReset() {
    }

    public boolean createPageRecyclerView() {
        // Always false; LiveGiftFragment passes this value to setGiftBoardVisible, which then
        // hides the unread badge.
        return false;
    }
}
