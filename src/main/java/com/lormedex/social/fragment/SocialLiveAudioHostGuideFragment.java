/*
 * Host-side guide in the audio live room that steps through three images. The images sit in a
 * queue with the current one at its head. Each tap on the click helper hides the head and shows
 * the next, and a tap when one image is left reports finish. The close view reports finish at any
 * step. Without a listener set, both actions at the end do nothing.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormedex.social.R;
import com.gj.basemodule.base.BaseFragment;

import java.util.LinkedList;

/**
 * 直播间主播端引导页
 */
public class SocialLiveAudioHostGuideFragment extends BaseFragment {

    private View clickHelperView;
    private View closeView;
    /**
     * Head of the queue is the image currently shown; only guide1 is made visible here, and later
     * images are shown as they reach the head.
     */
    private LinkedList<ImageView> guideViews;
    private OnFinishListener onFinishListener;

    public static SocialLiveAudioHostGuideFragment newInstance() {
        return new SocialLiveAudioHostGuideFragment();
    }

    @Override
    protected void initPresenter() {

    }


    @Override
    protected void initViews() {
        clickHelperView = rootView.findViewById(R.id.iv_click_helper);
        closeView = rootView.findViewById(R.id.rl_close);
        ImageView guide1 = rootView.findViewById(R.id.iv_guide_1);
        ImageView guide2 = rootView.findViewById(R.id.iv_guide_2);
        ImageView guide3 = rootView.findViewById(R.id.iv_guide_3);
        guide1.setVisibility(View.VISIBLE);
        guideViews = new LinkedList<>();
        guideViews.offer(guide1);
        guideViews.offer(guide2);
        guideViews.offer(guide3);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references when the fragment is destroyed.
        guideViews.clear();
    }

    @Override
    protected void initListener() {
        clickHelperView.setOnClickListener(this::showNextGuide);
        closeView.setOnClickListener(this::onCloseClicked);
    }

    private void showNextGuide(View view) {
        // Example with three images: the first tap hides guide1 and shows guide2, the second hides
        // guide2 and shows guide3, and the third finds one left and calls onFinish. The last image
        // is never polled, so repeated taps keep calling onFinish.
        if (guideViews.size() == 1) {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            return;
        }
        ImageView hidden = guideViews.poll();
        if (hidden != null) {
            hidden.setVisibility(View.GONE);
        }
        ImageView visible = guideViews.peek();
        if (visible != null) {
            visible.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseClicked(View view) {
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_audio_live_host_guide;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
