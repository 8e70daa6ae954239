/*
 * Shows another user's videos in a two-column grid and opens the video player at the tapped one.
 * newInstance stores the user id, and buildPresenter reads it back, builds the presenter and
 * registers it on the default EventBus until onDestroy. Item taps reach openVideoPlayer with their
 * position.
 */
package com.lormedex.feizao.onevone.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.contract.OVOListContract;
import com.lormedex.feizao.onevone.itembinder.OVOOthersVideoItemBinder;
import com.lormedex.feizao.onevone.presenter.OVOOthersVideoPresenter;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

public class OVOOthersVideoFragment extends OVOBaseRefreshFragment {

    private String userId;

    @Override
    protected OVOListContract.ListModel createPresenter() {
        return buildPresenter();
    }

    /**
     * The only place USER_ID is set; buildPresenter calls getArguments(), which is null for an
     * instance made any other way.
     */
    public static OVOOthersVideoFragment newInstance(String userId) {
        OVOOthersVideoFragment fragment = new OVOOthersVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void registerItems(MultiTypeAdapter mAdapter) {
        // The binder hands over the tapped position; its callback must return a value, so null is
        // returned after opening the player.
        mAdapter.register(PersonVideo.class, new OVOOthersVideoItemBinder(attachedActivity, integer -> {
            openVideoPlayer(integer);
            return null;
        }));
    }


    protected OVOOthersVideoPresenter buildPresenter() {
        // Kept in the field because openVideoPlayer later sends the same id as extra_uid.
        userId = getArguments().getString("USER_ID");
        OVOOthersVideoPresenter videoPresenter = new OVOOthersVideoPresenter(this, userId);
        // a video deleted from the player leaves the list
        EventBus.getDefault().register(videoPresenter);
        return videoPresenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in buildPresenter; it matches only if presenter holds the object
        // createPresenter returned.
        EventBus.getDefault().unregister(presenter);
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
        // The span count 2 must match the two columns set in setupLayoutManager.
        recyclerView.addItemDecoration(new GridItemDecoration(2, AndroidUtils.dpToPx(12), AndroidUtils.dpToPx(12), true));
    }

    @Override
    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(attachedActivity, 2));
    }

    private void openVideoPlayer(int position) {
        // The cast needs getItems to return an ArrayList, the type withParcelableArrayList takes;
        // the player gets the whole list plus the tapped index.
        ArrayList<PersonVideo> list = (ArrayList<PersonVideo>) presenter.getItems();
        if (null == list || list.size() == 0) {
            return;
        }
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/live/VideoPlayActivity")
                .withString("extra_uid", userId)
                .withBoolean("extra_from_my", false)
                .withInt("extra_list_page", 0)
                .withInt("extra_current_position", position)
                .withParcelableArrayList("extra_videos", list)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(attachedActivity, 0);

    }

    @Override
    protected int getEmptyLayoutRes() {
        return R.layout.pager_other_video_empty;
    }

    /**
     * The cast holds because buildPresenter creates an OVOOthersVideoPresenter.
     */
    public void refreshData() {
        ((OVOOthersVideoPresenter) presenter).setRefreshing(true);
    }

}
