package com.lormedex.feizao.live.presenter;

import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.fragment.PkAnchorListFragment;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import androidx.lifecycle.Lifecycle;
import tv.zenlemex.core.network.response.BaseResponse2;

/**
 * 可PK主播列表（/pk/getPlayingRooms）与发起PK邀请（/pk/invitePk）
 */
public class PkAnchorListPresenter {

    /**
     * Only page 0 is ever requested, with this page size and no search key.
     */
    private static final int PAGE_SIZE = 20;

    private final PkAnchorListFragment view;
    private final boolean isSocialPk;

    public PkAnchorListPresenter(PkAnchorListFragment view, boolean isSocialPk) {
        this.view = view;
        this.isSocialPk = isSocialPk;
        view.setPresenter(this);
    }

    public void loadAnchors() {
        LiveRoomApi.getInstance().fetchPlayingRooms(0, PAGE_SIZE, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<OnlineAnchor>>() {
                    @Override
                    public void onSuccess(List<OnlineAnchor> anchors) {
                        // The list goes to the view exactly as received, with no null or empty
                        // check here.
                        view.showAnchors(anchors);
                    }
                });
    }

    /**
     * The opponent answers through the room socket. A social PK has no time or type to choose.
     */
    public void invite(String anchorId, String myId, int time, int type) {
        // Example: with isSocialPk true, invite(a, b, 300, 1) sends invitePk(a, b, 0, 0); with it
        // false, 300 and 1 pass through unchanged.
        LiveRoomApi.getInstance().invitePk(anchorId, myId, isSocialPk ? 0 : time, isSocialPk ? 0 : type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver<BaseResponse2>());
    }
}
