/*
 * Shows the signed-in user's profile page: avatar and frame, nickname, id, age and constellation,
 * verification, follower, following and guard counts, level medals and a bind-phone prompt. Below
 * these is a tab pager with a settings page and a photo album page. A SocialInfoPresenter is built
 * with this fragment as its view, and the contract methods let it drive the page: showLoading and
 * hideLoading toggle the refresh spinner, showUserInfo redraws everything from the UserInfoConfig
 * singleton, and showAlbums forwards albums to the photo tab. Clicks open other screens with
 * request codes, and onActivityResult reloads or redraws when they return.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.EditUserInfoActivity;
import com.lormedex.feizao.social.contract.AlbumSelectContract;
import com.lormedex.feizao.social.itemviewbinder.UserFragmentPagerAdapter;
import com.lormedex.feizao.social.presenter.SocialInfoPresenter;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AgeUtils;
import com.gj.basemodule.utils.AppModeUtils;
import com.google.android.material.tabs.TabLayout;
import com.sobot.chat.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Acts both as the click listener for every tappable view in the layout and as the view side of
 * the album-select contract.
 */
public class UserFragment5 extends BaseMvpFragment implements View.OnClickListener, AlbumSelectContract.AlbumSelectPresenterContract {
    /**
     * Request codes for screens started from here. The followers and following screens share one
     * code, so returning from either list triggers the same reload.
     */
    private static final int FOLLOW_REQUEST_CODE = 256;
    private static final int EDIT_INFO_REQUEST_CODE = 241;
    ImageView avatarView;
    TextView guardCountView;
    TextView followersCountView;
    TextView followingCountView;
    TextView verifiedView;
    TextView genderView;
    TextView constellationView;
    TextView userIdView;
    TextView nicknameView;
    TextView editView;
    RelativeLayout bindPhoneGroup;
    SwipeRefreshLayout refreshLayout;
    TextView medalsView;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView guardView;
    GifImageView chatGifView;
    ImageView avatarBoxView;
    /**
     * Assigned only through setPresenter and null until then, which is why onLazyLoad and
     * onActivityResult check it before use.
     */
    private AlbumSelectContract.AlbumSelectView presenter;
    /**
     * Pager pages created in initViews; showUserInfo and showAlbums forward data to them and skip
     * the call while they are still null.
     */
    private UserSettingFragment settingFragment;
    private UserPhotoFragment photoFragment;

    public static UserFragment5 newInstance() {
        return new UserFragment5();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user5;
    }

    @Override
    protected void initViews() {
        View v_guard = rootView.findViewById(R.id.group_guard);
        View v_vertical_1 = rootView.findViewById(R.id.vertical_divider_1);
        // In restricted mode the guard block and the divider beside it are hidden together.
        v_guard.setVisibility(AppModeUtils.isRestrictedMode() ? View.GONE : View.VISIBLE);
        v_vertical_1.setVisibility(AppModeUtils.isRestrictedMode() ? View.GONE : View.VISIBLE);
        // The new presenter is not kept from this expression; the field is filled through
        // setPresenter, and the loadUserInfo call below relies on that having happened during
        // construction.
        new SocialInfoPresenter(this);

        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        guardCountView = (TextView) rootView.findViewById(R.id.tv_guard_count);
        followersCountView = (TextView) rootView.findViewById(R.id.tv_followers_count);
        followingCountView = (TextView) rootView.findViewById(R.id.tv_following_count);
        verifiedView = (TextView) rootView.findViewById(R.id.tv_v_user);
        genderView = (TextView) rootView.findViewById(R.id.tv_gender);
        constellationView = (TextView) rootView.findViewById(R.id.tv_constellation);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        bindPhoneGroup = (RelativeLayout) rootView.findViewById(R.id.group_bind_phone);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        medalsView = (TextView) rootView.findViewById(R.id.tv_user_medals);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        editView = rootView.findViewById(R.id.tv_edit);
        guardView = rootView.findViewById(R.id.tv_guard);
        chatGifView = rootView.findViewById(R.id.chat_gif);
        avatarBoxView = rootView.findViewById(R.id.iv_avatar_box);
        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        presenter.loadUserInfo();

        // Settings is added first and photos second, so tab 0 is settings; setupWithViewPager
        // takes the tab titles from the adapter.
        settingFragment = new UserSettingFragment();
        photoFragment = new UserPhotoFragment();
        List<Fragment> pagerList = new ArrayList<>();
        pagerList.add(settingFragment);
        pagerList.add(photoFragment);
        viewPager.setAdapter(new UserFragmentPagerAdapter(getChildFragmentManager(), pagerList));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Each tab gets 50dp of margin on both sides once the tabs are laid out; see
        // setTabPadding.
        setTabPadding(tabLayout, AndroidUtils.dpToPx(50));
        this.initUnreadReceiver();
    }

    private void initUnreadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_unreadCountBrocast");
    }


    @Override
    protected void initListener() {
        // A label and its count view open the same list, so both are wired here and matched as a
        // pair in onClick.
        editView.setOnClickListener(this);
        guardView.setOnClickListener(this);
        guardCountView.setOnClickListener(this);
        followersCountView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this);
        followingCountView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this);
        rootView.findViewById(R.id.group_settings).setOnClickListener(this);
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(this);
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(this);
        rootView.findViewById(R.id.btn_copy).setOnClickListener(this);
        rootView.findViewById(R.id.bt_i_want_live).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the presenter for fresh data; the spinner is cleared again
                // through hideLoading.
                presenter.refreshUserInfo();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // Dragging between pages turns off pull-to-refresh, so a sideways swipe does not start
            // a refresh. Settling or idle turns it back on, so a drag that ends without settling
            // enables it too.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    refreshLayout.setEnabled(false);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE) {
                    refreshLayout.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void setPresenter(AlbumSelectContract.AlbumSelectView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAlbums(List<AlbumBean> mAlbumList) {
        // Album data goes straight to the photo tab, which inserts its own header item into this
        // same list; nothing happens if the tab does not exist yet.
        if (photoFragment != null) {
            photoFragment.setAlbums(mAlbumList);
        }
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showLoading() {
        // Posting queues setRefreshing behind pending work on the view's message queue, such as
        // its first layout, so the spinner is not set before the layout is ready.
        refreshLayout.post(() -> showRefreshing());
    }

    @Override
    public void showUserInfo() {
        // Redraws the whole header from UserInfoConfig without a network load, so it can run after
        // any change to that object, as onActivityResult does after editing.
        if (settingFragment != null) {
            settingFragment.refreshUserInfo();
        }
        String img = UserInfoConfig.getInstance().headPic;
        String name = UserInfoConfig.getInstance().nickname;
        // Numeric levels become strings because the level image lookup below takes a string; a
        // level of 0 becomes "0", never an empty string.
        String level = UserInfoConfig.getInstance().level + "";
        String verify_info = UserInfoConfig.getInstance().verifyInfo;
        String moderator_level = UserInfoConfig.getInstance().moderatorLevel + "";
        String anchor_icon_url = UserInfoConfig.getInstance().fansMedal;
        int sex = UserInfoConfig.getInstance().sex;
        int followers_count = UserInfoConfig.getInstance().fansNum;
        int following_count = UserInfoConfig.getInstance().attentionNum;
        int guard_count = UserInfoConfig.getInstance().guardNum;
        boolean record_mobile = UserInfoConfig.getInstance().recordMobile;
        String birthDay = UserInfoConfig.getInstance().birthday;
        String vip = UserInfoConfig.getInstance().vip;
        String headPicFrame = UserInfoConfig.getInstance().headPicFrame;

        final int type = UserInfoConfig.getInstance().type;
        if (!TextUtils.isEmpty(img) && img.indexOf("://") == -1) {
            img = "file://" + img;
        }
        nicknameView.setText(name);
        userIdView.setText(AndroidUtils.getFormattedString(R.string.user_id, UserInfoConfig.getInstance().beautyId));
        // Only sex 1 picks the male icon, background and placeholder; 0 or any other value gets
        // the female set.
        int genderImg = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBg = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        int defaultImg = sex == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;
        ImageLoaderManager.getInstance().displayCircleResized(FeizaoApp.appContext, avatarView, img, defaultImg, defaultImg);
        Drawable drawable = getResources().getDrawable(genderImg);
        Drawable bg = getResources().getDrawable(genderBg);
        // A compound drawable is not drawn until its bounds are set; here it keeps its intrinsic
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置图片范围
        genderView.setCompoundDrawables(drawable, null, null, null);//设置图片
        genderView.setBackgroundDrawable(bg);
        // The birthday must be "yyyy-MM-dd". Any other shape, a non-numeric part or no birthday at
        // all hides the constellation. A birth year later than the current year leaves the age text
        // unchanged.
        String[] strArr = birthDay != null && birthDay.matches("\\d+-\\d+-\\d+") ? birthDay.split("-") : new String[0];
        if (strArr.length == 3) {
            // Age counts only the difference in years; month and day are used solely for the
            // constellation lookup below.
            int age = AgeUtils.getCurrentYear() - Integer.valueOf(strArr[0]);
            if (age >= 0) {
                genderView.setText(String.valueOf(age));
            }
            int constellationId = AgeUtils.getConstellation(Integer.valueOf(strArr[1]), Integer.valueOf(strArr[2]));
            constellationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            // The int overload of setText takes a string resource id, so getConstellation must
            // return a resource id rather than text.
            constellationView.setText(constellationId);
            constellationView.setVisibility(View.VISIBLE);
        } else {
            constellationView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(verify_info)) {
            verifiedView.setVisibility(View.VISIBLE);
            verifiedView.setText(getString(R.string.common_verify_info, verify_info));
        } else {
            verifiedView.setVisibility(View.GONE);
        }
        // Counts are shown as plain integers with no abbreviation or grouping.
        followersCountView.setText("" + followers_count);
        followingCountView.setText("" + following_count);
        guardCountView.setText("" + guard_count);

        SpannableStringBuilder spans = new SpannableStringBuilder();
        // Pixel height shared by both level icons, read from a dimension resource.
        int level_icon_hei = (int) getResources().getDimension(R.dimen.icon_level_height);

        // Types 2 and 5 get the anchor level icon first. Every type then gets the user level icon
        // after it, since level comes from an int and is never empty.
        if (type == 2 || type == 5) {
            spans.append("").append(Utils.getImageToSpannableString(medalsView,
                    Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, moderator_level), level_icon_hei));
        }

        if (!TextUtils.isEmpty(level)) {
            spans.append("").append(Utils.getImageToSpannableString(medalsView,
                    Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level), level_icon_hei));
        }
        medalsView.setText(spans);

        // The gif medal shows only when one exists with a non-empty name. Its width is the layout
        // height times getRate, e.g. a 40px height with rate 2.5 gives 100px, so the layout height
        // has to be a fixed pixel value.
        if (UserInfoConfig.getInstance().gifMedal != null && !TextUtils.isEmpty(UserInfoConfig.getInstance().gifMedal.getGifName())) {
            chatGifView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = chatGifView.getLayoutParams();
            layoutParams.width = (int) (layoutParams.height * UserInfoConfig.getInstance().gifMedal.getRate());
            chatGifView.setLayoutParams(layoutParams);
            ImageLoaderManager.getInstance().displayBlur(attachedActivity, chatGifView, UserInfoConfig.getInstance().gifMedal.getGifName());
        } else {
            chatGifView.setVisibility(View.GONE);
        }
        SpannableString spannableString = new SpannableString(attachedActivity.getResources().getString(R.string.me_income_tip) + "  (微信提现)");
        int start = attachedActivity.getResources().getString(R.string.me_income_tip).length();
        ForegroundColorSpan span_color = new ForegroundColorSpan(0xffaaaaaa);
        spannableString.setSpan(span_color, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan span_textSize = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(span_textSize, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The bind-phone prompt shows only while no mobile is on record and the user has not
        // dismissed it; hideBindPhoneEntry stores that dismissal.
        if (!record_mobile && !UserInfoConfig.getInstance().isHideBindPhone) {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        } else {
            bindPhoneGroup.setVisibility(View.GONE);
        }
        // Glide is bound to this fragment, so the frame load is cancelled with the fragment's
        // lifecycle; an empty frame value hides the frame view.
        if (avatarBoxView != null) {
            if (TextUtils.isEmpty(headPicFrame)){
                avatarBoxView.setVisibility(View.GONE);
            } else {
                avatarBoxView.setVisibility(View.VISIBLE);
                Glide.with(this).load(headPicFrame).into(avatarBoxView);
            }
        }
    }

    public void openEditProfile() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "editInpersonalPage");
        EditUserInfoActivity.start(attachedActivity, EDIT_INFO_REQUEST_CODE);
    }

    public void openGuardList() {
        // The guard list is a web page; the user id is appended directly to the configured
        // guard-list address.
        String tmpUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + UserInfoConfig.getInstance().id;
        UrlActivity.start(attachedActivity, tmpUrl);
    }

    public void openFollowers() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyFollowlist");
        // Both list screens get the user's id, the true flag and the shared request code, so
        // coming back from either reloads the user info.
        FollowersActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id, true, FOLLOW_REQUEST_CODE);
    }

    public void openFollowing() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyLovelist");
        FollowingActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id, true, FOLLOW_REQUEST_CODE);
    }

    public void openSettings() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickSettingButton");
        Navigator.startActivityWithExtra(attachedActivity, SettingsActivity.class, false, null, null);
    }

    public void openBindPhone() {
        // 4098 is the request code checked in onActivityResult, where RESULT_OK hides the prompt.
        Navigator.openPhoneBind(attachedActivity, 4098, false);
    }

    public void hideBindPhoneEntry() {
        // The dismissal is persisted in UserInfoConfig so later showUserInfo calls keep the row
        // hidden, then the row is hidden at once. The bind-success event also ends here.
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onLazyLoad() {
        // Reloads user info on the base fragment's lazy-load hook, but only if a presenter is
        // attached.
        super.onLazyLoad();
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is currently added, so contract callers can check before
        // touching its views.
        return isAdded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After editing, the page only redraws from UserInfoConfig without a network call. After
        // the follow lists it reloads whatever the result code. After binding it hides the prompt
        // only on RESULT_OK, and stores no dismissal.
        switch (requestCode) {
            case EDIT_INFO_REQUEST_CODE:
                showUserInfo();
                break;
            case FOLLOW_REQUEST_CODE:
                if (presenter != null) {
                    presenter.loadUserInfo();
                }
                break;
            case 4098:
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, matching the unregister call below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.PhoneBindSuccessEvent event) {
        hideBindPhoneEntry();
    }

    /**
     * 通过反射改变 TabLayout 中各 tab 的间距
     */
    private void setTabPadding(final TabLayout tabLayout, final int padding) {

        // Posted so it runs after the tabs exist and have been laid out. The first child of the
        // TabLayout is the strip holding one view per tab, and each tab view's private mTextView
        // field is read by reflection. If the field is missing, the exception ends the loop, so
        // that tab and any after it keep their default sizing.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout layoutTab = (LinearLayout) tabLayout.getChildAt(0);

                    for (int i = 0; i < layoutTab.getChildCount(); i++) {
                        View tabView = layoutTab.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so the tab's width is its text width alone, with the
                        // spacing coming only from the margins set below.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A width of 0 means the text view has not been laid out yet; measure(0,
                        // 0) passes unspecified specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit) {
            openEditProfile();
        } else if (id == R.id.tv_guard || id == R.id.tv_guard_count) {
            openGuardList();
        } else if (id == R.id.tv_followers || id == R.id.tv_followers_count) {
            openFollowers();
        } else if (id == R.id.tv_following || id == R.id.tv_following_count) {
            openFollowing();
        } else if (id == R.id.group_settings) {
            openSettings();
        } else if (id == R.id.iv_bind_phone) {
            openBindPhone();
        } else if (id == R.id.group_close_bind_phone) {
            hideBindPhoneEntry();
        } else if (id == R.id.btn_copy) {
            copyBeautyId();
        } else if (id == R.id.bt_i_want_live) {
            EventBus.getDefault().post(new UserFragment5.WantLiveEvent());
        }
    }

    public void copyBeautyId() {
        // Copies the beauty id, the same value shown in the user id line, as plain text and
        // confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) attachedActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId));
        ToastUtil.showToast(attachedActivity, getString(R.string.me_copy_finish));
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * 我要直播事件
     */
    public static class WantLiveEvent {
    }
}
