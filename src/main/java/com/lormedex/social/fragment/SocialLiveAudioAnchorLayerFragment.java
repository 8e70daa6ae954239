/*
 * Anchor control layer for the audio live room. initViews reads the room id, host flag and
 * position from the arguments, hands this view to a SocialLiveAudioAnchorLayerPresenter and loads
 * the anchor's audio background. Menu dialogs opened from onAdminsLoaded and onGamesLoaded send
 * item codes through MenuItemClickListener, which either calls the presenter or posts an EventBus
 * event. A phone-state listener registered in initListener resets controls when a call rings and
 * hides the control tip after hang-up. onDestroy removes that listener and any pending handler
 * posts.
 */
package com.lormedex.social.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.live.LiveBaseFragment;
import com.lormedex.feizao.live.activities.PkAnchorListActivity;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.event.LiveBottomMoreMessageEvent;
import com.lormedex.feizao.live.model.event.ShareLiveEvent;
import com.lormedex.feizao.live.model.event.SocialEffectEvent;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.social.R;
import com.lormedex.social.activity.SocialLiveAudioUserActivity;
import com.lormedex.social.contract.SocialControlContract;
import com.lormedex.social.itembinder.SocialLiveControllerDialog;
import com.lormedex.social.presenter.SocialLiveAudioAnchorLayerPresenter;
import com.lormedex.social.ui.SocialLiveAudioMenuDialog;
import com.lormedex.social.ui.SocialLiveMenuDialog;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AndroidUtils;

public class SocialLiveAudioAnchorLayerFragment extends LiveBaseFragment implements SocialControlContract.SocialControlPresenter {

    private String roomId;
    /**
     * Assigned only through setPresenter, and every presenter call in this class depends on that
     * having happened.
     */
    private SocialControlContract.SocialControlView presenter;
    private TextView anchorIdView;
    private SocialLiveAudioMenuDialog menuDialog;
    private ImageView audioBgView;
    private PhoneStateListener phoneStateListener;
    /**
     * True from a ringing call until the next idle state, so only a hang-up after an incoming call
     * triggers the delayed tip hide.
     */
    protected boolean inCall = false;
    private SocialLiveControllerDialog controllerDialog;


    public static SocialLiveAudioAnchorLayerFragment newInstance(String rid, int position, boolean isHost) {
        SocialLiveAudioAnchorLayerFragment fragment = new SocialLiveAudioAnchorLayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putBoolean("extra_host", isHost);
        bundle.putInt("extra_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        Bundle arguments = this.getArguments();
        // Arguments must be non-null here; newInstance always supplies room id, host flag and
        // position.
        roomId = arguments.getString("EXTRA_RID");
        boolean isHost = arguments.getBoolean("extra_host");
        int position = arguments.getInt("extra_position");
        // The constructed object is not stored by this class; the presenter field is filled only
        // via setPresenter.
        new SocialLiveAudioAnchorLayerPresenter(this, roomId, position, isHost);
        anchorIdView = rootView.findViewById(R.id.tv_anchor_id);
        audioBgView = rootView.findViewById(R.id.ivAudioBg);
        // Runs the same background load used when controls are reset, so the background appears on
        // first display.
        onControlReset();
    }

    @Override
    public void onControlReset() {
        //  加载主播音频背景
        String audioBgUrl = UserInfoConfig.getInstance().audioBg;
        // Theme type 8 picks one placeholder and every other theme picks the other; the same
        // drawable is the failure fallback below.
        int placeHolder = 8 == ThemeConfig.getInstance().themeType ? R.drawable.bg_live_duoren : R.drawable.bg_live_duoren_ready;

        // Clears the window's own background drawable, leaving audioBgView as the visible
        // backdrop.
        if(attachedActivity.getWindow() != null){
            attachedActivity.getWindow().setBackgroundDrawable(null);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder);
        // Returning true from onLoadFailed tells Glide the failure is handled, so the placeholder
        // set there stays. Returning false from onResourceReady lets Glide put the drawable into
        // audioBgView as usual.
        Glide.with(attachedActivity).load(audioBgUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        audioBgView.setImageResource(placeHolder);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(audioBgView);
    }

    @Override
    public void onControlMessage(String uid) {
        // Shows the uid through the live_current_uid format string.
        anchorIdView.setText(AndroidUtils.getFormattedString(R.string.live_current_uid, new Object[]{uid}));
    }

    private void registerPhoneListener() {
        // Example: ringing sets inCall and resets controls; answering gives OFFHOOK, which is
        // ignored; hanging up gives IDLE, which clears inCall and hides the tip 2 seconds later.
        // An outgoing call never sets inCall, so its IDLE does nothing.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        //电话挂断
                        // 判断如果之前电话在占线
                        if (inCall) {
                            inCall = false;
                            // Posted on the shared handler; onDestroy removes pending posts so
                            // this cannot run after the fragment is destroyed.
                            handler.postDelayed(() -> hideTip(), 2000);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // 如果是来电电话也重新刷新
                        inCall = true;
                        presenter.resetControls();
                        break;
                    default:
                        break;
                }
            }

            private void hideTip() {
                presenter.hideControlTip();
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) AndroidUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Registered from initListener and removed in onDestroy through unregisterPhoneListener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) AndroidUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE stops callbacks for this listener before the reference is dropped.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        registerPhoneListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_audio_anchor_layer;
    }

    @Override
    public void setPresenter(SocialControlContract.SocialControlView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onControlStart() {
        // Closes the control panel through the presenter, then finishes the host activity.
        presenter.closeControlPanel();
        attachedActivity.finish();
    }

    @Override
    public void onAdminsLoaded(int position, List<LiveGame> games) {
        // Admin variant (first flag false); each call builds a new dialog and overwrites
        // menuDialog.
        menuDialog = SocialLiveAudioMenuDialog.newInstance(false,presenter.isControlOpen(),position);
        menuDialog.show(getChildFragmentManager(), null);
        menuDialog.setOnMenuItemClickListener(new MenuItemClickListener());
        menuDialog.setGames(games);
    }

    /**
     * Created once on first use and reused; the admin list is reloaded from the presenter on every
     * show.
     */
    private void showControllerDialog() {
        if (controllerDialog == null) {
            // The callback's result is ignored by this code and it returns null to satisfy the
            // Kotlin Unit signature.
            controllerDialog = new SocialLiveControllerDialog(attachedActivity, admin -> {
                onAdminSelected(admin);
                return null;
            });
        }
        controllerDialog.show();
        controllerDialog.setData(presenter.getAdmins());
    }

    private void postSocialEffect(boolean isEffectOpen) {
        EventBus.getDefault().post(new SocialEffectEvent(isEffectOpen));
    }

    private void showCloseEffectDialog() {
        new CommonDialog.Builder(attachedActivity).setTitle(R.string.close_effect_dialog_title)
                .setMessage(R.string.close_effect_dialog_content).setNegativeText(R.string.cancel)
                .setPositiveText(R.string.close_live_effect)
                .setPositiveListener(this::onCloseEffectConfirmed).build().show();
    }

    /**
     * Shows the toast and broadcasts that effects are now off.
     */
    private void onCloseEffectConfirmed(View view) {
        AndroidUtils.showToastRes(R.string.already_close_effect_tips);
        postSocialEffect(false);
    }


    @Override
    public void onGamesLoaded(int position, List<LiveGame> games) {
        // Games variant (first flag true); otherwise the same as onAdminsLoaded.
        menuDialog = SocialLiveAudioMenuDialog.newInstance(true,presenter.isControlOpen(),position);
        menuDialog.show(getChildFragmentManager(), null);
        menuDialog.setOnMenuItemClickListener(new MenuItemClickListener());
        menuDialog.setGames(games);
    }

    @Override
    public void loadControls() {
        SocialLiveAudioUserActivity.startUserRoom(attachedActivity, roomId);
    }

    @Override
    public void onControlError(String message) {
        // Not cancelable, so the only way out is the confirm button, which triggers a control
        // refresh.
        new CommonDialog.Builder(attachedActivity).setMessage(message).setNegativeText(R.string.confirm).setCancelable(false).setNegativeListener(this::onControlErrorConfirmed).build().show();
    }

    private void onControlErrorConfirmed(View view) {
        presenter.refreshControls();
    }

    public void showControlTip() {
        presenter.showControlTip();
    }

    @Override
    public void onControlClosed() {
        // Refreshes the admin list only while the controller dialog is visible; otherwise the next
        // show reloads it anyway.
        if (controllerDialog != null && controllerDialog.isShowing()) {
            controllerDialog.setData(presenter.getAdmins());
        }

    }

    @Override
    public void showMessage(int resId) {
        AndroidUtils.showToastRes(resId);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops telephony callbacks first, then drops queued handler work such as a pending tip
        // hide.
        unregisterPhoneListener();
        handler.removeCallbacksAndMessages(null);
    }

    private static Unit onAdminSelected(ControlAdmin data) {
        return null;
    }

    /**
     * Codes 0 to 7 are menu entries, -1 is share and -2 is PK; any other code is ignored.
     */
    private class MenuItemClickListener implements SocialLiveMenuDialog.OnMenuItemClickListener {
        @Override
        public void onItemClick(int item) {
            switch (item) {
                case 0:
                    // 显示消息列表
                    EventBus.getDefault().post(new LiveBottomMoreMessageEvent());
                    break;
                case 1:
                    // 显示用户列表
                    showControllerDialog();
                    // The dialog is opened before the presenter saves controls.
                    presenter.saveControls();
                    break;
                case 2:
                    presenter.setControlEnabled(true);
                    break;
                case 3:
                    presenter.setControlEnabled(false);
                    break;
                case 4:
                    presenter.openControlPanel();
                    break;
                case 5:
                    // 切换直播特效
                    if (UserInfoConfig.getInstance().isSocialLiveEffectOpen) {
                        showCloseEffectDialog();
                    } else {
                        AndroidUtils.showToastRes(R.string.already_open_effect_tips);
                        postSocialEffect(true);
                    }
                    break;
                case 6:
                    presenter.setMuted(false);
                    break;
                case 7:
                    presenter.setMuted(true);
                    break;
                case -1:
                    //分享直播间
                    EventBus.getDefault().post(new ShareLiveEvent());
                    break;
                case -2:
                    // PK
                    if (LiveCommonInfoBean.getLiveCommonInfoBean().getPK()) {
                        AndroidUtils.showToastRes(R.string.social_pk_running);
                        return;
                    }
                    PkAnchorListActivity.start(getActivity(), roomId, true);
                    break;
                default:
                    break;
            }
        }

    }
}
