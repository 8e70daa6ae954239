/*
 * Builds the live-room gift panel: a tabbed pager of gift pages, a balance line, a level line, a
 * count button, a send button and a jump icon whose target depends on the current tab. The
 * fragment is both the view side for the presenter created in initPresenter and the listener for
 * gift selection changes, and it sends gifts through a GiftSendDispatcher. Receiver handling is
 * delegated to receiverSelector, a GiftReceiverPanel in social-live rooms or a
 * DefaultGiftPanelController otherwise, and it is fed host and guest data from LiveAnchorManager.
 * initPresenter must run before initViews, because initViews calls receiverSelector. Calls that
 * arrive before the views or presenter exist are kept in pendingPosition and pendingRefresh and
 * replayed later.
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

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAnchorsActivity;
import com.lormedex.social.activity.SocialLiveAudioAnchorsActivity;
import com.lormedex.social.activity.SocialLiveAudioUserActivity;
import com.lormedex.social.contract.GiftBoardContract;
import com.lormedex.social.presenter.LiveGiftPresenter;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.EventLogUtils;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 直播间礼物面板
 */
public class LiveGiftFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, GiftBoardContract.GiftBoardPresenter,
        GiftSelectionManager.OnGiftSelectedListener
{
    /**
     * Argument key read in initPresenter to choose the receiver panel; it is separate from
     * isSocialAudio, which comes from the host activity's type.
     */
    private static final String EXTRA_IS_SOCIAL_LIVE = "extra_is_social_live";

    private TextView balanceText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView jumpIcon;
    private TextView receiverButton;
    private TextView giftCountButton;
    private TextView sendButton;
    private TextView levelText;
    /**
     * 未读背包礼物标志
     */
    private View unreadBadge;

    private GiftPagerAdapter pagerAdapter;
    private GiftSelectionManager giftPanelController;
    /**
     * Source of the receiver index used when sending: -100 means no receiver was chosen, -1 means
     * no specific anchor, and any other value indexes LiveAnchorManager's anchors.
     */
    private GiftPanelController receiverSelector;
    private GiftCountHelper giftNumPanel;

    private RelativeLayout rootGiftLayout;

    private ViewGroup switchContainer;
    private GiftSendDispatcher giftSender;

    private GiftBoardContract.GiftBoardView giftPresenter;
    private LiveFansGift fansGift;
    private LiveRoomGifts roomGifts;
    private boolean isSocialAudio;
    /**
     * Loading flag kept when setAudioMode fails, then passed to showGiftLoading in initData.
     */
    private boolean pendingRefresh;
    /**
     * Receiver position from the last setAudioMode call, used by initViews to rebuild the receiver
     * list and reported by getGiftCount.
     */
    private int pendingPosition;
    private PagerItemClickListener pagerItemClickListener;
    private LiveBroadcastCard broadcastCard;

    /**
     * Stores the social-live flag and the room id in the arguments; initPresenter reads the room
     * id back under the same literal key.
     */
    public static LiveGiftFragment newInstance(boolean socialLive, String rid){
        LiveGiftFragment fragment = new LiveGiftFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean(EXTRA_IS_SOCIAL_LIVE,socialLive);
        bundle.putString("EXTRA_RID",rid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        rootGiftLayout=rootView.findViewById(R.id.rootGift);
        switchContainer = rootView.findViewById(R.id.rootSwitchRecyclerView);
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        jumpIcon = (ImageView) rootView.findViewById(R.id.iv_jump_icon);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        giftCountButton = rootView.findViewById(R.id.btn_gift_count);
        receiverButton = rootView.findViewById(R.id.btn_gift_receiver);
        sendButton = rootView.findViewById(R.id.btn_send);
        levelText = (TextView) rootView.findViewById(R.id.tv_user_level);


        // Tabs are created from the pager, so the package page is tab 1 wherever tab 1 or adapter
        // item 1 is used below.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new GiftPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // receiverSelector is created in initPresenter, so this line and the next ones rely on
        // that step having run first.
        receiverSelector.adjustTabLayout(tabLayout);
        receiverSelector.alignViewBottomLeft(jumpIcon, isSocialAudio);
        // Audio rooms pass the whole root view with true, while other rooms pass only the receiver
        // button with false.
        if (isSocialAudio) {
            receiverSelector.hideView(rootView, true);
        } else {
            receiverSelector.hideView(receiverButton, false);
        }

        if (AppModeUtils.isNativeMode()) {
            jumpIcon.setVisibility(View.GONE);
        } else {//跳转商城
            jumpIcon.setVisibility(View.VISIBLE);

        }
        loadGifts();
        // Replays the receiver position stored by an earlier setAudioMode call, or 0 when there
        // was none.
        refreshAnchorList(pendingPosition);
        updateLayoutForMode(isSocialAudio);
    }

    @Override
    public void loadGifts() {
        // Shows the stored level plus one, so a stored level of 4 is displayed as 5; the null
        // check covers calls from setAudioMode before initViews has run.
        int level = UserInfoConfig.getInstance().level;
        level += 1;
        if (null != levelText) {
            levelText.setText(AndroidUtils.getFormattedString(R.string.user_level, level));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is ready for initViews and updateLayoutForMode.
        isSocialAudio = getActivity() instanceof SocialLiveAudioAnchorsActivity || getActivity() instanceof SocialLiveAudioUserActivity;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        String roomId = getArguments().getString("EXTRA_RID");
        // The presenter object is not kept here; giftPresenter is filled only through
        // setPresenter.
        new LiveGiftPresenter(this, roomId);
        giftSender = new GiftSendDispatcher(attachedActivity);

        giftPanelController = new GiftSelectionManager();
        giftPanelController.setListener(this);
        giftNumPanel = new GiftCountHelper(attachedActivity);
        Bundle bundle=getArguments();
        // A missing bundle or a false flag both select the default controller.
        if(bundle!=null&&bundle.getBoolean(EXTRA_IS_SOCIAL_LIVE)){
            receiverSelector = new GiftReceiverPanel(getContext());
        }else{
            receiverSelector = new DefaultGiftPanelController();
        }
    }

    /**
     * 根据语音房模式调整面板布局
     */
    private void updateLayoutForMode(boolean isSocialLive) {
        // Height, pager margin and level position change together for each mode: 330dp, a 72dp
        // margin and a visible switch container in social mode, against 297dp, a 36dp margin and a
        // hidden container otherwise.
        RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams) levelText.getLayoutParams();
        ViewGroup.LayoutParams rootParams = rootGiftLayout.getLayoutParams();
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        int containerMarginGoods;
        if (isSocialLive) {
            receiverButton.setVisibility(View.GONE);
            // Verb 0 is RelativeLayout.LEFT_OF; in the default branch the level text is anchored
            // left of the gift count button instead.
            levelParams.addRule(0, RelativeLayout.TRUE);
            rootParams.height = AutoSizeUtils.dp2px(AndroidUtils.getContext(), 330);

            switchContainer.setVisibility(View.VISIBLE);
            containerMarginGoods = 72;

        } else {
            receiverButton.setVisibility(View.VISIBLE);
            levelParams.addRule(0, R.id.btn_gift_count);
            rootParams.height = AutoSizeUtils.dp2px(AndroidUtils.getContext(), 297);
            switchContainer.setVisibility(View.GONE);
            containerMarginGoods = 36;
        }
        pagerParams.bottomMargin = AutoSizeUtils.dp2px(AndroidUtils.getContext(), containerMarginGoods);
        // The changed params are set back on each view so that the layout applies them.
        rootGiftLayout.setLayoutParams(rootParams);
        levelText.setLayoutParams(levelParams);
        viewPager.setLayoutParams(pagerParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_gift;
    }

    @Override
    protected void initListener() {
        giftCountButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        jumpIcon.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        // The level text has its own handler, so onClick never sees its id.
        levelText.setOnClickListener(this::onLevelClick);
    }

    private void onLevelClick(View v) {
        MobclickAgent.onEvent(FeizaoApp.appContext, "level");
        UrlActivity.start(attachedActivity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs in order: balance first, then the stored default data (null until updateGiftData
        // has run), then presenter start, then the loading flag kept from a failed setAudioMode.
        refreshGifts();
        // 显示默认礼物
        giftPresenter.showGiftResult(fansGift, roomGifts, broadcastCard);
        giftPresenter.start();

        giftPresenter.showGiftLoading(pendingRefresh);
    }

    @Override
    public void refreshGifts() {
        String balance = UserInfoConfig.getInstance().coin;
        // An empty or null coin value is shown as "0".
        if (TextUtils.isEmpty(balance)) {
            balance = "0";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The label and the amount are separate spans, both white, joined with no separator.
        SpannableString spannable = SpanUtils.createColorSpan(AndroidUtils.getString(R.string.balance), "#ffffff");
        SpannableString spannable2 = SpanUtils.createColorSpan(balance, "#ffffff");
        ssb.append(spannable);
        ssb.append(spannable2);
        balanceText.setText(ssb);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onGiftMessage(String message) {//Gifts info show
        AndroidUtils.showToast(message);
    }

    @Override
    public void onGiftNumsLoaded(List<LiveGiftNum> nums) {
        giftNumPanel.addCustomNumberOption(nums);
    }

    @Override
    public void onFansGiftSelected(LiveFansGift gift) {
        // Any exception is logged, not thrown, so a missing or not-yet-created package page does
        // not break the panel.
        try {
            LivePackageGiftFragment f = getPackageFragment();
            if (null == f) {
                return;
            }
            // LivePackageGiftFragment.createPageRecyclerView returns false, so this call hides the
            // unread badge.
            setGiftBoardVisible(f.createPageRecyclerView());
        } catch (Exception e) {
            Logger.e(e, e.getMessage() == null ? "null" : e.getMessage());
        }
    }

    @Override
    public boolean hasFansGift() {
        // True only while the package tab (index 1) is showing.
        return viewPager.getCurrentItem() == 1;
    }

    @Override
    public void sendGift() {
        refreshPackageIfNeeded();
    }

    @Override
    public void setGiftSendEnabled(boolean visible) {
        LiveAnchorManager manager = LiveAnchorManager.getInstance();
        SocialAnchorInfo cameraInfo = manager.getHostInfo();
        List<SocialAnchorInfo> guests = manager.getAnchors();
        // Pushes the current host, guest list and anchor state to the receiver panel along with
        // the flag.
        receiverSelector.onAnchorsUpdated(cameraInfo, guests, manager.getAnchorState(), visible);
    }

    @Override
    public int getGiftCount() {
        // Returns the receiver position stored by setAudioMode, or 0 by default.
        return pendingPosition;
    }

    @Override
    public void setGiftBoardVisible(boolean visible) {// 控制背包tab上的未读角标
        try {
            // The badge view is looked up only once and then cached; until onRoomGiftSelected has
            // set the tab custom views it stays null and the lookup is tried again on the next
            // call.
            if (null == unreadBadge) {
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                if (null != tab) {
                    View customView = tab.getCustomView();
                    if (null != customView) {
                        unreadBadge = customView.findViewById(R.id.iv_unread);
                    }
                }
            }
            if (null != unreadBadge) {
                unreadBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onGiftCountChanged(String id, int count) {
        LivePackageGiftFragment f = getPackageFragment();
        if (null == f) {
            return;
        }
        // When consumeGift returns true, the selection is cleared so that the panel no longer
        // points at that package gift.
        if (f.consumeGift(id, count)) {//清除选中礼物
            giftPanelController.clearSelection();
        }
    }

    @Nullable
    private LivePackageGiftFragment getPackageFragment() {
        try {
            // Item 1 is expected to be the package page; a failed cast or lookup returns null, and
            // every caller checks for that.
            return (LivePackageGiftFragment) pagerAdapter.getItem(1);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {//Tab切换时调用
        // 切换页面，清除当前选中的礼物信息
        giftPanelController.clearSelection();
        updateJumpIcon(position);
    }

    private void refreshPackageIfNeeded() {
        Logger.e("是否需要刷新背包... " + giftPresenter.isGiftBoardShowing());

        getPackageFragment();

        // Hides the package unread badge and then notifies the pager listener if one is set.
        setGiftBoardVisible(false);
        if (null != pagerItemClickListener) {
            pagerItemClickListener.onPagerItemClick();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateJumpIcon(int position) {
        if (AppModeUtils.isNativeMode()) {
            return;
        }
        // Tab 0 shows the store icon, tab 1 the cars icon and later tabs hide the icon; native
        // mode leaves the icon as initViews set it, which is hidden.
        if (position < 2) {
            jumpIcon.setVisibility(View.VISIBLE);
            int iconId = position == 0 ? R.drawable.icon_more_shangchen : R.drawable.icon_my_cars;
            jumpIcon.setImageResource(iconId);
        } else {
            jumpIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page listener is attached only between onStart and onStop, and removing it in onStop
        // keeps repeated start cycles from registering it more than once.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once before the branch; it may be null when nothing is selected, and the count
        // popup and the sender both receive it as it is.
        LiveGift gift = giftPanelController.getSelectedGift();
        int id = v.getId();
        if (id == R.id.tv_balance) {//去充值
            openRecharge();
        } else if (id == R.id.iv_jump_icon) {//跳转到商城或者座驾
            openStoreOrCars();
        } else if (id == R.id.btn_gift_count) {//选择送出礼物数量
            // The popup reports the chosen count back through setGiftCount, which only updates the
            // button label.
            giftNumPanel.showNumberPopup(giftCountButton, gift, this::setGiftCount);
        } else if (id == R.id.btn_send) {
            sendGift(gift);
        }
    }

    private void setGiftCount(String c) {
        giftCountButton.setText(c);
    }

    private void openRecharge() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "rechargeInGiftPanel");
        // Users who are not logged in get a login request instead of the recharge page.
        if (!AppSettings.getInstance().logged) {
            Utils.requestLoginOrRegister(attachedActivity, getString(R.string.recharge_before_login),
                    Constants.REQUEST_CODE_LOGIN);
        } else {
            OperationHelper.build().onEvent("CilckRechargeButtonOfGiftPanel");
            String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL);
            // Opens the recharge page with request code 513, passing whether the host is the
            // anchors activity.
            boolean isAnchorRoom = attachedActivity instanceof SocialLiveAnchorsActivity;
            UrlActivity.start(attachedActivity, url, isAnchorRoom, 513, null, false, false, 8);
        }
    }

    private void openStoreOrCars() {
        // The host activity's class name decides the flag passed to UrlActivity for both targets.
        boolean isStreamActivity = attachedActivity.getLocalClassName().endsWith("LiveCameraStreamActivity");
        int tabIndex = viewPager.getCurrentItem();
        // Tab 0 opens the store and every other tab opens the cars page, matching the icons set in
        // updateJumpIcon.
        if (tabIndex == 0) {
            OperationHelper.build().onOldEvent("clickStoreInGiftBoardOfFeature");
            String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
            UrlActivity.start(attachedActivity, url, isStreamActivity, 516);
        } else {
            String carUrl = WebConstants.getFullWebMDomain(WebConstants.USER_CARS);
            UrlActivity.start(attachedActivity, carUrl, isStreamActivity, 516);
        }
    }

    private void sendGift(LiveGift gift) {
        if (receiverSelector.getDefaultTabIndex() == -100) {
            AndroidUtils.showToastRes(R.string.choose_receiver_first);
            return;
        }
        LiveAnchorManager manager = LiveAnchorManager.getInstance();
        // Example: index 2 resolves to anchor 2 and sends to its mid, while index -1 sends with a
        // null receiver id but still passes -1 as the position.
        SocialAnchorInfo anchorInfo = receiverSelector.getDefaultTabIndex() == -1 ? null : manager.getAnchor(receiverSelector.getDefaultTabIndex());
        if (null != anchorInfo) {
            Logger.e("赠送礼物给 : " + receiverSelector.getDefaultTabIndex() + "，接收者：" + anchorInfo.mid);
            EventLogUtils.log(tag, "多人房间礼物接收者id：" + anchorInfo.mid + " , pos : " + receiverSelector.getDefaultTabIndex(), true);
        }
        giftSender.sendGift(gift, null == anchorInfo ? null : anchorInfo.mid,
                receiverSelector.getDefaultTabIndex(), giftNumPanel.getGiftCount());
    }

    @Override
    public void onRoomGiftSelected(LiveRoomGifts gifts) {
        // The page list is rebuilt by the receiver panel, and the selection manager is then given
        // the adapter again so that it tracks the new pages.
        pagerAdapter.setFragments(receiverSelector.createFragments(gifts));

        giftPanelController.setPagerAdapter(pagerAdapter);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Every page tab gets the gift_tab custom view, whose iv_unread child
            // setGiftBoardVisible looks up; this expects one tab per adapter page.
            tabLayout.getTabAt(i).setCustomView(R.layout.gift_tab);
        }
    }

    @Override
    public void onSelectedGiftChanged(@Nullable LiveGift gift) {
        // A new selection resets the count to 1 both on the button and in the helper, so the
        // displayed count matches the sent count.
        giftCountButton.setText("1");
        giftNumPanel.setGiftCount("1");
    }

    @Override
    public void setPresenter(GiftBoardContract.GiftBoardView view) {
        this.giftPresenter = view;
    }

    public void updateGiftData(LiveBroadcastCard card, LiveFansGift fansGift, LiveRoomGifts roomGifts) {
        // Only non-null arguments replace the stored values, while the presenter receives the
        // arguments exactly as they were passed.
        if (fansGift!= null) {
            this.fansGift = fansGift;
        }
        if(roomGifts!=null){
            this.roomGifts = roomGifts;
        }
        if (card != null) {
            this.broadcastCard = card;
        }
        if (null != giftPresenter) {
            giftPresenter.showGiftResult(fansGift, roomGifts, card);
        }
    }

    public void setAudioMode(boolean realTime, int currentPosition) {
        try {
            // The position is stored first, so that it survives if a later step throws.
            this.pendingPosition = currentPosition;
            giftPresenter.showGiftLoading(realTime);
            giftPresenter.dismissGiftBoard();
            loadGifts();
            refreshAnchorList(currentPosition);
        } catch (Exception e) {
            // A failure here, for example when giftPresenter is not yet set, keeps the flag for
            // initData to replay.
            pendingRefresh = realTime;
        }
    }

    /**
     * 刷新接收列表
     */
    private void refreshAnchorList(int getCurrentPosition) {
        LiveAnchorManager manager = LiveAnchorManager.getInstance();
        SocialAnchorInfo cameraInfo = manager.getHostInfo();
        List<SocialAnchorInfo> guests = manager.getAnchors();
        // The host is passed apart from the guests, together with the chosen position and the
        // manager's anchor state.
        receiverSelector.onAnchorSelected(cameraInfo, guests, getCurrentPosition, manager.getAnchorState());
    }

    public void setPagerItemClickListener(PagerItemClickListener pagerItemClickListener) {
        this.pagerItemClickListener = pagerItemClickListener;
    }

    public interface PagerItemClickListener {
        void onPagerItemClick();
    }

}
