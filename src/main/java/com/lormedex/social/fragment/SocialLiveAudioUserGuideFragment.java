/*
 * Steps through three guide images, one per tap, then reports completion through OnFinishListener.
 * The close view reports completion at any step. initViews fills a queue whose head is always the
 * image on screen. Each tap removes and hides the head, then shows the new head. The host must set
 * the listener; if it does not, finishing does nothing.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormedex.social.R;
import com.gj.basemodule.base.BaseFragment;

import java.util.LinkedList;

/**
 * 音频直播间指导流程
 */
public class SocialLiveAudioUserGuideFragment extends BaseFragment {

    private View clickHelperView;
    private View closeView;
    private LinkedList<ImageView> guideImages;
    private OnFinishListener onFinishListener;

    public static SocialLiveAudioUserGuideFragment newInstance() {
        return new SocialLiveAudioUserGuideFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_audio_live_user_guide;
    }

    @Override
    protected void initViews() {
        clickHelperView = rootView.findViewById(R.id.iv_click_helper);
        closeView = rootView.findViewById(R.id.rl_close);

        ImageView iv_guide_1 = rootView.findViewById(R.id.iv_guide_1);
        ImageView iv_guide_2 = rootView.findViewById(R.id.iv_guide_2);
        ImageView iv_guide_3 = rootView.findViewById(R.id.iv_guide_3);

        // Only the first image is made visible here; the other two keep their layout visibility
        // until they are reached.
        iv_guide_1.setVisibility(View.VISIBLE);

        // Queue order is the display order.
        guideImages = new LinkedList<>();
        guideImages.offer(iv_guide_1);
        guideImages.offer(iv_guide_2);
        guideImages.offer(iv_guide_3);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view references held by the queue.
        guideImages.clear();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initListener() {
        clickHelperView.setOnClickListener(this::onGuideClick);
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onGuideClick(View v) {
        // Trace with three images: the first tap hides 1 and shows 2, the second hides 2 and shows
        // 3, and the third finds one left and finishes. The last image is therefore never removed.
        if (guideImages.size() == 1) {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            return;
        }
        ImageView guide = guideImages.poll();
        if (guide != null) {
            guide.setVisibility(View.GONE);
        }
        guide = guideImages.peek();
        if (guide != null) {
            guide.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseClick(View v) {
        // Finishes straight away, whatever step is showing.
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {

        void onFinish();

    }


}
