/*
 * Drives the gift and entry effects of a live room screen: combo gift banners in three reusable
 * slots, full-screen gift effects, user entry banners with optional mount animations, a
 * bonus-times badge, a bonus countdown, like hearts and a social result animation. Room events
 * arrive through the SocialEventContract callbacks, and gift events are turned into handler
 * messages so that slot updates, hide timers and full-screen queue steps all run on the fragment's
 * handler. Full-screen effects drain gifQueue one at a time, guarded by giftAnimPlaying, and each
 * finished or failed effect posts MSG_SHOW_GIF_GIFT_SUCCESS to pull the next one. Entry banners
 * drain enterQueue only while pendingCount is zero, and each banner or mount piece lowers that
 * count when it ends and schedules the next check.
 */
package com.lormedex.social.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.lormedex.feizao.FeizaoApp;
import com.gj.download.api.EffectDownloader;
import com.lormedex.feizao.common.EffectStorage;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.core.util.StringUtils;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnPlayAnimationBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendSocialGiftBean;
import com.lormedex.feizao.live.model.OnSocialResult;
import com.lormedex.feizao.live.ui.GiftEffects;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.model.GiftEffectViewHolder;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.ShadowGradientTextView;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.action.SocialActionHelper;
import com.lormedex.social.contract.SocialEventContract;
import com.lormedex.social.presenter.LiveGiftPlayPresenter;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.AgeUtils;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.EventLogUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.LocalEffectLoadTask;
import com.gj.effect.model.EffectItem;
import com.gj.effect.model.SkottieEffectItem;
import com.gj.effect.model.SvgaEffectItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Receives room events through SocialEventContract and handles the like-area click itself;
 * LiveGiftPlayPresenter.create(this) builds the presenter that feeds it.
 */
public class LiveGiftPlayFragment extends BaseFragment implements View.OnClickListener, SocialEventContract.SocialEventPresenter {

    /**
     * The three slot ids are consecutive: initGiftViewData gives slot i the what value
     * MSG_GIFT_GROUP_1 + i, so 0x1101, 0x1102 and 0x1103 hide slots 0, 1 and 2 when their delayed
     * message fires.
     */
    private static final int MSG_GIFT_GROUP_1 = 0x1101;
    private static final int MSG_GIFT_GROUP_2 = 0x1102;
    private static final int MSG_GIFT_GROUP_3 = 0x1103;
    /**
     * MSG_SEND_GIFT carries an OnSendGifBean in obj; MSG_SHOW_GIF_GIFT_SUCCESS carries nothing and
     * only asks the handler to start the next queued full-screen effect if none is playing.
     */
    private static final int MSG_SEND_GIFT = 0x1106;
    private static final int MSG_SHOW_GIF_GIFT_SUCCESS = 0x1107;
    private static final String giftSuccessTip = "赠送成功";
    /**
     * Number of entry pieces now on screen: a banner counts one from showUserEntry until
     * hideUserEntry, and a mount counts one from playMountEffect until it ends, is dropped or is
     * rerouted. playNextEntry only takes a new entry while this is zero, so each increment needs
     * exactly one matching decrement for the entry queue to keep moving.
     */
    private int pendingCount = 0;
    /**
     * Full-screen effects waiting to play, in arrival order; the handler polls one per
     * MSG_SHOW_GIF_GIFT_SUCCESS while giftAnimPlaying is false, and setLoading(false) filters it
     * down to local and welfare-box entries.
     */
    protected BlockingQueue<OnSendGifBean> gifQueue = new LinkedBlockingQueue<>();
    /**
     * Entry events that passed the level and throttle checks, consumed one at a time by
     * playNextEntry.
     */
    private BlockingQueue<OnLoginBean> enterQueue = new LinkedBlockingQueue<>();
    /**
     * Slot order is fixed by initViews; index i here, in giftViewDataList and in the slot message
     * ids all refer to the same banner.
     */
    protected List<RelativeLayout> giftGroupLayouts = new ArrayList<>();
    /**
     * One reusable data record per slot, rewritten by fillGiftViewData whenever the slot takes a
     * new or continued combo.
     */
    private List<GiftEffectViewData> giftViewDataList = new ArrayList<>();
    /**
     * Milliseconds a combo slot stays up after its last update before its hide message fires;
     * every bindGiftLayout call restarts this delay.
     */
    private final int visibleDuration = 3500;
    /**
     * Remaining bonus countdown in milliseconds, reset to 5000 by startBonusCountdown and lowered
     * by 10 on each tick on the main thread.
     */
    private long countdownMillis = 5000;
    /**
     * 爆炸倒计时定时器
     */
    private Timer countdownTimer = null;
    protected static final String levelLimit = "17";                        //低于这个等级的用户进入，只显示文字

    private static final int queueLimit = 5;
    protected BlockingQueue<String> bonusTimesQueue = new LinkedBlockingQueue<>();   //爆炸次数
    /**
     * True while one bonus-times badge animation runs; playBonusTimes returns early while it is
     * set, and the end listener clears it and starts the next queued value.
     */
    private boolean bonusPlaying = false;

    ImageView effectBackground; // 用户进场的运动的
    TextView guardEntryText;
    ImageView levelIcon;
    TypeTextView userEntryText;
    FrameLayout userEnterRoot;
    GJEffectView enterAnimView; // 进场的座驾动画
    TextView nicknameText;
    TextView giftNameText;
    CornerImageView avatarView;
    View activityIcon;
    View highLightBg;
    RelativeLayout giftBgLayout;
    ShadowGradientTextView continueText;
    ShadowGradientTextView groupCountText;
    LottieAnimationView starsView;
    TextView groupGiftNumText;
    LinearLayout batterEffectLayout;
    GJEffectView fullScreenGiftView;
    CornerImageView giftUserPhoto;
    TextView giftUserName;
    TextView giftItemName;
    RelativeLayout giftInfoRoot;
    /**
     * Guards the single full-screen effect view: set before an effect is loaded, and cleared by
     * recycleGiftView, by the local-effect end listener or by a failed load, each of which then
     * posts MSG_SHOW_GIF_GIFT_SUCCESS for the next effect.
     */
    private boolean giftAnimPlaying = false;
    ImageView bonusTimesNumBg;
    ImageView bonusTimesNum;
    RelativeLayout bonusTimesLayout;
    Button bonusCountBtn;
    TextView bonusCountTimeText;
    RippleBackground bonusCountRipple;
    RelativeLayout bonusCountLayout;
    FrameLayout userEntryLayout;
    RelativeLayout giftGroup1;
    RelativeLayout giftGroup2;
    RelativeLayout giftGroup3;
    FavorLayout favorLayout;
    ImageView giftIcon;
    TextView socialNickname1;
    TextView socialNickname2;
    TextView socialAndText;
    private AnimationSet bonusScaleAnim;                //放大动画
    private AnimationSet rotateAnim;                    //顺时针旋转动画

    /**
     * Keyed by user id, holding the elapsed-realtime second at which that user's entry was last
     * let through; created lazily by isMountThrottled.
     */
    private ArrayMap<String, Long> mountLastShownTimes;//座驾入场提示
    /**
     * These three animations are created once and reused for every entry banner; showUserEntry
     * replaces their listeners on each call so the callbacks see the current bean.
     */
    private Animation fadeInAnim;
    private Animation userEntryAnim;
    private Animation userEffectAnim;


    private SocialActionHelper socialActionHelper;
    private List<LiveGiftNum> giftNumList;
    /**
     * True from the start to the end of a welfare-box or local effect; while it is set,
     * setLoading(false) leaves the running effect alone instead of recycling it.
     */
    private boolean welfareAnimPlaying;
    /**
     * Set through setPresenter, which also starts it; playLocalGiftAnim uses it to turn a stored
     * local effect path into the path to load.
     */
    private LiveGiftPlayPresenter presenter;

    public static LiveGiftPlayFragment newInstance() {
        return new LiveGiftPlayFragment();
    }


    /**
     * Binds every view from rootView, tags each of the three slots with a GiftEffectViewHolder,
     * loads the bonus badge animations and sizes the level icon.
     */
    @Override
    protected void initViews() {

        effectBackground = (ImageView) rootView.findViewById(R.id.item_effect_background);
        guardEntryText = (TextView) rootView.findViewById(R.id.item_user_guard_entry_text);
        levelIcon = (ImageView) rootView.findViewById(R.id.item_level);
        userEntryText = rootView.findViewById(R.id.item_user_entry_text);
        userEnterRoot = (FrameLayout) rootView.findViewById(R.id.userEnterRoot);
        enterAnimView = (GJEffectView) rootView.findViewById(R.id.enterAnimPlayView);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        giftNameText = (TextView) rootView.findViewById(R.id.tv_gift_name);
        avatarView = (CornerImageView) rootView.findViewById(R.id.iv_avatar);
        activityIcon = rootView.findViewById(R.id.iv_activity_icon);
        highLightBg = rootView.findViewById(R.id.bg_high_light);
        giftBgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bg_gift);
        giftIcon = (ImageView) rootView.findViewById(R.id.iv_gift_icon);
        continueText = (ShadowGradientTextView) rootView.findViewById(R.id.tv_continue);
        groupCountText = (ShadowGradientTextView) rootView.findViewById(R.id.tv_gift_group_count);
        starsView = (LottieAnimationView) rootView.findViewById(R.id.iv_stars);
        groupGiftNumText = (TextView) rootView.findViewById(R.id.tv_group_gift_num);
        batterEffectLayout = (LinearLayout) rootView.findViewById(R.id.live_batter_effect_layout);
        fullScreenGiftView = (GJEffectView) rootView.findViewById(R.id.fullScreenGiftPlayView);
        giftUserPhoto = (CornerImageView) rootView.findViewById(R.id.item_gif_user_photo);
        giftUserName = (TextView) rootView.findViewById(R.id.item_gif_user_name);
        giftItemName = (TextView) rootView.findViewById(R.id.item_gif_gift_name);
        giftInfoRoot = (RelativeLayout) rootView.findViewById(R.id.playGiftInfoRoot);
        bonusTimesNumBg = (ImageView) rootView.findViewById(R.id.live_gift_bonus_times_num_bg);
        bonusTimesNum = (ImageView) rootView.findViewById(R.id.live_gift_bonus_times_num);
        bonusTimesLayout = (RelativeLayout) rootView.findViewById(R.id.live_gift_rl_bonus_times);
        bonusCountBtn = (Button) rootView.findViewById(R.id.live_gift_bonus_times_btn_count_time);
        bonusCountTimeText = (TextView) rootView.findViewById(R.id.live_gift_bonus_times_tv_count_time);
        bonusCountRipple = (RippleBackground) rootView.findViewById(R.id.live_gift_rl_bonus_times_count_time);
        bonusCountLayout = (RelativeLayout) rootView.findViewById(R.id.live_gift_rl_count_bonus_times);
        userEntryLayout = (FrameLayout) rootView.findViewById(R.id.item_user_entry_layout);
        giftGroup1 = (RelativeLayout) rootView.findViewById(R.id.item_gift_group1);
        giftGroup2 = (RelativeLayout) rootView.findViewById(R.id.item_gift_group2);
        giftGroup3 = (RelativeLayout) rootView.findViewById(R.id.item_gift_group3);
        favorLayout = (FavorLayout) rootView.findViewById(R.id.favorLayout);
        socialNickname1 = (TextView) rootView.findViewById(R.id.tv_social_result_nickname_1);
        socialNickname2 = (TextView) rootView.findViewById(R.id.tv_social_result_nickname_2);
        socialAndText = (TextView) rootView.findViewById(R.id.tv_social_result_and);


        // Adding the slots in this order makes index 0 the first group layout; handleMessage3 and
        // initGiftViewData rely on indexes 0 to 2.
        giftGroupLayouts.add(giftGroup1);
        giftGroupLayouts.add(giftGroup2);
        giftGroupLayouts.add(giftGroup3);
        // Each slot stores its holder as its view tag; bindGiftLayout reads it back with getTag,
        // so a slot must be bound here before any gift reaches it.
        bindGiftViewHolder(giftGroup1);
        bindGiftViewHolder(giftGroup2);
        bindGiftViewHolder(giftGroup3);
        /**
         * 免费爆炸 ---> 相关的
         */
        bonusScaleAnim = (AnimationSet) AnimationUtils.loadAnimation(attachedActivity,
                R.anim.anim_live_gift_num_times_scale);
        // Both sets are cast to AnimationSet because playBonusTimes reaches into their child
        // animations.
        rotateAnim = (AnimationSet) AnimationUtils.loadAnimation(attachedActivity,
                R.anim.rotate_0_360_anim);

        // 将社交fragment加到礼物容器中
        addSocialGiftFragment();

        // The level icon is 60 dp wide in the new app mode and 17 dp otherwise; its height comes
        // from the icon_level_height dimension.
        levelIcon.getLayoutParams().width = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(AppModeUtils.isNewMode() ? 60.0F : 17.0F);
        levelIcon.getLayoutParams().height = (int) AndroidUtils.getDimension(R.dimen.icon_level_height);
        levelIcon.requestLayout();

    }

    /**
     * Adds a SocialGiftPlayFragment into container_gift_social as a child fragment, only when
     * LiveAnchorManager.socialGiftEnabled is set.
     */
    private void addSocialGiftFragment() {
        if (!LiveAnchorManager.socialGiftEnabled) {
            return;
        }
        FragmentUtils.addFragment(getChildFragmentManager(), SocialGiftPlayFragment.newInstance(), R.id.container_gift_social);
    }


    @Override
    protected void initListener() {
        // The full-screen tip avatar dispatches a profile action using the tags that
        // showGiftNameTip sets on it.
        giftUserPhoto.setOnClickListener((view -> onHeadClick(view)));
        bonusCountBtn.setOnClickListener(this);
        bonusCountTimeText.setOnClickListener(this);
        bonusCountRipple.setOnClickListener(this);
        bonusCountLayout.setOnClickListener(this);
        favorLayout.setOnClickListener(this);
    }

    /**
     * Logs the click to analytics, then reads nickname, uid and avatar from the view tags set in
     * showGiftNameTip and hands them to socialActionHelper.
     */
    private void onHeadClick(View view) {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInGift");
        socialActionHelper.dispatchAction(
                (String) view.getTag(R.id.tag_first),
                (String) view.getTag(R.id.tag_second),
                (String) view.getTag(R.id.tag_three), "-1"
        );
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // socialActionHelper must exist before any avatar or entry click, since the click handlers
        // call it without a null check.
        socialActionHelper = new SocialActionHelper(attachedActivity, getChildFragmentManager());

        // setPresenter casts the created presenter and calls start on it.
        setPresenter(LiveGiftPlayPresenter.create(this));

        // Builds one data record per slot in giftGroupLayouts, so three records result only if
        // initViews has already filled that list.
        initGiftViewData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_gift_play;
    }

    @Override
    protected void initPresenter() {

    }

    //<editor-fold desc="Handle Message">
    @Override
    protected void handleMessage3(Message msg) {
        // Runs on the fragment handler; slot hide messages, gift events and full-screen queue
        // steps all pass through here one after another, never at the same time.
        super.handleMessage3(msg);
        switch (msg.what) {
            //组合礼物消失
            case MSG_GIFT_GROUP_1:
                // A slot's delayed hide message fires visibleDuration after its last update;
                // hiding it frees the slot for the next new combo in showGiftInSlot.
                RelativeLayout group1 = giftGroupLayouts.get(0);
                hideView(group1);
                break;
            case MSG_GIFT_GROUP_2:
                RelativeLayout group2 = giftGroupLayouts.get(1);
                hideView(group2);
                break;
            case MSG_GIFT_GROUP_3:
                RelativeLayout group3 = giftGroupLayouts.get(2);
                hideView(group3);
                break;

            case MSG_SEND_GIFT:
                // Handles one gift event in four steps: queue bonus times for the sender, enqueue
                // the full-screen effect, update a combo slot, and show a toast to the sender.
                OnSendGifBean onSendGifBean = (OnSendGifBean) msg.obj;

                try {
                    // Bonus times are queued only when the current user sent the gift and the
                    // server listed at least one value; any exception here, such as from a missing
                    // giftBonus, is printed and the later steps still run.
                    if (onSendGifBean.giftBonus.bonus_times != null &&
                            onSendGifBean.giftBonus.bonus_times.length > 0 &&        // 判断爆炸次数 //判断是否是自己发送的
                            onSendGifBean.fromUid.equals(UserInfoConfig.getInstance().id)) {
                        for (String times : onSendGifBean.giftBonus.bonus_times) {
                            bonusTimesQueue.offer(times);
                        }
                        // Starts the badge if none is playing; otherwise the newly queued values
                        // wait for the current badge to end.
                        playBonusTimes();
                        UserInfoConfig.getInstance().updateCoin(onSendGifBean.leftCoin);         // 刷新余额

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 礼物动效播放
                if (!TextUtils.isEmpty(onSendGifBean.androidSvgaEffect) &&
                        UserInfoConfig.getInstance().isSocialLiveEffectOpen) {
                    // The gift is queued animationTimes times, so a gift with animationTimes 3
                    // plays its effect three times in a row; extra messages are no-ops while an
                    // effect plays, and each finished effect posts its own message for the next
                    // copy.
                    for (int index = 0; index < onSendGifBean.animationTimes; index++) {
                        gifQueue.offer(onSendGifBean);
                        sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
                    }
                }

                // Only combo gifts get a banner slot.
                if (onSendGifBean.combo) {
                    showGiftInSlot(onSendGifBean);
                }

                // 对自己做提示
                if (onSendGifBean.fromUid.equals(UserInfoConfig.getInstance().id)) {
                    // Only the sender sees the success toast.
                    AndroidUtils.showToast(giftSuccessTip);
                }

                break;
            case MSG_SHOW_GIF_GIFT_SUCCESS:

                // One effect at a time: while giftAnimPlaying is set this message does nothing,
                // and the queue resumes through the message the running effect posts when it ends.
                if (!giftAnimPlaying) {
                    EventLogUtils.d(tag, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                    final OnSendGifBean gift = gifQueue.poll();
                    if (gift != null) {

                        //判断如果是本地动画
                        if (gift.locGift != null) {
                            // Local effects take their own path, which sets giftAnimPlaying itself
                            // and posts the next message when done.
                            playLocalGiftAnim(gift.locGift, gift);
                            return;
                        }

                        // Set before the asynchronous load so later messages cannot start a second
                        // effect while this one is still loading.
                        giftAnimPlaying = true;
                        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // Marks welfare-box effects as playing so setLoading(false) does
                                // not recycle them mid-play.
                                if (gift.isWelfareBox) {
                                    welfareAnimPlaying = true;
                                }
                                showGiftNameTip(gift);
                            }

                            @Override
                            public void onAnimationEnd(Animator animatiaon) {
                                Logger.d("网络下载的动画结束"); //播放结束，回收
                                // Recycling clears giftAnimPlaying and posts the next queue
                                // message.
                                recycleGiftView();
                                if (gift.isWelfareBox) {
                                    welfareAnimPlaying = false;
                                }
                            }
                        };

                        // Skottie gifts load androidEffect1 with the skottie type; other gifts
                        // load androidSvgaEffect, falling back to androidEffect1 when it is null,
                        // with a null type.
                        String effectPath = gift.useSkottie ? gift.androidEffect1 :
                                (gift.androidSvgaEffect == null ? gift.androidEffect1 : gift.androidSvgaEffect);
                        // Loads the effect through EffectDownloader into the shared effect cache
                        // directory and reports the composition to the listener below.
                        EffectLoader.with(attachedActivity)
                                .cacheDir(EffectStorage.getCacheDir())
                                .downloader(new EffectDownloader())
                                .load(effectPath, gift.useSkottie ? "skottie" : null, new EffectLoadListener() {
                                    @Override
                                    public void onLoadComplete(EffectComposition effectComposition) {
                                        EventLogUtils.d(tag, "showGifEffect...loading EffectComposition：" + effectComposition);

                                        // effectOpen: the composition and the view exist and the
                                        // user has full-screen effects switched on.
                                        boolean effectOpen = effectComposition != null && fullScreenGiftView != null
                                                && UserInfoConfig.getInstance().isSocialLiveEffectOpen;

                                        // necessary: the composition and the view exist and the
                                        // effect must play regardless of that switch, as for local
                                        // or welfare-box effects.
                                        boolean necessary = effectComposition != null &&
                                                fullScreenGiftView != null &&
                                                (gift.locGift != null || gift.isWelfareBox);
                                        // Either condition is enough; with neither, the flag is
                                        // cleared and the next queued effect is tried at once, so
                                        // a gift whose effect is switched off or did not load is
                                        // skipped without holding up the queue.
                                        if (necessary | effectOpen) {
                                            fullScreenGiftView.setConfig(effectComposition);
                                            fullScreenGiftView.setVisibility(View.VISIBLE);
                                            fullScreenGiftView.play(listenerAdapter);

                                        } else {
                                            EventLogUtils.d(tag, "showGifEffect...礼物动效播放失败，播放下一个");
                                            giftAnimPlaying = false;
                                            sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
                                        }

                                    }
                                });


                    }
                }
                break;

        }

    }
    // </editor-fold>

    private void recycleGiftView() {
        // With giftInfoRoot null, as once the views are torn down, nothing is reset and no next
        // message is posted.
        if (giftInfoRoot == null) return;
        giftInfoRoot.setVisibility(View.GONE);
        giftAnimPlaying = false;
        fullScreenGiftView.stop();
        fullScreenGiftView.removeAllViews();
        fullScreenGiftView.setVisibility(View.GONE);
        Logger.d("开始回收.....");
        // Posting the next step here is what keeps gifQueue draining after each effect.
        sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
    }

    //<editor-fold desc="Enter Event">
    private void clearEnterEffect() {
        // Ends a mount animation: hides and empties the view, releases the mount's pendingCount
        // share and schedules the next entry check.
        if (enterAnimView == null) return;
        enterAnimView.stop();
        enterAnimView.removeAllViews();
        enterAnimView.setVisibility(View.GONE);
        pendingCount--;
        scheduleEntryCheck();
    }

    private void playMountEffect(final OnLoginBean bean) {

        // Returns before counting anything when the path for the chosen format is empty: Skottie
        // mounts need androidMount, SVGA mounts need androidSvgaMount.
        if ((bean.useSkottie && TextUtils.isEmpty(bean.androidMount)) ||
                (!bean.useSkottie && TextUtils.isEmpty(bean.androidSvgaMount))) {
            return;
        }

        // Counted before the load so no new entry starts while the mount loads; every later branch
        // releases this count once.
        pendingCount++;

        // The end listener clears the mount and releases its count when playback finishes.
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearEnterEffect();
            }
        };

        // Same path choice as gift effects: Skottie uses androidMount; SVGA uses androidSvgaMount,
        // or androidMount when that is null.
        String mountPath = bean.useSkottie ? bean.androidMount : (bean.androidSvgaMount == null ?
                bean.androidMount : bean.androidSvgaMount);
        EffectLoader
                .with(attachedActivity)
                .cacheDir(EffectStorage.getCacheDir())
                .downloader(new EffectDownloader())
                .load(mountPath, bean.useSkottie ? "skottie" : null, (EffectComposition ec) -> playMountAnim(bean,
                        listenerAdapter, ec));

    }

    private void playMountAnim(OnLoginBean bean, AnimatorListenerAdapter listenerAdapter, EffectComposition effectComposition) {

        // With no composition, effects switched off or no view, the mount is dropped and its count
        // released straight away.
        if (effectComposition != null && UserInfoConfig.getInstance().isSocialLiveEffectOpen && enterAnimView != null) {
            try {
                Logger.i("播放座驾... ");
                // The first effect item decides layout: an SVGA item places the view above the
                // entry banner, a Skottie item does not; both read a mountId from the item.
                EffectItem dynamic = (EffectItem) effectComposition.getEffects().get(0);
                boolean full = false;
                int mountId = 0;
                if (dynamic instanceof SvgaEffectItem) {//判断动画类型
                    mountId = ((SvgaEffectItem) dynamic).getMountId();
                    full = true;
                } else if (dynamic instanceof SkottieEffectItem) {
                    mountId = ((SkottieEffectItem) dynamic).getMountId();
                }

                // mountId 6 hands the mount to the full-screen gift queue through onPlayAnimation
                // and frees the entry slot at once, since the entry view will not play it.
                if (mountId == 6) {// 为6时按全屏礼物动画播放
                    OnPlayAnimationBean playBean = new OnPlayAnimationBean();
                    playBean.androidEffect = bean.useSkottie ? bean.androidMount : bean.androidSvgaMount;
                    onPlayAnimation(playBean);
                    pendingCount--;
                    scheduleEntryCheck();
                    return;
                }
                RelativeLayout.LayoutParams enterParams = (RelativeLayout.LayoutParams) enterAnimView.getLayoutParams();
                if (full) {
                    enterParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    enterParams.addRule(RelativeLayout.ABOVE, R.id.item_user_entry_layout);
                } else {
                    enterParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Passing 0 as the anchor removes the ABOVE rule, so a Skottie mount is placed
                    // by the view's other layout rules.
                    enterParams.addRule(RelativeLayout.ABOVE, 0);
                }

                enterAnimView.setLayoutParams(enterParams);

            } catch (Exception e) {
                // If reading the first item fails, the view falls back to the layout without the
                // ABOVE rule and the mount still plays below.
                RelativeLayout.LayoutParams enterParams = (RelativeLayout.LayoutParams) enterAnimView.getLayoutParams();
                enterParams.addRule(RelativeLayout.ABOVE, 0);
                enterParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                enterAnimView.setLayoutParams(enterParams);
            }

            effectComposition.setAutoFit(true);
            enterAnimView.setConfig(effectComposition);
            enterAnimView.setVisibility(View.VISIBLE);
            // Playback ends through listenerAdapter, which calls clearEnterEffect.
            enterAnimView.play(listenerAdapter);
        } else {
            //重新开始
            pendingCount--;
            scheduleEntryCheck();
        }

    }

    /**
     * Shows one entry banner as a chain: the banner slides in, the level icon fades in, the entry
     * text is typed out, 500 ms later the effect background animates, and 1 s after that the
     * banner hides and releases its count.
     */
    private void showUserEntry(final OnLoginBean bean) {
        // Counts the banner as on screen; hideUserEntry releases it.
        pendingCount++;

        // A positive mountId, parsed with default 0, marks a mount entry, which changes the text,
        // the colors and whether the guard label shows.
        final boolean isCar = Utils.getInteger(bean.mountId, 0) > 0;

        // Created on first use and kept; its listener is replaced on every call.
        if (fadeInAnim == null) {
            fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnim.setDuration(200);
        }
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (userEntryText == null) {
                    return;
                }
                SpannableStringBuilder enterInfoSsb;
                // Mount entries read as nickname, a space, the mount action, the mount name in
                // yellow, then the entry string; for example nickname A, action X and mount M give
                // "A XM" followed by the entry string.
                if (isCar) {
                    SpannableString mountNameSpan = new SpannableString(bean.mountName);
                    mountNameSpan.setSpan(new ForegroundColorSpan(0xfffff000), 0,
                            mountNameSpan.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String userEnterText = attachedActivity.getResources().getString(R.string.live_user_entry_text);
                    enterInfoSsb = SpannableStringBuilder.valueOf(bean.nickName)
                            .append(" ")
                            .append(bean.mountAction)
                            .append(mountNameSpan)
                            .append(userEnterText);
                } else {
                    // Plain entries read as nickname, a space, then the entry string in white.
                    SpannableString userEnterText = new SpannableString(attachedActivity.getResources()
                            .getString(R.string.live_user_entry_text));
                    userEnterText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, userEnterText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    enterInfoSsb = SpannableStringBuilder.valueOf(bean.nickName)
                            .append(" ")
                            .append(userEnterText);
                }

                // TypeTextView types the text out; its onTypeOver callback continues the chain
                // below.
                userEntryText.start(enterInfoSsb);
                userEntryText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (userEffectAnim == null) {
            userEffectAnim = AnimationUtils.loadAnimation(attachedActivity, R.anim.anim_live_user_effect_trans);
        }
        userEffectAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (effectBackground == null) {
                    return;
                }
                effectBackground.setVisibility(View.INVISIBLE);
                // The banner stays one more second after the effect background ends, then hides.
                handler.postDelayed(() -> hideUserEntry(), 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The only place the banner's pendingCount share is released; it is skipped when the
            // layout is already gone.
            private void hideUserEntry() {
                if (userEntryLayout != null) {
                    userEntryLayout.setVisibility(View.INVISIBLE);
                    pendingCount--;
                    scheduleEntryCheck();
                }
            }
        });

        if (userEntryAnim == null) {
            userEntryAnim = AnimationUtils.loadAnimation(attachedActivity,
                    R.anim.anim_live_user_entry_trans);
        }
        // When the banner finishes sliding in, guard users without a mount get the guard label and
        // the level icon fades in, which in turn starts the typing.
        userEntryAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (guardEntryText == null) {
                    return;
                }
                if (bean.isGuard && !isCar) {
                    guardEntryText.setVisibility(View.VISIBLE);
                }
                if (levelIcon != null) {
                    levelIcon.setVisibility(View.VISIBLE);
                    levelIcon.startAnimation(fadeInAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (userEntryText == null) {
            return;
        }
        // Style order is mount first, then guard, then level, so a guard who has a mount gets the
        // mount style.
        if (isCar) {
            userEntryText.setTextColor(Color.WHITE);
            userEnterRoot.setBackgroundResource(R.drawable.bg_car_user_entry);
            effectBackground.setImageResource(R.drawable.effect_user_entry_car);
        } else if (bean.isGuard) {
            userEntryText.setTextColor(Color.WHITE);
            // guardTimeType "1" selects the yearly guard background; any other value selects the
            // monthly one.
            if ("1".equals(bean.guardTimeType)) { //年费
                userEnterRoot.setBackgroundResource(R.drawable.bg_guard_user_entry_year);
            } else {
                userEnterRoot.setBackgroundResource(R.drawable.bg_guard_user_entry_month);
            }
            effectBackground.setImageResource(R.drawable.effect_user_entry_guard);
        } else if (levelLimit.compareTo("" + bean.level) > 0) {
            userEntryText.setTextColor(0xfffdead5);
            userEnterRoot.setBackgroundResource(R.drawable.bg_user_entry_low);
        } else {
            userEntryText.setTextColor(0xffb0f1ff);
            userEnterRoot.setBackgroundResource(R.drawable.bg_user_entry_high);
            effectBackground.setImageResource(R.drawable.effect_user_entry_level);
        }

        // Every piece is reset to hidden before sliding in, since the same views show each entry
        // in turn and still hold the previous entry's state.
        effectBackground.setVisibility(View.INVISIBLE);
        ImageLoaderManager.getInstance().displayCircle(attachedActivity, levelIcon, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, "" + bean.level));
        levelIcon.setVisibility(View.INVISIBLE);
        guardEntryText.setVisibility(View.GONE);
        userEntryText.setVisibility(View.INVISIBLE);
        userEntryText.setText("");
        // Starting the slide-in sets off the chain of listeners above.
        userEntryLayout.startAnimation(userEntryAnim);
        userEntryLayout.setVisibility(View.VISIBLE);

        // A click on the banner opens the action for this entry's user.
        userEntryLayout.setOnClickListener(view -> onEntryClick(bean, view));

        userEntryText.setOnTypeViewListener(new TypeTextView.OnTypeViewListener() {
            @Override
            public void onTypeStart() {

            }

            @Override
            public void onTypeOver() {
                // The effect background begins 500 ms after typing ends.
                AndroidUtils.postOnMainThreadDelayed(() -> showEffectBackground(), 500);
            }

            private void showEffectBackground() {
                if (effectBackground != null) {
                    effectBackground.setVisibility(View.VISIBLE);
                    effectBackground.startAnimation(userEffectAnim);
                }
            }
        });
    }

    /**
     * Logs the click to analytics and dispatches the entrant's nickname, uid and avatar.
     */
    private void onEntryClick(final OnLoginBean bean, View view) {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
        socialActionHelper.dispatchAction(bean.nickName, bean.uId, bean.headPic, "-1");
    }

    /**
     * Wraps a bare effect path in an OnSendGifBean so it joins the same full-screen queue as
     * gifts; with no pName the gift tip is hidden when it starts.
     */
    @Override
    public void onPlayAnimation(OnPlayAnimationBean bean) {
        OnSendGifBean playBean = new OnSendGifBean();
        playBean.androidSvgaEffect = bean.androidEffect;
        playBean.isWelfareBox = bean.isWelfareBox;
        gifQueue.offer(playBean);
        sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
    }

    /**
     * 检查进入动画队列
     */
    public void scheduleEntryCheck() {
        // Posted to the main thread so the check runs after the current callback returns and on
        // the thread that touches the views.
        AndroidUtils.postOnMainThread(() -> playNextEntry());

    }

    private void playNextEntry() {
        // Only one entry at a time: while a banner or mount is still counted, the next bean waits
        // in enterQueue.
        if (pendingCount == 0) {

            final OnLoginBean bean = enterQueue.poll();
            if (bean != null) {
                showUserEntry(bean);
                // The mount starts alongside the banner; when it is counted, pendingCount is 2 and
                // the next entry waits for both to finish.
                int mountId = Utils.getInteger(bean.mountId, 0);
                if (mountId > 0 && !TextUtils.isEmpty(bean.androidMount) && UserInfoConfig
                        .getInstance().isSocialLiveEffectOpen) {
                    playMountEffect(bean);
                }
            }

        }
    }

    /**
     * Returns true when this user's entry was let through no more than mountDisplayFreq seconds
     * ago, and only updates the stored time when letting an entry through. With a frequency of 60:
     * at second 100 it stores 100 and passes; at 130 the gap 30 is not over 60, so it is
     * throttled; at 170 the gap 70 passes and 170 is stored.
     */
    private boolean isMountThrottled(String uId) {
        if (mountLastShownTimes == null) {
            mountLastShownTimes = new ArrayMap<>();
        }
        Long lastShowTime = mountLastShownTimes.get(uId);
        // Seconds since boot, so wall-clock changes do not affect throttling.
        long current = SystemClock.elapsedRealtime() / 1000;
        if (lastShowTime == null) {
            mountLastShownTimes.put(uId, current);
            return false;
        }
        if (current - lastShowTime > AppConfig.getInstance().mountDisplayFreq) {
            mountLastShownTimes.put(uId, current);
            return false;
        }
        return true;
    }

    //    </editor-fold>

    //<editor-fold desc="Gift Event Handling">
    private void bindGiftViewHolder(View view) {
        // Collects the slot's child views into a holder stored as the slot's tag.
        GiftEffectViewHolder holder = new GiftEffectViewHolder();
        holder.tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tvGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
        holder.tvGroupGiftNum = (TextView) view.findViewById(R.id.tv_group_gift_num);
        holder.tvGiftGroupCount = (ShadowGradientTextView) view.findViewById(R.id.tv_gift_group_count);
        holder.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        // The avatar reads nickname, uid and avatar from tags that bindGiftLayout sets when the
        // slot takes a new combo.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInGift");
                socialActionHelper.dispatchAction(
                        (String) v.getTag(R.id.tag_first),
                        (String) v.getTag(R.id.tag_second),
                        (String) v.getTag(R.id.tag_three), "-1"
                );
            }
        });
        holder.ivGiftIcon = (ImageView) view.findViewById(R.id.iv_gift_icon);
        holder.background = view.findViewById(R.id.rl_bg_gift);
        holder.tvContinue = view.findViewById(R.id.tv_continue);
        holder.bgHighLight = view.findViewById(R.id.bg_high_light);
        holder.starsImg = (LottieAnimationView) view.findViewById(R.id.iv_stars);
        holder.ivActivityIcon = view.findViewById(R.id.iv_activity_icon);
        holder.content = view;

        view.setTag(holder);
    }

    private void initGiftViewData() {
        for (int index = 0; index < giftGroupLayouts.size(); index++) {
            // Slot i gets what value MSG_GIFT_GROUP_1 + i, the message that later hides that slot.
            GiftEffectViewData data = new GiftEffectViewData(index + MSG_GIFT_GROUP_1);
            giftViewDataList.add(data);
        }
    }


    /**
     * @param onSendGifBean 显示礼物到ViewItem
     */
    private void showGiftInSlot(OnSendGifBean onSendGifBean) {
        // 自己送礼时显示免费爆炸
        int lastIndex = giftGroupLayouts.size() - 1;
        // The bonus countdown appears only for the current user's own gifts with the bonus flag
        // set, and is not restarted while the ripple is already shown.
        boolean needBonus = UserInfoConfig.getInstance().id.equals(onSendGifBean.fromUid)
                && Utils.getBooleanFlag(onSendGifBean.bonusButtonEnabled);     // 爆炸按钮标识是否为true

        if (needBonus && !bonusCountRipple.isShown()) {
            bonusCountRipple.setVisibility(View.VISIBLE);
            bonusCountBtn.setVisibility(View.VISIBLE);
            startBonusCountdown();
        }


        // 疊送在一排中
        int cheapestIndex = lastIndex;
        // Tracks the cheapest visible slot, defaulting to the last slot.
        int cheapestPrice = Integer.MAX_VALUE;
        for (int index = 0; index < giftGroupLayouts.size(); index++) {
            RelativeLayout relativeLayout = giftGroupLayouts.get(index);
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                GiftEffectViewData data = giftViewDataList.get(index);
                // Using <= makes ties go to the later index; with visible prices 100, 50 and 50
                // the third slot is chosen.
                if (data.giftPrice <= cheapestPrice) {
                    cheapestPrice = data.giftPrice;
                    cheapestIndex = index;
                }
                // 判断连击
                if (onSendGifBean.fromUid.equals(data.uid) && onSendGifBean.pId.equals(data.giftId)) {
                    // 修改礼物数据
                    fillGiftViewData(onSendGifBean, data);
                    // Same sender and same gift continue the combo in place, which bindGiftLayout
                    // sees as a visible slot and only pulses the counts.
                    bindGiftLayout(giftGroupLayouts.get(index), data);
                    return;
                }
            }
        }

        //倒序查找第一个没有打开的栏
        for (int index = giftGroupLayouts.size() - 1; index >= 0; index--) {
            // Otherwise the first free slot is taken, searching from the last index down.
            RelativeLayout relativeLayout = giftGroupLayouts.get(index);
            if (relativeLayout.getVisibility() != View.VISIBLE) {
                GiftEffectViewData data = giftViewDataList.get(index);
                fillGiftViewData(onSendGifBean, data);
                bindGiftLayout(giftGroupLayouts.get(index), data);
                return;
            }
        }

        // 把最便宜的礼物替换成当前礼物
        GiftEffectViewData data = giftViewDataList.get(cheapestIndex);
        // All three slots are busy with other combos, so the cheapest is replaced: its pending
        // hide message is removed and the slot set invisible so bindGiftLayout replays the full
        // entry animation for the new gift.
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        RelativeLayout relativeLayout = giftGroupLayouts.get(cheapestIndex);
        relativeLayout.setVisibility(View.INVISIBLE);
        fillGiftViewData(onSendGifBean, data);
        bindGiftLayout(giftGroupLayouts.get(cheapestIndex), data);
    }


    public void bindGiftLayout(RelativeLayout content, GiftEffectViewData data) {

        // A visible slot is a continued combo and only gets new counts and a pulse; a hidden slot
        // gets all its content and a slide-in. Either way the hide timer is restarted at the end.
        GiftEffectViewHolder holder = (GiftEffectViewHolder) content.getTag();
        // Flags the record for the activity icon when its giftNum equals the num of a configured
        // gift-number entry.
        data.isActivityFlag = isGiftNumMatched(data.giftNum);
        if (content.getVisibility() == View.VISIBLE) {
            holder.tvGiftGroupCount.setText(AndroidUtils.getFormattedString(R.string.group_gift_num, data.groupCount));

            // A quantity of 1 hides the per-group number.
            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AndroidUtils.getFormattedString(R.string.group_gift_num, data.giftNum));

            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffects.getEffectBackground(data));

            // The continue label shows only from the second combo group onward and only for groups
            // of more than one gift.
            holder.tvContinue.setVisibility(data.groupCount > 1 && data.giftNum > 1 ? View.VISIBLE : View.GONE);
            AnimatorSet animatorSet = new AnimatorSet();
            // Groups of 66 or more add the highlight slide and the star animation; giftNum 66 is
            // special, 65 is not.
            boolean isSpecial = data.giftNum >= 66;
            ObjectAnimator giftCount = GiftEffects.pulseAnimator(holder.tvGiftGroupCount);
            if (!isSpecial) {
                animatorSet.play(giftCount);
            } else {
                ObjectAnimator hlBg = GiftEffects.slideFadeAnimator(holder.bgHighLight);
                animatorSet.play(giftCount).with(hlBg);
            }

            // Plain gifts show the send-gift text with the gift name; social gifts name the
            // receiver, or all receivers when allPos is true.
            if (data.pos == null) {
                holder.tvGiftName.setText(AndroidUtils.getFormattedString(R.string.send_gift, data.giftName));
            } else {
                if (data.allPos != null && data.allPos) {
                    holder.tvGiftName.setText(AndroidUtils.getString(R.string.social_gift_receiver_all));
                } else {
                    holder.tvGiftName.setText(AndroidUtils.getFormattedString(R.string.social_gift_receiver, Utils.getReceiver(data.pos)));
                }
            }
            animatorSet.start();
            // For special groups the star animation plays with the set and is cancelled when it
            // ends, after which the listener removes itself.
            if (isSpecial) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animatiaon) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (holder == null) {
                            return;
                        }
                        holder.starsImg.cancelAnimation();
                        animatorSet.removeAllListeners();
                    }
                });
            }
        } else {
            // Avatar and gift icon load only for a new combo, since a continued combo keeps the
            // same sender and gift.
            ImageLoaderManager.getInstance().displayCircleResized(attachedActivity, holder.ivAvatar, data.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            ImageLoaderManager.getInstance().displayCircleResized(attachedActivity, holder.ivGiftIcon, data.giftIcon, R.drawable.bg_user_default, R.drawable.bg_user_default);

            // These tags feed the avatar click handler set in bindGiftViewHolder.
            holder.ivAvatar.setTag(R.id.tag_first, data.nickname);
            holder.ivAvatar.setTag(R.id.tag_second, data.uid);
            holder.ivAvatar.setTag(R.id.tag_three, data.avatar);

            holder.tvNickname.setText(data.nickname);

            if (data.pos == null) {
                holder.tvGiftName.setText(AndroidUtils.getFormattedString(R.string.send_gift, data.giftName));
            } else {
                if (data.allPos != null && data.allPos) {
                    holder.tvGiftName.setText(AndroidUtils.getString(R.string.social_gift_receiver_all));
                } else {
                    holder.tvGiftName.setText(AndroidUtils.getFormattedString(R.string.social_gift_receiver, Utils.getReceiver(data.pos)));
                }
            }

            holder.tvGroupGiftNum.setVisibility(data.giftNum == 1 ? View.GONE : View.VISIBLE);
            holder.tvGroupGiftNum.setText(AndroidUtils.getFormattedString(R.string.group_gift_num, data.giftNum));
            holder.tvGiftGroupCount.setText(AndroidUtils.getFormattedString(R.string.group_gift_num, data.groupCount));

            holder.ivActivityIcon.setVisibility(data.isActivityFlag ? View.VISIBLE : View.GONE);
            holder.background.setBackgroundResource(GiftEffects.getEffectBackground(data));

            int highlightBg = GiftEffects.getEffectIcon(data);
            // -1 from getEffectIcon means no highlight background, so the previous one is left as
            // it was.
            if (highlightBg != -1) {
                holder.bgHighLight.setBackgroundResource(highlightBg);
            }

            // The slot slides in first; the count pulse, the fades and, for special groups, the
            // highlight run together after it.
            ObjectAnimator containerAnim = GiftEffects.slideInAnimator(holder.content);
            ObjectAnimator tvNicknameAnim = GiftEffects.fadeInAnimator(holder.tvNickname);
            ObjectAnimator tvGiftNameAnim = GiftEffects.fadeInAnimator(holder.tvGiftName);
            ObjectAnimator ivGiftIconAnim = GiftEffects.fadeInAnimator(holder.ivGiftIcon);
            ObjectAnimator tvGroupCountAnim = GiftEffects.fadeInAnimator(holder.tvGiftGroupCount);
            ObjectAnimator ivAvatarAnim = GiftEffects.fadeInAnimator(holder.ivAvatar);
            ObjectAnimator countAnim = GiftEffects.pulseAnimator(holder.tvGiftGroupCount);
            AnimatorSet animatorSet = new AnimatorSet();

            holder.tvContinue.setVisibility(data.groupCount > 1 && data.giftNum > 1 ? View.VISIBLE : View.GONE);
            boolean isSpecial = data.giftNum >= 66;
            if (!isSpecial) {
                animatorSet.play(countAnim)
                        .after(containerAnim)
                        .with(tvNicknameAnim)
                        .with(tvGiftNameAnim)
                        .with(ivGiftIconAnim)
                        .with(tvGroupCountAnim)
                        .with(ivAvatarAnim);
            } else {
                ObjectAnimator hlBg = GiftEffects.slideFadeAnimator(holder.bgHighLight);
                animatorSet.play(countAnim)
                        .with(hlBg)
                        .after(containerAnim)
                        .with(tvNicknameAnim)
                        .with(tvGiftNameAnim)
                        .with(ivGiftIconAnim)
                        .with(tvGroupCountAnim)
                        .with(ivAvatarAnim);
            }

            animatorSet.start();
            if (isSpecial) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animatiaon) {
                        holder.starsImg.playAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (holder == null) {
                            return;
                        }
                        holder.starsImg.cancelAnimation();
                        animatorSet.removeAllListeners();
                    }
                });
            }
            // Made visible only after the animations start, so the visibility check at the top of
            // this method treats the slot as new until this first bind is done.
            content.setVisibility(View.VISIBLE);
        }

        // Removing the old hide message before scheduling a new one makes the slot hide 3500 ms
        // after its last update, not its first.
        if (handler != null) {
            handler.removeMessages(data.msgWhat);
        }
        sendEmptyMessageDelayed(data.msgWhat, visibleDuration);
    }


    /**
     * Shows a 5-second countdown refreshed every 10 ms. A java.util.Timer fires on its own thread,
     * so each tick is posted to the handler before touching views; after 500 ticks countdownMillis
     * reaches 0 and the ripple and layout are hidden.
     */
    private void startBonusCountdown() {                        // 启动倒计时
        // Any earlier timer is cancelled first so two timers never lower the same countdown.
        cancelCountdown();
        countdownMillis = 5000;
        countdownTimer = new Timer();
        bonusCountTimeText.setText(AgeUtils.formatCountDown(countdownMillis, 0, "."));
        // 倒计时5秒，每10毫秒刷新一次
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> tick());
            }

            // 显示时间换算
            private void tick() {
                // 5000 ms minus 10 per tick reaches 0 at the 500th tick, about 5 s after start.
                countdownMillis -= 10;
                bonusCountTimeText.setText(AgeUtils.formatCountDown(countdownMillis, 0, "."));
                if (countdownMillis <= 0) {
                    bonusCountRipple.setVisibility(View.GONE);
                    bonusCountLayout.setVisibility(View.GONE);
                    cancelCountdown();
                }
            }
        }, 10, 10);
    }

    @Override
    public void onDestroy() {
        // The timer thread is stopped with the fragment; handler messages are cleared in
        // onDestroyView.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the likes, the full-screen effect and every view animation before the views are
        // released.
        favorLayout.removeAllViews();
        fullScreenGiftView.stop();
        fullScreenGiftView.clearAnimation();
        //用户进入动画
        effectBackground.clearAnimation();
        userEntryLayout.clearAnimation();
        levelIcon.clearAnimation();

        bonusTimesNum.clearAnimation();          // 爆炸
        bonusTimesNumBg.clearAnimation();
        if (userEffectAnim != null) {
            userEffectAnim.cancel();
        }
        if (userEntryAnim != null) {
            userEntryAnim.cancel();
        }
        if (fadeInAnim != null) {
            fadeInAnim.cancel();
        }
        if (bonusScaleAnim != null) {
            bonusScaleAnim.cancel();
        }
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }

        super.onDestroyView();
        // Removes every pending message and posted runnable on the handler, including slot hide
        // messages, queued effect steps and delayed banner hides.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing when no timer runs; otherwise stops it and drops the reference.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * @param onSendGifBean 填充礼物领域
     * @param data          图元实体需要展示
     */
    public void fillGiftViewData(OnSendGifBean onSendGifBean, GiftEffectViewData data) {
        // Copies one gift event into a slot's data record. comboGiftNum and cost must be decimal
        // integer strings; Integer.parseInt throws NumberFormatException otherwise.
        data.isVisible = true;
        data.giftNum = onSendGifBean.num; // 礼物数量
        data.groupCount = onSendGifBean.comboNum;
        data.totalNum = Integer.parseInt(onSendGifBean.comboGiftNum);
        data.giftId = onSendGifBean.pId;
        data.giftName = onSendGifBean.pName;
        data.giftIcon = onSendGifBean.giftPic;
        data.uid = onSendGifBean.fromUid;
        data.nickname = onSendGifBean.fromNickName;
        data.avatar = onSendGifBean.fromHeadPic;
        // giftPrice drives the cheapest-slot choice in showGiftInSlot.
        data.giftPrice = Integer.parseInt(onSendGifBean.cost);
        data.bonusButtonEnabled = onSendGifBean.bonusButtonEnabled;         // 是否显示爆炸
        data.visibleTime = visibleDuration;
        // Only social gifts carry receiver fields; for them pos and allPos select the receiver
        // text in bindGiftLayout.
        if (onSendGifBean instanceof OnSendSocialGiftBean) {
            OnSendSocialGiftBean onSendSocialGiftBean = (OnSendSocialGiftBean) onSendGifBean;
            data.pos = onSendSocialGiftBean.pos;
            data.allPos = onSendSocialGiftBean.allPos;
        }
    }

    private boolean isGiftNumMatched(int currentNum) {
        // With no gift-number list nothing matches.
        if (giftNumList == null) {
            return false;
        }
        // An entry matches when its targetPid is set and not "0" and its num parses to currentNum;
        // entries whose num does not parse are skipped.
        for (LiveGiftNum item : giftNumList) {
            try {
                //数字相同
                if (item.targetPid != null && !item.targetPid.equals("0") && Integer.parseInt(item.num) == currentNum) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
    //    </editor-fold>

    //<editor-fold desc="Live Events">

    /**
     * 爆炸次数配置
     */
    private void playBonusTimes() {
        // Plays one queued bonus value as a badge: the number scales in while the background
        // spins, and the end of the last scale step hides both and plays the next value.
        if (bonusPlaying) {
            return;  //如果有动画正在执行则不启动动画
        }

        String times = bonusTimesQueue.poll();
        // A null or empty value means the queue is empty or holds a blank entry; either way the
        // rest of the queue is dropped and nothing plays.
        if (TextUtils.isEmpty(times)) {
            bonusTimesQueue.clear();
            return;
        }
        bonusPlaying = true;
        // The drawable is looked up by name from the prefix and the value, so each bonus value
        // needs a matching drawable.
        int drawable = Utils.getFiledDrawable("ic_icon_bonus_times_", times);
        bonusTimesNum.setBackgroundResource(drawable);
        // The listener goes on the last child of the scale set, so the rotation and the badge both
        // follow that step.
        Animation lastScaleAnim = bonusScaleAnim.getAnimations().get(bonusScaleAnim.getAnimations().size() - 1);
        lastScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override

            public void onAnimationStart(Animation animation) {
                // The rotation repeats without end until the scale step ends and clears it.
                rotateAnim.getAnimations().get(0).setRepeatCount(Animation.INFINITE);
                bonusTimesNumBg.setVisibility(View.VISIBLE);
                bonusTimesNumBg.startAnimation(rotateAnim);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bonusTimesNum == null) {
                    return;
                }
                bonusTimesNum.clearAnimation();
                bonusTimesNumBg.clearAnimation();
                bonusTimesNum.setVisibility(View.GONE);
                bonusTimesNumBg.setVisibility(View.GONE);
                bonusTimesLayout.setVisibility(View.GONE);
                bonusPlaying = false;
                // Chains to the next queued value.
                playBonusTimes();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bonusTimesLayout.setVisibility(View.VISIBLE);
        bonusTimesNum.setVisibility(View.VISIBLE);
        bonusTimesNum.startAnimation(bonusScaleAnim);       //先启动动画在转圈
    }

    private void hideView(View view) {                      //因为是使用相同是框架 重复利用
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }


    private void showGiftNameTip(OnSendGifBean gift) {
        // A bean without pName, such as one from onPlayAnimation, hides the tip.
        if (gift.pName == null) {
            giftInfoRoot.setVisibility(View.GONE);     //如果没有礼物就不显示
            return;
        }

        giftInfoRoot.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance().display(attachedActivity.getApplicationContext(), giftUserPhoto, gift.fromHeadPic);
        // Tags read by onHeadClick.
        giftUserPhoto.setTag(R.id.tag_first, gift.fromNickName);
        giftUserPhoto.setTag(R.id.tag_second, gift.fromUid);
        giftUserPhoto.setTag(R.id.tag_three, gift.fromHeadPic);
        giftUserName.setText(gift.fromNickName);
        // A plain OnSendGifBean has no receiver position and takes the first branch.
        OnSendSocialGiftBean socialGiftBean = gift instanceof OnSendSocialGiftBean ? (OnSendSocialGiftBean) gift : null;
        // The count shown is 1 when animationTimes equals num, otherwise num: num 10 with
        // animationTimes 10 shows 1, with animationTimes 1 shows 10. Social gifts with a position
        // get the receiver in front of the gift name.
        if (socialGiftBean == null || socialGiftBean.pos == null) {
            giftItemName.setText(AndroidUtils.getFormattedString(R.string.live_gif_gift_name_tip, gift.pName,
                    gift.animationTimes == gift.num ? "1" : "" + gift.num));
        } else {
            giftItemName.setText(AndroidUtils.getFormattedString(R.string.live_gif_gift_name_tip, Utils.getReceiver(socialGiftBean.pos) + " " + gift.pName,
                    gift.animationTimes == gift.num ? "1" : "" + gift.num));
        }
    }

    @Override
    public void onLoginEvent(OnLoginBean bean) {
        // Events with type "-1" and low-key entries are ignored.
        if (!"-1".equals(bean.type)) {
            if (Utils.getBooleanFlag(bean.lowKeyEnter)) {
                //隐蔽进入的用户
                return;
            }

            // Only users with a mount, level 10 or more, or guard status get a banner, and each
            // user at most once per mountDisplayFreq seconds.
            if (Utils.getInteger(bean.mountId, 0) > 0 || bean.level >= 10 || bean.isGuard) {
                if (!isMountThrottled(bean.uId)) {
                    enterQueue.offer(bean);
                    // Checks at once; the bean plays now if no entry is on screen, otherwise after
                    // the current one ends.
                    scheduleEntryCheck();
                }
            }
        }
    }

    @Override
    public void onSendGift(OnSendGifBean onSendGifBean) {
        EventLogUtils.log(tag, "onSendGift-------androidEffect : " + onSendGifBean.androidSvgaEffect, true);
        // Gift handling moves to the handler so it runs in order with slot hide messages and queue
        // steps.
        Message message = Message.obtain();
        message.what = MSG_SEND_GIFT;
        message.obj = onSendGifBean;
        sendMessage(message);

        // 计算消息延迟
        if (!StringUtils.isBlank(onSendGifBean.msgId)) {
            // msgId holds a uid and a send time split at the first underscore; for example
            // "42_1000" gives uid 42 and time 1000.
            String uid = onSendGifBean.msgId.substring(0, onSendGifBean.msgId.indexOf("_"));
            EventLogUtils.d(tag, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    // For the current user's own gifts the latency, now minus the send time in ms,
                    // is reported; a time that does not parse is ignored.
                    long time = Long.valueOf(onSendGifBean.msgId.substring(onSendGifBean.msgId.indexOf("_") + 1, onSendGifBean.msgId.length()));
                    EventLogUtils.d(tag, "onChatMsg  time :" + time);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - time, "sendGift", "messageLatency");
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void reloadEvents() {
        // Each reload adds one like heart on the handler.
        handler.post(() -> showFavorAnimation());       // Like
    }

    private void showFavorAnimation() {
        if (favorLayout != null) {
            favorLayout.addFavor();
        }
    }
    //    </editor-fold>

    @Override
    public void onUsersLoaded(List<OnSocialResult.User> list) {
        // Builds three text columns for the social result animation: anchor winners, a column of &
        // signs and user winners, each with a header line and then one line per user so the rows
        // line up. Names longer than 7 characters are cut to their first 7 plus "...", so a
        // 10-character name loses its last 3.
        Logger.d("将结果动画加入了队列");
        StringBuilder nicknameAvail = new StringBuilder();
        StringBuilder and = new StringBuilder();
        StringBuilder nickname = new StringBuilder();
        nicknameAvail.append(AndroidUtils.getString(R.string.anchor_winner)).append("\n");
        and.append(" ").append("\n");
        nickname.append(AndroidUtils.getString(R.string.user_winner)).append("\n");
        for (int i = 0; i < list.size(); i++) {
            OnSocialResult.User user = list.get(i);
            if (user.nickname.length() > 7) {
                nicknameAvail.append(user.nickname, 0, 7).append("...");
            } else {
                nicknameAvail.append(user.nickname);
            }
            and.append("&");
            if (user.userNickname.length() > 7) {
                nickname.append(user.userNickname, 0, 7).append("...");
            } else {
                nickname.append(user.userNickname);
            }

            // No newline after the last user, so the columns end on the same row.
            if (i != list.size() - 1) {
                nicknameAvail.append("\n");
                and.append("\n");
                nickname.append("\n");
            }
        }
        OnSendGifBean onSendGifBean = new OnSendGifBean();
        // locGift marks a local effect; the three columns travel in pName, and, and fromNickName
        // to the labels set in playLocalGiftAnim.
        onSendGifBean.locGift = "/gift/chat_gift.zip";
        onSendGifBean.pName = nicknameAvail.toString();
        onSendGifBean.and = and.toString();
        onSendGifBean.fromNickName = nickname.toString();
        gifQueue.offer(onSendGifBean);
        sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);

    }

    @Override
    public void setRefreshing(boolean state) {
        // Passes the state on only once socialActionHelper exists, which is after initData.
        if (socialActionHelper != null) {
            socialActionHelper.updateDialogState(state);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the switch to false does work: it stops the current mount, keeps only local and
        // welfare-box effects queued, and ends the running gift effect unless a welfare or local
        // one is playing.
        if (loading) {
            return;
        }
        // Stopping a running mount effect ends it, and its end listener clears it; with none
        // running nothing is cleared or counted down.
        if (enterAnimView != null) {
            enterAnimView.stop();
        }

        // Polls exactly the starting size and re-offers what is kept, so order is preserved; [gift
        // A, local B, gift C] becomes [B].
        int total = gifQueue.size();
        for (int i = 0; i < total; i++) {
            OnSendGifBean poll = gifQueue.poll();
            if (poll != null && (poll.locGift != null || poll.isWelfareBox)) {
                gifQueue.offer(poll);  //把普通礼物从队列中移除，保留本地动画和福利宝箱动画
            }
        }
        Logger.i("关闭开关后，动画队列还有几个动画：" + gifQueue.size() + "，具体内容：" +
                gifQueue.toString() + " mIsPlayingNecessaryGiftAnim：" + welfareAnimPlaying);
        // recycleGiftView also posts the next queue step, so the kept effects go on playing.
        if (!welfareAnimPlaying) {
            recycleGiftView();
        }
    }

    @Override
    public void setPresenter(SocialEventContract.SocialEventView basePresenter) {
        // The passed object is cast to LiveGiftPlayPresenter and started.
        presenter = (LiveGiftPlayPresenter) basePresenter;
        presenter.start();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself serves as the lifecycle owner for the presenter.
        return this;
    }

    private void onLikeClick() {
        // Logged-out users are sent to login instead of liking.
        if (!AppSettings.getInstance().logged) {
            Utils.requestLoginOrRegister(attachedActivity, attachedActivity.getString(R.string.live_chat_nead_login),
                    Constants.REQUEST_CODE_LOGIN);
            return;
        }
        favorLayout.addFavor();
        // A like adds a heart locally and sends one over the live web socket.
        LiveWebSocketManager.getInstance().sendMiniHeart();
    }

    protected void playLocalGiftAnim(String localGiftPath, final OnSendGifBean gift) {
        // Plays a bundled effect with social result labels on top; giftAnimPlaying is set here
        // because the handler branches to this method before setting it.
        giftAnimPlaying = true;
        // The presenter turns the stored path into the path to load.
        String playPath = presenter.formatText(localGiftPath);
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // welfareAnimPlaying also covers local effects so setLoading(false) does not cut
                // them off.
                welfareAnimPlaying = true;
                Logger.i("本地动画开始执行。。。");

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.i("本地动画开始 cancel");

            }

            @Override
            public void onAnimationEnd(Animator animatiaon) {
                // Does what recycleGiftView does, hiding the tip, freeing the effect view and
                // posting the next queue step, and also hides the three result labels.
                welfareAnimPlaying = false;
                if (giftInfoRoot == null) {
                    return;
                }
                Logger.i("本地动画播放结束了...  ");
                giftInfoRoot.setVisibility(View.GONE);
                giftAnimPlaying = false;
                fullScreenGiftView.stop();
                fullScreenGiftView.removeAllViews();
                fullScreenGiftView.setVisibility(View.GONE);
                socialNickname1.setVisibility(View.GONE);
                socialNickname2.setVisibility(View.GONE);
                socialAndText.setVisibility(View.GONE);
                sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
            }
        };

        // Loads the effect on a background task with the shared cache directory; a null
        // composition skips to the next queued effect.
        new LocalEffectLoadTask(attachedActivity, new EffectLoadListener() {
            @Override
            public void onLoadComplete(EffectComposition effectComposition) {
                if (effectComposition != null) {
                    Logger.e("当前本地动画的时长：" + effectComposition.getDuration());
                    if (fullScreenGiftView == null) return;
                    fullScreenGiftView.setConfig(effectComposition);
                    fullScreenGiftView.setVisibility(View.VISIBLE);
                    fullScreenGiftView.play(listenerAdapter);
                    socialNickname1.setVisibility(View.VISIBLE);
                    socialNickname1.setText(gift.pName);
                    socialNickname2.setVisibility(View.VISIBLE);
                    socialNickname2.setText(gift.fromNickName);
                    socialAndText.setVisibility(View.VISIBLE);
                    socialAndText.setText(gift.and);
                } else {
                    EventLogUtils.d(tag, "showGifEffect...礼物动效播放失败，播放下一个");
                    giftAnimPlaying = false;
                    sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS);
                }
            }
        }, EffectStorage.getCacheDir()).execute(new String[]{playPath});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only a click on favorLayout leads to a like; the bonus countdown views reach this method
        // but take no action here.
        if (id != R.id.live_gift_bonus_times_btn_count_time
                && id != R.id.live_gift_bonus_times_tv_count_time
                && id != R.id.live_gift_rl_bonus_times_count_time
                && id != R.id.live_gift_rl_count_bonus_times
                && id == R.id.favorLayout) {
            onLikeClick();
        }
    }
}
