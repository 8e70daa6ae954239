/*
 * Gift page variant that puts a guard prompt, inflated from gift_quick_be_a_guard, into the
 * layout's container. The prompt's button is wired to becomeGuard. loadGuardGifts fetches the
 * room's gift catalog and passes the list to the inherited loadGifts with true, and the request is
 * disposed when the fragment is destroyed.
 */
package com.lormedex.social.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.social.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

/**
 * 直播间守护礼物面板
 */
public class LiveGuardGiftFragment extends GiftInternalFragment {

    private View guardView;

    private RelativeLayout guardContainer;

    @Override
    protected void initViews() {
        super.initViews();
        guardContainer = (RelativeLayout) rootView.findViewById(R.id.container);
        // Runs after the base views exist, because it needs the container that super.initViews has
        // made available.
        initGuardView();
    }

    private void initGuardView() {
        // The null check keeps a second prompt from being added if initViews runs again on the
        // same instance.
        if (null == guardView) {
            guardView = LayoutInflater.from(getContext())
                    .inflate(R.layout.gift_quick_be_a_guard, null);
            // Inflated with no parent, so the size comes from here: -1 for both width and height
            // is MATCH_PARENT.
            guardContainer.addView(guardView, -1, -1);
            guardView.findViewById(R.id.btn_be_a_guard).setOnClickListener(this::onBeGuardClick);
        }
    }

    private void onBeGuardClick(View view) {
        becomeGuard();
    }

    private void loadGuardGifts(String getRoomId) {
        // The AutoDispose binding ends the subscription at ON_DESTROY, so onSuccess cannot reach a
        // destroyed fragment.
        LiveRoomApi.getInstance().fetchGiftCatalog(getRoomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveGift>>() {
                    @Override
                    public void onSuccess(List<LiveGift> data) {
                        LiveGuardGiftFragment.this.loadGifts(data, true);
                    }
                });
    }

    private void becomeGuard() {
    }
}
