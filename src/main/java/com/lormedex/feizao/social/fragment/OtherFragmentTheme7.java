/*
 * Shows another user's profile page. The header holds the avatar, nickname, ID, gender and age,
 * constellation, level and VIP badges, and the follower, following and guard counts; below it a
 * ViewPager holds child tabs for data, video and photos. initViews finds the widgets, starts the
 * presenter, reads USER_ID from the arguments, builds the tabs and then asks the presenter to load
 * the person. The presenter answers through showPerson, which stores the Person and binds it to
 * the header and the child fragments. setPresenter must be called before initViews runs, and
 * person and isFollowing are shared by the binding code and toggleFollow.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.onevone.fragment.OVOOthersVideoFragment;
import com.lormedex.feizao.social.contract.PersonContract;
import com.lormedex.feizao.social.presenter.BlacklistPresenterImpl;
import com.lormedex.feizao.social.itemviewbinder.UserFragmentPagerAdapter;
import com.lormedex.feizao.social.itemviewbinder.OthersGalleryPreviewViewBinder;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.ui.dialog.AlertDialogBuilder;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.AgeUtils;
import com.gj.basemodule.utils.AppModeUtils;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import tv.zenlemex.core.util.AndroidUtils;

public class OtherFragmentTheme7 extends BaseMvpFragment implements
        PersonContract.PersonPresenterContract {

    private static final String TAG = "OtherFragmentTheme7";
    RelativeLayout rightGroup, followGroup, chatGroup;
    LinearLayout bottomGroup;
    TextView followButton, medalsView, guardCountView, followersCountView, followingCountView,
            vUserView, genderView, constellationView, userIdView, nicknameView;
    ImageView avatarView;
    TabLayout tabLayout;
    ViewPager viewPager;
    GifImageView chatGifView;

    /**
     * This is set by loadArguments from the "USER_ID" argument and stays null when the fragment
     * has no arguments.
     */
    private String userId;
    /**
     * This is true when the viewed ID equals the logged-in user's ID. It hides the more menu and
     * the follow and chat bar.
     */
    private boolean isSelf;

    private OthersGalleryPreviewViewBinder albumBinder;
    /**
     * This is injected through setPresenter. Loading, follow, blacklist and chat permission all go
     * through it, and any method that uses it fails if it was never set.
     */
    private PersonContract.PersonView presenter;
    /**
     * These three fragments are created in initViews and then filled from bindUserInfo on each
     * showPerson.
     */
    OtherFragmentDataTheme7 dataFragment;
    OtherFragmentPhotoTheme7 photoFragment;
    OVOOthersVideoFragment videoFragment;

    /**
     * This stays null until the first showPerson. toggleFollow, onShareClick and shareProfile read
     * or write it.
     */
    private Person person;
    /**
     * This is first taken from person.isAttention in bindUserInfo and then overwritten by each
     * toggleFollow result. It decides whether the next toggle asks to follow or to unfollow.
     */
    private boolean isFollowing;

    private View guardGroup;

    /**
     * The arguments are expected to carry the viewed user's ID under "USER_ID", which
     * loadArguments reads.
     */
    public static OtherFragmentTheme7 newInstance(Bundle arguments) {
        OtherFragmentTheme7 fragment = new OtherFragmentTheme7();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_others_7;
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        followButton = (TextView) rootView.findViewById(R.id.tv_follow);
        followGroup = (RelativeLayout) rootView.findViewById(R.id.group_follow);
        chatGroup = (RelativeLayout) rootView.findViewById(R.id.group_chat);
        bottomGroup = (LinearLayout) rootView.findViewById(R.id.group_bottom);
        medalsView = (TextView) rootView.findViewById(R.id.tv_user_medals);
        rightGroup = (RelativeLayout) rootView.findViewById(R.id.group_right);
        guardCountView = (TextView) rootView.findViewById(R.id.tv_guard_count);
        followersCountView = (TextView) rootView.findViewById(R.id.tv_followers_count);
        followingCountView = (TextView) rootView.findViewById(R.id.tv_following_count);
        vUserView = (TextView) rootView.findViewById(R.id.tv_v_user);
        genderView = (TextView) rootView.findViewById(R.id.tv_gender);
        constellationView = (TextView) rootView.findViewById(R.id.tv_constellation);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        chatGifView = (GifImageView) rootView.findViewById(R.id.chat_gif);

        // 守护按钮
        guardGroup = rootView.findViewById(R.id.group_guard);
        // Simple mode hides the guard entry. The same check later leaves out the video tab and the
        // verified label.
        boolean isSimpleMode = AppModeUtils.isSimpleMode();
        guardGroup.setVisibility(isSimpleMode ? View.GONE : View.VISIBLE);

        // The presenter is started before the arguments are read and long before loadPerson at the
        // end of this method.
        presenter.start();
        // This must run before OVOOthersVideoFragment.newInstance, because that call needs userId.
        loadArguments();
        dataFragment = new OtherFragmentDataTheme7();
        photoFragment = new OtherFragmentPhotoTheme7();
        // 添加视频tab
        videoFragment = OVOOthersVideoFragment.newInstance(userId);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(dataFragment);
        // The tab order is data, video, photos, which gives three tabs normally and two in simple
        // mode. The video fragment is still created in simple mode but is not added.
        if (!AppModeUtils.isSimpleMode()) {
            fragments.add(videoFragment);
        }
        fragments.add(photoFragment);
        UserFragmentPagerAdapter fragmentPagerAdapter = new UserFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        // With at most three tabs, a limit of 3 keeps every page alive while swiping. bindUserInfo
        // writes into the data and photo fragments, so their views need to stay alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fragmentPagerAdapter);
        // The tabs are built from the pager adapter's pages. MODE_FIXED shares the bar width among
        // them instead of scrolling.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        int padding10 = AndroidUtils.dpToPx(10);
        // This gives each tab 10dp on both sides, applied once layout is done (see
        // applyTabSpacing).
        applyTabSpacing(tabLayout, padding10);
        // This is called last, once the tabs exist. The loaded profile comes back through
        // showPerson.
        presenter.loadPerson(userId);
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("USER_ID");
            // The logged-in ID is compared to the argument, so a missing USER_ID makes isSelf
            // false.
            isSelf = UserInfoConfig.getInstance().id.equals(userId);
        }
    }

    /**
     * Runs on every showPerson. Child fragments must already have created their views, because
     * bindPerson and showAlbums touch their widgets.
     */
    private void bindUserInfo() {
        // 昵称
        String userName = person.nickname;
        // 头像
        String headUrl = person.headPic;
        String verifyInfo = person.verifyInfo;
        // 年龄
        String birthday = person.birthday;
        // 个人签名
        String signature = person.signature;
        String fansNum = person.fansNum;
        String level = person.level;
        // Empty counts fall back to "0", so the follower and following labels below are always
        // set, while an empty guardNum leaves its label unchanged.
        if (TextUtils.isEmpty(fansNum)) {
            fansNum = "0";
        }
        String attentionNum = person.attentionNum;
        if (TextUtils.isEmpty(attentionNum)) {
            attentionNum = "0";
        }
        String moderatorLevel = person.moderatorLevel;
        List<String> medals = person.medals;
        String guardNum = person.guardNum;
        isFollowing = person.isAttention;
        String vip = person.vip;
        MedalConfigBean gifMedal = person.gifMedal;
        // 1男 2女 null男
        int gender = 1;
        try {
            gender = Integer.parseInt(person.sex);
        } catch (NumberFormatException e) {
            // DoNothing
        }
        if (!TextUtils.isEmpty(headUrl)) {
            if (headUrl.indexOf("://") == -1) {
                headUrl = "file://" + headUrl;
            }
        }

        nicknameView.setText(userName);
        userIdView.setText(AndroidUtils.getFormattedString(R.string.user_id, person.beautyId));

        int iconID = gender == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int ageViewBgId = gender == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        int placeholderId = gender == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;
        ImageLoaderManager.getInstance().displayCircleResized(FeizaoApp.appContext, avatarView,
                headUrl, placeholderId, placeholderId);
        Drawable drawable = getResources().getDrawable(iconID);
        Drawable bg = getResources().getDrawable(ageViewBgId);
        // setCompoundDrawables draws a drawable only with the bounds already set on it, so the
        // icon is sized to its own minimum width and height here.
        drawable
                .setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genderView.setCompoundDrawables(drawable, null, null, null);
        genderView.setBackgroundDrawable(bg);

        String[] dateArray = null;
        if (birthday == null) {
            dateArray = null;
        } else {
            // The birthday is expected as year-month-day joined by hyphens. Anything that does not
            // split into exactly three parts hides the constellation, and a non-numeric part
            // throws from Integer.valueOf.
            dateArray = birthday.split("-");
        }
        if (dateArray != null && dateArray.length == 3) {
            // The age counts calendar years only, so month and day are ignored. A negative result
            // leaves the gender label without age text.
            int age = AgeUtils.getCurrentYear() - Integer.valueOf(dateArray[0]);
            if (age >= 0) {
                genderView.setText(String.valueOf(age));
            }
            int constellation = AgeUtils.getConstellation(Integer.valueOf(dateArray[1]),
                    Integer.valueOf(dateArray[2]));

            constellationView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_user_constellation));
            // getConstellation's result goes to setText(int), so it is a string resource ID picked
            // from the month and day parts.
            constellationView.setText(constellation);
            constellationView.setVisibility(View.VISIBLE);
        } else {
            constellationView.setVisibility(View.GONE);
        }

        // 是否为认证用户
        if (!AppModeUtils.isSimpleMode() && !TextUtils.isEmpty(verifyInfo)) {
            vUserView.setVisibility(View.VISIBLE);
            vUserView.setText(getString(R.string.common_verify_info, verifyInfo));
        } else {
            vUserView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(fansNum)) {
            followersCountView.setText("" + fansNum);
        }
        if (!TextUtils.isEmpty(attentionNum)) {
            followingCountView.setText("" + attentionNum);
        }
        if (!TextUtils.isEmpty(guardNum)) {
            guardCountView.setText("" + guardNum);
        }
        // Your own profile hides the more menu and the follow and chat bar, so follow, block and
        // chat can only be reached for other users.
        if (isSelf) {
            rightGroup.setVisibility(View.GONE);
            bottomGroup.setVisibility(View.GONE);
        } else {
            rightGroup.setVisibility(View.VISIBLE);
            bottomGroup.setVisibility(View.VISIBLE);
            // isFollowing, taken from person.isAttention, drives the selected state. The text is
            // set here and in toggleFollow, together with the selection.
            followButton.setSelected(isFollowing);
            followGroup.setSelected(isFollowing);
            followButton.setText(isFollowing ? R.string.focused : R.string.focus);
        }
        Utils.dip2px(13.66f);
        // Every badge image is scaled to the icon_level_height dimension.
        int height = (int) getResources().getDimension(R.dimen.icon_level_height);
        SpannableStringBuilder medalsBuilder = new SpannableStringBuilder();
        // Badges are added in this order: anchor level, user level, VIP. Each is preceded by a
        // space. The level strings are turned into image URIs, while vip is passed straight in as
        // the image source. With all three empty, medalsView is cleared.
        if (!TextUtils.isEmpty(moderatorLevel)) {
            medalsBuilder.append(" ").append(
                    Utils.getImageToSpannableString(medalsView, Utils
                            .getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX,
                                    moderatorLevel), height));
        }
        if (!TextUtils.isEmpty(level)) {
            medalsBuilder.append(" ").append(
                    Utils.getImageToSpannableString(medalsView,
                            Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level), height));
        }
        if (!TextUtils.isEmpty(vip)) {
            medalsBuilder.append(" ").append(
                    Utils.getImageToSpannableString(medalsView, vip, height));
        }
        medalsView.setText(medalsBuilder);

        // 数据tab
        dataFragment.bindPerson(person);
        // 相册内容
        photoFragment.showAlbums(person.gallery, userId);
        // The blacklist state is refreshed on every bind so that showMoreMenu and blockUser read
        // the current value from presenter.isBlacklisted.
        presenter.queryBlacklistStatus(userId, null);
        // 有勋章动图时显示
        if (null != gifMedal && !TextUtils.isEmpty(gifMedal.getGifName())) {
            chatGifView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams chatGifViewLayoutParams = chatGifView.getLayoutParams();
            int itemHeight = chatGifViewLayoutParams.height;
            chatGifViewLayoutParams.width = (int) (itemHeight * gifMedal.getRate());
            chatGifView.setLayoutParams(chatGifViewLayoutParams);
            ImageLoaderManager.getInstance().displayBlur(attachedActivity, chatGifView,
                    gifMedal.getGifName());
        } else {
            chatGifView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // Each count and its caption label open the same screen, so either one can be tapped.
        guardCountView.setOnClickListener(this::onGuardCountClick);
        rootView.findViewById(R.id.tv_guard).setOnClickListener(this::onGuardClick);

        followersCountView.setOnClickListener(this::onFollowersCountClick);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this::onFollowersClick);

        followingCountView.setOnClickListener(this::onFollowingCountClick);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this::onFollowingClick);

        rootView.findViewById(R.id.group_left).setOnClickListener(this::onBackClick);
        rightGroup.setOnClickListener(this::onMoreClick);
        followGroup.setOnClickListener(this::onFollowClick);
        chatGroup.setOnClickListener(this::onChatClick);
    }

    private void onGuardClick(View view) {
        openGuardList();
    }

    private void onGuardCountClick(View view) {
        openGuardList();
    }

    private void onFollowersCountClick(View view) {
        openFollowers();
    }

    private void onFollowersClick(View view) {
        openFollowers();
    }

    private void onFollowingCountClick(View view) {
        openFollowing();
    }

    private void onFollowingClick(View view) {
        openFollowing();
    }

    private void onBackClick(View view) {
        finishPage();
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    private void onFollowClick(View view) {
        toggleFollow();
    }

    private void onChatClick(View view) {
        openPrivateMessage();
    }

    /**
     * 打开守护页面
     */
    public void openGuardList() {
        // The user ID is appended directly to the end of the guard list web address.
        String titleUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL)
                + userId;
        UrlActivity.start(attachedActivity, titleUrl);
    }


    /**
     * 粉丝
     */
    public void openFollowers() {
        // The viewed ID, isSelf and the shared request code are handed to the followers screen;
        // openFollowing below does the same for the following list.
        FollowersActivity.actionStart(attachedActivity, userId, isSelf,
                BaseFragmentActivity.REQUEST_CODE);
    }

    /**
     * 关注
     */
    public void openFollowing() {
        FollowingActivity.actionStart(attachedActivity, userId, isSelf,
                BaseFragmentActivity.REQUEST_CODE);
    }

    /**
     * 关闭当前界面
     */
    public void finishPage() {
        attachedActivity.finish();
    }

    /**
     * 更多
     */
    public void showMoreMenu() {
        // The label of the second item is chosen from the blacklist state at the moment the menu
        // opens.
        new ActionSheetDialog(attachedActivity).build().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report),
                        ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                reportUser();
                            }
                        })
                .addSheetItem(getString(presenter.isBlacklisted() ? R.string.un_block : R.string.block),
                        ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                blockUser();
                            }
                        }).show();
    }

    private void blockUser() {
        // The Umeng event is sent on every tap, while the OperationHelper event is sent only when
        // the user is about to be blocked.
        MobclickAgent.onEvent(FeizaoApp.appContext, "blockInpersonalPage");
        if (!presenter.isBlacklisted()) {
            OperationHelper.build().onOldEvent("blockInpersonalPage");
        }

        // The title and confirm label follow the current state. Confirming sends the inverse of
        // isBlacklisted, and Cancel changes nothing.
        int message = presenter.isBlacklisted() ? R.string.person_close_black_title
                : R.string.person_black_title;
        int positive = presenter.isBlacklisted() ? R.string.person_sure : R.string.person_sure_black;
        new AlertDialogBuilder(attachedActivity).setTitle(message).setPositiveButton(positive,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.setBlacklisted(userId, !presenter.isBlacklisted());
                    }
                }).setNegativeButton(R.string.cancel, null).create()
                .show();
    }

    /**
     * @desc 举报
     */
    private void reportUser() {
        // The report is filed with the user report type and the viewed ID.
        Navigator.openReport(attachedActivity, Constants.COMMON_REPORT_TYPE_USER, userId, 0);
    }

    /**
     * 关注或取消关注，并把关注状态作为结果返回给上一个页面
     */
    public void toggleFollow() {

        MobclickAgent.onEvent(FeizaoApp.appContext, "followInpersonalPage");

        // This asks for the opposite of isFollowing. The callback's flag alone sets the new state:
        // true marks the user followed and false marks them unfollowed. Either way the activity
        // result is RESULT_OK with USER_ID and USER_IS_FOCUS, so the calling screen receives the
        // latest state. person.isAttention is updated too, so a later rebind shows the same state.
        presenter.setAttention(!isFollowing, userId, new BlacklistPresenterImpl.OperationListener() {
            @Override
            public void onResult(boolean success) {
                isFollowing = success;
                if (success) {
                    OperationHelper.build().onOldEvent("followInpersonalPageSuccessful");
                    isFollowing = true;
                    Intent followIntent = new Intent();
                    followIntent.putExtra("USER_ID", userId);
                    followIntent.putExtra("USER_IS_FOCUS", isFollowing);
                    attachedActivity.setResult(Activity.RESULT_OK, followIntent);
                    person.isAttention = true;
                    followButton.setSelected(true);
                    followButton.setText(R.string.focused);
                    followGroup.setSelected(true);
                    AndroidUtils.showToastRes(R.string.person_focus_success);
                    // A push-notification check runs only after a successful follow.
                    DialogUtils.checkPushNotification(attachedActivity);
                } else {
                    OperationHelper.build().onOldEvent("clickCancelFollowBroadcasterInpersonalPage");
                    isFollowing = false;
                    Intent unfollowIntent = new Intent();
                    unfollowIntent.putExtra("USER_ID", userId);
                    unfollowIntent.putExtra("USER_IS_FOCUS", isFollowing);
                    attachedActivity.setResult(Activity.RESULT_OK, unfollowIntent);
                    person.isAttention = false;
                    followButton.setSelected(false);
                    followButton.setText(R.string.focus);
                    followGroup.setSelected(false);
                    AndroidUtils.showToastRes(R.string.person_remove_focus_success);
                }
            }
        });
    }

    /**
     * 私信
     */
    public void openPrivateMessage() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInpersonalPage");
        // The result arrives through the presenter. A refusal reaches showMessage, which opens the
        // pay page.
        presenter.checkChatPermission(userId);
    }

    /**
     * 分享个人名片
     */
    private void shareProfile() {
        // This opens a private conversation with the viewed user, using the loaded nickname and
        // avatar, so person must already be set.
        Navigator.openPrivateConversation(attachedActivity, userId,
                person.nickname, person.headPic);
    }

    @Override
    public void setPresenter(PersonContract.PersonView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // This reports whether the fragment is currently added to an activity.
        return isAdded();
    }

    @Override
    public void showPerson(Person person) {
        // Every call rebinds the whole header and both child fragments with the new Person.
        this.person = person;
        bindUserInfo();
    }

    @Override
    public void onShareClick() {
        // Nothing happens when the loaded profile has no avatar.
        if (TextUtils.isEmpty(person.headPic)) {
            return;
        }
        shareProfile();
    }

    @Override
    public void showMessage(String msg) {
        // Here a refused chat opens the pay page instead of showing the reason.
        String url = WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY);
        UrlActivity.start(attachedActivity, url);
    }

    /**
     * Theme 1 and theme 2 each get their own background. Any other value, including 0 or a
     * negative number, gets the third.
     */
    private TextView createTag(String personality, int theme) {
        // Inflating with a null parent means the root layout parameters from the XML are not
        // applied until the view is added to a parent.
        TextView tagView = (TextView) LayoutInflater.from(attachedActivity).inflate(
                R.layout.item_personality_tag, null);
        Drawable background;
        switch (theme) {
            case 1:
                background = getResources().getDrawable(R.drawable.bg_tag_1);
                break;
            case 2:
                background = getResources().getDrawable(R.drawable.bg_tag_2);
                break;
            default:
                background = getResources().getDrawable(R.drawable.bg_tag_3);
                break;
        }
        tagView.setBackgroundDrawable(background);
        tagView.setText(personality);
        return tagView;
    }

    private TextView createRecommendTag(String personality) {
        TextView tagView = (TextView) LayoutInflater.from(attachedActivity).inflate(
                R.layout.item_recommend_tag, null);
        tagView.setText(personality);
        return tagView;
    }

    /**
     * 设置tabLayout item名字间隔
     *
     * @param tabs
     * @param padding
     */
    private void applyTabSpacing(final TabLayout tabs, final int padding) {
        // The work is posted so it runs after the TabLayout has laid out its tab views and they
        // can report widths.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The strip of tab views is taken as the TabLayout's first child, and each
                    // tab's text view is read through the private field "mTextView". If that field
                    // is missing, the exception is printed and the loop stops, so tabs already
                    // handled keep their new layout and the rest are left unchanged.
                    LinearLayout layout = (LinearLayout) tabs.getChildAt(0);
                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View tabView = layout.getChildAt(i);

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        final TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Clearing the padding makes each tab exactly as wide as its text, so the
                        // margins below are the only spacing.
                        tabView.setPadding(0, 0, 0, 0);

                        int width = mTextView.getWidth();

                        // A width of 0 means the text view has not been laid out yet. measure(0,
                        // 0) passes UNSPECIFIED in both directions, which returns the text's
                        // natural size.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        // 设置tab左右间距
                        ViewGroup.LayoutParams params = tabView.getLayoutParams();
                        ((LinearLayout.LayoutParams) params).width = width;
                        ((LinearLayout.LayoutParams) params).leftMargin = padding;
                        ((LinearLayout.LayoutParams) params).rightMargin = padding;
                        // Each tab's slot becomes the text width plus one margin on each side. For
                        // example, text 80px wide with 10dp at density 3 (30px) takes 140px.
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
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself is returned as the lifecycle owner.
        return this;
    }
}
