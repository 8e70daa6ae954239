/*
 * Lists a room's anchors in a RecyclerView at the bottom of the live screen, next to a text
 * showing the current id. SocialLiveCameraInfoBottomPresenter is built in initPresenter from rid.
 * It pushes lists to showAnchorList and keywords to onAnchorKeywordChanged. Tapping any item asks
 * the presenter to refresh the whole list, and the new list replaces the adapter's items.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialAnchorListContract;
import com.lormedex.social.itembinder.SocialLiveAnchorCameraInfoBottomItemBinder;
import com.lormedex.social.presenter.SocialLiveCameraInfoBottomPresenter;

import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 直播间底部视频列表
 */
public class SocialLiveCameraInfoBottomFragment extends BaseSocialLiveUserFragment implements SocialAnchorListContract.SocialAnchorListPresenter {

    TextView roomNumText;
    RecyclerView videoList;
    private MultiTypeAdapter adapter;
    /**
     * Assigned in initPresenter and used for the refresh on every item tap.
     */
    private SocialAnchorListContract.SocialAnchorListView presenter;

    public static SocialLiveCameraInfoBottomFragment newInstance(String rid) {
        SocialLiveCameraInfoBottomFragment fragment = new SocialLiveCameraInfoBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_user_camera_info_bottom;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // rid comes from the base class, not from this fragment's own argument parsing.
        setPresenter(new SocialLiveCameraInfoBottomPresenter(this, rid, true));
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void initViews() {
        roomNumText = rootView.findViewById(R.id.tv_room_num);
        videoList = rootView.findViewById(R.id.recycler_video_views);
        adapter = new MultiTypeAdapter();
        // Only SocialAnchorInfo items are registered. The binder's callback receives a seat index,
        // not an anchor object.
        adapter.register(SocialAnchorInfo.class, new SocialLiveAnchorCameraInfoBottomItemBinder(attachedActivity,
                (anchorInfo -> {
                    return onAnchorSelected(anchorInfo);
                })));

        videoList.setAdapter(adapter);
    }

    /**
     * 条目点击后重新获取主播列表
     * @param index 麦序index
     */
    private Unit onAnchorSelected(Integer index) {
        // The tapped index is ignored; every tap refreshes the full list.
        presenter.refreshAnchorList();
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    public void setPresenter(SocialAnchorListContract.SocialAnchorListView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void showAnchorList(List<SocialAnchorInfo> anchors) {
        // Replaces every item and redraws all rows, so there are no per-item change animations.
        adapter.setItems(anchors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnchorKeywordChanged(String keyword) {
        // Formats the keyword into the live_current_uid string.
        roomNumText.setText(AndroidUtils.getFormattedString(R.string.live_current_uid, keyword));
    }
}
