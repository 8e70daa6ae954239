/*
 * Shows a profile card for one user inside a room, with follow, report, @, private message,
 * invite, home, admin and ban actions. The nested Builder collects ids, flags and listeners, and
 * createDialog hands that same object to the dialog as its options. When the dialog is created, it
 * inflates the layout, finds the views and sets visibility and labels from the options alone. It
 * then requests the person's profile, and bindUser fills in avatar, nickname, counts, badges and
 * contributors. Button taps usually dismiss the card and forward to a Builder listener, while
 * follow and unfollow call the user API and adjust the fans count in place; every request is
 * recorded so dismiss can dispose it.
 */
package com.lormedex.feizao.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.model.http.Person;
import pl.droidsonroids.gif.GifTextView;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.feizao.user.itembinder.FollowStateKt;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.MedalConfigSampleBean;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.utils.AppModeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * The whole configuration is the Builder instance the dialog was created from. The dialog reads
 * and writes that same object, so isFollowing and isAdmin changes made here are visible to anyone
 * still holding the Builder.
 */
public class LiveUserInfoDialog extends BaseDialog {

    private TextView userIdView;
    private ImageView avatar;
    private ImageView plusVIcon;
    private GifTextView nicknameView;
    private TextView verifyInfoView;
    private TextView introView;
    private ImageView managerIcon;
    private ImageView reportIcon;
    private TextView followButton;
    private TextView inviteJoinButton;
    private TextView atButton;
    private TextView privateMsgButton;
    private TextView homeButton;
    private TextView flowersCountView;
    private TextView fansCountView;
    private TextView followingCountView;

    private TextView experienceView;
    private ProgressBar levelProgress;
    private View dividerLine;
    private LinearLayout atLayout;
    private LinearLayout flowersLayout;
    private LinearLayout contributeLayout;
    private TextView contributeTitle;
    /**
     * Parallel lists with three slots each, filled in initViews. Index i in the avatar list and
     * index i in the name list belong to the same contributor row.
     */
    private List<ImageView> contributorAvatars;
    private List<TextView> contributorNames;

    /**
     * Every subscription started by loadUserInfo, follow and unfollow is added here through
     * doOnSubscribe, so dismiss can dispose requests still in flight.
     */
    private List<Disposable> disposables;

    /**
     * Ban flag from the last loaded profile. onManagerClick passes its inverse to the BanListener,
     * and it stays false until loadUserInfo succeeds.
     */
    private boolean isBanned;
    /**
     * Three states. Null means onHomeClick uses the live/admin routing. True or false is set only
     * in the non-live branch of updateVisibility when role is "2", and any non-null value sends
     * the home click to homeManageListener.
     */
    private Boolean managerState = null;

    private Builder options;

    /**
     * Private, so instances come only from Builder.createDialog, which passes the Builder itself
     * as options.
     */
    private LiveUserInfoDialog(@NonNull Context context, Builder options) {
        super(context, R.style.base_dialog);
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_social_live_user_info);
        // Must exist before loadUserInfo runs, because that request's doOnSubscribe adds to this
        // list.
        disposables = new ArrayList<>();
        initViews();

        // Runs after initViews because the request callbacks enable and disable managerIcon, and
        // bindUser writes into the views found there.
        loadUserInfo();
    }

    private void initViews() {
        userIdView = (TextView) findViewById(R.id.tv_user_id);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        plusVIcon = (ImageView) findViewById(R.id.iv_plus_v);
        nicknameView = (GifTextView) findViewById(R.id.tv_nickname);
        verifyInfoView = (TextView) findViewById(R.id.tv_verify_info);
        introView = (TextView) findViewById(R.id.tv_user_intro);
        managerIcon = (ImageView) findViewById(R.id.iv_tl_mananger);
        reportIcon = (ImageView) findViewById(R.id.iv_report);
        followButton = (TextView) findViewById(R.id.btn_follow);
        inviteJoinButton = (TextView) findViewById(R.id.btn_invite_join);
        atButton = (TextView) findViewById(R.id.tv_at_ta);
        privateMsgButton = (TextView) findViewById(R.id.tv_private_msg);
        homeButton = (TextView) findViewById(R.id.tv_user_home);
        flowersCountView = (TextView) findViewById(R.id.tv_flowers_count);
        fansCountView = (TextView) findViewById(R.id.tv_followers_count);
        followingCountView = (TextView) findViewById(R.id.tv_following_count);

        levelProgress = (ProgressBar) findViewById(R.id.pb_level);
        experienceView = (TextView) findViewById(R.id.tv_experience_to_upgrade);
        dividerLine = findViewById(R.id.divider_line);
        atLayout = (LinearLayout) findViewById(R.id.ll_at_ta);
        flowersLayout = (LinearLayout) findViewById(R.id.ll_flowers);
        contributeLayout = (LinearLayout) findViewById(R.id.ll_contribute);
        contributeTitle = (TextView) findViewById(R.id.tv_contribute_title);
        ImageView iv1 = (ImageView) findViewById(R.id.iv_avatar_1);
        ImageView iv2 = (ImageView) findViewById(R.id.iv_avatar_2);
        ImageView iv3 = (ImageView) findViewById(R.id.iv_avatar_3);
        TextView nickname1 = (TextView) findViewById(R.id.tv_nickname_1);
        TextView nickname2 = (TextView) findViewById(R.id.tv_nickname_2);
        TextView nickname3 = (TextView) findViewById(R.id.tv_nickname_3);
        contributorAvatars = new ArrayList<>();
        contributorNames = new ArrayList<>();
        contributorAvatars.add(iv1);
        contributorAvatars.add(iv2);
        contributorAvatars.add(iv3);
        contributorNames.add(nickname1);
        contributorNames.add(nickname2);
        contributorNames.add(nickname3);

        // Visibility and labels come only from the Builder flags, so the card is laid out before
        // any network result arrives. The plain nickname set next is later replaced by the
        // decorated one from bindUser.
        updateVisibility();
        bindNickname();

        bindClickListeners();
    }

    /**
     * Later blocks override earlier ones. For example, the isSelf block at the end hides
     * managerIcon even if a role branch above made it visible.
     */
    private void updateVisibility() {
        if (!options.showIntro) {
            introView.setVisibility(View.GONE);
        }
        if(!options.showContribute){
            contributeLayout.setVisibility(View.GONE);
            contributeTitle.setVisibility(View.GONE);
        }
        if (options.isAnchor) {
            contributeTitle.setText(R.string.contribute_user);
        } else {
            contributeTitle.setText(R.string.contribute);
        }

        // anchorMode reveals the experience and flowers rows. The level bar appears only outside
        // live mode, which matches bindUser, since it computes progress only when userType is "2"
        // and isLive is false.
        boolean anchorMode = "2".equals(options.userType);
        if (anchorMode) {
            experienceView.setVisibility(View.VISIBLE);
            flowersLayout.setVisibility(View.VISIBLE);
            if (!options.isLive) {
                levelProgress.setVisibility(View.VISIBLE);
            }
        }

        // In live mode the flowers row follows isFlowersVisible instead, overriding the anchorMode
        // choice above.
        if (options.isLive) {
            flowersLayout.setVisibility(options.isFlowersVisible ? View.VISIBLE : View.GONE);

            // userId must be non-null here. Equal ids hide the invite button even when isSelf was
            // not set.
            boolean selectSelf = options.userId.equals(options.targetId);

            // Example: isAnchor true, isManager false, showPrivateMsg true, isSelf false,
            // different ids and userType "1" give true. Changing only userType to "2" turns it
            // off.
            boolean showInvite =
                    options.isAnchor && (options.isManager || options.showPrivateMsg) && !options.isSelf &&
                    !selectSelf && !anchorMode;
            inviteJoinButton.setVisibility(showInvite ? View.VISIBLE : View.GONE);
            boolean selectEx = "6".equals(options.userType);
            // The same anchor-and-manager test appears in onHomeClick and setAdmin to treat the
            // home button as an admin toggle. The label chosen here must agree with those checks.
            if (options.isAnchor && options.isManager && !selectEx) {
                if (options.isAdmin) {
                    homeButton.setText(R.string.unset_as_audio_admin);
                } else {
                    homeButton.setText(R.string.set_as_audio_admin);
                }
            } else {
                homeButton.setText(R.string.user_domain);
            }
        } else {
            // Outside live mode, role "2" turns the home button into a manager action and sets
            // managerState. onHomeClick uses that to call homeManageListener instead of
            // homeListener.
            if ("2".equals(options.role)) {
                if (!"7".equals(options.userType) && !"3".equals(options.userType)) {
                    managerState = true;
                    homeButton.setText(R.string.live_setting_mannger_tip);
                } else {
                    homeButton.setText(R.string.live_remove_mannger_tip);
                    managerState = false;
                }
            } else {
                homeButton.setText(R.string.live_person_info_tip);
            }
        }

        // Here managerIcon is set VISIBLE or INVISIBLE, so its slot keeps its space. bindUser may
        // later set it GONE when the loaded type is "6".
        if (options.isLive) {
            // Example: role "6" with showAt false counts as persistentRole and shows the icon. The
            // same role with showAt true falls through to the isManager and private-message tests.
            boolean persistentRole = "6".equals(options.role) && !options.showAt;
            if (options.isManager || persistentRole || (options.showPrivateMsg && !options.isFlowersVisible)) {
                managerIcon.setVisibility(View.VISIBLE);
            } else {
                managerIcon.setVisibility(View.INVISIBLE);
            }
        } else if (anchorMode) {
            managerIcon.setVisibility(View.INVISIBLE);
        } else if ("2".equals(options.role)) {
            managerIcon.setVisibility(View.VISIBLE);
        } else if ("6".equals(options.role) || "3".equals(options.role)) {
            managerIcon.setVisibility(View.VISIBLE);
        } else {
            managerIcon.setVisibility(View.INVISIBLE);
        }

        // On one's own card the report, ban, follow and @ controls go away. This runs last so it
        // wins over the role branches above.
        if (options.isSelf) {
            reportIcon.setVisibility(View.GONE);
            managerIcon.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            atLayout.setVisibility(View.GONE);
        }
    }

    private void bindNickname() {
        nicknameView.setText(options.nickname);
    }

    /**
     * Handlers ignore the clicked View. Each one that forwards to a Builder listener checks it for
     * null first.
     */
    private void bindClickListeners() {
        followButton.setOnClickListener(view -> onFollowClick(view));
        reportIcon.setOnClickListener(view -> onReportClick(view));
        atButton.setOnClickListener(view -> onAtClick(view));
        privateMsgButton.setOnClickListener(view -> onPrivateMsgClick(view));
        inviteJoinButton.setOnClickListener(view -> onInviteClick(view));
        homeButton.setOnClickListener(view -> onHomeClick(view));
        managerIcon.setOnClickListener(view -> onManagerClick(view));
    }

    /**
     * Picks the request from options.isFollowing, which bindUser sets from the server and the
     * follow callbacks flip, so the same button toggles between the two.
     */
    private void onFollowClick(View view) {
        if (options.isFollowing) {
            unfollow();
        } else {
            follow();
        }
    }

    /**
     * Dismiss runs first, disposing pending requests, and then the listener fires. The @ and
     * private-message handlers use the same order.
     */
    private void onReportClick(View view) {
        dismiss();
        if (options.reportListener != null) {
            options.reportListener.onItemClick();
        }
    }

    private void onAtClick(View view) {
        dismiss();
        if (options.atListener != null) {
            options.atListener.onItemClick();
        }
    }

    private void onPrivateMsgClick(View view) {
        dismiss();
        if (options.privateMsgListener != null) {
            options.privateMsgListener.onItemClick();
        }
    }

    /**
     * Unlike the other actions, the dialog stays open here. A tap that Utils.isFastDoubleClick
     * reports is dropped.
     */
    private void onInviteClick(View view) {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        if (options.inviteListener != null) {
            options.inviteListener.onItemClick();
        }
    }

    /**
     * With managerState null, the tap opens the profile through homeListener, except in the live
     * anchor-manager case with a userType other than "6". There it calls adminOnListener or
     * adminOffListener by isAdmin, without dismissing. With managerState set, it dismisses and
     * calls homeManageListener.
     */
    private void onHomeClick(View view) {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        if (managerState == null) {
            boolean selectEx = "6".equals(options.userType);
            // Example: isLive, isAnchor and isManager true with userType "1" make this false, so
            // with isAdmin false adminOnListener runs. With userType "6" the homeListener path is
            // taken instead.
            if (!options.isLive || !options.isAnchor || !options.isManager || selectEx) {
                if (options.homeListener != null) {
                    // Dismiss happens only when a homeListener exists; without one the tap does
                    // nothing and the card stays.
                    dismiss();
                    options.homeListener.onItemClick();
                }
            } else if (options.adminOnListener != null && !options.isAdmin) {
                options.adminOnListener.onItemClick();
            } else if (options.adminOffListener != null && options.isAdmin) {
                options.adminOffListener.onItemClick();
            }
        } else {
            dismiss();
            if (options.homeManageListener != null) {
                options.homeManageListener.onItemClick();
            }
        }
    }

    /**
     * Requests the opposite of the loaded ban state, so isBanned true passes false. managerIcon is
     * disabled from subscription until the profile succeeds, so a tap sees the server value.
     */
    private void onManagerClick(View view) {
        dismiss();
        if (options.banListener != null) {
            options.banListener.onBanned(!isBanned);
        }
    }

    /**
     * Must be called after onCreate, since homeButton is assigned only in initViews. It stores the
     * flag in the shared options. It relabels the home button only when isAnchor and isManager
     * both hold, so the next onHomeClick picks the matching listener.
     */
    public void setAdmin(boolean admin) {
        options.isAdmin = admin;
        boolean isAdmin = options.isAnchor && options.isManager;
        if (isAdmin) {
            if (options.isAdmin) {
                homeButton.setText(R.string.unset_as_audio_admin);
            } else {
                homeButton.setText(R.string.set_as_audio_admin);
            }
        }
    }

    /**
     * On success it sets isFollowing, restyles the button and adds one to the shown fans count. It
     * notifies followListener only for userType "2", shows a toast and runs
     * DialogUtils.checkPushNotification. Error handling is left to ApiObserver.
     */
    private void follow() {
        UserApiService.getInstance()
                .followUser(options.targetId)
                .doOnSubscribe(this::addFollowDisposable)
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse2) {
                        options.isFollowing = true;
                        OperationHelper.build().onOldEvent("followBroadcasterInPersonalCardSuccessful");
                        FollowStateKt.setFollowState(followButton, true);
                        // The count builds on what the view shows, not on the model, so a
                        // displayed "15" becomes 16.
                        int fansCount = getFansCount() + 1;
                        fansCountView.setText("" + fansCount);
                        if (options.followListener != null && "2".equals(options.userType)) {
                            options.followListener.onSuccess(true);
                        }
                        AndroidUtils.showToastRes(R.string.person_focus_success);
                        DialogUtils.checkPushNotification(getContext());
                    }
                });
    }

    /**
     * Called through doOnSubscribe, so the disposable is recorded as soon as the request starts
     * and dismiss can cancel it before any result.
     */
    private void addFollowDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the displayed text is not a plain decimal
     * integer.
     */
    private int getFansCount() {
        return Integer.parseInt(fansCountView.getText().toString());
    }

    /**
     * Mirror of follow: it clears isFollowing and subtracts one from the shown count, so "16"
     * becomes 15. It skips the push-notification check.
     */
    private void unfollow() {
        UserApiService.getInstance()
                .unfollowUser(options.targetId)
                .doOnSubscribe(this::addUnfollowDisposable)
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 r) {
                        options.isFollowing = false;
                        OperationHelper.build().onOldEvent("clickCancelFollowBroadcasterInPersonalCard");
                        FollowStateKt.setFollowState(followButton, false);
                        int fansCount = getFansCount() - 1;
                        fansCountView.setText("" + fansCount);
                        if (options.followListener != null && "2".equals(options.userType)) {
                            options.followListener.onSuccess(false);
                        }
                        AndroidUtils.showToastRes(R.string.person_remove_focus_success);
                    }
                });
    }

    private void addUnfollowDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    /**
     * Only onSuccess is handled here. On failure, the card keeps the values set in initViews and
     * managerIcon stays disabled.
     */
    private void loadUserInfo() {
        UserApiService.getInstance()
                .getRoomUserInfo(options.userId, options.targetId, options.roomId)
                .doOnSubscribe(this::addLoadDisposable)
                .subscribe(new ApiErrorObserver<Person>(false) {
                    @Override
                    public void onSuccess(Person model) {
                        // Stored before bindUser, so the ban click has a server value as soon as
                        // the icon is enabled.
                        isBanned = Utils.getBooleanFlag(model.isBan);
                        managerIcon.setEnabled(true);
                        bindUser(model);
                    }
                });
    }

    /**
     * Disabling managerIcon at subscription keeps the ban action off until onSuccess enables it
     * again.
     */
    private void addLoadDisposable(Disposable disposable) throws Exception {
        managerIcon.setEnabled(false);
        disposables.add(disposable);
    }

    private void bindUser(Person model) {
        ImageLoaderManager.getInstance().display(getContext(), avatar, model.headPic);
        // The server's isAttention replaces any isFollowing given to the Builder, so later follow
        // clicks act on the loaded state.
        boolean following = model.isAttention;
        if (following) {
            FollowStateKt.setFollowState(followButton, true);
            options.isFollowing = true;
        } else {
            FollowStateKt.setFollowState(followButton, false);
            options.isFollowing = false;
        }
        userIdView.setText(AndroidUtils.getFormattedString(R.string.user_id, model.beautyId));
        nicknameView.setText(buildNickname(model));
        if (TextUtils.isEmpty(model.signature)) {
            introView.setText(R.string.live_signature_empty_tip);
        } else {
            introView.setText(model.signature);
        }

        // Counts are shown exactly as the server's strings. Follow and unfollow later parse
        // fansCountView back to an int.
        fansCountView.setText(model.fansNum);
        followingCountView.setText(model.attentionNum);
        flowersCountView.setText(model.flowerNumber);

        if (Utils.getBooleanFlag(model.verified) || model.isUserV) {
            // 展示加V的图标,准备数据
            plusVIcon.setVisibility(View.VISIBLE);
            if (Utils.getBooleanFlag(model.verified)) {
                plusVIcon.setImageResource(R.drawable.ic_icon_v_big);
            } else if (model.isUserV) {
                plusVIcon.setImageResource(R.drawable.ic_icon_user_v_big);
            }
        } else {
            // 不显示加V图标和数据
            plusVIcon.setVisibility(View.GONE);
        }

        // The verify text follows the V icon just decided: it shows for both the verified and the
        // user-V case and hides otherwise.
        if (plusVIcon.getVisibility() == View.VISIBLE) {
            verifyInfoView.setVisibility(View.VISIBLE);
            verifyInfoView.setText(AndroidUtils.getFormattedString(R.string.common_verify_info, model.verifyInfo));
        } else {
            verifyInfoView.setVisibility(View.GONE);
        }

        // real anchor
        if ("2".equals(options.userType) && !options.isLive) {
            experienceView.setText(
                    AndroidUtils.getFormattedString(R.string.anchor_update_coin, model.moderatorNextLevelNeedCoin));
            // Defaults give 0 when both fields are empty: 0 / (0 + 1) * 100 = 0. Example: a level
            // coin of "300" and a next-level need of "700" give 300 / 1000 * 100 = 30.
            float coinCount = 0;
            float nextLevelNeedCoin = 1;
            if (!TextUtils.isEmpty(model.moderatorLevelCoin)) {
                coinCount = Float.parseFloat(model.moderatorLevelCoin);
            }
            if (!TextUtils.isEmpty(model.moderatorNextLevelNeedCoin)) {
                nextLevelNeedCoin = Integer.parseInt(model.moderatorNextLevelNeedCoin);
            }
            // Coins earned as a share of earned plus still needed, truncated to an int, so
            // non-negative inputs stay within 0 to 100.
            int progress = (int) (coinCount / (coinCount + nextLevelNeedCoin) * 100);
            levelProgress.setProgress(progress);
        }

        privateMsgButton.setEnabled(true);
        privateMsgButton.setTag(model.messageCardAvailable);

        managerIcon.setTag(model.isBan);

        // A loaded type of "6" hides managerIcon fully, after updateVisibility already chose
        // VISIBLE or INVISIBLE from the Builder flags.
        if ("6".equals(model.type)) {
            managerIcon.setVisibility(View.GONE);
        }
        // Rows are filled only when showContribute is set and the server sent a list. When
        // showContribute is false, the section was already hidden in updateVisibility.
        if(options.showContribute&&model.userCostRanks!=null){
            List<Person.Contributor> contributors = model.userCostRanks;
            // The loop runs over the server list, capped at the avatar slots, so entries past the
            // last slot are ignored. A list with fewer leaves the remaining slots with their
            // layout defaults.
            for (int i = 0; i < Math.min(contributors.size(), contributorAvatars.size()); i++) {
                Person.Contributor contributor = contributors.get(i);
                ImageView avatar = contributorAvatars.get(i);
                TextView nickname = contributorNames.get(i);
                nickname.setText(contributor.nickname);
                ImageLoaderManager.getInstance().display(getContext(), avatar, contributor.headPic);
            }
        }
    }

    /**
     * Called after a follow or unfollow succeeds, and only when userType is "2", with the new
     * following state.
     */
    public interface FollowListener {
        void onSuccess(boolean following);
    }

    public interface ItemClickListener {
        void onItemClick();
    }

    /**
     * Receives the requested ban state, which is the inverse of the isBan flag loaded for this
     * user.
     */
    public interface BanListener {
        void onBanned(boolean also);
    }

    /**
     * Disposes each still-active request before closing so no callback writes into the closed
     * card, then empties the list. All button handlers that call dismiss get this cancellation
     * too.
     */
    @Override
    public void dismiss() {
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        super.dismiss();
        disposables.clear();
        // The contributor view lists are emptied on dismiss. Showing the same instance again
        // without re-running onCreate would leave them empty, and bindUser would then fill no
        // contributor rows.
        contributorAvatars.clear();
        contributorNames.clear();
    }

    /**
     * Appends, each after a space, the level icon, the fan medal when present and not in
     * restricted mode, each medal with a URL, and each guard level. All are 16dp high. An
     * exception stops further images but still returns the text built so far.
     */
    private SpannableStringBuilder buildNickname(Person item) {
        int drawableSize = AndroidUtils.dpToPx(16);
        SpannableStringBuilder nickname = new SpannableStringBuilder();
        nickname.append(item.nickname);
        try {
            // 添加等级图片
            nickname.append(" ").append(Utils.getImageToSpannableString(nicknameView,
                    Utils.getLevelImageResourceUri(item.moderatorLevel, item.level, false), drawableSize));
            // 添加粉丝团图片
            if (!TextUtils.isEmpty(item.fansMedal) && !AppModeUtils.isRestrictedMode()) {
                // The fan medal address is AppConfig's usermodel_base followed by the server's
                // fansMedal value.
                nickname.append(" ").append(Utils.getImageToSpannableString(nicknameView,
                        AppConfig.getInstance().usermodel_base + item.fansMedal, -2, drawableSize));
            }
            // 添加勋章图片
            List<String> medals = item.medals;
            if (null != medals && medals.size() > 0) {
                for (int i = 0; i < medals.size(); i++) {
                    // 计算宽度
                    MedalConfigSampleBean configBean = Utils.getModelUri(medals.get(i));
                    String picUrl = configBean.getUrl();
                    // Width scales the height by the medal's rate, so a rate of 2.5 with a 48 px
                    // height gives 120 px. Medals without a URL are skipped.
                    int width = (int) (configBean.getRate() * drawableSize);
                    if (!TextUtils.isEmpty(picUrl)) {
                        nickname.append(" ").append(
                                Utils.getImageToSpannableString(nicknameView, picUrl, width, drawableSize));
                    }
                }
            }

            // 添加守护等级
            List<String> mGuardTypes = item.guardTypes;
            if (null != mGuardTypes && mGuardTypes.size() > 0) {
                for (int j = 0; j < mGuardTypes.size(); j++) {
                    // Each guard type goes to Utils.getLevelImageResourceUri together with the
                    // user_guard_level_ prefix.
                    nickname.append(" ").append(Utils.getImageToSpannableString(nicknameView,
                            Utils.getLevelImageResourceUri("user_guard_level_", mGuardTypes.get(j)), drawableSize));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nickname;
    }


    /**
     * The built dialog keeps this object as its options and changes isFollowing and isAdmin on it.
     * Two dialogs sharing one Builder would see each other's changes.
     */
    public static class Builder {

        private String userId;
        private String targetId;
        private String roomId;
        private boolean isFollowing;
        /**
         * The only flag that starts true. Listeners start null, and a click with a null listener
         * either just dismisses or does nothing.
         */
        private boolean showIntro = true;
        private boolean isSelf;
        private boolean showContribute;

        private ItemClickListener reportListener;
        private ItemClickListener atListener;
        private ItemClickListener privateMsgListener;
        private ItemClickListener homeListener;
        private ItemClickListener homeManageListener;
        private ItemClickListener inviteListener;
        private ItemClickListener adminOnListener;
        private BanListener banListener;
        private ItemClickListener adminOffListener;
        private FollowListener followListener;

        private String nickname;
        private String userType;
        private boolean isFlowersVisible;

        private String role;
        private boolean isLive;
        private boolean isManager;
        private boolean isAnchor;
        private boolean isAdmin;
        private boolean showPrivateMsg;

        private boolean showAt;

        /**
         * userId, targetId and roomId all go to the profile request. In live mode userId is also
         * compared with targetId, so it must be non-null when isLive is set.
         */
        public Builder(String userId, String targetId, String roomId) {
            this.userId = userId;
            this.targetId = targetId;
            this.roomId = roomId;
        }

        public Builder setHomeManageListener(ItemClickListener homeManageListener) {
            this.homeManageListener = homeManageListener;
            return this;
        }


        public Builder setHomeListener(ItemClickListener homeListener) {
            this.homeListener = homeListener;
            return this;
        }

        public Builder setShowIntro(boolean showIntro) {
            this.showIntro = showIntro;
            return this;
        }

        public Builder setAtListener(ItemClickListener atListener) {
            this.atListener = atListener;
            return this;
        }

        public Builder setPrivateMsgListener(ItemClickListener privateMsgListener) {
            this.privateMsgListener = privateMsgListener;
            return this;
        }

        public Builder setReportListener(ItemClickListener reportListener) {
            this.reportListener = reportListener;
            return this;
        }

        public Builder setBanListener(BanListener banListener) {
            this.banListener = banListener;
            return this;
        }

        public Builder setInviteListener(ItemClickListener inviteListener) {
            this.inviteListener = inviteListener;
            return this;
        }

        public Builder setAdminOnListener(ItemClickListener listener) {
            adminOnListener = listener;
            return this;
        }

        public Builder setAdminOffListener(ItemClickListener listener) {
            adminOffListener = listener;
            return this;
        }

        public Builder setSelf(boolean self) {
            isSelf = self;
            return this;
        }

        public Builder setShowContribute(boolean showContribute) {
            this.showContribute = showContribute;
            return this;
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder setUserType(String userType) {
            this.userType = userType;
            return this;
        }

        /**
         * Sets both values together. isFlowersVisible matters only in live mode, where it decides
         * the flowers row and one managerIcon condition.
         */
        public Builder setUserTypeAndFlowers(String userType, boolean isFlowersVisible) {
            this.userType = userType;
            this.isFlowersVisible = isFlowersVisible;
            return this;
        }

        public Builder setRole(String role) {
            this.role = role;
            return this;
        }

        /**
         * These four flags drive the live-mode branches of updateVisibility and onHomeClick.
         * isAdmin can be changed later through setAdmin.
         */
        public Builder setAudioState(boolean isLive, boolean isManager, boolean isAnchor,
                boolean isAdmin) {
            this.isLive = isLive;
            this.isManager = isManager;
            this.isAnchor = isAnchor;
            this.isAdmin = isAdmin;
            return this;
        }

        public Builder setShowPrivateMsg(boolean showPrivateMsg) {
            this.showPrivateMsg = showPrivateMsg;
            return this;
        }

        public Builder setShowAt(boolean showAt) {
            this.showAt = showAt;
            return this;
        }

        public Builder setFollowListener(FollowListener followListener) {
            this.followListener = followListener;
            return this;
        }

        /**
         * Views are built and the profile is requested only when the returned dialog's onCreate
         * runs.
         */
        public LiveUserInfoDialog createDialog(Context context) {
            return new LiveUserInfoDialog(context, this);
        }

    }
}
