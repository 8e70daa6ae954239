/*
 * Lets a gift panel hand off its pages, tab strip sizing, view placement and default tab to an
 * implementation, and tells it when the anchor selection or the anchor list changes.
 */
package com.lormedex.social.gift;

import android.view.View;

import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public interface GiftPanelController {

    List<GiftInternalFragment> createFragments(LiveRoomGifts giftInfo);

    void adjustTabLayout(TabLayout tabLayout);

    void alignViewBottomLeft(View view, boolean alignToCameraBottom);

    void hideView(View view, boolean anchor);

    /**
     * An implementation may return -1, as DefaultGiftPanelController does.
     */
    int getDefaultTabIndex();

    // 选择主播
    void onAnchorSelected(SocialAnchorInfo currentAnchor, List<SocialAnchorInfo> anchors, int position, boolean anchorMic);

    //主播更新
    void onAnchorsUpdated(SocialAnchorInfo currentAnchor, List<SocialAnchorInfo> anchors, boolean showReceiver, boolean anchorMic);
}
