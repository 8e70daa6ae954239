/*
 * Supplies the default gift panel setup: four tab pages, a fixed-width tab strip, bottom-left
 * placement for one view and hiding for another. createFragments builds the pages in the order
 * hot, package, guard, fans. Each list page gets its gift list under the key extra_gift_list,
 * while the package page gets no arguments. The layout methods rewrite a view's existing layout
 * params, so each view must already sit in a parent whose params match the cast. The flags passed
 * to the alignment and hide methods do not change what they do here.
 */
package com.lormedex.social.gift;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class DefaultGiftPanelController implements GiftPanelController {

    @Override
    public List<GiftInternalFragment> createFragments(LiveRoomGifts giftInfo) {
        // The casts need the model's lists to be ArrayList instances, because the bundle stores an
        // ArrayList; a null list passes the cast and is stored as null.
        List<LiveGift> giftItems = ((ArrayList) giftInfo.gifts);
        List<LiveGift> guardGifts = ((ArrayList) giftInfo.guardGifts);
        List<LiveGift> fansGifts = ((ArrayList) giftInfo.fansGifts);

        GiftInternalFragment hotGiftFragment = new GiftInternalFragment();
        Bundle hotGiftBundle = new Bundle();
        hotGiftBundle.putParcelableArrayList("extra_gift_list", (ArrayList<LiveGift>) giftItems);
        hotGiftFragment.setArguments(hotGiftBundle);

        LivePackageGiftFragment liveGiftFragment2 = new LivePackageGiftFragment();

        LiveGuardGiftFragment liveGiftFragment3 = new LiveGuardGiftFragment();
        Bundle guardGiftBundle = new Bundle();
        guardGiftBundle.putParcelableArrayList("extra_gift_list", (ArrayList<LiveGift>) guardGifts);
        liveGiftFragment3.setArguments(guardGiftBundle);

        LiveFansGiftFragment liveGiftFragment4 = new LiveFansGiftFragment();
        Bundle fansGiftBundle = new Bundle();
        fansGiftBundle.putParcelableArrayList("extra_gift_list", (ArrayList<LiveGift>) fansGifts);
        liveGiftFragment4.setArguments(fansGiftBundle);

        List<GiftInternalFragment> fragments = new ArrayList<>();
        fragments.add(hotGiftFragment);
        fragments.add(liveGiftFragment2);
        fragments.add(liveGiftFragment3);
        fragments.add(liveGiftFragment4);

        return fragments;
    }

    @Override
    public void adjustTabLayout(TabLayout tabLayout) {
        // Only the width is replaced, with 200dp converted to pixels; the height and margins keep
        // their values.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
        params.width = AndroidUtils.dpToPx(200);
        tabLayout.setLayoutParams(params);
    }

    @Override
    public void alignViewBottomLeft(View view, boolean alignToCameraBottom) {
        // The view's parent must be a RelativeLayout. The rule pins the view to the parent's
        // bottom, and both margins are 10dp.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.leftMargin = AndroidUtils.dpToPx(10);
        layoutParams.bottomMargin = AndroidUtils.dpToPx(10);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void hideView(View view, boolean anchor) {
        view.setVisibility(View.GONE);
    }

    @Override
    public int getDefaultTabIndex() {
        // No receiver to choose here: -1 sends to the room's anchor.
        return -1;
    }

    @Override
    public void onAnchorSelected(SocialAnchorInfo currentAnchor, List<SocialAnchorInfo> anchors, int position, boolean anchorMic) {
    }

    @Override
    public void onAnchorsUpdated(SocialAnchorInfo currentAnchor, List<SocialAnchorInfo> anchors, boolean showReceiver, boolean anchorMic) {

    }
}
