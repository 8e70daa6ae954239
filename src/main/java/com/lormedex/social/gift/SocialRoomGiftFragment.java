/*
 * Gift panel for a live room: it shows gift pages in a tabbed pager, the viewer's balance and
 * level, a quantity button and a send button. initPresenter creates the view model and helpers,
 * initViews wires views and the layout for social or regular live, initListener sets clicks, and
 * initData subscribes to the view model for gifts, balance, level, backpack and receiver changes.
 * GiftSelectionManager owns the selected gift and calls back into onSelectedGiftChanged,
 * GiftCountHelper owns the quantity, and anchorSelector holds the receiver index that sendGift
 * reads before GiftSendDispatcher sends. Page changes are handled only between onStart and onStop.
 */
package com.lormedex.social.gift;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAnchorsActivity;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.AppModeUtils;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 直播礼物面板
 */
public class SocialRoomGiftFragment extends BaseFragment implements View.OnClickListener,
    ViewPager.OnPageChangeListener, GiftSelectionManager.OnGiftSelectedListener {

    public static final String TAG = SocialRoomGiftFragment.class.getSimpleName();

    /**
     * Argument key read in onCreate; when the arguments or the key are absent the panel stays in
     * social live mode.
     */
    private static final String EXTRA_IS_SOCIAL_LIVE = "extra_is_social_live";
    private boolean isSocialLive = true;
    /**
     * Last index received from the open-panel event, passed on as the selected receiver position.
     */
    private int selectedIndex;

    @NonNull
    private SocialRoomViewModel viewModel;

    /**
     * 余额
     */
    private TextView balanceText;
    private ViewPager viewPager;
    /**
     * 跳转商城或座驾的图标
     */
    private ImageView jumpIcon;
    private TabLayout tabLayout;
    /**
     * 送礼数量
     */
    private TextView giftCountButton;
    /**
     * 选中的送礼对象
     */
    private TextView receiverButton;
    /**
     * 送礼
     */
    private TextView sendButton;
    /**
     * 用户等级
     */
    private TextView levelText;

    private GiftPagerAdapter pagerAdapter;

    private GiftSelectionManager giftSelector;
    private GiftSendDispatcher giftSender;
    private GiftCountHelper countHelper;
    /**
     * Declared as GiftPanelController but created as a GiftReceiverPanel in initPresenter; it
     * builds the gift page fragments, adjusts the tabs and holds the receiver index sendGift
     * reads.
     */
    private GiftPanelController anchorSelector;

    private boolean pendingFlag;

    /**
     * Called when the user switches to the backpack page, after its unread dot is hidden.
     */
    private OnResetListener closeListener;
    /**
     * Looked up on demand by setUnreadVisible from the backpack tab's custom view; it stays null
     * until that tab has a custom view containing the dot.
     */
    private View unreadDot;

    /**
     * Puts the mode flag and room id into the arguments bundle, so they are still there when the
     * fragment is recreated.
     */
    public static SocialRoomGiftFragment newInstance(boolean isSocialLive, String rid) {
        SocialRoomGiftFragment fragment = new SocialRoomGiftFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_SOCIAL_LIVE, isSocialLive);
        args.putString("EXTRA_RID", rid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_live_gift;
    }

    private RelativeLayout rootGift;
    private ViewGroup switchRecyclerRoot;

    /**
     * Uses anchorSelector, so it depends on initPresenter having created it first; otherwise the
     * calls below throw a NullPointerException.
     */
    @Override protected void initViews() {
        rootGift = rootView.findViewById(R.id.rootGift);
        switchRecyclerRoot = rootView.findViewById(R.id.rootSwitchRecyclerView);
        balanceText = rootView.findViewById(R.id.tv_balance);
        viewPager = rootView.findViewById(R.id.view_pager);
        jumpIcon = rootView.findViewById(R.id.iv_jump_icon);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        giftCountButton = rootView.findViewById(R.id.btn_gift_count);
        receiverButton = rootView.findViewById(R.id.btn_gift_receiver);
        sendButton = rootView.findViewById(R.id.btn_send);
        levelText = rootView.findViewById(R.id.tv_user_level);

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new GiftPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        anchorSelector.adjustTabLayout(tabLayout);
        anchorSelector.alignViewBottomLeft(jumpIcon, isSocialLive);
        if (isSocialLive) {
            anchorSelector.hideView(rootView, true);
        } else {
            anchorSelector.hideView(receiverButton, false);
        }
        // In simple mode the jump icon stays hidden, because updateJumpIcon returns early then and
        // page changes never show it again.
        if (AppModeUtils.isSimpleMode()) {
            jumpIcon.setVisibility(View.GONE);
        } else {
            jumpIcon.setVisibility(View.VISIBLE);
        }
        updateLayoutForSocialLive(isSocialLive);
    }


    private void updateLevelText() {
        // The stored level is shown plus one: a stored level of 4 is displayed as 5.
        int level = UserInfoConfig.getInstance().level + 1;
        if (levelText != null) {
            levelText.setText(
                AndroidUtils.getFormattedString(R.string.user_level, level));
        }
    }

    @Override protected void initPresenter() {
        viewModel = new ViewModelProvider(requireActivity(), new SocialRoomViewModelFactory(requireActivity())).get(
            SocialRoomViewModel.class);
        giftSender = new GiftSendDispatcher(attachedActivity);
        giftSelector = new GiftSelectionManager();
        giftSelector.setListener(this);
        countHelper = new GiftCountHelper(attachedActivity);
        anchorSelector = new GiftReceiverPanel(getContext());
    }

    /**
     * Social live hides the receiver button, makes the panel 330 dp high, shows the switch list
     * and sets a 72 dp pager bottom margin. Otherwise the receiver button is shown, the level text
     * sits left of the count button, and the panel is 297 dp with the list hidden and a 36 dp
     * margin.
     */
    private void updateLayoutForSocialLive(boolean isSocialLive) {
        RelativeLayout.LayoutParams levelTextLp = (RelativeLayout.LayoutParams)levelText.getLayoutParams();
        ViewGroup.LayoutParams rootGiftLp = rootGift.getLayoutParams();
        RelativeLayout.LayoutParams viewPagerLp = (RelativeLayout.LayoutParams)viewPager.getLayoutParams();
        if (isSocialLive) {
            receiverButton.setVisibility(View.GONE);
            levelTextLp.addRule(RelativeLayout.LEFT_OF, -1);
            rootGiftLp.height = AutoSizeUtils.dp2px(AndroidUtils.getContext(), 330);
            switchRecyclerRoot.setVisibility(View.VISIBLE);
            viewPagerLp.bottomMargin = AutoSizeUtils.dp2px(AndroidUtils.getContext(), 72);
        } else {
            receiverButton.setVisibility(View.VISIBLE);
            levelTextLp.addRule(RelativeLayout.LEFT_OF, R.id.btn_gift_count);
            rootGiftLp.height = AutoSizeUtils.dp2px(AndroidUtils.getContext(), 297);
            switchRecyclerRoot.setVisibility(View.GONE);
            viewPagerLp.bottomMargin = AutoSizeUtils.dp2px(AndroidUtils.getContext(), 36);
        }
        // The changed params are set back so each view lays out again with the new values.
        rootGift.setLayoutParams(rootGiftLp);
        levelText.setLayoutParams(levelTextLp);
        viewPager.setLayoutParams(viewPagerLp);
    }

    @Override protected void initListener() {
        giftCountButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        jumpIcon.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        levelText.setOnClickListener(view -> {
            // 统计等级按钮点击
            MobclickAgent.onEvent(FeizaoApp.appContext, "level");
            String url = WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL);
            UrlActivity.start(attachedActivity, url);
        });
    }

    @Override protected void initData(Bundle extra) {
        // Each observer is tied to this fragment's lifecycle; level and coin events only trigger a
        // re-read of UserInfoConfig, and their payloads are ignored.
        viewModel.getUserLevel().observe(this, levelUp -> {
            updateLevelText();
        });
        viewModel.getUserCoinChanged().observe(this, b -> {
            updateBalanceText();
        });
        viewModel.loadAllGifts();
        viewModel.getOnRoomAllGiftsUpdate().observe(this, this::setupGiftPages);
        viewModel.getPackageGiftUpdate().observe(this, packageGiftUpdate -> {
            applyBackpackGift(packageGiftUpdate.getGiftId(), packageGiftUpdate.getNum());
        });
        // The index from the open-panel event is remembered and applied as the receiver position.
        viewModel.getOnOpenGiftPanel().observe(this, index -> {
            selectedIndex = index;
            refreshSelectedAnchor(selectedIndex);
        });
        bindAutoDisposeObservers();
    }

    /**
     * 更新余额
     */
    private void updateBalanceText() {
        String totalCoin = UserInfoConfig.getInstance().coin;
        // Empty or null coin text is shown as 0.
        if (TextUtils.isEmpty(totalCoin)) {
            totalCoin = "0";
        }
        SpannableStringBuilder showText = new SpannableStringBuilder();
        SpannableString pre = SpanUtils
            .createColorSpan(AndroidUtils.getString(R.string.balance), "#ffffff");
        SpannableString suffix = SpanUtils.createColorSpan(totalCoin, "#ffffff");
        showText.append(pre);
        showText.append(suffix);
        balanceText.setText(showText);
    }


    /**
     * 设置送礼数量选项和礼物页面
     */
    private void setupGiftPages(LiveRoomGifts liveRoomGifts) {

        // Quantities go first, so the count helper has its list, including the custom entry,
        // before the pages are built.
        onGiftNumbersChanged(liveRoomGifts.giftSendItem);
        Logger.d("mPagerAdapter : " + pagerAdapter, new Object[0]);
        pagerAdapter.setFragments(anchorSelector.createFragments(liveRoomGifts));
        // Must follow setFragments so the selection manager registers itself on the new pages
        // rather than the old ones.
        giftSelector.setPagerAdapter(pagerAdapter);
        // A failure stops the loop silently, so later tabs keep their default views and
        // setUnreadVisible may then find no dot.
        try {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(R.layout.gift_tab);
            }
        } catch (Exception e) {
            // 忽略
        }
        // 显示未读标识
        viewModel.getJustMarkNewPackageGift().observe(this, noticeEvent -> {
            setUnreadVisible(true);
        });
        viewModel.getNeedRefreshPackage().observe(this, noticeEvent -> {
            setUnreadVisible(true);
        });
    }

    /**
     * 更新送礼数量选项
     */
    private void onGiftNumbersChanged(List<LiveGiftNum> numbers) {
        countHelper.addCustomNumberOption(numbers);
    }

    /**
     * 判断是否是背包页面
     */
    private boolean isGiftTabSelected() {
        // Page index 1 is the backpack page, the same index getBackpackFragment and
        // setUnreadVisible use.
        return viewPager.getCurrentItem() == 1;
    }

    /**
     * hasSelection is true when the whole anchor list changed and false when a single anchor
     * changed.
     */
    private void refreshAnchors(boolean hasSelection) {
        SocialAnchorInfo owner = viewModel.getOwner();
        ArrayList<SocialAnchorInfo> anchors = viewModel.getGuestList();
        anchorSelector.onAnchorsUpdated(owner,
                                          anchors,
                true,
                hasSelection);
    }

    private void setUnreadVisible(boolean visible) {
        try {
            // Looked up once; after the first successful lookup the cached view is reused even if
            // the tab's custom view changes.
            if (unreadDot == null) {
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                if (tab != null) {
                    View customView = tab.getCustomView();
                    if (customView != null) {
                        unreadDot = customView.findViewById(R.id.iv_unread);
                    }
                }
            }
            if (unreadDot != null) {
                unreadDot.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private void applyBackpackGift(String giftId, int num) {
        LivePackageGiftFragment fragment = getBackpackFragment();
        if (fragment == null) {
            return;
        }

        // When the backpack fragment reports true for the consumed gift, the selection is cleared,
        // which also resets the quantity to 1 through onSelectedGiftChanged.
        if (fragment.consumeGift(giftId, num)) {
            giftSelector.clearSelection();
        }
    }

    /**
     * Returns null when page 1 is missing or is not a LivePackageGiftFragment, for example before
     * the pages have been set.
     */
    @Nullable
    private LivePackageGiftFragment getBackpackFragment() {
        try {
            return (LivePackageGiftFragment) pagerAdapter.getItem(1);
        } catch (Exception e) {
            Logger.d("没找到背包这个 Fragment", new Object[0]);
            return null;
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        // Switching pages always drops the selection, so a gift chosen on one page is never sent
        // from another.
        giftSelector.clearSelection();
        updateJumpIcon(position);
        if (isGiftTabSelected()) {
            resetPanel();
        }
    }

    private void resetPanel() {
        setUnreadVisible(false);
        if (closeListener != null) {
            closeListener.onReset();
        }
    }

    private void updateJumpIcon(final int position) {
        if (AppModeUtils.isSimpleMode()) {
            return;
        }

        // Page 0 shows the store icon, page 1 the cars icon, and later pages hide it; openStore
        // uses the same split.
        if (position < 2) {
            jumpIcon.setVisibility(View.VISIBLE);
            int draw = position == 0 ? R.drawable.icon_more_shangchen
                : R.drawable.icon_my_cars;
            jumpIcon.setImageResource(draw);
        } else {
            jumpIcon.setVisibility(View.GONE);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onStart() {
        super.onStart();
        // Paired with removal in onStop, so page events are handled only while the fragment is
        // started.
        viewPager.addOnPageChangeListener(this);
    }

    private void bindAutoDisposeObservers() {
        // All three subscriptions are disposed at ON_STOP. An anchor position change sets the
        // receiver index to -100, which sendGift treats as no receiver chosen.
        viewModel.getAnchorPositionChange().as(AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP))).subscribe(receiverCleared -> {
            refreshSelectedAnchor(-100);
        });
        viewModel.getAnchorChange().as(AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP))).subscribe(anchorInfo -> {
            refreshAnchors(false);
        });
        viewModel.getAnchorListChange().as(AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP))).subscribe(allAnchors -> {
            refreshAnchors(true);
        });
    }

    /**
     * 刷新选中的主播对象
     */
    private void refreshSelectedAnchor(int selectPosition) {
        SocialAnchorInfo owner = viewModel.getOwner();
        ArrayList<SocialAnchorInfo> anchors = viewModel.getGuestList();
        anchorSelector
            .onAnchorSelected(owner, anchors, selectPosition, true);
    }

    @Override public void onStop() {
        super.onStop();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag on the gift model so it does not stay marked as selected once the
        // panel's views are gone.
        if (giftSelector.getSelectedGift() != null) {
            giftSelector.getSelectedGift().isSelected = false;
        }
    }

    @Override public void onClick(View v) {
        LiveGift selectedGift = giftSelector.getSelectedGift();
        int id = v.getId();
        if (id == R.id.tv_balance) {
            openRecharge();
        } else if (id == R.id.iv_jump_icon) {
            openStore();
        } else if (id == R.id.btn_gift_count) {
            // The callback only updates the button text; the count itself is stored by
            // GiftCountHelper's forwarding listener before this runs.
            countHelper.showNumberPopup(
                giftCountButton, selectedGift, this::setGiftCountText);
        } else if (id == R.id.btn_send) {
            sendGift(selectedGift);
        }
    }

    /**
     * 设置送礼数量的文本，供接口回调使用
     */
    private void setGiftCountText(String newCount) {
        giftCountButton.setText(newCount);
    }

    private void openRecharge() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "rechargeInGiftPanel");
        // A viewer who is not logged in gets the login prompt instead of the recharge page.
        if (!AppSettings.getInstance().logged) {
            Utils.requestLoginOrRegister(attachedActivity,
                getString(R.string.recharge_before_login),
                Constants.REQUEST_CODE_LOGIN);
        } else {
            OperationHelper.build().onEvent("CilckRechargeButtonOfGiftPanel");
            String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL);
            UrlActivity.start(
                attachedActivity,
                url,
                attachedActivity instanceof SocialLiveAnchorsActivity,
                513,
                null,
                false,
                false,
                8);
        }
    }


    private void openStore() {
        int itemIndex = viewPager.getCurrentItem();
        // Any page other than 0 opens the cars page.
        if (itemIndex == 0) {//商城
            OperationHelper.build().onOldEvent("clickStoreInGiftBoardOfFeature");
            String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
            UrlActivity.start(attachedActivity, url,
                attachedActivity.getLocalClassName().endsWith("LiveCameraStreamActivity"),
                516);
        } else {//座驾
            String url = WebConstants.getFullWebMDomain(WebConstants.USER_CARS);
            UrlActivity.start(attachedActivity, url,
                attachedActivity.getLocalClassName().endsWith("LiveCameraStreamActivity"),
                516);
        }
    }

    /**
     * 点击送礼按钮
     */
    private void sendGift(LiveGift gift) {
        // -100 means no receiver has been chosen; the user is told so and nothing is sent.
        if (anchorSelector.getDefaultTabIndex()
            == -100) {
            AndroidUtils.showToastRes(R.string.choose_receiver_first);
            return;
        }
        // 主播
        SocialAnchorInfo anchorInfo = null;
        // -1 sends with a null receiver id. Any other index looks up the anchor in the view
        // model's anchor list, so index 2 sends to getAnchorList().get(2).mid.
        if (!(anchorSelector.getDefaultTabIndex() == -1)) {
            anchorInfo = viewModel.getAnchorList()
                .get(anchorSelector.getDefaultTabIndex());
        }
        if (anchorInfo != null) {
            Logger.e(
                "赠送礼物给 : " + anchorSelector.getDefaultTabIndex() + "，接收者：" + anchorInfo.mid);
        }
        dispatchGiftSend(gift, anchorInfo != null ? anchorInfo.mid : null);
    }

    /**
     * 调用赠送礼物接口
     */
    private void dispatchGiftSend(LiveGift liveGift, String anchorId) {
        // The quantity is read at send time, and a stored count that does not parse is sent as 0.
        // The gift is passed as it comes from the selection manager and is null when nothing is
        // selected.
        giftSender
            .sendGift(liveGift, anchorId, anchorSelector.getDefaultTabIndex(),
                countHelper.getGiftCount());
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSocialLive = getArguments().getBoolean(EXTRA_IS_SOCIAL_LIVE, true);
        }
        Logger.d("onCreate 了, ", new Object[0]);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        Logger
            .d("fragment 隐藏了, " + pagerAdapter.getCount(), new Object[0]);
    }

    public void setCloseListener(OnResetListener listener) {
        closeListener = listener;
    }

    @Override public void onSelectedGiftChanged(@Nullable LiveGift liveGift) {
        // Any selection change, including clearing to null, resets the quantity to 1 on both the
        // button and the helper, so a count picked for one gift is not reused for another.
        giftCountButton.setText("1");
        countHelper.setGiftCount("1");
    }

    public interface OnResetListener {

        void onReset();
    }
}
