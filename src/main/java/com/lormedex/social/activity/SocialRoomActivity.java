package com.lormedex.social.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.ui.VerticalScrollPager;
import com.lormedex.social.contract.SocialNoticeContract;
import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialRoomBottomFragment;
import com.lormedex.social.fragment.SocialRoomChatFragment;
import com.lormedex.social.fragment.SocialLiveAudioRoomInfoFragment;
import com.lormedex.social.fragment.SocialRoomNonUIFragment;
import com.lormedex.social.fragment.SocialRoomPKFragment;
import com.lormedex.social.fragment.SocialRoomPlayGiftFragment;
import com.lormedex.social.fragment.SocialRoomSeatsFragment;
import com.lormedex.social.gift.SocialRoomGiftFragment;
import com.lormedex.social.presenter.SocialLiveUserPresenter;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;
import com.gj.basemodule.image.ImageLoaderManager;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The social room screen: builds SocialRoomViewModel for the room (EXTRA_RID, EXTRA_ROLE,
 * EXTRA_WITH_USER_ID) and hosts its fragments: the room header, seats, chat, PK, gift effects, bottom bar and the
 * non-UI dialogs fragment. The gift panel (SocialRoomGiftFragment) is added when the view model asks
 * for it and hidden with the back key; the bottom bar's chat input and emoji panel close with it next.
 */
@Route(path = "/social/SocialRoomActivity")
public class SocialRoomActivity extends AppCompatActivity implements SocialNoticeContract.SocialNoticePresenter {
    public static final String EXTRA_RID = "EXTRA_RID";
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    public static final String EXTRA_SOCIAL_TYPE = "EXTRA_SOCIAL_TYPE";
    public static final String EXTRA_WITH_USER_ID = "EXTRA_WITH_USER_ID";
    public static final String EXTRA_ROLE = "EXTRA_ROLE";
    private static final String TAG_GIFT = "SocialRoomGiftFragment";

    private SocialRoomViewModel viewModel;
    /** A viewer slides to the next or previous live room (SocialLiveUserPresenter); the host's room doesn't. */
    private VerticalScrollPager pager;
    private SocialNoticeContract.SocialNoticeView slidePresenter;
    private boolean keyboardUp;

    public static void start(Context context, String rid, SocialRoomRole role) {
        Intent intent = new Intent(context, SocialRoomActivity.class);
        intent.putExtra(EXTRA_RID, rid);
        intent.putExtra(EXTRA_ROLE, role.name());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the room's own seats, as the other room screens open theirs (its view model, which outlives
        // a screen made again, keeps them)
        String asRole = getIntent().getStringExtra(EXTRA_ROLE);
        if (savedInstanceState == null) LiveAnchorManager.init(asRole == null || SocialRoomRole.valueOf(asRole) == SocialRoomRole.User);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_room);
        viewModel = new ViewModelProvider(this, new SocialRoomViewModelFactory(this)).get(SocialRoomViewModel.class);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.social_room_info_container, SocialLiveAudioRoomInfoFragment.newInstance3(viewModel.getRid(), false,
                            viewModel.getRoomRole() == SocialRoomRole.Owner, viewModel.getRoomRole() == SocialRoomRole.User,
                            getIntent().getStringExtra(EXTRA_LAST_RID), getIntent().getIntExtra(EXTRA_SOCIAL_TYPE, 0)))
                    .add(R.id.social_room_seats_container, SocialRoomSeatsFragment.newInstance())
                    .add(R.id.social_room_chat_container, SocialRoomChatFragment.newInstance())
                    .add(R.id.social_room_pk_container, SocialRoomPKFragment.newInstance())
                    .add(R.id.social_room_play_gift_container, SocialRoomPlayGiftFragment.newInstance())
                    .add(R.id.social_room_bottom_container, SocialRoomBottomFragment.newInstance())
                    .add(SocialRoomNonUIFragment.newInstance(), "SocialRoomNonUIFragment")
                    .commitNow();
        }
        viewModel.getOnOpenGiftPanel().observe(this, position -> showGiftPanel());
        viewModel.getExit().observe(this, role -> finish());
        // the streams of the room itself: put out by an admin, another room, a web page, the
        // background and the owner's id
        viewModel.getBeenAdminTi().observe(this, text -> {
            AndroidUtils.showToast(text.toString());
            finish();
        });
        viewModel.getJump2OtherRoom().observe(this, jump -> {
            finish();
            Navigator.openSocialRoom(this, jump.getToRid(), jump.getFromRid(), -1);
        });
        Observer<String> halfWebView = url -> LiveHalfWebViewDialog.newInstance(url, true, 4)
                .show(getSupportFragmentManager(), "LiveActivityDialogFragment");
        viewModel.getJump2H5().observe(this, halfWebView);
        viewModel.getShowHalfWebViewDialog().observe(this, halfWebView);
        viewModel.getBackgroundImage().observe(this, url -> ImageLoaderManager.getInstance()
                .display(this, (ImageView) findViewById(R.id.ivAudioBg), url));
        viewModel.getOwnerId().observe(this, id -> ((TextView) findViewById(R.id.tv_anchor_id))
                .setText(AndroidUtils.getFormattedString(R.string.live_current_uid, id)));
        viewModel.loadRoomData();
        pager = findViewById(R.id.social_room_pager);
        if (viewModel.getRoomRole() == SocialRoomRole.Owner) {
            pager.setVisibility(View.GONE);
        } else {
            new SocialLiveUserPresenter(this, viewModel.getRid());
            pager.setOnPageChangeListener(position -> slidePresenter.showNoticeCount(position));
        }
    }

    /** The pager follows the screen's touches (but those it leaves to the room's views). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!keyboardUp) {
            pager.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setPresenter(SocialNoticeContract.SocialNoticeView presenter) {
        slidePresenter = presenter;
    }

    @Override
    public void switchToSocialRoom(String rid, String videoPlayUrl) {
        leaveSocialRoom();
        Navigator.openSocialRoomDefault(this, rid);
    }

    @Override
    public void onKeyboardChanged(boolean keyboardUp) {
        this.keyboardUp = keyboardUp;
    }

    @Override
    public void switchToLiveRoom(String rid, String videoPlayUrl) {
        Navigator.openLiveRoomByRid(this, rid);
    }

    @Override
    public void leaveSocialRoom() {
        viewModel.exitRoom();
    }

    @Override
    public void onSwitchRoomFailed() {
        pager.scrollBack();
    }

    private void showGiftPanel() {
        Fragment gift = getSupportFragmentManager().findFragmentByTag(TAG_GIFT);
        if (gift == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.social_room_gift_container,
                            SocialRoomGiftFragment.newInstance(true, viewModel.getRid()), TAG_GIFT)
                    .commitNow();
        } else {
            getSupportFragmentManager().beginTransaction().show(gift).commitNow();
        }
        findViewById(R.id.social_room_gift_container).setVisibility(View.VISIBLE);
        viewModel.updateUserCoin();
    }

    @Override
    public void onBackPressed() {
        Fragment gift = getSupportFragmentManager().findFragmentByTag(TAG_GIFT);
        if (gift != null && gift.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(gift).commitNow();
            return;
        }
        // the chat input and the emoji panel close first (the bottom bar's back handling, as the camera rooms' onKeyDown asks it)
        Fragment bottom = getSupportFragmentManager().findFragmentById(R.id.social_room_bottom_container);
        if (bottom instanceof SocialRoomBottomFragment && !((SocialRoomBottomFragment) bottom).shouldAutoLoad()) {
            return;
        }
        viewModel.clickExitCheckRoomRole();
    }
}
