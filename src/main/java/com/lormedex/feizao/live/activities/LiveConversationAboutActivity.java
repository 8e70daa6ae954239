/*
 * Shows a private-message panel over the live room: a helper area on top closes the screen when
 * tapped, and one container below swaps between the conversation list and a single conversation.
 * initData picks the starting page from the intent, and showConversation and showConversationList
 * then move between the two by hiding, showing, adding or removing fragments, after
 * findCurrentFragment recovers whatever the FragmentManager already holds. The helper area's
 * height changes with the page shown. Resume and pause post a ConversationPanelEvent so
 * subscribers know whether the panel is active.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.live.model.event.ConversationPanelEvent;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.fragment.RongConversationListFragment;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

public class LiveConversationAboutActivity extends BaseFragmentActivity {

    public static final String EXTRA_ANCHOR_INFO = "extra_anchor_info";

    private FrameLayout container;
    private View helperView;
    private RongConversationListFragment conversationListFragment;
    /**
     * The field is kept after the fragment is removed from the container, so a later
     * showConversation re-adds this same instance and swaps its model instead of creating a new
     * one.
     */
    private RongConversationFragment conversationFragment;
    /**
     * The anchor is kept so that every return to the list can hand it to the list again as the
     * pending conversation.
     */
    private LiveRoomModeratorBean anchorInfo;

    public static void start(Context context, RongModel model, LiveRoomModeratorBean anchor) {
        Intent intent = new Intent(context, LiveConversationAboutActivity.class);
        intent.putExtra("extra_conversation", model);
        intent.putExtra(EXTRA_ANCHOR_INFO, anchor);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_conversation;
    }

    @Override
    public void initViews() {
        helperView = findViewById(R.id.helper);
        container = findViewById(R.id.container_live_conversation);
    }

    private void closeClick(View view) {
        finish();
    }

    @Override
    protected void initListener() {
        helperView.setOnClickListener((view) -> closeClick(view));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        RongModel rongModel = intent.getParcelableExtra("extra_conversation");
        anchorInfo = intent.getParcelableExtra(EXTRA_ANCHOR_INFO);
        // Without a conversation in the intent the list opens first; otherwise the given
        // conversation opens directly, and the list fragment is only created on the first return
        // to it.
        if (rongModel == null) {
            showConversationList(anchorInfo);
        } else {
            showConversation(rongModel);
        }
    }

    public void setHelperHeight(boolean listPage) {
        // The value is in pixels because layout params take pixels; the list page leaves the
        // larger helper area above the panel.
        int height = listPage ? AndroidUtils.dpToPx(250) : AndroidUtils.dpToPx(100);
        //showConversation时，改变helperView的高度，减少占屏
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helperView.getLayoutParams();
        lp.height = height;
        helperView.setLayoutParams(lp);
    }


    /**
     * 显示私信列表
     */
    private void showConversationList(LiveRoomModeratorBean model) {
        try {
            // Hides the soft keyboard, which may still be open from typing in the conversation
            // being left.
            KeyboardUtil.hideKeyboard(container);
            setHelperHeight(true);
            // Refreshes the field references from the container, which can already hold a fragment
            // the fields don't know of, such as one restored by the FragmentManager.
            findCurrentFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (this.conversationFragment != null) {
                // The conversation fragment runs its own back handling before it is removed in the
                // same transaction; the field is not cleared, see its comment.
                this.conversationFragment.onBackPressed();
                fragmentTransaction.remove(this.conversationFragment);
            }

            if (this.conversationListFragment == null) {
                // Created only once; taps on its items open that conversation through
                // showConversation.
                this.conversationListFragment = new RongConversationListFragment();

                conversationListFragment.setOnItemClickListener((view, selected) -> onConversationSelected(view, selected));
            }

            // When an anchor was passed, a private conversation with the anchor's id as target and
            // its nickname as title is built, together with the anchor's user info, and handed to
            // the list as pending.
            if (model != null) {
                IMUserInfo userInfo = new IMUserInfo();
                userInfo.nickname = model.nickName;
                userInfo.uid = model.id;
                userInfo.headPic = model.headPic;
                Conversation conversation = new Conversation();
                conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                conversation.setConversationTitle(model.nickName);
                conversation.setTargetId(model.id);
                RongModel rongModel = new RongModel(conversation, userInfo);
                conversationListFragment.setPendingConversation(rongModel);
            }

            // The list is shown if it is still in the container, hidden by showConversation, and
            // added otherwise; commitAllowingStateLoss lets this run even after state has been
            // saved, at the cost of the change being dropped if the activity is restored.
            if (this.conversationListFragment.isAdded()) {
                fragmentTransaction.show(conversationListFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.add(R.id.container_live_conversation, conversationListFragment).commitAllowingStateLoss();
            }
            // The list is reloaded on every return, also when it was only hidden.
            conversationListFragment.reload();
        } catch (Exception e) {
            //ignore
        }
    }

    private void onConversationSelected(View view, RongModel model) {
        showConversation(model);
    }

    private void findCurrentFragment() {
        Fragment currentFragment = getSupportFragmentManager().
                findFragmentById(R.id.container_live_conversation);
        if (currentFragment instanceof RongConversationListFragment) {
            this.conversationListFragment = (RongConversationListFragment) currentFragment;
        } else if (currentFragment instanceof RongConversationFragment) {
            this.conversationFragment = (RongConversationFragment) currentFragment;
        }
    }

    private void showConversation(RongModel model) {
        try {
            setHelperHeight(false);
            findCurrentFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The list is only hidden, not removed, so its fragment and state survive until the
            // user returns.
            if (this.conversationListFragment != null && !this.conversationListFragment.isHidden()) {
                transaction.hide(this.conversationListFragment);
            }

            // Example: open conversation A, go back (A's fragment is removed but the field keeps
            // it), then open B: the same instance is re-added and updateModel switches it to B.
            if (this.conversationFragment == null) {
                this.conversationFragment = RongConversationFragment.newInstance(model);
                conversationFragment.setOnBackClickListener(() -> returnToList());
            }

            if (this.conversationFragment.isAdded()) {
                transaction.show(this.conversationFragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.container_live_conversation, this.conversationFragment).commitAllowingStateLoss();
            }
            // updateModel runs every time, including right after newInstance with the same model.
            conversationFragment.updateModel(model);
        } catch (Exception e) {
            //ignore
        }
    }

    private void returnToList() {
        showConversationList(anchorInfo);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every fragment the manager holds, so the conversation fragments
        // receive results of activities they started.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from an added conversation returns to the list; once showConversationList has
        // removed it, isAdded is false and the next back closes the activity.
        if (this.conversationFragment != null && this.conversationFragment.isAdded()) {
            showConversationList(anchorInfo);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts true on resume and false on pause, so the two events always alternate.
        EventBus.getDefault().post(new ConversationPanelEvent(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ConversationPanelEvent(false));
    }
}
