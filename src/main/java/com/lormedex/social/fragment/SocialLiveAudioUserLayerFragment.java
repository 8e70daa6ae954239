/*
 * Builds the bottom layer of the audience audio room: a background image plus a text showing the
 * current id. SocialLiveAudioUserLayerPresenter, built from the room id in the arguments, calls
 * back into onInputChanged, clearInput and onInputSubmitted. initViews also calls clearInput once,
 * so the background is set before any callback arrives. closeLayer switches presenter input off
 * and then finishes the host activity.
 */
package com.lormedex.social.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialInputContract;
import com.lormedex.social.presenter.SocialLiveAudioUserLayerPresenter;
import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 观众端语音房间，背景图片
 */
public class SocialLiveAudioUserLayerFragment extends LiveBaseFragment implements SocialInputContract.SocialInputPresenter {

    /**
     * Holds the object created in initPresenter; closeLayer calls setInputEnabled on it.
     */
    private SocialInputContract.SocialInputView presenter;

    private String roomId;
    private TextView anchorIdText;
    private ImageView bgView;

    public static SocialLiveAudioUserLayerFragment newInstance(String roomId) {
        SocialLiveAudioUserLayerFragment fragment = new SocialLiveAudioUserLayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_bottom_layer;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setPresenter(SocialInputContract.SocialInputView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // A missing extra falls back to an empty string instead of null.
        roomId = getArguments().getString("EXTRA_RID", "");

        setPresenter(new SocialLiveAudioUserLayerPresenter(this, roomId, true));
    }

    @Override
    protected void initViews() {
        anchorIdText = rootView.findViewById(R.id.tv_anchor_id);
        bgView = rootView.findViewById(R.id.ivAudioBg);
        clearInput();
    }

    @Override
    public void onInputChanged(String rid) {
        // Formats the given id into the live_current_uid string.
        anchorIdText.setText(AndroidUtils.getFormattedString(R.string.live_current_uid, rid));
    }

    @Override
    public void clearInput() {
        String bg = UserInfoConfig.getInstance().audioBg;
        // The placeholder depends on the theme: one drawable when themeType equals 8, the other in
        // every other case.
        int resourceId = ThemeConfig.getInstance().themeType == 8 ? R.drawable.bg_live_duoren : R.drawable.bg_live_duoren_ready;
        if (attachedActivity.getWindow() != null) {
            // Removes the window background so only the image view draws behind the layer.
            attachedActivity.getWindow().setBackgroundDrawable(null);
        }
        // The placeholder shows while the audioBg image loads.
        RequestOptions options = new RequestOptions().placeholder(resourceId);
        Glide.with(attachedActivity)
                .load(bg)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        bgView.setImageResource(resourceId);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Returning false lets Glide put the loaded drawable into bgView as usual.
                        return false;
                    }
                })
                .into(bgView);
    }

    @Override
    public void onInputSubmitted(String message) {
        // The message is only shown as a toast.
        AndroidUtils.showToast(message);
    }

    public void closeLayer() {
        // Input is disabled on the presenter before the activity finishes.
        presenter.setInputEnabled(false);
        attachedActivity.finish();
    }
}
