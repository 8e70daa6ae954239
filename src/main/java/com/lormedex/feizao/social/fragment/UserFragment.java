/*
 * Builds the signed-in user's profile screen: it picks a layout by theme and audio mode, binds its
 * views, and fills them from the UserInfoConfig singleton whenever showUserInfo runs. initViews
 * constructs a SocialInfoPresenter with this fragment, and the presenter field is set through
 * setPresenter. The first load, swipe-to-refresh, lazy showing and returning from the follow lists
 * all call into that presenter. The fragment implements the contract's view callbacks showLoading,
 * hideLoading and showUserInfo. Most taps log an analytics event and open another screen, either
 * an activity or a web page whose URL is built from WebConstants. The customer-service unread
 * badge is updated by a broadcast receiver that lives from initViews to onDestroy, and an EventBus
 * subscription from onCreate to onDestroy hides the bind-phone banner after a successful bind.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
 * 社交模式我的
 */
public class UserFragment extends BaseMvpFragment implements View.OnClickListener, AlbumSelectContract.AlbumSelectPresenterContract {
    /**
     * Request codes passed when launching other screens and matched in onActivityResult; they are
     * 513, 256 and 241, and must stay distinct so each result reaches the right branch.
     */
    private static final int REQUEST_RECHARGE = 0x201;
    private static final int REQUEST_FOLLOW_LIST = 0x100;
    private static final int REQUEST_EDIT_INFO = 0x0F1;
    /**
     * View references looked up once in initViews from whichever layout getLayoutId chose;
     * showUserInfo, the badge receiver and the click handlers write to them afterwards.
     */
    ImageView avatar;
    TextView bio;
    TextView guardCount;
    TextView followersCount;
    TextView followingCount;
    TextView vUserBadge;
    TextView gender;
    TextView constellation;
    TextView userId;
    TextView nickname;
    TextView balance;
    TextView incomeTitle;
    TextView income;
    RelativeLayout incomeGroup;
    TextView level;
    RelativeLayout anchorAboutGroup;
    TextView newProducts;
    RelativeLayout redPacketGroup;
    RelativeLayout bindPhoneGroup;
    SwipeRefreshLayout refreshLayout;
    TextView customerUnread;
    TextView userMedals;
    GifImageView chatGif;
    ImageView firstChargeIcon;
    Button copyButton;
    ViewGroup giftsGroup;
    ImageView avatarBox;//头像框
    /**
     * Assigned only in setPresenter; initViews, the refresh listener, onLazyLoad and
     * onActivityResult all call through it.
     */
    private AlbumSelectContract.AlbumSelectView presenter;
    /**
     * Held so onDestroy can unregister the same instance that registerUnreadReceiver registered.
     */
    private BroadcastReceiver unreadReceiver;

    /**
     * Takes no arguments; the screen's data comes from UserInfoConfig and the presenter, not from
     * a fragment bundle.
     */
    public static UserFragment newInstance() {
        return new UserFragment();
    }

    /**
     * Theme type and audio mode together select the layout. Themes 7, 6 and 1 each have an audio
     * and a non-audio variant, theme 8 has one layout for both modes, and any other theme falls
     * back to the fragment_user_new pair.
     */
    @Override
    protected int getLayoutId() {
        // For example, theme 7 in audio mode gives fragment_user_theme_7_audio, and theme 3
        // outside audio mode reaches the last else and gives fragment_user_new.
        if (ThemeConfig.getInstance().themeType == 7) {
            return AppModeUtils.isAudioMode() ? R.layout.fragment_user_theme_7_audio : R.layout.fragment_user_theme_7;
        }
        if (ThemeConfig.getInstance().themeType == 6) {
            return AppModeUtils.isAudioMode() ? R.layout.fragment_user_theme_6_audio : R.layout.fragment_user_theme_6;
        } else if (ThemeConfig.getInstance().themeType == 8) {
            return R.layout.fragment_user_theme_8;
        } else if (ThemeConfig.getInstance().themeType == 1) {
            return AppModeUtils.isAudioMode() ? R.layout.fragment_user_audio : R.layout.fragment_user;
        } else {
            return AppModeUtils.isAudioMode() ? R.layout.fragment_user_new_audio : R.layout.fragment_user_new;
        }
    }

    /**
     * Binds every view field, sets the refresh colors, creates the presenter, starts the first
     * load and sets up the unread badge; initListener and showUserInfo depend on the fields bound
     * here.
     */
    @Override
    protected void initViews() {
        avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        bio = (TextView) rootView.findViewById(R.id.tv_bio);
        guardCount = (TextView) rootView.findViewById(R.id.tv_guard_count);
        followersCount = (TextView) rootView.findViewById(R.id.tv_followers_count);
        followingCount = (TextView) rootView.findViewById(R.id.tv_following_count);
        vUserBadge = (TextView) rootView.findViewById(R.id.tv_v_user);
        gender = (TextView) rootView.findViewById(R.id.tv_gender);
        constellation = (TextView) rootView.findViewById(R.id.tv_constellation);
        userId = (TextView) rootView.findViewById(R.id.tv_user_id);
        nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        balance = (TextView) rootView.findViewById(R.id.tv_balance);
        incomeTitle = (TextView) rootView.findViewById(R.id.tv_income_title);
        income = (TextView) rootView.findViewById(R.id.tv_income);
        incomeGroup = (RelativeLayout) rootView.findViewById(R.id.group_income);
        level = (TextView) rootView.findViewById(R.id.tv_level);
        anchorAboutGroup = (RelativeLayout) rootView.findViewById(R.id.group_anchor_about);
        newProducts = (TextView) rootView.findViewById(R.id.tv_new_products);
        redPacketGroup = (RelativeLayout) rootView.findViewById(R.id.group_red_packet);
        bindPhoneGroup = (RelativeLayout) rootView.findViewById(R.id.group_bind_phone);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        customerUnread = (TextView) rootView.findViewById(R.id.tv_customer_unread);
        userMedals = (TextView) rootView.findViewById(R.id.tv_user_medals);
        chatGif = (GifImageView) rootView.findViewById(R.id.chat_gif);
        firstChargeIcon = (ImageView) rootView.findViewById(R.id.iv_first_charge);
        copyButton = (Button) rootView.findViewById(R.id.btn_copy);
        giftsGroup = (ViewGroup) rootView.findViewById(R.id.group_gifts);

        // showUserInfo checks this reference for null before using it, so a layout without an
        // avatar frame still renders.
        avatarBox = (ImageView) rootView.findViewById(R.id.iv_avatar_box);


        // The refresh spinner cycles through these four colors in the order given.
        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The back control is looked up and wired only under theme 6; tapping it closes the host
        // activity.
        if (ThemeConfig.getInstance().themeType == 6) {
            rootView.findViewById(R.id.rlBack).setOnClickListener(view -> onCloseClick(view));
        }

        // The next line calls through presenter, so it must already be assigned when this
        // constructor returns; setPresenter is the only place in this class that assigns it.
        new SocialInfoPresenter(this);
        presenter.loadUserInfo();

        // The gifts entry appears only in audio mode and is removed from the layout otherwise.
        giftsGroup.setVisibility(AppModeUtils.isAudioMode() ? View.VISIBLE : View.GONE);

        // 联系客服 广播接收器
        registerUnreadReceiver();

    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    private void onCloseClick(View view) {
        attachedActivity.finish();
    }

    /**
     * Registers on the host activity for the customer-service unread broadcast, then reads the
     * current count once so the badge is right before any broadcast arrives.
     */
    private void registerUnreadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        unreadReceiver = new MyCustomerReceiver();
        attachedActivity.registerReceiver(unreadReceiver, intentFilter);

        int noReadCount = SobotApi.getUnreadMsg(attachedActivity, null);
        if (noReadCount > 0) {
            customerUnread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the label: 150 shows "99+", while 12 shows "12". A
            // count of zero or less hides the badge.
            customerUnread.setText(noReadCount > 99 ? "99+" : noReadCount + "");
        } else {
            customerUnread.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the view fields bound in initViews, so it must run after them.
     */
    @Override
    protected void initListener() {
        // refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks the presenter for fresh data; hideLoading is what stops the spinner again.
                presenter.refreshUserInfo();
            }
        });

        // Theme 7 layouts have an extra edit control with the same event and request code as
        // openEditUserInfo.
        if (7 == ThemeConfig.getInstance().themeType) {
            rootView.findViewById(R.id.ry_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(FeizaoApp.appContext, "editInpersonalPage");
                    EditUserInfoActivity.start(attachedActivity, REQUEST_EDIT_INFO);
                }
            });
        }
        // The label and the number for guards, followers and following each open the same screen,
        // so either can be tapped.
        rootView.findViewById(R.id.tv_edit).setOnClickListener(view -> openEditUserInfo());
        // 我的守护列表
        rootView.findViewById(R.id.tv_guard).setOnClickListener(view -> openGuardList());
        guardCount.setOnClickListener(view -> openGuardList());
        followersCount.setOnClickListener(view -> openFollowers());
        rootView.findViewById(R.id.tv_followers).setOnClickListener(view -> openFollowers());
        followingCount.setOnClickListener(view -> openFollowing());
        rootView.findViewById(R.id.tv_following).setOnClickListener(view -> openFollowing());
        rootView.findViewById(R.id.group_settings).setOnClickListener(view -> openSettings());
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(view -> openBindPhone());
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(view -> hideBindPhone());
        rootView.findViewById(R.id.btn_copy).setOnClickListener(view -> copyUserId());
        rootView.findViewById(R.id.group_balance).setOnClickListener(view -> openRecharge());
        rootView.findViewById(R.id.group_cars).setOnClickListener(view -> openCars());
        rootView.findViewById(R.id.group_props).setOnClickListener(view -> openProps());
        rootView.findViewById(R.id.group_feedback).setOnClickListener(view -> openFeedback());
        rootView.findViewById(R.id.group_service).setOnClickListener(view -> contactCustomerService());
        rootView.findViewById(R.id.group_level).setOnClickListener(view -> openLevel());
        rootView.findViewById(R.id.group_store).setOnClickListener(view -> openStore());
        rootView.findViewById(R.id.group_fans_medal).setOnClickListener(view -> openFansMedal());
        rootView.findViewById(R.id.group_vip_center).setOnClickListener(view -> openVipCenter());
        incomeGroup.setOnClickListener(view -> openIncome());
        anchorAboutGroup.setOnClickListener(view -> openAnchorAbout());
        redPacketGroup.setOnClickListener(view -> openRedPacket());
        giftsGroup.setOnClickListener(view -> openGifts());
        // 观看历史入口只在部分布局中存在
        View historyGroup = rootView.findViewById(R.id.group_history);
        // The null check lets layouts without a history entry skip it; this handler starts the
        // screen from the fragment's context, not from attachedActivity.
        if (historyGroup != null) {
            historyGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatchHistoryActivity.start(getContext());
                }
            });
        }
    }

    /**
     * Called with the presenter the fragment should use; every later presenter call goes through
     * the field set here.
     */
    @Override
    public void setPresenter(AlbumSelectContract.AlbumSelectView albumPresenter) {
        presenter = albumPresenter;
    }

    /**
     * Reads a snapshot of UserInfoConfig and AppConfig and writes it into the views, showing,
     * hiding or restyling parts by theme, audio mode and user type. It reads only cached values,
     * so onActivityResult can call it directly without a network load.
     */
    @Override
    public void showUserInfo() {
        String avatarUrl = UserInfoConfig.getInstance().headPic;
        String nicknameStr = UserInfoConfig.getInstance().nickname;
        String balanceStr = UserInfoConfig.getInstance().coin;
        String bioStr = UserInfoConfig.getInstance().signature;
        String levelStr = UserInfoConfig.getInstance().level + "";
        String verifyInfo = UserInfoConfig.getInstance().verifyInfo;
        String mLevel = UserInfoConfig.getInstance().moderatorLevel + "";
        String fansMedal = UserInfoConfig.getInstance().fansMedal;
        boolean isVerifyed = UserInfoConfig.getInstance().isVerifyed();
        int sex = UserInfoConfig.getInstance().sex;
        String incomeStr = UserInfoConfig.getInstance().incomeAvailable;
        int follwersCountStr = UserInfoConfig.getInstance().fansNum;
        int followingCountStr = UserInfoConfig.getInstance().attentionNum;
        int guardCountStr = UserInfoConfig.getInstance().guardNum;
        boolean hasRecordPhone = UserInfoConfig.getInstance().recordMobile;
        boolean hasNewShop = AppConfig.getInstance().hasNewShop();
        String birthday = UserInfoConfig.getInstance().birthday;
        String vip = UserInfoConfig.getInstance().vip;
        FirstCharge chargeData = UserInfoConfig.getInstance().encourageFirstRechargeInfo;
        String headPicFrame = UserInfoConfig.getInstance().headPicFrame;
        int type = UserInfoConfig.getInstance().type;

        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.indexOf("://") == -1) {
            avatarUrl = "file://" + avatarUrl;
        }
        nickname.setText(nicknameStr);
        // The same beautyId value is what copyUserId puts on the clipboard and what
        // contactCustomerService sends as the chat user id.
        userId.setText(AndroidUtils.getFormattedString(R.string.user_id, UserInfoConfig.getInstance().beautyId));
        // A sex value of 1 picks the male icon, background and avatar placeholder; any other
        // value, including 0, picks the female set.
        int defaultAvatarResId = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int bgColorId = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;

        int defaultId = sex == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;
        // Theme 7 shows the avatar as loaded, with no placeholder; the other themes crop it to a
        // circle and show the sex-based placeholder while loading or on error.
        if (7 == ThemeConfig.getInstance().themeType) {
            ImageLoaderManager.getInstance().display(FeizaoApp.appContext, avatar, avatarUrl);
        } else {
            ImageLoaderManager.getInstance().displayCircleResized(FeizaoApp.appContext, avatar, avatarUrl, defaultId, defaultId);
        }

        Drawable drawable = getResources().getDrawable(defaultAvatarResId);
        Drawable drawable1 = getResources().getDrawable(bgColorId);
        // setCompoundDrawables draws using the drawable's own bounds, so without this call the
        // gender icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        gender.setCompoundDrawables(drawable, null, null, null);
        gender.setBackgroundDrawable(drawable1);

        // The birthday is expected as year-month-day separated by dashes. Any other shape, a
        // non-numeric part or no birthday at all leaves the age text unchanged and hides the
        // constellation. For example, "1995-07-20" with a current year of 2024 shows age 29 and
        // looks up the constellation for July 20. A negative age, from a birth year in the future,
        // is not written.
        String[] birthdays = birthday != null && birthday.matches("\\d+-\\d+-\\d+") ? birthday.split("-") : new String[0];
        // Theme 6 always takes the else branch, hiding the constellation and leaving the age text
        // alone even when the birthday is valid.
        if (birthdays.length == 3 && ThemeConfig.getInstance().themeType != 6) {
            // Only the year counts, so someone born late in the year shows one year older until
            // their birthday.
            int age = AgeUtils.getCurrentYear() - Integer.valueOf(birthdays[0]);
            if (age >= 0) {
                gender.setText(String.valueOf(age));
            }
            int constellationId = AgeUtils.getConstellation(Integer.valueOf(birthdays[1]),
                    Integer.valueOf(birthdays[2]));
            constellation.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellation.setText(constellationId);
            constellation.setVisibility(View.VISIBLE);
        } else {
            constellation.setVisibility(View.GONE);
        }

        // The verified badge needs non-empty verifyInfo and is always hidden under theme 6.
        if (!TextUtils.isEmpty(verifyInfo) && ThemeConfig.getInstance().themeType != 6) {
            vUserBadge.setVisibility(View.VISIBLE);
            vUserBadge.setText(getString(R.string.common_verify_info, verifyInfo));
        } else {
            vUserBadge.setVisibility(View.GONE);
        }
        // An empty or null signature is replaced with the placeholder string.
        bioStr = TextUtils.isEmpty(bioStr) ? getString(R.string.empty_bio) : bioStr;
        bio.setText(bioStr);
        followersCount.setText(follwersCountStr + "");
        followingCount.setText(followingCountStr + "");
        guardCount.setText(guardCountStr + "");

        // Badges are built into one spannable, anchor level first and then user level, each
        // preceded by a space and scaled to the level icon height.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int height = (int) getResources().getDimension(R.dimen.icon_level_height);
        // User types 2 and 5 show the anchor section and the anchor level badge. For example, type
        // 2 with moderatorLevel 3 builds " [anchor 3] [user level]".
        if (type == 2 || type == 5) {
            anchorAboutGroup.setVisibility(View.VISIBLE);
            builder.append(" ");
            String url = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, mLevel);
            builder.append(Utils.getImageToSpannableString(userMedals, url, height));
        } else {
            // Theme 7 outside audio mode uses INVISIBLE, which keeps the section's space in the
            // layout; every other case uses GONE, which removes it.
            if (7 == ThemeConfig.getInstance().themeType) {
                if (AppModeUtils.isAudioMode()) {
                    anchorAboutGroup.setVisibility(View.GONE);
                } else {
                    anchorAboutGroup.setVisibility(View.INVISIBLE);
                }
            } else {
                anchorAboutGroup.setVisibility(View.GONE);
            }
        }
        // The label shows the stored level plus one, so a stored 4 reads "5", while the badge
        // image is looked up with the stored value 4.
        if (!TextUtils.isEmpty(levelStr)) {
            int trueLevel = Integer.parseInt(levelStr) + 1;
            level.setText(trueLevel + "");
            builder.append(" ");
            String url = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, levelStr);
            builder.append(Utils.getImageToSpannableString(userMedals, url, height));
        }
        userMedals.setText(builder);

        // The animated medal is handled only outside audio mode; in audio mode the view keeps
        // whatever visibility the layout gives it.
        if (!AppModeUtils.isAudioMode()) {
            if ((UserInfoConfig.getInstance().gifMedal != null) && (!TextUtils.isEmpty(UserInfoConfig.getInstance().gifMedal.getGifName()))) {
                ViewGroup.LayoutParams params;
                chatGif.setVisibility(View.VISIBLE);
                params = chatGif.getLayoutParams();
                // Width is derived from the layout height and the medal's aspect rate, e.g. a
                // height of 40 px and a rate of 2.5 give a width of 100 px.
                params.width = (int) (params.height * UserInfoConfig.getInstance().gifMedal.getRate());
                chatGif.setLayoutParams(params);
                ImageLoaderManager.getInstance().displayBlur(attachedActivity, chatGif, UserInfoConfig.getInstance().gifMedal.getGifName());
            } else {
                chatGif.setVisibility(View.GONE);
            }
        }

        // Outside themes 6 and 7 and audio mode, a bracketed note is appended to the income title.
        // startIndex is the tip's length, so both spans cover only the appended part: for a
        // 4-character tip they run from 4 to the end, in grey at 14 dp, since the size span's
        // second argument makes the unit dp.
        if (6 != ThemeConfig.getInstance().themeType && 7 != ThemeConfig.getInstance().themeType && !AppModeUtils.isAudioMode()) {
            SpannableString hint = new SpannableString(attachedActivity.getResources().getString(R.string.me_income_tip) + "  (微信提现)");
            ForegroundColorSpan fc = new ForegroundColorSpan(0xffaaaaaa);
            int startIndex = attachedActivity.getResources().getString(R.string.me_income_tip).length();
            hint.setSpan(fc, startIndex, hint.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan fs = new AbsoluteSizeSpan(14, true);
            hint.setSpan(fs, startIndex, hint.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            incomeTitle.setText(hint);
        }

        // Only null hides the income section; an empty string still shows it with blank text.
        if (incomeStr != null) {
            incomeGroup.setVisibility(View.VISIBLE);
            income.setText(incomeStr);
        } else {
            incomeGroup.setVisibility(View.GONE);
        }

        // An empty balance leaves the text as it was. Themes 6, 7 and 8 show the bare number;
        // other themes prefix a label and color the number through an HTML font tag.
        if (!Utils.isStrEmpty(balanceStr)) {
            if (ThemeConfig.getInstance().themeType == 6 || ThemeConfig.getInstance().themeType == 7 || ThemeConfig.getInstance().themeType == 8) {
                balance.setText(balanceStr);
            } else {
                balance.setText(Html.fromHtml(attachedActivity.getResources().getString(R.string.me_balance_text) + "<font color='" + AndroidUtils.getColor(R.color.a_text_color_ff0071) + "'> " + balanceStr + "</font>"));
            }
        }

        // The bind-phone banner is hidden once a phone is recorded or the user has dismissed it
        // through hideBindPhone.
        bindPhoneGroup.setVisibility(hasRecordPhone || UserInfoConfig.getInstance().isHideBindPhone ? View.GONE : View.VISIBLE);

        // The new-products marker follows AppConfig.hasNewShop and never shows under theme 7.
        if (hasNewShop && ThemeConfig.getInstance().themeType != 7) {
            newProducts.setVisibility(View.VISIBLE);
        } else {
            newProducts.setVisibility(View.GONE);
        }

        // The first-charge icon needs all of: not audio mode, charge data present with isShow set,
        // and a theme other than 6, 7 or 8. Its URL is the prefix and image name joined directly.
        if (!AppModeUtils.isAudioMode() && chargeData != null && chargeData.isShow && ThemeConfig.getInstance().themeType != 6 && ThemeConfig.getInstance().themeType != 7 && ThemeConfig.getInstance().themeType != 8) {
            firstChargeIcon.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayCircle(attachedActivity, firstChargeIcon, chargeData.imagePrefix + chargeData.homeImageName);
        } else {
            firstChargeIcon.setVisibility(View.GONE);
        }
        if (avatarBox != null) {
            if (TextUtils.isEmpty(headPicFrame)) {
                avatarBox.setVisibility(View.GONE);
            } else {
                avatarBox.setVisibility(View.VISIBLE);
                // Glide.with(this) ties the frame request to this fragment's lifecycle.
                Glide.with(this).load(headPicFrame).into(avatarBox);
            }
        }
    }

    /**
     * No-op; every tap target gets its own listener in initListener.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Opens the editor with REQUEST_EDIT_INFO, so onActivityResult redraws the profile from
     * UserInfoConfig when it returns.
     */
    public void openEditUserInfo() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "editInpersonalPage");
        EditUserInfoActivity.start(attachedActivity, REQUEST_EDIT_INFO);
    }

    // 我的守护列表
    public void openGuardList() {
        // The user's id is appended directly to the end of the guard-list page address.
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + UserInfoConfig.getInstance().id;
        UrlActivity.start(attachedActivity, url);
    }

    /**
     * Opens the list for the current user with REQUEST_FOLLOW_LIST; on return onActivityResult
     * reloads user info so the counts can change.
     */
    public void openFollowers() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyFollowlist");
        FollowersActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id,
                true, REQUEST_FOLLOW_LIST);
    }

    /**
     * Same flow as openFollowers, but for the accounts the user follows.
     */
    public void openFollowing() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyLovelist");
        FollowingActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id,
                true, REQUEST_FOLLOW_LIST);
    }

    public void openIncome() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "earnings");
        String mUrl = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL);
        UrlActivity.start(attachedActivity, mUrl);
    }

    /**
     * "?via=info" is added to the recharge path before the full web address is built. The page
     * opens with REQUEST_RECHARGE and a final argument of 8, and events are logged both before and
     * after the launch.
     */
    public void openRecharge() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickPaopao");
        OperationHelper.build().onOldEvent("clickPaopao");
        String mUrl =
                WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info");
        UrlActivity.start(attachedActivity, mUrl, false, REQUEST_RECHARGE, null, false, false, 8);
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

    /**
     * Does nothing when tapped again within 500 ms or when the user has no beautyId. Otherwise it
     * fills a Sobot Information with the user's details, chooses the title and skill set by the
     * largeCustomer flag, starts the chat and hides the unread badge.
     */
    public void contactCustomerService() {
        if (Utils.isFastDoubleClick(500L) || TextUtils.isEmpty(UserInfoConfig.getInstance().beautyId)) {
            return;
        }
        MobclickAgent.onEvent(FeizaoApp.appContext, "contactWithCustomerService");

        boolean isLargeCustomer = UserInfoConfig.getInstance().largeCustomer;
        Information info = new Information();
        info.setUid(UserInfoConfig.getInstance().beautyId);
        // The display name joins level, nickname and app name with dashes, e.g. level 3 and
        // nickname "abc" give "3-abc-" followed by the app name.
        info.setUname(UserInfoConfig.getInstance().level + "-" + UserInfoConfig.getInstance().nickname + "-" + getString(R.string.app_name));
        info.setTel(UserInfoConfig.getInstance().mobile);
        info.setAppkey(SobotConstants.SOBOT_CHAT_KEY);
        // One of two fixed chat titles is shown, chosen by the same largeCustomer flag that
        // selects the skill set id below.
        SobotApi.setChatTitleDisplayMode(attachedActivity, SobotChatTitleDisplayMode.ShowFixedText, isLargeCustomer ? "大客户客服" : "官方客服");
        info.setSkillSetId(isLargeCustomer ? SobotConstants.largeCustomerId() : SobotConstants.normalCustomerId());
        // Opens the chat without the AI assistant or voice input, and with init mode 2.
        info.setArtificialIntelligence(false);
        info.setUseVoice(false);
        info.setInitModeType(2);
        SobotApi.setIsLargeCustomer(isLargeCustomer);
        SobotApi.startSobotChat(attachedActivity, info);
        //隐藏未读消息提示
        customerUnread.setVisibility(View.GONE);
    }

    public void openSettings() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickSettingButton");
        Navigator.startActivityWithExtra(attachedActivity, SettingsActivity.class, false, null, null);
    }

    /**
     * Opens the level page in the web container, after logging the "level" event.
     */
    public void openLevel() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "level");
        String mUrl = WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL);

        UrlActivity.start(attachedActivity, mUrl);
    }

    /**
     * After opening the store, the shop version status in AppConfig is updated when hasNewShop
     * reports true; showUserInfo reads the same flag for the new-products marker.
     */
    public void openStore() {
        OperationHelper.build().onOldEvent("clickStoreInMine");
        String mUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
        UrlActivity.start(attachedActivity, mUrl);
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
        String mUrl = WebConstants.getFullWebMDomain(WebConstants.REDPACKET_WEB_URL);
        UrlActivity.start(attachedActivity, mUrl);
    }

    /**
     * Uses the same request code as openRecharge but passes 7 as the final launch argument.
     */
    public void openVipCenter() {
        String url = WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY);
        UrlActivity.start(attachedActivity, url, false, REQUEST_RECHARGE, null, false, false, 7);
    }

    public void openGifts() {
        UserGiftsActivity.start(attachedActivity);
    }

    /**
     * 4098 is the request code that onActivityResult checks to hide the bind-phone banner after a
     * successful bind.
     */
    public void openBindPhone() {
        Navigator.openPhoneBind(attachedActivity, 4098, false);
    }

    /**
     * Records the dismissal in UserInfoConfig, which showUserInfo consults through
     * isHideBindPhone, and hides the banner right away.
     */
    public void hideBindPhone() {
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    /**
     * Stops the swipe-refresh spinner started by showLoading or by the user's pull.
     */
    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 每次显示社交模式
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Reloads user info each time the screen is lazily shown, skipping the call when no
        // presenter has been set yet.
        if (presenter != null) {
            presenter.loadUserInfo();
        }
        // A positive count only makes the badge visible; its text keeps the value last written by
        // registerUnreadReceiver or the receiver.
        int noReadCount = SobotApi.getUnreadMsg(attachedActivity, null);
        if (noReadCount > 0) {
            customerUnread.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports whether this fragment is currently added to an activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null) {
            // Posting queues the call on the view's message queue, so it runs on the main thread
            // after pending layout work; a null refreshLayout skips it.
            refreshLayout.post(() -> showRefreshing());
        }
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * REQUEST_EDIT_INFO redraws from cached data and re-lays out the nickname; REQUEST_FOLLOW_LIST
     * reloads through the presenter; 4098 hides the banner only on RESULT_OK. Any other code,
     * REQUEST_RECHARGE included, takes no action here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_INFO:
                showUserInfo();
                nickname.requestLayout();
                break;
            case REQUEST_FOLLOW_LIST:
                if (presenter != null) {
                    presenter.loadUserInfo();
                }
                break;
            case 4098:
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Inner class so it can reach customerUnread; a missing "noReadCount" extra reads as 0 and
     * hides the badge, and larger counts are capped as "99+" as in registerUnreadReceiver.
     */
    public class MyCustomerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int noReadCount = intent.getIntExtra("noReadCount", 0);
            if (noReadCount > 0) {
                customerUnread.setVisibility(View.VISIBLE);
                customerUnread.setText(noReadCount > 99 ? "99+" : noReadCount + "");
            } else {
                customerUnread.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Registers on the default EventBus so onEventMainThread receives phone-bind events; onDestroy
     * removes the registration.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters the unread receiver from the same host activity it was registered on and removes
     * the EventBus subscription from onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        attachedActivity.unregisterReceiver(unreadReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so hideBindPhone can touch the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.PhoneBindSuccessEvent event) {
        hideBindPhone();
    }

    /**
     * Puts the user's beautyId on the clipboard as plain text labelled "text" and confirms it with
     * a toast.
     */
    public void copyUserId() {
        ClipboardManager cm = (ClipboardManager) attachedActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId));
        ToastUtil.showToast(attachedActivity, getString(R.string.me_copy_finish));
    }

    /**
     * Albums are not shown on this screen, so this contract callback does nothing.
     */
    @Override
    public void showAlbums(List<AlbumBean> albumResList) {
    }

    /**
     * The fragment itself serves as the lifecycle owner exposed through the contract.
     */
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
