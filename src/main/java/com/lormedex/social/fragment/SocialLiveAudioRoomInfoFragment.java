/*
 * Room info header for a social live audio room that adds a countdown area, a star value entry, a
 * notice and a back button to SocialLiveRoomInfoFragment. createPresenter builds a
 * SocialLiveAudioRoomInfoPresenter and keeps it in scorePresenter. The presenter moves the time
 * area between idle (onScoreTick), counting (onScoreTimeChanged), result (loadAudioScore) and
 * hidden (refreshAudioScore), and onScoreStopped starts a repeating pulse. The idle, result and
 * hidden states and onDestroyView cancel that pulse. Room role changes from an activity-scoped
 * SocialRoomViewModel are forwarded to the presenter until the fragment is destroyed.
 */
package com.lormedex.social.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.social.activity.SocialLiveRankActivity;
import com.lormedex.social.R;
import com.lormedex.social.contract.AudioScoreContract;
import com.lormedex.social.contract.SocialRoomMemberContract;
import com.lormedex.social.dialog.SocialLiveDurationDialog;
import com.lormedex.social.dialog.SocialLiveScoreDialog;
import com.lormedex.social.presenter.SocialLiveAudioRoomInfoPresenter;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.app.theme.config.ThemeConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class SocialLiveAudioRoomInfoFragment extends SocialLiveRoomInfoFragment
        implements AudioScoreContract.AudioScorePresenter {

    private LinearLayout starLayout2;
    private View timeBackground;
    private ViewGroup timeStateLayout;
    private ImageView timeIcon;
    private TextView timeStateText;
    private TextView noticeText;
    Button goBackButton;

    /**
     * Built by startPulseAnimation; null means no pulse has been built since the last cancel.
     */
    private AnimatorSet timeAnimator;

    /**
     * Stays null until createPresenter runs; the click handlers and dialogs call it without a null
     * check.
     */
    private AudioScoreContract.AudioScoreView scorePresenter;
    /**
     * Created on the first setScoreEnabled call and reused; later calls change its next button
     * through setNextBtnShow.
     */
    SocialLiveScoreDialog timerDialog;


    /**
     * The argument keys must match the ones the parent reads for room id, timer flag, host flag,
     * user flag, previous room id and social type.
     */
    public static SocialLiveAudioRoomInfoFragment newInstance3(String rid,
                                                               boolean showScore,
                                                               boolean isHost,
                                                               boolean isUser,
                                                               String lastRid,
                                                               int socialType) {
        SocialLiveAudioRoomInfoFragment fragment = new SocialLiveAudioRoomInfoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_RID", rid);
        args.putBoolean("extra_show_timer", showScore);
        args.putBoolean("extra_host", isHost);
        args.putBoolean("EXTRA_USER", isUser);
        args.putString("EXTRA_LAST_RID", lastRid);
        args.putInt("EXTRA_SOCIAL_TYPE", socialType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SocialRoomMemberContract.SocialRoomMemberView createPresenter(String rid,
                                                                 boolean isUser,
                                                                 boolean showScore) {
        // Both host arguments come from the parent's isHost field, not from the method parameters.
        scorePresenter = new SocialLiveAudioRoomInfoPresenter(this, rid, isUser, isHost, isHost);
        return scorePresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_audio_live_room_info;
    }

    @Override
    protected void initViews2() {
        super.initViews2();

        starLayout2 = rootView.findViewById(R.id.ll_star);
        timeBackground = rootView.findViewById(R.id.v_time_background);
        timeStateLayout = rootView.findViewById(R.id.rl_time_state);
        timeIcon = rootView.findViewById(R.id.iv_time_icon);
        timeStateText = rootView.findViewById(R.id.tv_time_state);
        noticeText = rootView.findViewById(R.id.tv_notice);
        goBackButton = rootView.findViewById(R.id.btn_go_back);

        // A host starts with the time area in its idle state.
        if (isHost) {
            onScoreTick();
        }
        // When ThemeConfig reports theme type 7, the star and time backgrounds and the text colors
        // are replaced.
        if(7 == ThemeConfig.getInstance().themeType){
            starLayout2.setBackgroundResource(R.drawable.bg_live_xingguang);
            timeBackground.setBackgroundResource(R.drawable.bg_live_xingguang);
            timeStateText.setTextColor(getResources().getColor(R.color.a_text_color_333333));
            starView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
            xingguangView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
        }

        // The view model is scoped to the activity, so other fragments in the same activity get
        // the same instance.
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity(), new SocialRoomViewModelFactory(requireActivity()));
        final SocialRoomViewModel socialRoomViewModel = viewModelProvider.get(SocialRoomViewModel.class);
        // AutoDispose ends the subscription at ON_DESTROY; the null check covers role changes that
        // arrive before the presenter exists.
        socialRoomViewModel.getSocialRoomRoleChange()
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe((SocialRoomRole socialRoomRole) -> {
            if (scorePresenter != null) scorePresenter.setRoomRole(socialRoomRole);
        });
    }

    @Override
    protected void initListener() {
        super.initListener();

        timeBackground.setOnClickListener(this::onTimeClick);
        starLayout2.setOnClickListener(this::onStarClick);
        noticeText.setOnClickListener(this::onAnnouncementClick);
        goBackButton.setOnClickListener(this::onQuestionClick);
    }

    private void onQuestionClick(View v) {
        // The current activity is finished first. A social previous room reopens with the default
        // route when socialType is 0 and with that type otherwise; any other room opens as a live
        // room given by its rid.
        getActivity().finish();
        if(Utils.isSocialLive(lastRid)) {
            if(socialType == 0) {
                Navigator.openSocialRoomDefault(attachedActivity, lastRid);
            } else {
                Navigator.openSocialRoomWithLive(attachedActivity, lastRid, socialType);
            }
        } else {
            Map<String,String> map = new HashMap<>();
            map.put("rid",lastRid);
            Navigator.openLiveRoomWithClear(attachedActivity,map,true);
        }

    }

    private void onTimeClick(View v) {
        // Double taps are ignored, using the helper's default interval; the same guard is on the
        // star and notice clicks.
        if (Utils.isFastDoubleClick()) return;

        scorePresenter.hideScoreLoading();
    }

    private void onStarClick(View view) {
        // 点击星光值，显示排行榜
        if (Utils.isFastDoubleClick()) return;

        openRankPage();
    }

    private void onAnnouncementClick(View v) {
        if (Utils.isFastDoubleClick()) return;

        scorePresenter.refreshMembers();
    }

    private void openRankPage() {
        SocialLiveRankActivity.start(attachedActivity, rid);
    }

    @Override
    public void startAudioScore() {
        // 选择时长
        SocialLiveDurationDialog dialog = new SocialLiveDurationDialog(attachedActivity, scorePresenter.getScoreRanks());
        dialog.setLastInputValue(Integer.valueOf(UserInfoConfig.getInstance().selectAudioDuring));
        dialog.show();
        // The pick callback is set after show; each pick is handled by onTimerPicked.
        dialog.setTimeBlock(aLong -> onTimerPicked(dialog, aLong));
    }

    /**
     * The picked value is in minutes, so 15 becomes 900 seconds for showAudioScore, and then the
     * dialog is dismissed.
     */
    private Unit onTimerPicked(SocialLiveDurationDialog dialog, Integer value) {
        // 分钟转换为秒
        scorePresenter.showAudioScore(value * 60);
        dialog.dismiss();
        return null;
    }

    @Override
    public void onScoreTimeChanged(long millisUntilFinished) {
        // 设置剩余时间
        setTimeIconVisible(true);
        timeStateText.setText(TimeUtils.formatMinSecPadded(millisUntilFinished));
        // Resets the alpha and scale the pulse may have left midway; it does not cancel
        // timeAnimator, so a running pulse keeps animating.
        timeStateText.setAlpha(1);
        timeStateText.setScaleX(1);
        timeStateText.setScaleY(1);
        if(7 == ThemeConfig.getInstance().themeType) {
            timeBackground.setBackgroundResource(R.drawable.bg_live_xingguang);
        } else {
            timeBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_social_live_time_selector));
        }

        timeBackground.setAlpha(1);
        timeStateLayout.setAlpha(1);
    }

    @Override
    public void onScoreTick() {
        // 无时间状态
        setTimeIconVisible(false);
        timeStateText.setText(R.string.start_social_live);
        timeStateText.setAlpha(1);
        timeStateText.setScaleX(1);
        timeStateText.setScaleY(1);
        if(7 == ThemeConfig.getInstance().themeType) {
            timeBackground.setBackgroundResource(R.drawable.bg_live_xingguang);
        } else {
            timeBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_social_live_time_selector));
        }

        timeBackground.setAlpha(1);
        timeStateLayout.setAlpha(1);

        // Cancelling and nulling the set makes the next onScoreStopped build a fresh one.
        if (timeAnimator != null) {
            timeAnimator.cancel();
            timeAnimator = null;
        }
    }

    @Override
    public void loadAudioScore() {
        setTimeIconVisible(false);
        timeStateText.setText(R.string.social_live_result);
        timeStateText.setAlpha(1);
        timeStateText.setScaleX(1);
        timeStateText.setScaleY(1);
        if(7 == ThemeConfig.getInstance().themeType) {
            timeBackground.setBackgroundResource(R.drawable.bg_live_xingguang);
        } else {
            timeBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_social_live_result_selector));
        }

        timeBackground.setAlpha(1);
        timeStateLayout.setAlpha(1);

        if (timeAnimator != null) {
            timeAnimator.cancel();
            timeAnimator = null;
        }
    }

    @Override
    public void refreshAudioScore() {
        // 隐藏时间区域
        setTimeIconVisible(false);

        // With alpha at 0 the views stay in the layout and still receive clicks.
        timeBackground.setAlpha(0);
        timeStateText.setAlpha(0);
        timeStateLayout.setAlpha(0);

        if (timeAnimator != null) {
            timeAnimator.cancel();
            timeAnimator = null;
        }
    }

    @Override
    public void onScoreStopped() {
        // Starts the pulse when the score stops; the set is built on the first call and restarted
        // on later calls.
        startPulseAnimation();
   }

    @Override
    public void setScoreEnabled(boolean enabled) {
        // The dismiss callback asks the presenter to show score loading.
        if (timerDialog == null)
            timerDialog = new SocialLiveScoreDialog(attachedActivity, enabled,
                    () -> onTimerDismissed());
        // The dialog is shown only if hidden; the next button and the score data are updated on
        // every call.
        if (!timerDialog.isShowing())
            timerDialog.show();
        timerDialog.setNextBtnShow(enabled);
        timerDialog.setDatas(scorePresenter.getAudioScores());
    }

    private Void onTimerDismissed() {
        scorePresenter.showScoreLoading();
        return null;
    }

    @Override
    public void onScoreStarted() {
        // 对话框显示时刷新数据
        if (timerDialog != null && timerDialog.isShowing()) {
            // The data is refreshed only while the dialog is visible.
            timerDialog.setDatas(scorePresenter.getAudioScores());
        }
    }

    /**
     * 闪动动画。1秒发生一次。由透明到不透明。
     */
    private void startPulseAnimation() {
        // The background fades from 1 to 0 while the text fades in and shrinks from 1.5 to 1; each
        // animator lasts 1000 ms and repeats without end.
        if (timeAnimator == null) {
            ObjectAnimator alphaAnimatorB = ObjectAnimator.ofFloat(timeBackground,
                    View.ALPHA, 1.0f, 0.0f);
            alphaAnimatorB.setInterpolator(new LinearInterpolator());
            alphaAnimatorB.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimatorB.setDuration(1000);

            ObjectAnimator alphaAnimatorT = ObjectAnimator.ofFloat(timeStateText,
                    View.ALPHA, 0.0f, 1.0f);
            alphaAnimatorT.setInterpolator(new LinearInterpolator());
            alphaAnimatorT.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimatorT.setDuration(1000);

            PropertyValuesHolder pvhXt = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 1.0f);
            PropertyValuesHolder pvhYt = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 1.0f);
            ObjectAnimator scaleAnimatorT = ObjectAnimator.ofPropertyValuesHolder(timeStateText,
                    pvhXt, pvhYt);
            scaleAnimatorT.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimatorT.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimatorT.setDuration(1000);

            timeAnimator = new AnimatorSet();
            timeAnimator.playTogether(alphaAnimatorB, alphaAnimatorT, scaleAnimatorT);
        }
        // Calling start on an existing set restarts it from the beginning.
        timeAnimator.start();
    }

    private void setTimeIconVisible(boolean show) {
        if (show)
            timeIcon.setVisibility(View.VISIBLE);
        else
            timeIcon.setVisibility(View.GONE);
    }

    @Override
    protected boolean isAudienceDialogEnabled() {
        // Turns on the parent's audience dialog for this room type.
        return true;
    }

    @Override
    public void onDestroyView() {
        // The endlessly repeating set is cancelled before the views go away, and it is nulled so
        // it is rebuilt against new views.
        if (timeAnimator != null) {
            timeAnimator.cancel();
            timeAnimator = null;
        }
        super.onDestroyView();
    }
}
