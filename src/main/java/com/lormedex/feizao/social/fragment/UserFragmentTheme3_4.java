/*
 * Shows the current user's profile page: a header filled from the shared UserInfoConfig singleton,
 * a three-column grid of menu entries and a pull-to-refresh wrapper. The fragment is the view side
 * of AlbumSelectContract. It asks the presenter stored by setPresenter to load or refresh user
 * data, and exposes showUserInfo, showLoading and hideLoading for the contract's callbacks;
 * showUserInfo always ends by rebuilding the menu list. Menu taps go through handleMenuClick to
 * web pages, activities or the live flow. The live entry travels as an EventBus event back to
 * onLiveClick, which then either shows a live-type bottom sheet or asks the server whether the
 * user may go live. A broadcast receiver and the customer-service chat SDK drive an unread badge
 * on the customer-service menu item. EventBus registration happens in onCreate, and onDestroy
 * removes it together with the receiver.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.FeedbackActivity;
import com.lormedex.feizao.activities.PhoneBindActivity;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.ApkDownloader;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fansmedal.activity.AnchorAboutActivity;
import com.lormedex.feizao.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.feizao.live.model.SocialLiveState;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.EditUserInfoActivity;
import com.lormedex.feizao.social.activity.UserGiftsActivity;
import com.lormedex.feizao.social.activity.WatchHistoryActivity;
import com.lormedex.feizao.social.contract.AlbumSelectContract;
import com.lormedex.social.activity.ReadyToLiveActivity;
import com.lormedex.feizao.social.itemviewbinder.UserMenuViewBinder;
import com.lormedex.feizao.social.model.UserMenu;
import com.lormedex.feizao.social.presenter.SocialInfoPresenter;
import com.lormedex.feizao.ui.ChooseLiveTypeBottomSheetFragment;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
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
import com.gj.basemodule.network.ApiUrls;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.AppModeUtils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ToastUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Profile fragment whose code branches on theme types 3 and 4 from ThemeConfig; most state it
 * shows is read from the UserInfoConfig and AppConfig singletons rather than kept in fields.
 */
public class UserFragmentTheme3_4 extends BaseMvpFragment implements AlbumSelectContract.AlbumSelectPresenterContract {

    /**
     * Request code for the edit-profile screen; onActivityResult redraws the header from
     * UserInfoConfig when that screen returns.
     */
    private static final int EDIT_INFO_REQUEST_CODE = 241;
    /**
     * Shared by the followers and following screens, so a return from either one triggers the same
     * presenter reload in onActivityResult.
     */
    private static final int FOLLOW_REQUEST_CODE = 256;
    /**
     * Passed when opening the recharge web page; onActivityResult has no branch for this code.
     */
    private static final int RECHARGE_REQUEST_CODE = 513;
    /**
     * Single slot for the loading dialog of both live flows; dismissProgress closes whatever this
     * currently holds.
     */
    private AlertDialog progressDialog;

    /**
     * Plain factory with no arguments; nothing is put in a Bundle, so everything shown comes from
     * singletons at runtime.
     */
    public static UserFragmentTheme3_4 newInstance() {
        UserFragmentTheme3_4 fragment = new UserFragmentTheme3_4();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_theme_3_4;
    }

    /**
     * Assigned only in setPresenter; initViews calls loadUserInfo on it directly, while onLazyLoad
     * and onActivityResult check it for null first.
     */
    private AlbumSelectContract.AlbumSelectView presenter;
    /**
     * 用户头像
     */
    ImageView avatarView;

    /**
     * Guard count; tapping it or the guard label opens the same guard web list.
     */
    TextView guardCountView;

    /**
     * 粉丝数量
     */
    TextView followersCountView;
    /**
     * 关注数量
     */
    TextView followingCountView;

    /**
     * 用户ID
     */
    TextView userIdView;

    /**
     * 用户昵称
     */
    TextView nicknameView;

    /**
     * 编辑资料
     */
    TextView editView;

    /**
     * 余额
     */
    TextView balanceView;

    /**
     * 收益
     */
    TextView incomeView;

    /**
     * 收益分组
     * 有收益时，会显示收益分组
     */
    RelativeLayout incomeGroupView;

    /**
     * Bind-phone prompt; showUserInfo shows it unless the phone is bound or the prompt was
     * dismissed, and a successful bind hides it.
     */
    RelativeLayout bindPhoneGroup;

    /**
     * 下拉刷新控件
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * 勋章
     */
    TextView medalsView;

    /**
     * 首充图标
     */
    ImageView firstChargeView;

    /**
     * Verification badge, visible only when UserInfoConfig.verifyInfo is non-empty.
     */
    ImageView plusVView;

    /**
     * Menu grid with three columns, filled by buildMenus through the adapter.
     */
    RecyclerView recyclerView;

    /**
     * Avatar frame overlay; showUserInfo null-checks it before use.
     */
    ImageView avatarBoxView;

    /**
     * Animated medal; its width is scaled from its layout height by the medal's rate.
     */
    GifImageView chatGifView;

    /**
     * Guard section container, hidden in simple mode by initViews.
     */
    private View guardGroupView;

    /**
     * Created on first use and then reused, so repeated taps do not stack sheets.
     */
    private ChooseLiveTypeBottomSheetFragment liveTypeSheet;

    /**
     * Registered on the host activity in registerUnreadReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver unreadReceiver;

    private MultiTypeAdapter adapter;
    /**
     * Unread state captured once at init; only buildMenus reads it, to seed the customer-service
     * item's badge.
     */
    private boolean hasUnread;
    /**
     * Null until the first buildMenus call; updateUnreadBadge uses that to skip badge updates
     * before the menu exists.
     */
    private List<UserMenu> menuList;
    /**
     * Direct handle to the customer-service item, since its index in the grid shifts with mode and
     * user type; always set together with menuList.
     */
    private UserMenu customerServiceMenu;

    /**
     * Order matters here. refreshLayout is only usable after bindView fills it, and initAdapter
     * must run before any showUserInfo call reaches buildMenus, which writes into adapter.
     */
    @Override
    protected void initViews() {
        guardGroupView = rootView.findViewById(R.id.group_guards);
        guardGroupView.setVisibility(AppModeUtils.isSimpleMode() ? View.GONE : View.VISIBLE);
        // The new presenter is handed this fragment; the loadUserInfo call below needs the
        // presenter field to have been set through setPresenter by then.
        new SocialInfoPresenter(this);

        bindView();

        // 下拉刷新的loadingview色彩模式
        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        initAdapter();

        // 加载数据
        presenter.loadUserInfo();
        // Registers the unread receiver and records whether the chat SDK already reports unread
        // messages, before any menu is built.
        hasUnread = registerUnreadReceiver();
        // Theme type 3 hides the back group, whose click handler calls the activity's
        // onBackPressed.
        if (ThemeConfig.getInstance().themeType == 3){
            rootView.findViewById(R.id.group_left).setVisibility(View.GONE);
        }
    }

    /**
     * Binds UserMenu items to a view binder whose click callback passes the item's type code to
     * handleMenuClick; the decoration uses the same span count of 3 with 2dp spacing.
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(UserMenu.class, new UserMenuViewBinder(type -> handleMenuClick(type)));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(attachedActivity, 3));
        recyclerView.addItemDecoration(new GridItemDecoration(3, AndroidUtils.dpToPx(2), false));
    }

    /**
     * Maps the type codes set in buildMenus to actions; an unknown code does nothing but still
     * refreshes the grid. For example, code 20, which is only added for user types 2 and 5, opens
     * the anchor page.
     */
    private void handleMenuClick(int type) {
        switch (type) {
            case 0:
                WatchHistoryActivity.start(getContext());
                break;
            case 20:
                openAnchorAbout();
                break;
            case 1:
                openLevel();
                break;
            case 3:
                openFansMedal();
                break;
            case 9:
                openGifts();
                break;
            case 4:
                openBackpack();
                break;
            case 5:
                openStore();
                break;
            case 6:
                openFeedback();
                break;
            case 7:
                contactCustomerService();
                break;
            case 8:
                openSettings();
                break;
            case 2:
                // Under theme type 4 the host activity is finished first, and the live event is
                // still posted afterwards.
                if (4 == ThemeConfig.getInstance().themeType){
                    getActivity().finish();
                }
                // Posted rather than handled inline, so every registered subscriber receives it;
                // this fragment's own subscriber routes it to onLiveClick.
                EventBus.getDefault().post(new UserFragment5.WantLiveEvent());
                break;
        }
        // Redraws the whole grid after every tap, whatever the code.
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the backpack as a web page built on the configured web domain.
     */
    private void openBackpack() {
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_MY_BACKPACK);
        UrlActivity.start(attachedActivity, url);
    }

    /**
     * A social-room moderator gets the type chooser only when AppConfig.status is 0. For example,
     * a moderator with status 1 goes straight to the normal live check, the same as a
     * non-moderator.
     */
    private void onLiveClick() {
        OperationHelper.build().onOldEvent("switchLive");
        boolean ismoderator = UserInfoConfig.getInstance().isSocialRoomModerator;
        if (ismoderator && AppConfig.getInstance().status == 0) {
            showLiveTypeChooser();
        } else {
            fetchLiveStateAndStart();
        }
    }

    /**
     * The first subscribeOn runs the request on the IO scheduler, and the later
     * subscribeOn(mainThread) sets where doOnSubscribe runs, so the progress dialog is created on
     * the main thread. AutoDispose cancels the call at ON_DESTROY, so no callback reaches a
     * destroyed fragment.
     */
    private void fetchLiveStateAndStart() {
        LiveRoomApi.getInstance()
                .fetchLiveState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    showLoadingForLive(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveState>() {
                    @Override
                    public void onError(Throwable b) {
                        // ApiObserver's default error handling runs first, then the loading dialog
                        // is closed.
                        super.onError(b);
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(LiveState liveState) {
                        // The dialog is closed before branching, because handleLiveState may open
                        // another screen or dialog.
                        dismissProgress();
                        handleLiveState(liveState);
                    }
                });
    }

    /**
     * Stores the newly shown dialog in progressDialog so dismissProgress can close it when the
     * request ends.
     */
    private void showLoadingForLive(Disposable disposable) throws Exception {
        progressDialog = Utils.showProgress(attachedActivity);
    }

    /**
     * Returns without effect when called again within 500 ms, when not logged in, or when rid is
     * empty. Otherwise it opens the pre-live screen and locally marks the user as a verified
     * moderator.
     */
    private void startLive(String rid, boolean isSocial) {
        if (Utils.isFastDoubleClick(500L)) {
            return;
        }
        if (AppSettings.getInstance().logged) {
            if (!TextUtils.isEmpty(rid)) {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickLiveButton");
                ReadyToLiveActivity.start(attachedActivity, rid, false, isSocial, false);
                UserInfoConfig.getInstance().updateIsIdVerifiedModerator(true);
            }
        }
    }

    /**
     * canLive selects the branch: 1 starts a normal, non-social live, 5 opens a server-given page,
     * and 3 shows the server's reason; any other value falls through with nothing shown.
     */
    private void handleLiveState(LiveState liveState) {
        switch (liveState.canLive) {
            case 1://正常开播
                startLive(liveState.rid, false);
                break;
            case 5:
            {
                // The url from the server is turned into a full mobile URL; a null result skips
                // opening anything.
                String url = ApiUrls.buildMobileUrl(liveState.url);
                if (url == null) {
                    return;
                }
                UrlActivity.start(attachedActivity, url, false, 8209);
                break;
            }
            case 3://不可开播操作提示
                DialogUtils.createMessageDialog(attachedActivity, liveState.reason)
                        .setCanceledOnTouchOutside(true);
                break;
        }
    }

    /**
     * Closes the dialog only if one exists and is still showing, so both success and error
     * callbacks can call it without checks.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLiveTypeChooser() {
        if (liveTypeSheet == null) {
            liveTypeSheet = ChooseLiveTypeBottomSheetFragment.newInstance();
        }
        // 重新点击时，不显示
        if (!liveTypeSheet.isDialogShowing() && !liveTypeSheet.isAdded()) {
            liveTypeSheet.show(getChildFragmentManager(), null);
            // The listener is attached after each fresh show, and a choice routes to
            // onLiveTypeSelected.
            liveTypeSheet.setListener(multi -> onLiveTypeSelected(multi));
        }
    }

    /**
     * Dismisses the sheet first. A multi choice takes the social path, offering the separate app
     * download when Utils says it is needed, and a single choice falls back to the normal live
     * check.
     */
    private void onLiveTypeSelected(boolean multi) {
        liveTypeSheet.dismiss();
        if (multi) {
            if (Utils.shouldDownloadSocialApk()) {
                showDownloadDialog();
            } else {
                startSocialLive();
            }
        } else {
            fetchLiveStateAndStart();
        }
    }

    /**
     * Uses the same threading and AutoDispose setup as fetchLiveStateAndStart; on success the
     * social room id goes to startLive with isSocial true, without any canLive branching.
     */
    private void startSocialLive() {
        LiveRoomApi2.getInstance().fetchSocialLiveState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    showLoadingForSocialLive(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialLiveState>() {
                    @Override
                    public void onSuccess(SocialLiveState liveState) {
                        dismissProgress();
                        startLive(liveState.rid, true);
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        // For these two codes the message is shown here as a dialog that closes on
                        // an outside touch, and false is returned; every other code returns true.
                        if (e.getCode() == 50031 || e.getCode() == 50025) {
                            DialogUtils.createMessageDialog(attachedActivity, e.getMessage())
                                    .setCanceledOnTouchOutside(true);
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onError(Throwable b) {
                        super.onError(b);
                        dismissProgress();
                    }
                });
    }

    private void showLoadingForSocialLive(Disposable disposable) throws Exception {
        progressDialog = Utils.showProgress(attachedActivity);
    }

    /**
     * The message text comes from the social-live config; only the positive button has a listener,
     * and that listener starts the download.
     */
    private void showDownloadDialog() {
        String message = AppConfig.getInstance().socialLive.startLiveMsg;
        new CommonDialog.Builder(attachedActivity)
                .setMessage(message)
                .setMessageGravity(Gravity.START)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.download_immediately)
                .setPositiveListener(view -> onDownloadClick(view))
                .build()
                .show();
    }

    private void onDownloadClick(View view) {
        downloadSocialApk();
    }

    /**
     * Skips the download when the config has no URL.
     */
    private void downloadSocialApk() {
        if (!TextUtils.isEmpty(AppConfig.getInstance().socialLive.dUrl)) {
            new ApkDownloader(attachedActivity).download(AppConfig.getInstance().socialLive.dUrl);
        }
    }

    /**
     * Builds a fresh list on each call. For example, in simple mode with user type 2 the grid
     * holds history, level, live, anchor, gifts, advice, customer service and settings, which is 8
     * items. Outside simple mode with user type 1 it holds history, level, live, fans medal,
     * backpack, store, advice, customer service and settings, which is 9 items and fills three
     * rows of three.
     */
    private void buildMenus() {
        menuList = new ArrayList<>();
        menuList.add(new UserMenu(R.string.me_history, R.drawable.icon_me_history, 0));
        menuList.add(new UserMenu(R.string.me_level, R.drawable.icon_my_level, 1));
        menuList.add(new UserMenu(R.string.me_live, R.drawable.icon_my_kb, 2));
        int anchorType = UserInfoConfig.getInstance().type;
        // The anchor entry is only for user types 2 and 5, the same types that get the anchor
        // level icon in showUserInfo.
        if (anchorType == 2 || anchorType == 5) {
            menuList.add(new UserMenu(R.string.anchor_about, R.drawable.icon_anchor_level, 20));
        }
        if (!AppModeUtils.isSimpleMode()) {
            menuList.add(new UserMenu(R.string.user_fans_medal, R.drawable.ic_fans_badge, 3));
        }
        if (AppModeUtils.isSimpleMode()) {
            menuList.add(new UserMenu(R.string.gifts, R.drawable.icon_me_gift, 9));
        }
        if (!AppModeUtils.isSimpleMode()) {
            menuList.add(new UserMenu(R.string.me_knapsack, R.drawable.icon_backpack, 4));
            menuList.add(new UserMenu(R.string.shop, R.drawable.icon_store, 5));
        }

        menuList.add(new UserMenu(R.string.advice, R.drawable.icon_advice, 6));
        // The badge starts from the hasUnread value captured at init; later changes go through
        // updateUnreadBadge on this same object.
        UserMenu menu = new UserMenu(R.string.contact_cust, R.drawable.icon_customer, 7);
        menu.unread = hasUnread;
        customerServiceMenu = menu;
        menuList.add(menu);
        menuList.add(new UserMenu(R.string.settings, R.drawable.icon_shezhi, 8));

        // Replaces the whole list each time, so showUserInfo can run repeatedly without
        // duplicating entries.
        adapter.setItems(menuList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Listens on the host activity for the chat SDK's unread-count broadcast. Returns true when
     * the SDK reports more than zero unread messages at this moment.
     */
    private boolean registerUnreadReceiver() {
        IntentFilter receiverType = new IntentFilter();
        receiverType.addAction("sobot_unreadCountBrocast");
        unreadReceiver = new MyCustomerReceiver();
        attachedActivity.registerReceiver(unreadReceiver, receiverType);
        return SobotApi.getUnreadMsg(attachedActivity, null) > 0;
    }

    /**
     * A count of 3 turns the badge on and 0 clears it; the whole grid is redrawn either way.
     */
    private void updateUnreadBadge(int count) {
        // Before buildMenus has run there is no item to mark, and customerServiceMenu is still
        // null.
        if (menuList == null) {
            return;
        }
        // 菜单项的位置随模式与用户类型变化，直接更新客服菜单项
        customerServiceMenu.unread = count > 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * A pull-down calls refreshUserInfo rather than loadUserInfo; the spinner only stops when
     * hideLoading is called.
     */
    @Override
    protected void initListener() {
        /**
         * 下拉刷新
         */
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshUserInfo();
            }
        });

        bindClick();
    }

    /**
     * Looks up every header view by id; the view fields stay null until this runs, so it must
     * precede anything that touches them.
     */
    private void bindView() {
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        guardCountView = (TextView) rootView.findViewById(R.id.tv_guard_count);
        followersCountView = (TextView) rootView.findViewById(R.id.tv_followers_count);
        followingCountView = (TextView) rootView.findViewById(R.id.tv_following_count);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        editView = (TextView) rootView.findViewById(R.id.tv_edit);
        balanceView = (TextView) rootView.findViewById(R.id.tv_balance);
        incomeView = (TextView) rootView.findViewById(R.id.tv_income);
        incomeGroupView = (RelativeLayout) rootView.findViewById(R.id.group_income);
        bindPhoneGroup = (RelativeLayout) rootView.findViewById(R.id.group_bind_phone);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        medalsView = (TextView) rootView.findViewById(R.id.tv_user_medals);
        firstChargeView = (ImageView) rootView.findViewById(R.id.iv_first_charge);
        plusVView = (ImageView) rootView.findViewById(R.id.iv_plus_v);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        avatarBoxView = (ImageView) rootView.findViewById(R.id.iv_avatar_box);
        chatGifView = (GifImageView) rootView.findViewById(R.id.chat_gif);
    }

    /**
     * Several targets share handlers: the guard label and count both open the guard list, and the
     * same holds for followers and for following.
     */
    private void bindClick() {
        editView.setOnClickListener(v -> onEditClick(v));
        rootView.findViewById(R.id.tv_guard).setOnClickListener(v -> {
            onGuardClick(v);
        });
        guardCountView.setOnClickListener(v -> onGuardCountClick(v));
        followersCountView.setOnClickListener(v -> onFollowersCountClick(v));
        rootView.findViewById(R.id.tv_followers).setOnClickListener(v -> onFollowersClick(v));
        followingCountView.setOnClickListener(v -> onFollowingCountClick(v));
        rootView.findViewById(R.id.tv_following).setOnClickListener(v -> onFollowingClick(v));
        rootView.findViewById(R.id.iv_bind_phone).setOnClickListener(v -> onBindPhoneClick(v));
        rootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(v -> onCloseBindPhoneClick(v));
        rootView.findViewById(R.id.btn_copy).setOnClickListener(v -> onCopyClick(v));
        rootView.findViewById(R.id.group_balance).setOnClickListener(v -> onBalanceClick(v));
        incomeGroupView.setOnClickListener(v -> onIncomeClick(v));
        rootView.findViewById(R.id.group_left).setOnClickListener(v -> onBackClick(v));
    }

    // ============================= 点击事件 ===================================
    private void onEditClick(View v) {
        openEditProfile();
    }

    private void onGuardClick(View v) {
        openGuardList();
    }

    private void onGuardCountClick(View v) {
        openGuardList();
    }

    private void onFollowersCountClick(View v) {
        openFollowers();
    }

    private void onFollowersClick(View v) {
        openFollowers();
    }

    private void onFollowingCountClick(View v) {
        openFollowing();
    }

    private void onFollowingClick(View v) {
        openFollowing();
    }

    private void onBindPhoneClick(View v) {
        openBindPhone();
    }

    private void onCloseBindPhoneClick(View v) {
        hideBindPhoneEntry();
    }

    private void onCopyClick(View v) {
        copyBeautyId();
    }

    private void onBalanceClick(View v) {
        openRecharge();
    }

    private void onIncomeClick(View v) {
        openIncome();
    }

    /**
     * Forwards to the host activity's back handling; this group is hidden for theme type 3.
     */
    private void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    /**
     * The only place the presenter field is assigned.
     */
    @Override
    public void setPresenter(AlbumSelectContract.AlbumSelectView albumSelectPresenter) {
        this.presenter = albumSelectPresenter;
    }

    /**
     * Reads a snapshot of UserInfoConfig, paints the header from it and then rebuilds the menus.
     * It does no network work itself, which is why onActivityResult can call it directly after an
     * edit.
     */
    @Override
    public void showUserInfo() {
        final String usericon = UserInfoConfig.getInstance().headPic;

        final String nickname = UserInfoConfig.getInstance().nickname;
        final String balance = UserInfoConfig.getInstance().coin;
        final String sign = UserInfoConfig.getInstance().signature;
        final String level = UserInfoConfig.getInstance().level + "";
        final String verified = UserInfoConfig.getInstance().verifyInfo;
        final String moderatorLevel = UserInfoConfig.getInstance().moderatorLevel + "";
        final String fansMedal = UserInfoConfig.getInstance().fansMedal;
        final int gender = UserInfoConfig.getInstance().sex;
        //收益
        final String income = UserInfoConfig.getInstance().incomeAvailable;
        final int followersCount = UserInfoConfig.getInstance().fansNum;
        final int followingCount = UserInfoConfig.getInstance().attentionNum;
        final int guardCount = UserInfoConfig.getInstance().guardNum;
        final boolean bindPhone = UserInfoConfig.getInstance().recordMobile;
        final String vipLevel = UserInfoConfig.getInstance().vip;
        final FirstCharge firstCharge = UserInfoConfig.getInstance().encourageFirstRechargeInfo;

        final String headpicframe = UserInfoConfig.getInstance().headPicFrame;

        final int userType = UserInfoConfig.getInstance().type;

        //本地图片特殊处理
        String userIcon = usericon;
        if (!TextUtils.isEmpty(usericon) && usericon.indexOf("://") == -1) {
            userIcon = "file://" + usericon;
        }

        nicknameView.setText(nickname);
        userIdView.setText(AndroidUtils.getFormattedString(R.string.user_id, UserInfoConfig.getInstance().beautyId));
        ImageLoaderManager.getInstance()
                .loadAvatar(FeizaoApp.appContext, avatarView, userIcon
                        , R.drawable.bg_user_default
                        , R.drawable.bg_user_default
                );

         if (!TextUtils.isEmpty(verified)) {
             plusVView.setVisibility(View.VISIBLE);
         }else {
             plusVView.setVisibility(View.GONE);
         }

        followersCountView.setText(followersCount + "");
        followingCountView.setText(followingCount + "");
        guardCountView.setText(guardCount + "");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Icons are scaled to the icon_level_height dimension; the anchor level icon comes first,
        // then the user level icon.
        int medalImgHeight = (int) getResources().getDimension(R.dimen.icon_level_height);
        if (userType == 2 || userType == 5) {
            builder.append("").append(Utils.getImageToSpannableString(medalsView, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, moderatorLevel), medalImgHeight));
        }
        // level is built from an int, so it is never empty and the user level icon is always
        // appended.
        if (!TextUtils.isEmpty(level)) {
            int levelnum = Integer.parseInt(level);
            builder.append("").append(Utils.getImageToSpannableString(medalsView, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level), medalImgHeight));
        }
        medalsView.setText(builder);


        if (UserInfoConfig.getInstance().gifMedal != null && !TextUtils.isEmpty(UserInfoConfig.getInstance().gifMedal.getGifName())) {
            chatGifView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = chatGifView.getLayoutParams();
            // The width follows the layout height times the medal's rate; for example, a 40px
            // height with rate 2.5 gives 100px.
            params.width = (int) (params.height * UserInfoConfig.getInstance().gifMedal.getRate());
            chatGifView.setLayoutParams(params);
            ImageLoaderManager.getInstance().display(attachedActivity, chatGifView, UserInfoConfig.getInstance().gifMedal.getGifName());
        } else {
            chatGifView.setVisibility(View.GONE);
        }
        //收益，没有,不显示
        if (income != null) {
            // Only a null income hides the row; an empty string still shows it, with empty text.
            incomeGroupView.setVisibility(View.VISIBLE);
            incomeView.setText(income);
        } else {
            incomeGroupView.setVisibility(View.GONE);
        }
        //余额
        if (!Utils.isStrEmpty(balance)) {
            // An empty balance leaves the earlier text in place rather than clearing it.
            balanceView.setText(balance);
        }
        //绑定手机设置
        if (bindPhone || UserInfoConfig.getInstance().isHideBindPhone) {
            // Hidden when the phone is already bound, or when the prompt was dismissed earlier
            // through hideBindPhoneEntry, which stores that choice.
            bindPhoneGroup.setVisibility(View.GONE);
        } else {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        }
        //首充
        if (AppModeUtils.isSimpleMode() || firstCharge == null || !firstCharge.isShow) {
            // Hidden in simple mode, when the info is missing, or when isShow is false; otherwise
            // the image URL is the prefix and image name joined directly.
            firstChargeView.setVisibility(View.GONE);
        } else {
            firstChargeView.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().display(attachedActivity, firstChargeView, firstCharge.imagePrefix + firstCharge.homeImageName);

        }

        //头像框
        if (avatarBoxView != null) {
            if (TextUtils.isEmpty(headpicframe)) {
                avatarBoxView.setVisibility(View.GONE);
            } else {
                avatarBoxView.setVisibility(View.VISIBLE);
                Glide.with(this).load(headpicframe).into(avatarBoxView);
            }
        }

        // Rebuilt last, so the menu reflects the user type and mode read just now.
        buildMenus();
    }

    /**
     * 关闭当前Activity
     */
    public void closeActivity() {
        attachedActivity.finish();
    }


    /**
     * 编辑资料
     */
    public void openEditProfile() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "editInpersonalPage");
        EditUserInfoActivity.start(attachedActivity, EDIT_INFO_REQUEST_CODE);
    }

    public void openGuardList() {
        // The user id is appended directly to the end of the guard list URL.
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + UserInfoConfig.getInstance().id;
        UrlActivity.start(attachedActivity, url);
    }

    /**
     * 打开粉丝列表页面
     */
    public void openFollowers() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyFollowlist");
        FollowersActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id, true, FOLLOW_REQUEST_CODE);
    }

    /**
     * 打开关注页面
     */
    public void openFollowing() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickmyLovelist");
        FollowingActivity.actionStart(attachedActivity, UserInfoConfig.getInstance().id, true, FOLLOW_REQUEST_CODE);
    }

    /**
     * 打开收益
     */
    public void openIncome() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "earnings");
        //跳转H5 地址
        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL);
        UrlActivity.start(attachedActivity, url);
    }

    /**
     * 打开充值
     */
    public void openRecharge() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickPaopao");
        OperationHelper.build().onOldEvent("clickPaopao");
        // The via query is added before the domain is applied, and the page opens with
        // RECHARGE_REQUEST_CODE.
        String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info");
        UrlActivity.start(attachedActivity, url, false, RECHARGE_REQUEST_CODE, null, false, false, 8);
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

    /**
     * 打开反馈
     */
    public void openFeedback() {
        Navigator.startActivityWithExtra(attachedActivity, FeedbackActivity.class, false, null, null);
    }

    /**
     * Large customers get a different fixed chat title and skill set id. After the chat SDK is
     * started, the customer-service badge is cleared through updateUnreadBadge(0).
     */
    public void contactCustomerService() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "contactWithCustomerService");
        boolean largeCustomers = UserInfoConfig.getInstance().largeCustomer;

        //创建设置对象
        Information information = new Information();
        information.setUid(UserInfoConfig.getInstance().beautyId);
        // The name is level, nickname and app name joined by hyphens; for example, level 12 and
        // nickname Tom give "12-Tom-" followed by the app name.
        information.setUname(UserInfoConfig.getInstance().level + "-" + UserInfoConfig.getInstance().nickname + "-" + getString(R.string.app_name));
        information.setTel(UserInfoConfig.getInstance().mobile);
        information.setAppkey(SobotConstants.SOBOT_CHAT_KEY);
        SobotApi.setChatTitleDisplayMode(attachedActivity, SobotChatTitleDisplayMode.ShowFixedText, largeCustomers ? "大客户客服" : "官方客服");
        information.setSkillSetId(largeCustomers ? SobotConstants.largeCustomerId() : SobotConstants.normalCustomerId());
        information.setArtificialIntelligence(false);
        information.setUseVoice(false);
        information.setInitModeType(2);
        SobotApi.setIsLargeCustomer(largeCustomers);
        SobotApi.startSobotChat(attachedActivity, information);
        //恢复界面
        updateUnreadBadge(0);

    }

    public void openGifts() {
        UserGiftsActivity.start(attachedActivity);
    }


    /**
     * 打开设置
     */
    public void openSettings() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickSettingButton");
        Navigator.startActivityWithExtra(attachedActivity, SettingsActivity.class, false, null, null);
    }

    /**
     * 打开等级
     */
    public void openLevel() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "level");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL);
        UrlActivity.start(attachedActivity, url);
    }


    /**
     * 打开商店
     */
    public void openStore() {
        // 点击商店
        OperationHelper.build().onOldEvent("clickStoreInMine");
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
        UrlActivity.start(attachedActivity, url);
        //打开商店页面同时，需要将商店的未读置灰
        if (AppConfig.getInstance().hasNewShop()) {
            // Marks the current shop version as seen only when AppConfig reports a new one.
            AppConfig.getInstance().updateLastShopVersionStatus();
        }
    }


    public void openAnchorAbout() {
        AnchorAboutActivity.start(attachedActivity);
    }


    /**
     * 打开粉丝勋章页
     */
    public void openFansMedal() {
        UserFansMedalActivity.start(attachedActivity);
    }


    public void openBindPhone() {
        Navigator.openPhoneBind(attachedActivity, 4098, false);
    }

    /**
     * Stores the dismissal in UserInfoConfig, so later showUserInfo calls keep the group hidden
     * too.
     */
    public void hideBindPhoneEntry() {
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }


    @Override
    public void showAlbums(List<AlbumBean> albums) {
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Reloads user data each time lazy loading fires, and resyncs the badge with the chat SDK's
     * current unread count.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        if (presenter != null) {
            presenter.loadUserInfo();
        }
        updateUnreadBadge(SobotApi.getUnreadMsg(attachedActivity, null));
    }

    /**
     * Reports the view as active only while the fragment is added to an activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * 显示下拉刷新
     */
    @Override
    public void showLoading() {
        // Posting to the refresh layout's queue makes setRefreshing run on the UI thread, after
        // any work already queued there.
        refreshLayout.post(() -> showRefreshing());
    }

    /**
     * An edit result redraws from local config, and a follow result asks the presenter to reload.
     * 4098 is the code openBindPhone passes, and only RESULT_OK hides the prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UserFragmentTheme3_4.EDIT_INFO_REQUEST_CODE://编辑资料返回
                showUserInfo();
                break;
            case UserFragmentTheme3_4.FOLLOW_REQUEST_CODE:
                if (presenter != null) {
                    presenter.loadUserInfo();
                }
                break;
            case 4098://绑定手机返回
                if (resultCode == Activity.RESULT_OK) {
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both subscribers below receive events
        // for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerUnreadReceiver, which initViews calls.
        attachedActivity.unregisterReceiver(unreadReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A successful bind anywhere hides the prompt and stores that state, as hideBindPhoneEntry
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.PhoneBindSuccessEvent event) {
        hideBindPhoneEntry();
    }

    /** The menu's "live" entry: the live-type chooser or the can-I-live check. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserFragment5.WantLiveEvent event) {
        onLiveClick();
    }

    /**
     * 拷贝beautyId
     */
    public void copyBeautyId() {
        // Copies beautyId as plain text labelled "text", then confirms with a toast.
        ClipboardManager manager = (ClipboardManager) attachedActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId);
        manager.setPrimaryClip(clipData);
        ToastUtil.showToast(attachedActivity, getString(R.string.me_copy_finish));
    }

    /**
     * An inner, non-static receiver, so onReceive can reach this fragment's updateUnreadBadge.
     */
    public class MyCustomerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0, which clears the badge.
            int count = intent.getIntExtra("noReadCount", 0);
            updateUnreadBadge(count);

        }
    }
}
