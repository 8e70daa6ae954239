/*
 * Walks the user through four stacked guide images and reports completion through
 * GuideFinishListener. initViews shows the first image and queues all four in display order. Each
 * tap on the helper view hides the head of the queue and shows the next image. A tap while only
 * the last image remains, or any tap on the close view, calls onFinish, and nothing happens then
 * if no listener was set.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormedex.social.R;
import com.gj.basemodule.base.BaseFragment;

import java.util.LinkedList;

/**
 * 主播引导页
 */
public class SocialLiveHostGuideFragment extends BaseFragment {

    /**
     * The head of this queue is the image currently shown.
     */
    private LinkedList<ImageView> guideViews;
    private View clickHelperView;
    private View closeView;
    private GuideFinishListener finishListener;

    public static SocialLiveHostGuideFragment newInstance() {
        return new SocialLiveHostGuideFragment();
    }

    @Override
    protected void initViews() {
        clickHelperView = rootView.findViewById(R.id.iv_click_helper);
        closeView = rootView.findViewById(R.id.rl_close);
        ImageView guide2View = rootView.findViewById(R.id.iv_guide_2);
        ImageView guide3View = rootView.findViewById(R.id.iv_guide_3);
        ImageView guide4View = rootView.findViewById(R.id.iv_guide_4);
        ImageView guide5View = rootView.findViewById(R.id.iv_guide_5);

        guide2View.setVisibility(View.VISIBLE);
        guideViews = new LinkedList<>();
        guideViews.offer(guide2View);
        guideViews.offer(guide3View);
        guideViews.offer(guide4View);
        guideViews.offer(guide5View);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the queue when the fragment is destroyed.
        guideViews.clear();
    }

    @Override
    protected void initListener() {
        clickHelperView.setOnClickListener(v -> onHelperClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * With four images queued, three taps move the display on to the fifth guide image, and the
     * fourth tap calls onFinish without removing it, so further taps keep calling onFinish.
     */
    private void onHelperClick(View v) {
        if (guideViews.size() == 1) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }
        // poll removes the visible image from the head of the queue, and peek then shows the new
        // head without removing it, so the invariant holds after each step.
        ImageView imageView = guideViews.poll();
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        imageView = guideViews.peek();
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseClick(View v) {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setFinishListener(GuideFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_host_guide;
    }

    @Override
    protected void initPresenter() {

    }

    public interface GuideFinishListener {
        void onFinish();
    }
}
