/*
 * Shows another user's profile page: once its views are bound it reads the target user id from the
 * arguments and asks the presenter to load that person, and the presenter answers through
 * showPerson, which fills the header, the medal line, the photo preview, the tag sections,
 * location and distance. The presenter is stored by setPresenter and used for every action, so it
 * has to be set before initViews runs. Header buttons open the followers, following and guard
 * screens, the report and block sheet, follow toggling and chat. Follow changes are handed back to
 * the host activity as its result.
 */
package com.lormedex.feizao.social.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.core.util.StringUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.OthersGalleryActivity;
import com.lormedex.feizao.social.contract.PersonContract;
import com.lormedex.feizao.social.itemviewbinder.OthersGalleryPreviewViewBinder;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.social.presenter.BlacklistPresenterImpl;
import com.lormedex.feizao.ui.dialog.AlertDialogBuilder;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.AgeUtils;
import com.gj.basemodule.utils.AppModeUtils;
import tv.zenlemex.core.log.LogUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Acts as the view side of the person contract: the presenter pushes data in through showPerson
 * and showMessage and checks isActive and getLifecycleOwner, while the fragment calls the
 * presenter back for loading, blacklist state, following and chat permission.
 */
public class OthersFragment extends BaseMvpFragment implements PersonContract.PersonPresenterContract {


    ImageView avatarView;

    TextView bioText;

    TextView guardCountText;

    TextView followersCountText;

    TextView followingCountText;

    TextView verifiedText;
    TextView genderText;
    TextView constellationText;
    TextView userIdText;
    TextView nicknameText;
    RecyclerView galleryRecycler;

    LinearLayout galleryGroup;
    RelativeLayout locationGroup;
    TextView locationText;
    RelativeLayout distanceGroup;
    TextView distanceText;
    RelativeLayout personalityTagsGroup;
    FlexboxLayout personalityTagsLayout;
    RelativeLayout interestTagsGroup;
    FlexboxLayout interestTagsLayout;
    TextView idealTypeText;
    RelativeLayout idealTypeGroup;
    TextView emptyText;

    TextView followText;
    RelativeLayout followGroup;
    RelativeLayout chatGroup;

    LinearLayout bottomGroup;

    TextView medalsText;
    RelativeLayout rightGroup;
    NestedScrollView scrollView;
    /**
     * Current follow state. bindPerson sets it from the loaded person, and toggleFollow sends its
     * negation to the presenter and then stores the result.
     */
    private boolean isFollowing;

    /**
     * Target user id from the USER_ID argument. It is used for loading, every navigation and the
     * result intent.
     */
    private String userId;

    /**
     * Created on the first showGallery call and reused after that, so the decoration and layout
     * manager are attached to the recycler only once.
     */
    private MultiTypeAdapter adapter;

    /**
     * True when the viewed profile belongs to the logged-in user. It hides the more and bottom
     * action groups and is passed to the followers and following screens.
     */
    private boolean isSelf;
    /**
     * Last person passed to showPerson. bindPerson, shareUser and the follow callback read it, so
     * they need showPerson to have run first.
     */
    private Person person;

    private static final String TAG = "OthersFragment";

    /**
     * Presenter set through setPresenter. It is the source of blacklist state and the target of
     * all load and change requests.
     */
    private PersonContract.PersonView presenter;
    /**
     * Kept so that each showGallery call can replace its photo click listener with one that
     * captures the current photo list.
     */
    private OthersGalleryPreviewViewBinder galleryBinder;


    /**
     * Factory that attaches the given arguments. The bundle is expected to carry the target id
     * under USER_ID.
     */
    public static OthersFragment newInstance(Bundle arguments) {
        OthersFragment fragment = new OthersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_others;
    }

    @Override
    protected void initViews() {
        avatarView = rootView.findViewById(R.id.iv_avatar);
        bioText = rootView.findViewById(R.id.tv_bio);
        guardCountText = rootView.findViewById(R.id.tv_guard_count);
        followersCountText = rootView.findViewById(R.id.tv_followers_count);
        followingCountText = rootView.findViewById(R.id.tv_following_count);

        verifiedText = rootView.findViewById(R.id.tv_v_user);
        genderText = rootView.findViewById(R.id.tv_gender);
        constellationText = rootView.findViewById(R.id.tv_constellation);
        userIdText = rootView.findViewById(R.id.tv_user_id);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        galleryRecycler = rootView.findViewById(R.id.recyclerView_gallery);
        galleryGroup = rootView.findViewById(R.id.group_gallery);
        locationGroup = rootView.findViewById(R.id.group_location);
        locationText = rootView.findViewById(R.id.tv_location);
        distanceGroup = rootView.findViewById(R.id.group_distance);
        distanceText = rootView.findViewById(R.id.tv_distance);
        personalityTagsGroup = rootView.findViewById(R.id.group_personality_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        interestTagsGroup = rootView.findViewById(R.id.group_interest_tags);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        idealTypeText = rootView.findViewById(R.id.tv_ideal_type);
        idealTypeGroup = rootView.findViewById(R.id.group_ideal_type);
        emptyText = rootView.findViewById(R.id.tv_empty);
        followText = rootView.findViewById(R.id.tv_follow);
        followGroup = rootView.findViewById(R.id.group_follow);
        chatGroup = rootView.findViewById(R.id.group_chat);
        bottomGroup = rootView.findViewById(R.id.group_bottom);
        medalsText = rootView.findViewById(R.id.tv_user_medals);
        rightGroup = rootView.findViewById(R.id.group_right);
        scrollView = rootView.findViewById(R.id.scroll_view);

        // Must run before loadPerson so that userId is set. Without arguments userId stays null
        // and is passed to the presenter as is.
        initArguments();
        presenter.loadPerson(userId);
    }

    /**
     * With no arguments userId and isSelf keep their defaults. isSelf becomes true only when the
     * stored current user id equals the USER_ID value.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            userId = bundle.getString("USER_ID");
            isSelf = UserInfoConfig.getInstance().id.equals(userId);
        }
    }

    /**
     * Fills the header from person, leaving out the tag and gallery sections, and ends by querying
     * blacklist status, which later decides the block or unblock label in the more sheet.
     */
    private void bindPerson() {
        String nickname = person.nickname;
        String avatar = person.headPic;
        String certified = person.verifyInfo;
        String birthday = person.birthday;
        String bio = person.signature;
        String followersCount = person.fansNum;
        String wealth = person.level;

        // Empty or null follower and following counts become "0", so the later isEmpty checks on
        // these two always pass.
        if(TextUtils.isEmpty(followersCount)){
            followersCount = "0";
        }
        String followingCount = person.attentionNum;
        if(TextUtils.isEmpty(followingCount)){
            followingCount = "0";
        }
        String charm = person.moderatorLevel;
        List<String> postIds = person.medals;
        String guardCount = person.guardNum;

        String fansMedal = person.fansMedal;

        isFollowing = person.isAttention;
        String vip = person.vip;

        scrollView.setVisibility(View.VISIBLE);
        // Gender defaults to 1. A missing or non-numeric sex string keeps 1 because the parse
        // error is ignored, and any value other than 1 picks the female icon, background and
        // placeholder head.
        int gender = 1;
        try {
            gender = Integer.parseInt(person.sex);
        } catch (NumberFormatException e) {
        }

        if (!TextUtils.isEmpty(avatar) && avatar.indexOf("://") == -1) {
            avatar = "file://" + avatar;
        }

        nicknameText.setText(nickname);
        userIdText.setText(AndroidUtils.getFormattedString(R.string.user_id, person.beautyId));

        int genderIcon = gender == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBg = gender == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        int headDef = gender == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;

        // The gender-based placeholder is passed twice and is shown while the image loads and when
        // it fails.
        ImageLoaderManager.getInstance().displayCircleResized(FeizaoApp.appContext, avatarView, avatar,
                headDef, headDef
        );

        Drawable drawCompat = getResources().getDrawable(genderIcon);
        Drawable drawableNot = getResources().getDrawable(genderBg);
        // setCompoundDrawables needs bounds set explicitly. Without them the gender icon would
        // draw with zero size.
        drawCompat.setBounds(0, 0, drawCompat.getMinimumWidth(),
                drawCompat.getMinimumHeight());
        genderText.setCompoundDrawables(drawCompat, null, null, null);
        genderText.setBackgroundDrawable(drawableNot);

        // birthday
        String[] arr;
        // A null birthday skips both age and constellation, and the constellation view is hidden.
        if (birthday == null) {
            arr = null;
        } else {
            arr = birthday.split("-");
        }

        // Expects exactly three numeric parts, year-month-day. For "1995-08-21" the age is the
        // current year minus 1995 and the constellation is taken from month 8, day 21. Any other
        // part count hides the constellation.
        if (arr != null && arr.length == 3) {
            // 确保生日的格式为 yyyy-MM-dd

            // 年龄
            int age = AgeUtils.getCurrentYear() - Integer.valueOf(arr[0]);

            // Age is based on the year only. A negative result, from a future year, leaves
            // whatever text genderText already has.
            if (age >= 0) {
                genderText.setText(String.valueOf(age));
            }

            // 星座
            int resId = AgeUtils.getConstellation(Integer.valueOf(arr[1]), Integer.valueOf(arr[2]));
            constellationText.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.bg_user_constellation));
            constellationText.setText(resId);
            constellationText.setVisibility(View.VISIBLE);
        } else {
            constellationText.setVisibility(View.GONE);
        }

        // 认证
        if (!AppModeUtils.isSpecialMode() && !TextUtils.isEmpty(certified)) {
            // The verified badge shows only outside special mode and only when verifyInfo is
            // non-empty.
            verifiedText.setVisibility(View.VISIBLE);
            verifiedText.setText(getString(R.string.common_verify_info, certified));
        } else {
            verifiedText.setVisibility(View.GONE);
        }


        // A blank signature, including whitespace only, is replaced by the empty-bio string, so
        // the following isEmpty check passes unless that resource is itself empty.
        if (StringUtils.isBlank(bio)) {
            bio = getString(R.string.empty_bio);
        }
        if (!TextUtils.isEmpty(bio)) {
            bioText.setText(bio);
        }

        if (!TextUtils.isEmpty(followersCount)) {
            followersCountText.setText("" + followersCount);
        }

        if (!TextUtils.isEmpty(followingCount)) {
            followingCountText.setText("" + followingCount);
        }

        // Unlike the two counts above, guardCount has no "0" default, so an empty value leaves the
        // previous text in place.
        if (!TextUtils.isEmpty(guardCount)) {
            guardCountText.setText("" + guardCount);
        }

        // right text
        if (isSelf) {
            // On one's own profile the more menu and the follow and chat bar are hidden. Otherwise
            // the follow button's selected state and label reflect isFollowing.
            rightGroup.setVisibility(View.GONE);
            bottomGroup.setVisibility(View.GONE);
        } else {

            rightGroup.setVisibility(View.VISIBLE);
            bottomGroup.setVisibility(View.VISIBLE);

            followText.setSelected(isFollowing);
            followText.setText(isFollowing ? R.string.focused : R.string.focus);
        }


        Utils.dip2px(13.66f);
        // 头衔
        int iconHeight = (int) getResources().getDimension(R.dimen.icon_level_height);
        // 邮戳排序：[主播等级、用户等级，粉丝牌子，会员标签]
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // 主播等级
        if (!TextUtils.isEmpty(charm)) {
            // Medals are appended in a fixed order: anchor level, user level, fans medal, then
            // vip. Each one is preceded by a space and skipped when its value is empty.
            String uri = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, charm);
            sb.append(" ").append(Utils.getImageToSpannableString(medalsText, uri, iconHeight));
        }
        // 用户等级
        if (!TextUtils.isEmpty(wealth)) {
            String uri = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, wealth);
            sb.append(" ").append(Utils.getImageToSpannableString(medalsText, uri, iconHeight));
        }
        // 粉丝牌子
        if (!AppModeUtils.isSpecialMode() && !TextUtils.isEmpty(fansMedal)) {
            // The fans medal uses its own fixed size, 66.67 by 22 dp, instead of the level icon
            // height. Its URL is the configured usermodel base joined with the fansMedal value.
            int width = Utils.dpToPx(66.67f);
            int height = Utils.dpToPx(22);
            String medalUrl = AppConfig.getInstance().usermodel_base + fansMedal;
            sb.append(" ").append(Utils.getImageToSpannableString(medalsText, medalUrl, width, height));
        }
        // 会员标签
        if (!TextUtils.isEmpty(vip)) {
            // vip is passed straight through as the image source, with no base URL or level
            // lookup.
            sb.append(" ").append(Utils.getImageToSpannableString(medalsText, vip, iconHeight));
        }

        medalsText.setText(sb);

        // Called on every bind with a null callback. The result is read later through
        // presenter.isBlacklisted().
        presenter.queryBlacklistStatus(userId, null);
    }


    private void onFollowingCountClick(View view) {
        openFollowing();
    }

    @Override
    protected void initListener() {
        guardCountText.setOnClickListener(this::onGuardCountClick);
        rootView.findViewById(R.id.tv_guard).setOnClickListener(this::onGuardClick);
        followersCountText.setOnClickListener(this::onFollowersCountClick);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this::onFollowersClick);
        followingCountText.setOnClickListener(this::onFollowingCountClick);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this::onFollowingClick);
        rootView.findViewById(R.id.group_left).setOnClickListener(this::onBackClick);
        rightGroup.setOnClickListener(this::onMoreClick);
        followGroup.setOnClickListener(this::onFollowToggleClick);
        chatGroup.setOnClickListener(this::onChatClick);
    }

    private void onGuardClick(View view) {
        openGuardList();
    }

    private void onFollowersCountClick(View view) {
        openFollowers();
    }

    private void onFollowersClick(View view) {
        openFollowers();
    }

    private void onFollowingClick(View view) {
        openFollowing();
    }

    private void onGuardCountClick(View View) {
        openGuardList();
    }

    private void onBackClick(View view) {
        closeActivity();
    }

    private void onMoreClick(View view) {
        showMoreDialog();
    }

    private void onFollowToggleClick(View view) {
        toggleFollow();
    }

    private void onChatClick(View view) {
        openChat();
    }


    public void openGuardList() {
        // Builds the guard list page from the full web domain plus the guard path, with the user
        // id appended at the end, and opens it in UrlActivity.
        String reportUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + userId;
        UrlActivity.start(attachedActivity, reportUrl);
    }

    public void openFollowers() {
        // Passes isSelf along so the followers screen knows whether it belongs to the current
        // user. BaseFragmentActivity.REQUEST_CODE is the request code.
        FollowersActivity.actionStart(attachedActivity, userId, isSelf, BaseFragmentActivity.REQUEST_CODE);
    }


    public void openFollowing() {
        FollowingActivity.actionStart(attachedActivity, userId, isSelf, BaseFragmentActivity.REQUEST_CODE);
    }

    public void closeActivity() {
        attachedActivity.finish();
    }

    public void showMoreDialog() {
        // The second item's label is chosen from the blacklist state at the moment the sheet is
        // built, so it depends on queryBlacklistStatus having finished.
        new ActionSheetDialog(attachedActivity).build().setCancelable(true).setCanceledOnTouchOutside(true).
                addSheetItem(getString(R.string.report),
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
                                showBlockDialog();
                            }
                        }).show();
    }
    private void showBlockDialog() {
        // The analytics event is sent on every open, but the old-style operation event is sent
        // only when the user is not yet blacklisted, meaning the tap is a block.
        MobclickAgent.onEvent(FeizaoApp.appContext, "blockInpersonalPage");
        if (!presenter.isBlacklisted()) { //未拉黑时点击拉黑
            OperationHelper.build().onOldEvent("blockInpersonalPage");
        }

        // Title and confirm text follow the current state, and confirming asks the presenter to
        // flip that same state.
        int title = presenter.isBlacklisted() ? R.string.person_close_black_title : R.string.person_black_title;
        int confirm = presenter.isBlacklisted() ? R.string.person_sure : R.string.person_sure_black;
        new AlertDialogBuilder(attachedActivity)
                .setTitle(title)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.setBlacklisted(userId, !presenter.isBlacklisted());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }


    private void reportUser() {
        // Opens the report screen with the user report type, the target id and a final argument of
        // 0.
        Navigator.openReport(attachedActivity, Constants.COMMON_REPORT_TYPE_USER, userId, 0);

    }

    public void toggleFollow() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "followInpersonalPage");
        // Requests the opposite of the current state. The listener gets the resulting follow flag
        // and updates the field, the cached person, the button and the host activity's result.
        presenter.setAttention(!isFollowing, userId, new BlacklistPresenterImpl.OperationListener() {
            @Override
            public void onResult(boolean isFollow) {
                isFollowing = isFollow;

                if (isFollow) {
                    // 关注
                    OperationHelper.build().onOldEvent("followInpersonalPageSuccessful");

                    isFollowing = true;
                    Intent intent2 = new Intent();
                    intent2.putExtra("USER_ID", userId);
                    intent2.putExtra("USER_IS_FOCUS", isFollowing);
                    // The host receives RESULT_OK with USER_ID and USER_IS_FOCUS. A later toggle
                    // replaces this result, so the caller sees only the last state.
                    attachedActivity.setResult(attachedActivity.RESULT_OK, intent2);

                    person.isAttention = true;
                    followText.setSelected(true);
                    followText.setText(R.string.focused);
                    AndroidUtils.showToastRes(R.string.person_focus_success);
                    // 检测push 提示
                    DialogUtils.checkPushNotification(attachedActivity);
                } else {
                    // 取关
                    OperationHelper.build().onOldEvent("clickCancelFollowBroadcasterInpersonalPage");

                    isFollowing = false;
                    Intent intent2 = new Intent();
                    intent2.putExtra("USER_ID", userId);
                    intent2.putExtra("USER_IS_FOCUS", isFollowing);
                    attachedActivity.setResult(attachedActivity.RESULT_OK, intent2);

                    person.isAttention = false;
                    followText.setSelected(false);
                    followText.setText(R.string.focus);
                    AndroidUtils.showToastRes(R.string.person_remove_focus_success);

                }
            }
        });
    }

    public void openChat() {

        MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInpersonalPage");

        // Only asks the presenter to check chat permission. The result is handled through the
        // contract.
        presenter.checkChatPermission(userId);
    }

    /**
     * Opens a private conversation with the target, passing the cached nickname and head picture.
     * It needs person to have been loaded.
     */
    private void shareUser() {
        Navigator.openPrivateConversation(attachedActivity, userId, person.nickname, person.headPic);
    }

    @Override
    public void setPresenter(PersonContract.PersonView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }


    @Override
    public void showPerson(Person person) {
        this.person = person;
        bindPerson();

        // Exceptions from the section code are only logged, so a failing section can leave the
        // ones after it unchanged. bindPerson runs before this try block.
        try {
            List<AlbumBean> photos = this.person.gallery;
            boolean loadCharacterFailed = true;
            if (photos == null || photos.size() == 0) {
                galleryGroup.setVisibility(View.GONE);
            } else {
                galleryGroup.setVisibility(View.VISIBLE);
                showGallery(photos);
                loadCharacterFailed = false;
            }

            // 性格标签
            List<Tag> characterTags = this.person.character;
            // 兴趣爱好标签
            List<Tag> interest = this.person.interest;
            // 理想类型
            String pariner = this.person.partner;
            // 展示
            if (characterTags != null && characterTags.size() > 0) {
                personalityTagsGroup.setVisibility(View.VISIBLE);
                showPersonalityTags(characterTags);
                loadCharacterFailed = false;
            } else {
                personalityTagsGroup.setVisibility(View.GONE);
            }

            if (interest != null && interest.size() > 0) {
                interestTagsGroup.setVisibility(View.VISIBLE);
                showInterestTags(interest);
                loadCharacterFailed = false;
            } else {
                interestTagsGroup.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(pariner)) {
                idealTypeGroup.setVisibility(View.GONE);
            } else {
                idealTypeGroup.setVisibility(View.VISIBLE);
                idealTypeText.setText(pariner);
                loadCharacterFailed = false;
            }

            String location = this.person.city;
            if (TextUtils.isEmpty(location)) {
                locationGroup.setVisibility(View.GONE);
            } else {
                locationGroup.setVisibility(View.VISIBLE);
                locationText.setText(location);
                loadCharacterFailed = false;
            }


            String distance = this.person.distance;
            if (TextUtils.isEmpty(distance)) {
                distanceGroup.setVisibility(View.GONE);
            } else {
                distanceGroup.setVisibility(View.VISIBLE);
                distanceText.setText(distance);
                loadCharacterFailed = false;
            }
            if (loadCharacterFailed) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.log(TAG, e.getMessage());
        }

    }


    @Override
    public void onShareClick() {
        // Does nothing when the loaded person has no head picture. Otherwise it opens the private
        // conversation through shareUser.
        if (TextUtils.isEmpty(this.person.headPic)) {
            return;
        }
        shareUser();
    }

    @Override
    public void showMessage(String msg) {
        AndroidUtils.showToast(msg);
    }

    /**
     * 展示相册
     */
    private void showGallery(final List<AlbumBean> finalPhotos) {
        // First call only: registers the preview binder and sets up a 4-column grid. The spacing
        // is one third of the width left after four 80 dp cells and two 15 dp side margins.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            galleryBinder = new OthersGalleryPreviewViewBinder(attachedActivity);

            adapter.register(AlbumBean.class, galleryBinder);
            // 分割线
            GridLayoutManager layoutManager = new GridLayoutManager(attachedActivity, 4);
            final int leftMargin = Utils.dpToPx(15);
            // For example, on a 1080 px screen where dpToPx doubles values, the leftover is 1080 -
            // 640 - 60 = 380 px, and the spacing passed on is 125 px.
            final int gridDeta = (int) (Utils.getScreenWH(FeizaoApp.appContext)[0] - 4 * Utils.dpToPx(80) - 2 * leftMargin);
            galleryRecycler.addItemDecoration(new GridItemDecoration(4, (int) (gridDeta * 0.33f), false));

            galleryRecycler.setLayoutManager(layoutManager);
            galleryRecycler.setAdapter(adapter);
        }
        // Replaced on every call so that the click handler works on the latest list rather than
        // the one captured the first time.
        galleryBinder.setListener(new OthersGalleryPreviewViewBinder.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // With more than three photos any tap opens the full gallery screen, which gets
                // the nickname shown on the page and the list cast to ArrayList. The cast requires
                // the list to be an ArrayList.
                if (finalPhotos.size() > 3) {
                    OthersGalleryActivity.start(attachedActivity, nicknameText.getText().toString(),
                            (ArrayList<AlbumBean>) finalPhotos);
                } else {
                    OperationHelper.build().onOldEvent("clickImgOfPhotoAlbumInPersonalPage");
                    Intent intent = new Intent(attachedActivity, ImageBrowserActivity.class);
                    // 判断个人相册为本地图片还是网络图片
                    ArrayList<String> imageUrls = new ArrayList<>();
                    if (finalPhotos != null) {
                        for (AlbumBean albumBean : finalPhotos) {
                            String url = albumBean.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                if (url.indexOf("://") == -1) {
                                    url = "file://" + url;
                                }
                                imageUrls.add(url);
                            }
                        }
                    }
                    intent.putExtra("image_url", imageUrls);
                    intent.putExtra("init_show_position", position);
                    intent.putExtra(ImageBrowserActivity.EXTRA_DELETABLE, false);
                    // The browser is started for a result, request code 102, with deletion turned
                    // off.
                    startActivityForResult(intent, 102);
                }
            }
        });


        int size = finalPhotos.size();
        // At most four previews are shown. The fourth carries the count of the rest, so six photos
        // give the fourth item an extra count of 3. Note that setExtraCount changes the passed
        // AlbumBean itself.
        if (size >= 4) {
            finalPhotos.get(3).setExtraCount(size - 3);
            adapter.setItems(finalPhotos.subList(0, 4));
        } else {
            adapter.setItems(finalPhotos);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 展示性格标签
     */
    public void showPersonalityTags(List<Tag> characterTags) {
        // Clears old chips first, so repeated calls replace the tags instead of appending to them.
        // Each chip gets a 30 dp height and a 5 dp margin on every side.
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < characterTags.size(); i++) {
            TextView tv = createPersonalityTagView(characterTags.get(i).name, i);
            int childHeight = Utils.dip2px(30);
            int margin = Utils.dip2px(5);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, childHeight);
            params.setMargins(margin, margin, margin, margin);
            personalityTagsLayout.addView(tv, params);
        }


    }

    /**
     * 展示兴趣标签
     */
    public void showInterestTags(List<Tag> interest) {
        // Same layout as the personality tags but with the interest chip layout, and every chip
        // looks the same with no per-index background.
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < interest.size(); i++) {
            TextView tv = createInterestTagView(interest.get(i).name);
            int childHeight = Utils.dip2px(30);
            int margin = Utils.dip2px(5);
            FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, childHeight);
            param.setMargins(margin, margin, margin, margin);
            interestTagsLayout.addView(tv, param);
        }

    }

    /**
     * The index picks the background: 0 uses bg_tag_3, 1 uses bg_tag_1, 2 uses bg_tag_2, and 3 or
     * more fall back to bg_tag_3.
     */
    private TextView createPersonalityTagView(String tag, int index) {
        // Inflated without a parent. The caller supplies FlexboxLayout params when adding the
        // view.
        TextView child = (TextView) LayoutInflater.from(attachedActivity).inflate(R.layout.item_personality_tag, null);

        Drawable bgDrawable = null;
        switch (index) {
            case 0:
                bgDrawable = getResources().getDrawable(R.drawable.bg_tag_3);
                break;
            case 1:
                bgDrawable = getResources().getDrawable(R.drawable.bg_tag_1);
                break;
            case 2:
                bgDrawable = getResources().getDrawable(R.drawable.bg_tag_2);
                break;
            default:
                bgDrawable = getResources().getDrawable(R.drawable.bg_tag_3);
                break;
        }

        child.setBackgroundDrawable(bgDrawable);
        child.setText(tag);
        return child;
    }

    private TextView createInterestTagView(String tag) {
        TextView child = (TextView) LayoutInflater.from(attachedActivity).inflate(R.layout.item_recommend_tag, null);
        child.setText(tag);
        return child;
    }


    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
