/*
 * Renders a user profile screen from values held in the UserInfoConfig singleton, and sends taps
 * on its rows to other activities, in-app web pages and a Sobot customer-service chat. initViews
 * binds the views, creates a SocialInfoPresenter and asks the stored presenter to load data; the
 * presenter comes back through setPresenter and calls showUserInfo, showLoading and hideLoading.
 * ThemeConfig.themeType (values 6 and 7) picks the layout and decides which views are wired or
 * filled, so some views exist only in some layouts. A broadcast receiver and SobotApi keep the
 * unread customer-service badge current, and an EventBus phone-bind event hides the bind-phone
 * banner.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.FeedbackActivity;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.fansmedal.activity.AnchorAboutActivity;
import com.lormedex.feizao.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.EditUserInfoActivity;
import com.lormedex.feizao.social.activity.UserGiftsActivity;
import com.lormedex.feizao.social.activity.WatchHistoryActivity;
import com.lormedex.feizao.social.contract.AlbumSelectContract;
import com.lormedex.feizao.social.presenter.SocialInfoPresenter;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.SobotConstants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.FirstCharge;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AgeUtils;
import com.gj.basemodule.utils.AppModeUtils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Acts as the view side of the album-select contract even though the interface name says
 * presenter; the object stored as presenter is typed AlbumSelectContract.AlbumSelectView, and
 * showAlbums is left empty, so only the user-info part of the contract is used here.
 */
@Deprecated
public class UserFragment1 extends BaseMvpFragment implements AlbumSelectContract.AlbumSelectPresenterContract {
    /**
     * Request code passed to UrlActivity by openRecharge and openSocialPay; onActivityResult has
     * no case for it, so results from those pages change nothing here.
     */
    private static final int REQUEST_CODE_WEB = 0x201;
    /**
     * Shared by the followers and following screens; returning from either one reloads user info
     * through the presenter.
     */
    private static final int REQUEST_CODE_FOLLOW = 0x100;
    /**
     * Returning from the edit screen redraws from the cached UserInfoConfig values and does not
     * ask the presenter to reload.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 0xf1;

    /**
     * Filled by findViewById in initViews from whichever layout getLayoutId picked; of these
     * fields, showUserInfo null-checks only avatarBoxImage before using it.
     */
    ImageView avatarImage;
    TextView bioText;
    TextView guardCountText;
    TextView followersCountText;
    TextView followingCountText;
    TextView vUserText;
    TextView genderText;
    TextView constellationText;
    TextView userIdText;
    TextView nicknameText;
    TextView balanceText;
    TextView incomeTitleText;
    TextView incomeText;
    RelativeLayout incomeGroup;
    TextView levelText;
    RelativeLayout anchorAboutGroup;
    TextView newProductsText;
    RelativeLayout redPacketGroup;
    RelativeLayout bindPhoneGroup;
    SwipeRefreshLayout refreshLayout;
    TextView customerUnreadText;
    TextView userMedalsText;
    ImageView firstChargeImage;
    Button copyButton;
    ViewGroup giftsGroup;
    GifImageView gifImage;

    ImageView avatarBoxImage;

    /**
     * Created and registered in registerUnreadReceiver and unregistered in onDestroy, so the two
     * must stay paired across the fragment's life.
     */
    private BroadcastReceiver unreadReceiver;

    /**
     * Assigned only in setPresenter; every call on it needs that assignment to have happened
     * first.
     */
    private AlbumSelectContract.AlbumSelectView presenter;

    /**
     * Factory with no arguments; the fragment needs no Bundle because all of its data is read from
     * singletons.
     */
    public static UserFragment1 newInstance() {
        UserFragment1 result = new UserFragment1();
        return result;
    }

    /**
     * Theme 7 is checked before theme 6 and any other theme falls back to the default layout; the
     * theme 6 and 7 layouts include the extra views used only for those themes, such as rlBack and
     * ry_edit.
     */
    @Override
    protected int getLayoutId() {
        if (ThemeConfig.getInstance().themeType==7) {
            return R.layout.fragment_user_theme_7;
        }
        if (ThemeConfig.getInstance().themeType==6) {
            return R.layout.fragment_user_theme_6;
        }
        return R.layout.fragment_user;
    }

    /**
     * Looks up every view before anything else, because the presenter call and the listener setup
     * that follow both dereference these fields.
     */
    @Override
    protected void initViews() {
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_avatar);
        bioText = (TextView) rootView.findViewById(R.id.tv_bio);
        guardCountText = (TextView) rootView.findViewById(R.id.tv_guard_count);
        followersCountText = (TextView) rootView.findViewById(R.id.tv_followers_count);
        followingCountText = (TextView) rootView.findViewById(R.id.tv_following_count);
        vUserText = (TextView) rootView.findViewById(R.id.tv_v_user);
        genderText = (TextView) rootView.findViewById(R.id.tv_gender);
        constellationText = (TextView) rootView.findViewById(R.id.tv_constellation);
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        incomeTitleText = (TextView) rootView.findViewById(R.id.tv_income_title);
        incomeText = (TextView) rootView.findViewById(R.id.tv_income);
        incomeGroup = (RelativeLayout) rootView.findViewById(R.id.group_income);
        levelText = (TextView) rootView.findViewById(R.id.tv_level);
        anchorAboutGroup = (RelativeLayout) rootView.findViewById(R.id.group_anchor_about);
        newProductsText = (TextView) rootView.findViewById(R.id.tv_new_products);
        redPacketGroup = (RelativeLayout) rootView.findViewById(R.id.group_red_packet);
        bindPhoneGroup = (RelativeLayout) rootView.findViewById(R.id.group_bind_phone);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        customerUnreadText = (TextView) rootView.findViewById(R.id.tv_customer_unread);
        userMedalsText = (TextView) rootView.findViewById(R.id.tv_user_medals);
        firstChargeImage = (ImageView) rootView.findViewById(R.id.iv_first_charge);
        copyButton = (Button) rootView.findViewById(R.id.btn_copy);
        giftsGroup = (ViewGroup) rootView.findViewById(R.id.group_gifts);
        gifImage = (GifImageView) rootView.findViewById(R.id.chat_gif);
        avatarBoxImage = (ImageView) rootView.findViewById(R.id.iv_avatar_box);
        // The result is not stored here; the presenter field is filled only through setPresenter,
        // and the loadUserInfo call a few lines down depends on that having been done by this
        // constructor call.
        new SocialInfoPresenter(this);
        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Starts the first load when the view is built; onLazyLoad and the follow-screen result
        // trigger the same load again later.
        presenter.loadUserInfo();
        // rlBack is looked up only for theme 6, so other layouts do not need to contain that view.
        if (ThemeConfig.getInstance().themeType== 6){
            rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
        }
        // Gifts entry is shown only in social mode and removed from the layout (GONE) otherwise.
        giftsGroup.setVisibility(AppModeUtils.isSocialMode()?View.VISIBLE:View.GONE);
        // 注册未读监听
        registerUnreadReceiver();
    }

    /**
     * Closes the hosting activity, not just this fragment.
     */
    private void onBackClick(View view){
        attachedActivity.finish();
    }
    /**
     * 注册未读监听
     * */
    private void registerUnreadReceiver(){
        // 注册接收广播
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one the Sobot library broadcasts, or onReceive in
        // MyCustomerReceiver never runs.
        intentFilter.addAction("sobot_unreadCountBrocast");
        unreadReceiver=new MyCustomerReceiver();
        // Registered on the activity rather than on the fragment's context, so onDestroy must
        // unregister from the same activity.
        attachedActivity.registerReceiver(unreadReceiver, intentFilter);

        // 查询未读消息
        int unreadMsg = SobotApi.getUnreadMsg(attachedActivity, null);
        // Sets the badge once at start-up from SobotApi, since the receiver only reacts to later
        // broadcasts.
        if (unreadMsg>0) {
            customerUnreadText.setVisibility(View.VISIBLE);
            // Counts above 99 are capped for display: 7 shows "7", 150 shows "99+".
            customerUnreadText.setText(unreadMsg>99?"99+":""+unreadMsg);
        }else {
            customerUnreadText.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the pull-to-refresh and every row tap; each tap handler below only forwards to one
     * public open or action method.
     */
    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks the presenter to refresh; the spinner is stopped when the presenter
                // calls hideLoading.
                presenter.refreshUserInfo();
            }
        });
        // ry_edit exists only in the theme 7 layout, so it is wired only there; its handler does
        // the same as openEditProfile.
        if (7 == ThemeConfig.getInstance().themeType){
            rootView.findViewById(R.id.ry_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 主题7：进入编辑资料页
                    MobclickAgent.onEvent(FeizaoApp.appContext,"editInpersonalPage");
                    EditUserInfoActivity.start(attachedActivity, REQUEST_CODE_EDIT_PROFILE);
                }
            });
        }
        View meHistoryView = rootView.findViewById(R.id.group_me_history);
        // group_me_history is not present in every layout, so it is wired only when findViewById
        // finds it.
        if (meHistoryView!=null){
            meHistoryView.setOnClickListener(this::onMeHistoryClick);
        }
        // These views are assumed to exist in all three layouts; a missing one would throw a
        // NullPointerException here.
        rootView.findViewById(R.id.tv_edit).setOnClickListener(this::onEditClick);
        rootView.findViewById(R.id.tv_guard).setOnClickListener(this::onGuardClick);
        // The guard, followers and following rows each have a label and a count that are both
        // clickable and both lead to the same screen.
        guardCountText.setOnClickListener(this::onGuardCountClick);
        followersCountText.setOnClickListener(this::onFollowersCountClick);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this::onFollowersClick);
        followingCountText.setOnClickListener(this::onFollowingCountClick);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this::onFollowingClick);
        rootView.findViewById(R.id.group_settings).setOnClickListener(this::onSettingsClick);
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(this::onBindPhoneClick);
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(this::onCloseBindPhoneClick);
        rootView.findViewById(R.id.btn_copy).setOnClickListener(this::onCopyClick);
        rootView.findViewById(R.id.group_balance).setOnClickListener(this::onBalanceClick);
        rootView.findViewById(R.id.group_cars).setOnClickListener(this::onCarsClick);
        rootView.findViewById(R.id.group_props).setOnClickListener(this::onPropsClick);
        rootView.findViewById(R.id.group_feedback).setOnClickListener(this::onFeedbackClick);
        rootView.findViewById(R.id.group_service).setOnClickListener(this::onServiceClick);
        rootView.findViewById(R.id.group_level).setOnClickListener(this::onLevelClick);
        rootView.findViewById(R.id.group_store).setOnClickListener(this::onStoreClick);
        rootView.findViewById(R.id.group_fans_medal).setOnClickListener(this::onFansMedalClick);
        rootView.findViewById(R.id.group_vip_center).setOnClickListener(this::onVipCenterClick);
        incomeGroup.setOnClickListener(this::onIncomeClick);
        anchorAboutGroup.setOnClickListener(this::onAnchorAboutClick);
        redPacketGroup.setOnClickListener(this::onRedPacketClick);
        giftsGroup.setOnClickListener(this::onGiftsClick);

    }

    /**
     * Each onXxxClick handler has the View.OnClickListener shape so it can be passed as a method
     * reference, and only calls the matching public method.
     */
    private void onMeHistoryClick(View view) {
        WatchHistoryActivity.start(getContext());
    }

    private void onEditClick(View view) {
        openEditProfile();
    }

    private void onGuardClick(View view) {
        openGuardList();
    }

    private void onGuardCountClick(View view) {
        openGuardList();
    }

    private void onFollowersCountClick(View view) {
        openFollowersList();
    }

    private void onFollowersClick(View view) {
        openFollowersList();
    }

    private void onFollowingCountClick(View view) {
        openFollowingList();
    }

    private void onFollowingClick(View view) {
        openFollowingList();
    }

    private void onSettingsClick(View view) {
        openSettings();
    }

    private void onBindPhoneClick(View view) {
        openBindPhone();
    }

    /**
     * The close button on the bind-phone banner hides it and saves that choice, as
     * hideBindPhoneEntry does.
     */
    private void onCloseBindPhoneClick(View view) {
        hideBindPhoneEntry();
    }

    private void onCopyClick(View view) {
        copyBeautyId();
    }

    private void onBalanceClick(View view) {
        openRecharge();
    }

    private void onCarsClick(View view) {
        openCars();
    }

    private void onPropsClick(View view) {
        openProps();
    }

    private void onFeedbackClick(View view) {
        openFeedback();
    }

    private void onServiceClick(View view) {
        contactCustomerService();
    }

    private void onLevelClick(View view) {
        openLevel();
    }

    private void onStoreClick(View view) {
        openStore();
    }

    private void onFansMedalClick(View view) {
        openFansMedal();
    }

    private void onVipCenterClick(View view) {
        openSocialPay();
    }

    private void onIncomeClick(View view) {
        openIncome();
    }

    private void onAnchorAboutClick(View view) {
        openAnchorAbout();
    }

    private void onRedPacketClick(View view) {
        openRedPacket();
    }

    private void onGiftsClick(View view) {
        openGifts();
    }

    /**
     * Called back by the presenter so this fragment can hold it.
     */
    @Override
    public void setPresenter(AlbumSelectContract.AlbumSelectView presenter) {
        this.presenter = presenter;
    }

    /**
     * Reads all display values from UserInfoConfig (plus the new-shop flag from AppConfig) up
     * front and then fills each view; it can be called again at any time, for example after the
     * edit screen returns.
     */
    @Override
    public void showUserInfo() {

        final String headPic = UserInfoConfig.getInstance().headPic;
        final String nickname = UserInfoConfig.getInstance().nickname;
        final String coin = UserInfoConfig.getInstance().coin;
        final String signature = UserInfoConfig.getInstance().signature;
        final String level = UserInfoConfig.getInstance().level + "";
        final String verifyInfo = UserInfoConfig.getInstance().verifyInfo;
        final String moderatorLevel = UserInfoConfig.getInstance().moderatorLevel + "";
        final String fansMedal = UserInfoConfig.getInstance().fansMedal;
        final boolean isVerify = UserInfoConfig.getInstance().isVerifyed();
        final int sex = UserInfoConfig.getInstance().sex;
        final String incomeAvailable = UserInfoConfig.getInstance().incomeAvailable;
        final int fansNum = UserInfoConfig.getInstance().fansNum;
        final int attentionNum = UserInfoConfig.getInstance().attentionNum;
        final int guardNum = UserInfoConfig.getInstance().guardNum;
        final boolean isPhoneBinded = UserInfoConfig.getInstance().recordMobile;
        final boolean isShowNewShopNotice = AppConfig.getInstance().hasNewShop();
        final String birthday = UserInfoConfig.getInstance().birthday;
        final String vip = UserInfoConfig.getInstance().vip;
        final FirstCharge firstCharge = UserInfoConfig.getInstance().encourageFirstRechargeInfo;
        final String headPicFrame = UserInfoConfig.getInstance().headPicFrame;
        final int showType = UserInfoConfig.getInstance().type;

        String headPicString = headPic;
        if (!TextUtils.isEmpty(headPicString) && headPicString.indexOf("://") == -1) {
            headPicString = "file://" + headPicString;
        }
        nicknameText.setText(nickname);
        userIdText.setText(AndroidUtils.getFormattedString(R.string.user_id, UserInfoConfig.getInstance().beautyId));

        // Only sex == 1 picks the male icon, background and avatar placeholder; any other value,
        // including 0, picks the female ones.
        int labelResId = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int labelBgResId = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;

        int headPicPlaceholderResId = sex == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;
        // Theme 7 shows the avatar as is, with no circle crop and no placeholder; other themes
        // crop it to a circle and use the sex-based placeholder while loading and on error.
        if (7 == ThemeConfig.getInstance().themeType){
            // 主题7直接显示头像
            ImageLoaderManager.getInstance().display(FeizaoApp.appContext, avatarImage, headPicString);
        }else {
            ImageLoaderManager.getInstance().displayCircleResized(FeizaoApp.appContext, avatarImage, headPicString,
                    headPicPlaceholderResId, headPicPlaceholderResId);
        }

        Drawable label = getResources().getDrawable(labelResId);
        Drawable labelBg = getResources().getDrawable(labelBgResId);

        // setCompoundDrawables does not size the drawable itself, so its bounds are set to its own
        // minimum size first or the icon would not draw.
        label.setBounds(0, 0, label.getMinimumWidth(), label.getMinimumHeight());
        genderText.setCompoundDrawables(label, null, null, null);
        genderText.setBackgroundDrawable(labelBg);

        // Birthday is split on "-" into year, month and day. Only an exact three-part value is
        // used; any other shape, a non-numeric part or no birthday at all hides the constellation
        // and leaves the gender label without an age.
        String[] arr = birthday != null && birthday.matches("\\d+-\\d+-\\d+") ? birthday.split("-") : new String[0];
        // Theme 6 never shows age or constellation, even when the birthday is valid.
        if (arr.length == 3 && ThemeConfig.getInstance().themeType!=6) {
            // Age is the current year minus the birth year; a birth year later than the current
            // year gives a negative age, and then the gender label keeps its earlier text.
            int age = AgeUtils.getCurrentYear() - Integer.valueOf(arr[0]);
            if (age >= 0) {
                genderText.setText(String.valueOf(age));
            }
            // Month and day go to AgeUtils, whose result is used as a string resource id for the
            // constellation label.
            int constellationIcon = AgeUtils.getConstellation(Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
            constellationText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellationText.setText(constellationIcon);

            constellationText.setVisibility(View.VISIBLE);
        } else {
            constellationText.setVisibility(View.GONE);
        }
        // The verification label is shown only when verifyInfo is non-empty and the theme is not
        // 6.
        if (!TextUtils.isEmpty(verifyInfo) && ThemeConfig.getInstance().themeType!=6) {
            vUserText.setVisibility(View.VISIBLE);
            vUserText.setText(getString(R.string.common_verify_info, verifyInfo));
        } else {
            vUserText.setVisibility(View.GONE);
        }
        // An empty or null signature shows the empty-bio string instead.
        String signatureDesc = TextUtils.isEmpty(signature) ? getString(R.string.empty_bio) : signature;
        bioText.setText(signatureDesc);

        followersCountText.setText("" + fansNum);
        followingCountText.setText("" + attentionNum);
        guardCountText.setText("" + guardNum);

        // Collects the level badges shown in userMedalsText: the anchor level image first when it
        // applies, then the user level image, each preceded by a space.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int height = (int) getResources().getDimension(R.dimen.icon_level_height);
        // Only types 2 and 5 show the anchor section and the anchor-level badge built from
        // moderatorLevel.
        if (showType == 2 ||showType == 5 ) {
            anchorAboutGroup.setVisibility(View.VISIBLE);
            spannableStringBuilder.append(" ").append(Utils.getImageToSpannableString(this.userMedalsText,
                    Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, moderatorLevel),height));
        }else {
            // Theme 7 keeps the anchor row's space with INVISIBLE; other themes drop it with GONE.
            if (7 == ThemeConfig.getInstance().themeType){
                // 主题7下占位但不可见
                anchorAboutGroup.setVisibility(View.INVISIBLE);
            }else {
                anchorAboutGroup.setVisibility(View.GONE);
            }
        }

        // The number shown is one more than the stored level, e.g. a stored 0 displays "1", while
        // the badge image is still looked up with the stored value.
        if (!TextUtils.isEmpty(level)) {
            int lv = Integer.parseInt(level);
            int userLevel = lv + 1;
            String desc = userLevel + "";
            levelText.setText(desc);
            spannableStringBuilder.append(" ").append(Utils.getImageToSpannableString(this.userMedalsText,
                    Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level),height));

        }

        // Set even when empty, so a redraw clears badges left from an earlier call.
        userMedalsText.setText(spannableStringBuilder);


        // 勋章gif
        if(!AppModeUtils.isSocialMode()) {
            if (UserInfoConfig.getInstance().gifMedal != null && !TextUtils.isEmpty(UserInfoConfig.getInstance().gifMedal.getGifName())) {

                gifImage.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams mLayoutParams = gifImage.getLayoutParams();
                // Width follows the layout height scaled by the medal's rate, e.g. height 40 with
                // rate 2.5 gives width 100.
                mLayoutParams.width = (int) (mLayoutParams.height * UserInfoConfig.getInstance().gifMedal.getRate());
                gifImage.setLayoutParams(mLayoutParams);

                ImageLoaderManager.getInstance().displayBlur(attachedActivity, gifImage, UserInfoConfig.getInstance().gifMedal.getGifName());

            } else {
                gifImage.setVisibility(View.GONE);
            }
        }

        //主题是6，7的时候直接不显示这些
        if (ThemeConfig.getInstance().themeType != 6 && ThemeConfig.getInstance().themeType!=7) {
            // The income title is restyled only outside themes 6 and 7, which keep the layout's
            // own text.
            SpannableString mSpanableString = new SpannableString(attachedActivity.getResources().getString(R.string.me_income_tip) + "  (微信提现)");
            int length = attachedActivity.getResources().getString(R.string.me_income_tip).length();
            // Grey colour and 14dp size apply from the end of the tip text to the end of the
            // string, so only the appended suffix is styled; a tip of length 4 styles characters 4
            // to the end.
            mSpanableString.setSpan(new ForegroundColorSpan(0xffaaaaaa), length, mSpanableString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mSpanableString.setSpan(new AbsoluteSizeSpan(14, true), length, mSpanableString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            incomeTitleText.setText(mSpanableString);
        }
        // Income row visibility depends on null only: an empty string still shows the row with
        // empty text.
        if (incomeAvailable != null) {
            incomeGroup.setVisibility(View.VISIBLE);
            incomeText.setText(incomeAvailable);
        } else {
            incomeGroup.setVisibility(View.GONE);
        }
        // An empty coin value leaves the balance text unchanged; otherwise themes 6 and 7 show the
        // bare value and the rest prefix it with a label and grey the number through Html.
        if (!Utils.isStrEmpty(coin)) {
            if (ThemeConfig.getInstance().themeType != 6 && ThemeConfig.getInstance().themeType!=7)
                balanceText.setText(Html.fromHtml(attachedActivity.getResources().getString(R.string.me_balance_text) + "<font color='#aaaaaa'> " + coin + "</font>"));
            else
                balanceText.setText(coin);
        }
        // The banner shows only when the phone is not bound and the user has not dismissed it
        // through hideBindPhoneEntry.
        if (!isPhoneBinded && !UserInfoConfig.getInstance().isHideBindPhone) {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        } else {
            bindPhoneGroup.setVisibility(View.GONE);
        }
        // The new-products badge is driven by AppConfig.hasNewShop and is never shown in theme 7;
        // openStore acts on the same flag.
        if (isShowNewShopNotice && ThemeConfig.getInstance().themeType!=7) {
            newProductsText.setVisibility(View.VISIBLE);
        } else {
            newProductsText.setVisibility(View.GONE);
        }

        // The first-charge image needs a non-null config with isShow set and is never shown in
        // themes 6 or 7.
        if (firstCharge != null && firstCharge.isShow && ThemeConfig.getInstance().themeType!=6 && ThemeConfig.getInstance().themeType!=7) {
            firstChargeImage.setVisibility(View.VISIBLE);
            // The image URL is the prefix and file name joined with no separator added.
            String imageUrl = firstCharge.imagePrefix + firstCharge.homeImageName;
            ImageLoaderManager.getInstance().displayCircle(attachedActivity, firstChargeImage, imageUrl);
        } else {
            firstChargeImage.setVisibility(View.GONE);
        }

        // Not every layout contains iv_avatar_box, so the frame is handled only when the view
        // exists; an empty frame value hides it.
        if (avatarBoxImage!=null){
            if (TextUtils.isEmpty(headPicFrame)) {
                avatarBoxImage.setVisibility(View.GONE);
            }else {
                avatarBoxImage.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(headPicFrame)
                        .into(avatarBoxImage);
            }
        }
    }

    /**
     * Logs an analytics event, then opens the edit screen for a result so onActivityResult can
     * redraw.
     */
    public void openEditProfile() {
        MobclickAgent.onEvent(FeizaoApp.appContext,"editInpersonalPage");
        EditUserInfoActivity.start(attachedActivity, REQUEST_CODE_EDIT_PROFILE);
    }

    public void openGuardList(){
        // The user id is appended directly to the end of the guard-list web URL.
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + UserInfoConfig.getInstance().id;
        UrlActivity.start(attachedActivity, url);
    }

    public void openFollowersList() {
        MobclickAgent.onEvent(FeizaoApp.appContext,"clickmyFollowlist");
        // Started for a result so that returning reloads the counts; the true flag is passed to
        // FollowersActivity and FollowingActivity alike.
        FollowersActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_FOLLOW);
    }

    public void openFollowingList() {
        MobclickAgent.onEvent(FeizaoApp.appContext,"clickmyLovelist");
        FollowingActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_FOLLOW);
    }

    public void openIncome() {
        MobclickAgent.onEvent(FeizaoApp.appContext,"earnings");
        String mIncomeUrl = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL);
        UrlActivity.start(attachedActivity, mIncomeUrl);
    }

    /**
     * Sends both a Umeng event and the older OperationHelper event, then a second OperationHelper
     * event after the page is started.
     */
    public void openRecharge() {
        //充值
        MobclickAgent.onEvent(FeizaoApp.appContext,"clickPaopao");
        OperationHelper.build().onOldEvent("clickPaopao");

        // The query string is added to the path before the domain is applied, so getFullWebMDomain
        // receives the path with "?via=info".
        String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info");
        // Uses the longer UrlActivity overload with REQUEST_CODE_WEB and a final argument of 8;
        // openSocialPay uses the same form with 7.
        UrlActivity.start(attachedActivity, url, false, REQUEST_CODE_WEB, null, false, false, 8);

        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    public void openCars() {
        String url = WebConstants.getFullWebMDomain(WebConstants.USER_CARS);
        UrlActivity.start(attachedActivity, url);
    }

    public void openProps() {
        String url = WebConstants.getFullWebMDomain(WebConstants.USER_PROPS);
        UrlActivity.start(attachedActivity, url);
    }

    public void openFeedback() {
        Navigator.startActivityWithExtra(attachedActivity, FeedbackActivity.class, false, null, null);
    }

    public void contactCustomerService() {
        // Ignores taps within 500 ms of the previous one and does nothing when there is no
        // beautyId, since that value becomes the Sobot user id.
        if (Utils.isFastDoubleClick(500L) || TextUtils.isEmpty(UserInfoConfig.getInstance().beautyId))return;

        MobclickAgent.onEvent(FeizaoApp.appContext,"contactWithCustomerService");

        final boolean isLargeCustomer = UserInfoConfig.getInstance().largeCustomer;

        Information info = new Information();
        info.setUid(UserInfoConfig.getInstance().beautyId);
        // The display name sent to Sobot joins level, nickname and app name with hyphens, e.g.
        // level 3 and nickname "A" give "3-A-" followed by the app name.
        info.setUname(UserInfoConfig.getInstance().level + "-" + UserInfoConfig.getInstance().nickname + "-" + getString(R.string.app_name));
        info.setTel(UserInfoConfig.getInstance().mobile);
        info.setAppkey(SobotConstants.SOBOT_CHAT_KEY);
        // Title mode is set before startSobotChat so the chat opens with the fixed title chosen by
        // isLargeCustomer.
        SobotApi.setChatTitleDisplayMode(attachedActivity, SobotChatTitleDisplayMode.ShowFixedText,
                isLargeCustomer?"大客户客服":"官方客服");
        // The large-customer flag picks both the skill set id here and the flag passed to SobotApi
        // below, so the two always agree.
        info.setSkillSetId(isLargeCustomer? SobotConstants.largeCustomerId(): SobotConstants.normalCustomerId());
        info.setArtificialIntelligence(false);
        info.setUseVoice(false);
        // Init mode 2 is set together with AI and voice switched off.
        info.setInitModeType(2); // 默认转人工
        SobotApi.setIsLargeCustomer(isLargeCustomer);
        SobotApi.startSobotChat(attachedActivity, info);
        // The badge is hidden as soon as the chat opens; later broadcasts can show it again.
        customerUnreadText.setVisibility(View.GONE);
    }

    public void openSettings() {
        MobclickAgent.onEvent(FeizaoApp.appContext,"clickSettingButton");
        Navigator.startActivityWithExtra(attachedActivity, SettingsActivity.class, false, null, null);
    }

    public void openLevel() {
        MobclickAgent.onEvent(FeizaoApp.appContext,"level");
        // Logs the event, then opens the level web page without waiting for a result.
        UrlActivity.start(attachedActivity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL));
    }

    public void openStore() {
        OperationHelper.build().onOldEvent("clickStoreInMine");
        // Opens the store page, then, only if the new-shop flag was set, calls
        // AppConfig.updateLastShopVersionStatus.
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
        UrlActivity.start(attachedActivity, url);
        if (AppConfig.getInstance().hasNewShop()) {
            AppConfig.getInstance().updateLastShopVersionStatus();
        }
    }

    public void openAnchorAbout() {
        AnchorAboutActivity.start(attachedActivity);
    }

    public void openFansMedal() {
        UserFansMedalActivity.start(attachedActivity);
    }

    public void openRedPacket() {
        String url = WebConstants.getFullWebMDomain(WebConstants.REDPACKET_WEB_URL);
        UrlActivity.start(attachedActivity, url);
    }

    public void openSocialPay() {
        String url = WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY);
        // Same result code as recharge, so neither page's result is told apart in
        // onActivityResult.
        UrlActivity.start(attachedActivity, url, false, REQUEST_CODE_WEB, null, false, false,7);
    }

    public void openGifts() {
        UserGiftsActivity.start(attachedActivity);
    }

    public void openBindPhone(){
        // 4098 is the request code that onActivityResult matches for the bind-phone result.
        Navigator.openPhoneBind(attachedActivity, 4098, false);
    }

    public void hideBindPhoneEntry(){
        // Saves the dismissal so showUserInfo keeps the banner hidden later.
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Stops the pull-to-refresh spinner whether the refresh was pulled by the user or started
        // through showLoading.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Null-checked because this can run before the presenter has been handed over.
        if (presenter != null) {
            presenter.loadUserInfo();
        }
        // Only turns the badge on; the number shown is whatever registerUnreadReceiver or the
        // receiver last wrote.
        if (SobotApi.getUnreadMsg(attachedActivity, null) > 0) {
            customerUnreadText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isActive() {
        // Active only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null) {
            // The spinner is started through post, so it runs later on the UI thread rather than
            // inline; refreshLayout is null-checked because this may be called before initViews.
            refreshLayout.post(this::setRefreshAnimating);
        }
    }

    private void setRefreshAnimating() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showAlbums(List<AlbumBean> albums) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes other than these three, including REQUEST_CODE_WEB, fall through without action.
        switch (requestCode) {
            case REQUEST_CODE_FOLLOW:
                if (presenter != null) {
                    presenter.loadUserInfo();
                }
                break;
            case REQUEST_CODE_EDIT_PROFILE:
                showUserInfo();
                break;
            // Matches the code used in openBindPhone; the banner is hidden only on RESULT_OK, and
            // unlike hideBindPhoneEntry the dismissal is not saved.
            case 4098:
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself is the lifecycle owner.
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the phone-bind event is
        // received across view re-creation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerUnreadReceiver on the same activity.
        attachedActivity.unregisterReceiver(unreadReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets the handler change views directly, whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.PhoneBindSuccessEvent event){
        hideBindPhoneEntry();
    }

    public void copyBeautyId(){
        ClipboardManager mClipboardManager = (ClipboardManager)attachedActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the beautyId as plain text under the label "text", then shows a confirmation
        // toast.
        mClipboardManager.setPrimaryClip(ClipData. newPlainText("text", UserInfoConfig.getInstance().beautyId));
        ToastUtil.showToast(attachedActivity, getString(R.string.me_copy_finish));
    }



    /**
     * SOBOT客服系统的未读消息监听
     */
    public class MyCustomerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0 and hides the badge; counts above 99 show "99+", as at
            // start-up.
            int	noReadCount=intent.getIntExtra("noReadCount", 0);
            if (noReadCount>0) {
                customerUnreadText.setVisibility(View.VISIBLE);
                customerUnreadText.setText(noReadCount>99?"99+":""+noReadCount);
            }else {
                customerUnreadText.setVisibility(View.GONE);
            }
        }
    }
}
