/*
 * Fills a user profile header from a Person: avatar, nickname, id, gender with age, constellation,
 * verification, bio, follower, following and guard counts, level medals and an animated medal. The
 * owner calls setUserId to record whose profile it is and whether it is the logged-in user, then
 * setPerson, which stores the Person and binds it at once, so initViews must already have run.
 * Theme type 8 picks another layout and medal image set, and lite mode hides the guard and
 * verification views and skips the animated medal. Taps on a count or its label open the guard
 * list page or the followers or following screen, and do nothing before a Person is set.
 */
package com.lormedex.feizao.onevone.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.core.util.StringUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AgeUtils;
import com.gj.basemodule.utils.AppModeUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 用户资料头部
 */
public class OVOUserHeaderFragment extends OVOBaseFragment {

    /**
     * Bound in initViews from whichever layout getLayoutId chose; bindPerson writes to them
     * without null checks.
     */
    ImageView avatarView;
    TextView bioText;
    TextView followersCountText;
    TextView followingCountText;
    TextView verifiedText;
    TextView genderText;
    TextView constellationText;
    TextView userIdText;
    TextView nicknameText;
    TextView medalsText;
    View verticalDivider;

    TextView guardLabel;
    TextView guardCountText;
    GifImageView chatGif;

    /**
     * Null when the inflated layout has no llParting view, which is why bindPerson checks it.
     */
    private LinearLayout partyLayout;


    /**
     * Null until setPerson is called; bindPerson and the open methods return early while it is.
     */
    private Person person;
    private String userId;
    /**
     * Passed to the followers and following screens; it is only set by setUserId, so it stays
     * false if that was never called.
     */
    private boolean isSelf;


    public void setUserId(String userId) {
        this.userId = userId;

        // Compares the logged-in account's id with the profile id, so it must run before
        // openFollowers or openFollowing need a correct value.
        isSelf = UserInfoConfig.getInstance().id.equals(this.userId);
    }

    public void setPerson(Person person) {
        this.person = person;
        // Binds straight away, so the views must exist; a later call with a new Person rebinds
        // everything.
        bindPerson();
    }

    /**
     * Called on every bind, so a change of app mode shows up on the next setPerson.
     */
    private void toggleGuardViews() {
        if (!AppModeUtils.isLiteMode()) {
            verticalDivider.setVisibility(View.VISIBLE);
            guardCountText.setVisibility(View.VISIBLE);
            guardLabel.setVisibility(View.VISIBLE);
        } else {
            verticalDivider.setVisibility(View.GONE);
            guardCountText.setVisibility(View.GONE);
            guardLabel.setVisibility(View.GONE);
        }
    }

    private void bindPerson() {
        if (person == null) {
            return;
        }

        toggleGuardViews();

        String nickname = person.nickname;
        String headPic = person.headPic;

        String verifyInfo = person.verifyInfo;

        String birthday = person.birthday;
        String bio = person.signature;

        String fans = person.fansNum;
        String userLevel = person.level;

        String anchorLevel = person.moderatorLevel;

        // Empty follower and following counts become "0", so those two labels are always written,
        // while an empty guard count leaves its label unchanged.
        fans = TextUtils.isEmpty(fans) ? "0" : fans;

        String following = person.attentionNum;
        following = TextUtils.isEmpty(following) ? "0" : following;
        List<String> userMedals = person.medals;

        String guardCount = person.guardNum;

        String fansMedal = person.fansMedal;
        String vip = person.vip;

        // 性别 0 女，1 男
        int sex = 1;
        // Integer.parseInt throws NumberFormatException for null as well as non-numbers, so both
        // fall back to 1; any parsed value other than 1, such as "0" or "2", takes the female
        // icons below.
        try {
            sex = Integer.parseInt(person.sex);
        } catch (NumberFormatException e) {
            // 异常数据处理：数据异常，则使用默认图
            sex = 1;
        }

        // 处理本地路径，加入文件头
        if (!TextUtils.isEmpty(headPic) && headPic.indexOf("://") == -1) {
            headPic = "file://" + headPic;
        }

        nicknameText.setText(nickname);
        userIdText.setText(AndroidUtils.getFormattedString(R.string.user_id, person.beautyId));

        int genderIconRes = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBackgroundRes = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        int defaultRes = sex == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;
        // The gender-matched default image is used both while loading and when loading fails.
        ImageLoaderManager.getInstance().displayCircleResized(FeizaoApp.appContext, avatarView, headPic, defaultRes, defaultRes);
        Drawable genderIcon = getResources().getDrawable(genderIconRes);
        Drawable genderBackground = getResources().getDrawable(genderBackgroundRes);
        genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
        genderText.setCompoundDrawables(genderIcon, null, null,
                null);
        genderText.setBackgroundDrawable(genderBackground);

        // Only a three-part birthday is used; for 1995-06-12 the age is the current year minus
        // 1995 and the constellation comes from month 6, day 12.
        String[] parts = birthday != null ? birthday.split("-") : null;
        if (parts != null && parts.length == 3) {
            int age = AgeUtils.getCurrentYear() - Integer.valueOf(parts[0]);
            // 年龄为正数，则显示，否则不显示
            if (age >= 0) {
                genderText.setText(String.valueOf(age));
            }
            int constellation = AgeUtils.getConstellation(Integer.valueOf(parts[1]), Integer.valueOf(parts[2]));
            constellationText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            // The int goes to setText(int), so getConstellation must return a string resource id.
            constellationText.setText(constellation);
            constellationText.setVisibility(View.VISIBLE);
        } else {
            constellationText.setVisibility(View.GONE);
        }

        // Lite mode hides the verification label even when verifyInfo is present.
        if (AppModeUtils.isLiteMode()) {
            verifiedText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(verifyInfo)) {
            verifiedText.setVisibility(View.VISIBLE);
            verifiedText.setText(getString(R.string.common_verify_info, verifyInfo));
        } else {
            verifiedText.setVisibility(View.GONE);
        }

        if (StringUtils.isBlank(bio)) {
            bio = getString(R.string.empty_bio);
        }
        // After the blank check this only skips the text when the empty_bio string itself is
        // empty.
        if (!TextUtils.isEmpty(bio)) {
            bioText.setText(bio);
        }

        if (!TextUtils.isEmpty(fans)) {
            followersCountText.setText("" + fans);
        }
        if (!TextUtils.isEmpty(following)) {
            followingCountText.setText("" + following);
        }
        if (!TextUtils.isEmpty(guardCount)) {
            guardCountText.setText("" + guardCount);
        }
        // Each level image is appended after a space, anchor level first, then user level; a
        // missing level adds nothing.
        SpannableStringBuilder medalsSpanBuilder = new SpannableStringBuilder();

        if (8 == ThemeConfig.getInstance().themeType) {
            // Theme 8 uses 59 by 17 dp images under the audio_ prefixes; other themes pass only
            // one size, taken from icon_level_height.
            int size = AndroidUtils.dpToPx(17);
            int width = AndroidUtils.dpToPx(59);
            if (!TextUtils.isEmpty(anchorLevel)) {
                medalsSpanBuilder.append(" ").append(Utils.getImageToSpannableString(medalsText, Utils.getLevelImageResourceUri("audio_anchor_", anchorLevel), width, size));
            }
            if (!TextUtils.isEmpty(userLevel)) {
                medalsSpanBuilder.append(" ").append(Utils.getImageToSpannableString(medalsText, Utils.getLevelImageResourceUri("audio_user_", userLevel), width, size));
            }
        } else {
            int size = (int) getResources().getDimension(R.dimen.icon_level_height);
            if (!TextUtils.isEmpty(anchorLevel)) {
                medalsSpanBuilder.append(" ").append(Utils.getImageToSpannableString(medalsText, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, anchorLevel), size));
            }
            if (!TextUtils.isEmpty(userLevel)) {
                medalsSpanBuilder.append(" ").append(Utils.getImageToSpannableString(medalsText, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, userLevel), size));
            }
        }
        // In lite mode the animated medal's visibility is not touched, so it keeps whatever state
        // it had.
        if (!AppModeUtils.isLiteMode()) {
            if (person.gifMedal != null && !TextUtils.isEmpty(person.gifMedal.getGifName())) {
                chatGif.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = chatGif.getLayoutParams();
                // The width follows the medal's aspect rate against the layout height, e.g. a
                // height of 40 px and a rate of 2.5 give 100 px; this needs the height to be an
                // exact pixel size.
                params.width = (int) (params.height * person.gifMedal.getRate());
                chatGif.setLayoutParams(params);
                ImageLoaderManager.getInstance().displayBlur(attachedActivity, chatGif, person.gifMedal.getGifName());
            } else {
                chatGif.setVisibility(View.GONE);
            }
        }
        medalsText.setText(medalsSpanBuilder);

        if (partyLayout != null) {
            if (person.isPlaying) {
                partyLayout.setVisibility(View.VISIBLE);
            } else {
                partyLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        // Both layouts must hold every id looked up in initViews and initListener, apart from
        // llParting.
        if (8 == ThemeConfig.getInstance().themeType) {
            return R.layout.fragment_user_header_theme_8;
        } else {
            return R.layout.fragment_user_header;
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initViews() {
        avatarView = rootView.findViewById(R.id.iv_avatar);
        bioText = (TextView) rootView.findViewById(R.id.tv_bio);
        followersCountText = (TextView) rootView.findViewById(R.id.tv_followers_count);
        followingCountText = (TextView) rootView.findViewById(R.id.tv_following_count);
        verifiedText = (TextView) rootView.findViewById(R.id.tv_v_user);
        genderText = (TextView) rootView.findViewById(R.id.tv_gender);
        constellationText = (TextView) rootView.findViewById(R.id.tv_constellation);
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        medalsText = (TextView) rootView.findViewById(R.id.tv_user_medals);
        verticalDivider = rootView.findViewById(R.id.vertical_divider_1);

        guardLabel = (TextView) rootView.findViewById(R.id.tv_guard);
        guardCountText = (TextView) rootView.findViewById(R.id.tv_guard_count);
        chatGif = rootView.findViewById(R.id.chat_gif);
        partyLayout = rootView.findViewById(R.id.llParting);
    }

    private void onGuardCountClick(View view) {
        openGuardList();
    }

    @Override
    protected void initListener() {
        // A count and its label always lead to the same action, so both parts of each block can be
        // tapped.
        guardCountText.setOnClickListener(view -> onGuardCountClick(view));
        rootView.findViewById(R.id.tv_guard).setOnClickListener(view -> onGuardLabelClick(view));

        followersCountText.setOnClickListener(view -> onFollowersCountClick(view));
        rootView.findViewById(R.id.tv_followers).setOnClickListener(view -> onFollowersLabelClick(view));

        followingCountText.setOnClickListener(view -> onFollowingCountClick(view));
        rootView.findViewById(R.id.tv_following).setOnClickListener(view -> onFollowingLabelClick(view));
    }

    private void onGuardLabelClick(View view) {
        openGuardList();
    }

    private void onFollowersCountClick(View view) {
        openFollowers();
    }

    private void onFollowersLabelClick(View view) {
        openFollowers();
    }

    private void onFollowingCountClick(View view) {
        openFollowing();
    }

    private void onFollowingLabelClick(View view) {
        openFollowing();
    }

    public void openGuardList() {
        if (person == null) {
            return;
        }

        // The guard list URL ends with person.id, while the followers and following screens use
        // the userId field instead.
        String guardListUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + person.id;
        UrlActivity.start(attachedActivity, guardListUrl);
    }

    public void openFollowers() {
        if (person == null) {
            return;
        }
        // BaseFragmentActivity.REQUEST_CODE lets the host activity receive a result when the
        // followers screen closes.
        FollowersActivity.actionStart(attachedActivity, userId, isSelf, BaseFragmentActivity.REQUEST_CODE);
    }

    public void openFollowing() {
        if (person == null) {
            return;
        }
        FollowingActivity.actionStart(attachedActivity, userId, isSelf, BaseFragmentActivity.REQUEST_CODE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
