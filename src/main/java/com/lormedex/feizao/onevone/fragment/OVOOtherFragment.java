/*
 * Shows another user's one-to-one profile page: a collapsing header, tabs of child fragments
 * (profile, gallery and, outside audio mode, video) and a bottom bar with follow, chat and party
 * actions. The presenter is built from the "USER_ID" argument and loads the Person. onPersonLoaded
 * pushes that Person into the header, profile and gallery fragments and sets the follow state.
 * Pull-to-refresh reloads through the presenter, and onLoadFinished stops the spinner. As the app
 * bar collapses, the toolbar fades from transparent to opaque white and swaps its icons. initData,
 * refreshData and the click handlers all use the presenter, so they rely on initPresenter having
 * run first.
 */
package com.lormedex.feizao.onevone.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.onevone.adapter.TabFragmentAdapter;
import com.lormedex.feizao.onevone.contract.OVOOtherContract;
import com.lormedex.feizao.onevone.presenter.OVOOtherPresenter;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.sound.AudioPlazaApi;
import com.lormedex.feizao.sound.model.RecordIdBean;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.app.theme.config.ThemeConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.AppModeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;

import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * 1对1 其他用户页面
 */
public class OVOOtherFragment extends OVOBaseFragment implements View.OnClickListener, OVOOtherContract.View2 {
    /**
     * Stores the user id under "USER_ID"; initPresenter and initViews both read it back from the
     * arguments.
     */
    public static OVOOtherFragment newInstance(String userId) {
        OVOOtherFragment fragment = new OVOOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Theme type 8 takes its own layout whatever the app mode; otherwise audio mode chooses
        // between the audio and the standard layout.
        if (8 == ThemeConfig.getInstance().themeType) {
            return R.layout.fragment_ovo_other_theme_8;
        }
        return AppModeUtils.isAudioMode()
                ? R.layout.fragment_ovo_other_audio
                : R.layout.fragment_ovo_other;
    }

    @Override
    protected void initPresenter() {
        // A missing argument becomes an empty string, and the presenter is created and asked to
        // load with that id.
        userId = getArguments().getString("USER_ID", "");
        presenter = new OVOOtherPresenter(this, userId);
        presenter.loadUser(userId, null);
    }

    @Override
    protected void initViews() {
        mAppBar = rootView.findViewById(R.id.appBar);
        mToolBar = rootView.findViewById(R.id.toolbar);
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mViewPager = rootView.findViewById(R.id.viewpager);
        ivBack = rootView.findViewById(R.id.ivBack);
        ivMore = rootView.findViewById(R.id.iv_more);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        mCollapsingToolBar = rootView.findViewById(R.id.collapsingToolbarLayout);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mBottomGroup = rootView.findViewById(R.id.group_bottom1);
        mTvFollow = rootView.findViewById(R.id.tv_follow1);
        mGroupFollow = rootView.findViewById(R.id.group_follow1);
        mGroupChat = rootView.findViewById(R.id.group_chat1);
        hePartyGroup = rootView.findViewById(R.id.group_he_party);
        // 设置下拉进度的样式
        mSwipeRefreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The header is a child fragment declared in the layout and found by id, so the cast
        // relies on the layout declaring an OVOUserHeaderFragment there.
        mHeaderFragment = (OVOUserHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragmentHeader);
        String uid = getArguments().getString("USER_ID", "");
        mHeaderFragment.setUserId(uid);
        mProfileFragment = OVOOthersProfileFragment.newInstance();
        mGalleryFragment = new OVOOthersGalleryFragment();
        // Unlike the reads above, this read has no default, so the video fragment gets null if the
        // argument is absent.
        mVideoFragment = OVOOthersVideoFragment.newInstance(getArguments().getString("USER_ID"));
        mBottomGroup.setVisibility(View.VISIBLE);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mProfileFragment);
        fragments.add(mGalleryFragment);
        // In audio mode the video fragment is still created but not added, so only two tabs exist
        // and index 2 is never selected.
        if (!AppModeUtils.isAudioMode()) {
            fragments.add(mVideoFragment);
        }
        // Theme 8 uses a 30dp dark bar with different selected and unselected text colours (15sp
        // vs 13sp). The other branch uses a 14dp pink bar with the same colour for both states, so
        // only the text size changes.
        if (8 == ThemeConfig.getInstance().themeType) {
            ColorBar scrollBar = new ColorBar(
                    attachedActivity, AndroidUtils.getColor(R.color.a_text_color_333333),
                    AndroidUtils.dpToPx(2));
            scrollBar.setWidth(AndroidUtils.dpToPx(30));
            mTabLayout.setScrollBar(scrollBar);
            int colorSelected = AndroidUtils.getColor(R.color.a_text_color_333333);
            int colorUnselected = AndroidUtils.getColor(R.color.a_text_color_999999);
            mTabLayout.setOnTransitionListener(new OnTransitionTextListener()
                    .setColor(colorSelected, colorUnselected)
                    .setSize(15.0F, 13.0F));
        } else {
            ColorBar scrollBar = new ColorBar(
                    attachedActivity, AndroidUtils.getColor(R.color.a_text_color_ff0071),
                    AndroidUtils.dpToPx(2));
            scrollBar.setWidth(AndroidUtils.dpToPx(14));
            mTabLayout.setScrollBar(scrollBar);
            int colorSelected = AndroidUtils.getColor(R.color.a_text_color_333333);
            mTabLayout.setOnTransitionListener(new OnTransitionTextListener()
                    .setColor(colorSelected, colorSelected)
                    .setSize(14.0F, 13.0F));
        }
        mTabIndicator = new IndicatorViewPager(mTabLayout, mViewPager);
        mTabIndicator.setAdapter(new TabFragmentAdapter(attachedActivity, getChildFragmentManager(), fragments));
        // A limit of 4 exceeds the at most three pages, so every tab fragment stays alive instead
        // of being rebuilt when the user switches tabs.
        mTabIndicator.setPageOffscreenLimit(4);
        initAppBarListener();
    }

    @Override
    protected void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Pull-to-refresh is disabled while a page is dragged sideways, so a diagonal
                // swipe does not start a refresh. It is re-enabled once the pager settles or goes
                // idle.
                if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) { // 正被拖动
                    mSwipeRefreshLayout.setEnabled(false);
                } else if (arg0 == ViewPager.SCROLL_STATE_SETTLING || arg0 == ViewPager.SCROLL_STATE_IDLE) { // 松手后滑动的状态
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
        ivBack.setOnClickListener(this);
        // These are the same views stored as mGroupFollow and mGroupChat, looked up again by id.
        rootView.findViewById(R.id.group_follow1).setOnClickListener(this);// 私聊和关注
        rootView.findViewById(R.id.group_chat1).setOnClickListener(this);// 私聊和关注
        ivMore.setOnClickListener(this);
        // group_he_party may be missing from some of the layouts chosen in getLayoutId, so the
        // listener is attached only when it exists.
        if (hePartyGroup != null) {
            hePartyGroup.setOnClickListener(this);
        }
    }

    private void refreshData() {
        presenter.loadPerson();
        // Index 2 is the video tab, which exists only outside audio mode; other tabs refresh only
        // through the Person reload.
        if (mTabIndicator.getCurrentItem() == 2) {
            if (mVideoFragment != null) {
                mVideoFragment.refreshData();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadPerson();
    }

    private void initAppBarListener() {
        mAppBar.addOnOffsetChangedListener(
                (appBarLayout, verticalOffset) -> {
                    onAppBarOffsetChanged(appBarLayout, verticalOffset);
                }
        );
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed, so ratio
        // runs from 0 to 1. For example, a range of 300 and an offset of -150 give 0.5.
        float ratio = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
        updateToolbarStyle(ratio);
        // 白色背景
        int alpha = 0xFFFFFFFF;
        int blendedAlpha = blendColor(alpha, ratio);
        mToolBar.setBackgroundColor(blendedAlpha);
    }

    /**
     * 更新toolbar样式
     */
    private void updateToolbarStyle(float ratio) {
        // The light icons show only when fully expanded (ratio exactly 0), and the title shows
        // only when fully collapsed (exactly 1.0). Any partial scroll gives dark icons and no
        // title.
        if (ratio == 0) {// 全透明
            ivBack.setImageResource(R.drawable.btn_back_2);
            ivMore.setImageResource(R.drawable.icon_me_more);
        } else {// 白色背景
            ivBack.setImageResource(R.drawable.btn_back_1);
            ivMore.setImageResource(R.drawable.icon_me_more_black);
        }
        if (ratio == 1.0) {// 全不透明
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the colour's RGB and multiplies its alpha by ratio, truncating to int; ratio 0 gives a
     * fully transparent colour and ratio 1 leaves it unchanged.
     */
    private int blendColor(int color, float ratio) {
        int blendedRed = Color.red(color);
        int blendedgreen = Color.green(color);
        int blendedblue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * ratio);
        int blendedColor = Color.argb(alpha, blendedRed, blendedgreen, blendedblue);
        return blendedColor;
    }

    /**
     * Wires mTabLayout to mViewPager; its current item is what refreshData checks.
     */
    private IndicatorViewPager mTabIndicator;
    private OVOUserHeaderFragment mHeaderFragment;
    private OVOOthersProfileFragment mProfileFragment;
    private OVOOthersGalleryFragment mGalleryFragment;
    private OVOOthersVideoFragment mVideoFragment;
    private OVOOtherContract.Presenter presenter;
    private String userId;

    AppBarLayout mAppBar;
    Toolbar mToolBar;

    FixedIndicatorView mTabLayout;
    ViewPager mViewPager;
    ImageView ivBack, ivMore;

    TextView tvTitle;
    CollapsingToolbarLayout mCollapsingToolBar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout mBottomGroup;
    TextView mTvFollow;
    RelativeLayout mGroupFollow;
    RelativeLayout mGroupChat;
    private LinearLayout hePartyGroup;

    /**
     * 用用户资料刷新界面
     */
    @Override
    public void onPersonLoaded() {
        // The Person comes from the presenter and is used without a null check, so this callback
        // expects a loaded Person. The child fragments are null-checked because they are created
        // in initViews.
        Person person = presenter.getPerson();
        if (mHeaderFragment != null) {
            mHeaderFragment.setPerson(person);
        }
        if (mProfileFragment != null) {
            mProfileFragment.bindPerson(person);
        }
        if (mGalleryFragment != null) {
            mGalleryFragment.setAlbums(person.gallery);
        }
        tvTitle.setText(person.nickname);
        // The follow button state follows the server's isAttention flag on every load.
        if (person.isAttention) {
            onFollowed();
        } else {
            onUnfollowed();
        }

    }

    @Override
    public void onLoadFinished() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(int resId) {
        AndroidUtils.showToastRes(resId);
    }
// =========================界面菜单操作=============================================================================================================================

    @Override
    public void onClick(View view) {
        // Repeated taps within the fast-click window are dropped, so a double tap cannot send two
        // follow requests or open two screens.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int i = view.getId();
        if (i == R.id.ivBack) {
            attachedActivity.finish();
        } else if (i == R.id.group_follow1) {
            // The button's selected state is passed on; onFollowed sets it to true and
            // onUnfollowed to false, so it carries the current follow state to the presenter.
            presenter.setFocus(mTvFollow.isSelected());
        } else if (i == R.id.group_chat1) {
            startChat();
        } else if (i == R.id.iv_more) {
            showMoreMenu();
        } else if (i == R.id.group_he_party) {
            joinHeParty(userId);
        }
    }

// ===================屏幕按钮的处理==================================================================

    /**
     * 显示未关注状态
     */
    @Override
    public void onUnfollowed() {
        mGroupFollow.setSelected(false);
        mTvFollow.setSelected(false);
        mTvFollow.setText(R.string.focus);
    }

    @Override
    public void onFollowed() {
        mGroupFollow.setSelected(true);
        mTvFollow.setSelected(true);
        mTvFollow.setText(R.string.focused);
    }

    private void startChat() {
        presenter.startCall();
    }

    @Override
    public void onChatAllowed() {
        // Opens the chat only once a Person is loaded and it has a head picture; otherwise the
        // call returns silently.
        if (presenter.getPerson() == null) {
            return;
        }
        if (TextUtils.isEmpty(presenter.getPerson().headPic)) {
            return;
        }
        openUserChat();
    }

    @Override
    public void onChatDenied() {
        // Chat is not allowed yet: the social pay web page opens.
        UrlActivity.start(attachedActivity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));
    }

    /**
     * @return the View is attached.
     */
    @Override
    public boolean isValid() {
        // Tied to isAdded, so it reports false once the fragment is detached from its activity.
        return isAdded();
    }

    /**
     * 打开聊天界面
     */
    private void openUserChat() {
        // This local shadows the userId field; when the Person has no id, beautyId is used as the
        // conversation id instead.
        String userId = presenter.getPerson().id;
        if (TextUtils.isEmpty(userId)) {
            userId = presenter.getPerson().beautyId;
        }
        Navigator.openPrivateConversation(attachedActivity, userId, presenter.getPerson().nickname,
                presenter.getPerson().headPic);
    }

    private void showMoreMenu() {
        // Two sheet items are built: report, and a block or unblock entry whose label is un_block
        // when presenter.isFocused() is true. Each lambda receives the item index, which the
        // handlers ignore.
        new ActionSheetDialog(attachedActivity).build().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getString(R.string.report),
                ActionSheetDialog.SheetItemColor.BLACK,
                which -> reportUser(which)).addSheetItem(getString(presenter.isFocused() ? R.string.un_block
                : R.string.block), ActionSheetDialog.SheetItemColor.BLACK, which -> blockUser
                (which)).show();
    }

    /**
     * 举报用户
     */
    private void reportUser(int which) {
        presenter.report();
    }

    /**
     * 拉黑、取消拉黑
     */
    private void blockUser(int which) {
        presenter.cancelCall();
    }

    public Activity getHostActivity() {
        return attachedActivity;
    }

    /**
     * Server error code that makes joinHeParty show the "no party" toast.
     */
    private final static int ERROR_CODE_USER_NO_PARTY = 5101;

    private void joinHeParty(String userId) {
        // Asks which room the user is in. AutoDispose drops the subscription at ON_DESTROY, so the
        // callbacks cannot touch a destroyed fragment.
        AudioPlazaApi.getInstance().checkPlaying(userId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from
                (this, Lifecycle.Event.ON_DESTROY))).subscribe(new ApiObserver<RecordIdBean>() {
            @Override
            public void onSuccess(RecordIdBean result) {
                if (result != null) {
                    // If the returned room is the one already open in the floating window, only a
                    // toast is shown and no navigation happens.
                    if (result.recordId.equals(FloatWindowManager.getInstance().getCurrentRecordId())) {
                        AndroidUtils.showToastRes(R.string.you_have_in_this_room);
                        return;
                    }
                    // Uses the fragment's userId field, which holds the same value passed in as
                    // the parameter.
                    Navigator.openSocialRoomWithUser(result.recordId, OVOOtherFragment.this.userId);
                }
            }

            @Override
            protected boolean shouldShowApiError(ApiException apiException) {
                // Error 5101 gets its own toast, and the superclass still decides whether the
                // generic API error is shown as well.
                if (apiException != null) {
                    int code = apiException.getCode();
                    if (code == ERROR_CODE_USER_NO_PARTY) {
                        AndroidUtils.showToastRes(R.string.he_have_no_party);
                    }
                }
                return super.shouldShowApiError(apiException);
            }
        });
    }

}
