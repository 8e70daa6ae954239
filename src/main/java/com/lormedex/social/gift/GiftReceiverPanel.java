/*
 * Picks who receives a gift in a social live room, the host or a guest seat, and reports the
 * choice through getDefaultTabIndex. hideView fixes one of two modes: a list mode with a
 * horizontal row of receivers plus an "all" switch, or a popup mode where a text label opens seven
 * fixed slots. hideView has to run first, because it stores the views that onAnchorSelected,
 * onAnchorsUpdated and getDefaultTabIndex use. Both modes keep the chosen seat in defaultIndex.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.live.itembinder.GiftReceiverViewBinder;
import com.lormedex.feizao.live.model.GiftReceiver;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.ui.widget.recyclerview.GiftReceiverItemDecoration;
import com.lormedex.social.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;
import me.jessyan.autosize.utils.AutoSizeUtils;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * @description 交友直播间送礼对象选择-主持人 or 嘉宾
 *
 */
public class GiftReceiverPanel implements GiftPanelController {

    /**
     * Seat of the chosen receiver, 0 being the host; -100 means none is chosen and is what
     * onAnchorsUpdated resets to.
     */
    private int defaultIndex = -100;

    private Context context;
    private TextView triggerView;
    private GiftReceiverPopup giftReceiverPopup;
    /**
     * True for list mode, false for popup mode; set only in hideView.
     */
    private boolean receiverFull;

    /** 主持人和在麦嘉宾 */
    private List<GiftReceiver> mReceivers;
    /**
     * Seven popup rows, built on first need and then reused, so their isSelected flags carry the
     * popup choice between openings.
     */
    private List<GiftReceiver> slotReceivers;
    private Button allSwitchButton;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;


    public GiftReceiverPanel(Context ctx) {
        this.context = ctx;
        mReceivers = new ArrayList<>();
    }


    @Override
    public List<GiftInternalFragment> createFragments(LiveRoomGifts data) {
        // 我的礼物&&礼物包
        List<GiftInternalFragment> liveGiftFragments = new ArrayList<>();
        // putParcelableArrayList takes only an ArrayList, so data.gifts must be one at run time or
        // this cast throws ClassCastException.
        ArrayList<LiveGift> giftList = (ArrayList<LiveGift>) data.gifts;
        // Two pages come back in order: the room's gift list passed as "extra_gift_list", then the
        // package page with no arguments.
        GiftInternalFragment fragment = new GiftInternalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_gift_list", giftList);
        fragment.setArguments(bundle);
        liveGiftFragments.add(fragment);

        // 礼物包
        LivePackageGiftFragment packageGiftFragment = new LivePackageGiftFragment();
        liveGiftFragments.add(packageGiftFragment);
        return liveGiftFragments;
    }


    @Override
    public void adjustTabLayout(TabLayout tab_gift) {
        ViewGroup.LayoutParams params = tab_gift.getLayoutParams();
        // The tab bar's parent must give margin-capable params; only the width changes, to 100 dp.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.width = AndroidUtils.dpToPx(100);
        tab_gift.setLayoutParams(marginParams);
    }

    @Override
    public void alignViewBottomLeft(View viewById, boolean commonPanelBindControl) {
        // Needs a RelativeLayout parent; the view is pinned to the parent bottom, 110 dp from the
        // left, and lifted 311 dp when the flag is set or 275 dp otherwise.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.leftMargin = AutoSizeUtils.dp2px(AndroidUtils.getContext(), 110);
        int height;
        if (commonPanelBindControl) {
            height = 311;
        } else {
            height = 275;
        }
        layoutParams.bottomMargin = AutoSizeUtils.dp2px(AndroidUtils.getContext(), height);
        viewById.setLayoutParams(layoutParams);
    }

    @Override
    public void hideView(View tvReceiver, boolean full) {
        // In list mode the passed view is a container searched for the switch and list; in popup
        // mode it is itself the label that opens the popup.
        receiverFull = full;
        if (receiverFull) {
            allSwitchButton = tvReceiver.findViewById(R.id.btnAllSwitch);
            recyclerView = tvReceiver.findViewById(R.id.recyclerView);
            setupRecycler();
        } else {
            triggerView = (TextView) tvReceiver;
            triggerView.setOnClickListener(view -> onTriggerClick(view));
        }
    }

    /*------------------- 弹窗选择模式 --------------------*/
    private void onTriggerClick(View view) {
        // 展示pop
        showReceiverPopup(triggerView);
    }

    private void showReceiverPopup(TextView view) {
        // Created once; its pick callback stays bound to the label given at that time.
        if (giftReceiverPopup == null) {
            giftReceiverPopup = new GiftReceiverPopup(view.getContext(), (position, tip) -> onReceiverPicked(view, position, tip));
        }

        // A tap while the popup is open does nothing; otherwise it shows above the label and gets
        // the slot rows, built here if selectSlot has not built them yet.
        if (!giftReceiverPopup.isShowing()) {
            giftReceiverPopup.showAboveAnchor(view, true);
            if (slotReceivers == null) {
                buildSlotReceivers();
            }

            giftReceiverPopup.setItems(slotReceivers);
        }
    }

    private void onReceiverPicked(TextView triggerView, int index, String tip) {
        selectSlot(index);
        giftReceiverPopup.refreshItems();
        triggerView.setText(tip);
    }

    private void buildSlotReceivers() {
        slotReceivers = new ArrayList<>();
        // Slot 0 is the host and the only one built with true as the second argument.
        for (int i = 0; i < 7; i++) {
            GiftReceiver item = null;
            if (i == 0) {
                item = new GiftReceiver(i, true);
            } else {
                item = new GiftReceiver(i, false);
            }
            slotReceivers.add(item);
        }
    }

    /** pos is 0 to 6, or the sentinel, which only clears the selection. */
    private void selectSlot(int pos) {
        // Clears the old slot, then marks the new one; an index outside 0 to 6 is stored but marks
        // nothing. For example with defaultIndex 2, pos 5 unmarks slot 2, marks slot 5 and leaves
        // defaultIndex at 5.
        if (slotReceivers == null) {
            buildSlotReceivers();
        }

        // 取消
        if (defaultIndex >= 0 && defaultIndex < slotReceivers.size()) {
            GiftReceiver giftReceiver = slotReceivers.get(defaultIndex);
            giftReceiver.isSelected = false;
        }
        defaultIndex = pos;
        // 设置当前
        if (defaultIndex >= 0 && defaultIndex < slotReceivers.size()) {
            slotReceivers.get(defaultIndex).isSelected = true;
        }
    }

    /*---------------------- 列表选择模式 ----------------------*/
    private void setupRecycler() {
        allSwitchButton.setOnClickListener(v -> onAllSwitchClick(v));

        adapter = new MultiTypeAdapter();
        GiftReceiverViewBinder giftReceiverViewBinder = new GiftReceiverViewBinder(item -> onReceiverClick(item));
        adapter.register(GiftReceiver.class, giftReceiverViewBinder);

        GiftReceiverItemDecoration itemDecoration = new GiftReceiverItemDecoration();
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** 切换“全部”选中状态 */
    private void onAllSwitchClick(View view) {
        // The button's own selected state is the "all" flag; toggling it also copies the new value
        // into every row's isAll and redraws.
        boolean selected = allSwitchButton.isSelected();
        allSwitchButton.setSelected(!selected);
        setAllFlag(!selected);
    }

    /**
     * The binder's click callback has a Kotlin Unit result, hence the return type.
     */
    private Unit onReceiverClick(GiftReceiver item) {
        selectReceiver(item);
        return null;
    }

    private void selectReceiver(GiftReceiver receiver) {
        // Only one row stays marked: all are cleared before the clicked one is set, and its seat
        // becomes defaultIndex.
        for (GiftReceiver item : mReceivers) {
            item.isSelected = false;
        }
        defaultIndex = receiver.position;
        receiver.isSelected = true;
        adapter.notifyDataSetChanged();
    }

    private void setAllFlag(boolean isAll) {
        for (GiftReceiver item : mReceivers) {
            item.isAll = isAll;
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isAllSelected() {
        return allSwitchButton.isSelected();
    }

    private void submitReceivers(List<GiftReceiver> dataList) {
        adapter.setItems(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getDefaultTabIndex() {
        // Popup mode returns the seat or -100; list mode returns -1 while the "all" switch is on,
        // else defaultIndex.
        if (!receiverFull) {
            return defaultIndex;
        }

        return isAllSelected() ? -1 : defaultIndex;
    }

    @Override
    public void onAnchorSelected(SocialAnchorInfo owner, List<SocialAnchorInfo> dataList, int defaultIndex, boolean isShowBtnAll) {
        // The parameter shadows the field here; in popup mode selectSlot is what stores it.
        if (!receiverFull) {
            // Index 0 is the host. Any other seat is formatted into the guest label, for example
            // 3 gives the seat-3 text; the sentinel asks for a choice.
            String tip = defaultIndex < 0 ? AndroidUtils.getString(R.string.choose_receiver_first) : defaultIndex == 0 ? AndroidUtils.getString(R.string.send_to_host) : AndroidUtils.getFormattedString(R.string.gift_receiver, defaultIndex);
            triggerView.setText(tip);
            selectSlot(defaultIndex);
            return;
        }

        // List mode rebuilds the rows and turns the "all" switch off; when isShowBtnAll is false
        // the list is shown empty, though the seat is still stored.
        this.defaultIndex = defaultIndex;

        allSwitchButton.setSelected(false);
        mReceivers.clear();
        if (!isShowBtnAll) {
            submitReceivers(mReceivers);
            return;
        } else {
            // The host row comes first at seat 0, then each playing guest in dataList order,
            // marked when its position equals the chosen seat.
            GiftReceiver receiver = createReceiver(owner,true);
            receiver.isSelected = defaultIndex == 0;
            mReceivers.add(receiver);
        }

        for (SocialAnchorInfo item : dataList) {
            if (!item.isPlaying) {
                continue;
            }

            GiftReceiver receiverItem = createReceiver(item,false);
            receiverItem.isSelected = defaultIndex == item.position;

            mReceivers.add(receiverItem);
        }

        submitReceivers(mReceivers);
    }

    @Override
    public void onAnchorsUpdated(SocialAnchorInfo owner, List<SocialAnchorInfo> dataList, boolean isShowBtnAll, boolean isApplyTerminal) {
        if (!receiverFull) {
            return;
        }

        mReceivers.clear();
        if (!isShowBtnAll) {
            submitReceivers(mReceivers);
            return;
        }

        // isApplyTerminal drops the current choice before the rows are rebuilt.
        if (isApplyTerminal) {
            defaultIndex = -100;
        }

        // Unlike onAnchorSelected, the current "all" switch state is kept and copied into every
        // new row.
        boolean isAll = isAllSelected();
        GiftReceiver receiver = createReceiver(owner,true);
        receiver.isAll = isAll;
        boolean hasSelected = defaultIndex == 0 ? true : false;
        receiver.isSelected = hasSelected;
        mReceivers.add(receiver);
        for (SocialAnchorInfo item : dataList) {
            if (!item.isPlaying) {
                continue;
            }

            GiftReceiver giftReceiver = createReceiver(item,false);
            giftReceiver.isAll = isAll;
            boolean receiverSelected = defaultIndex == item.position ? true : false;
            if (receiverSelected) {
                hasSelected = true;
            }
            giftReceiver.isSelected = receiverSelected;

            mReceivers.add(giftReceiver);
        }

        // A choice whose seat is gone is dropped: with defaultIndex 4, if the guest at seat 4
        // stopped playing no row matches, hasSelected stays false and defaultIndex returns to
        // -100.
        if (!hasSelected) {
            defaultIndex = -100;
        }

        submitReceivers(mReceivers);
    }

    private GiftReceiver createReceiver(SocialAnchorInfo item,boolean isHost) {
        // The host row is always seat 0, whatever position the owner carries; besides the seat
        // only mid and modHeadPic are copied.
        int loc = isHost ? 0 : item.position;
        GiftReceiver receiver = new GiftReceiver(loc, false);
        receiver.mid = item.mid;
        receiver.modHeadPic = item.modHeadPic;
        return receiver;
    }


}
