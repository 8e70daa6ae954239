package com.lormedex.social.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.social.R;
import com.gj.basemodule.image.ImageLoaderManager;

/**
 * Camera tile for one seat; it inflates its own layer and attaches it to itself, so the finder
 * calls below find their views.
 */
public class RoomVideoView extends FrameLayout {
    private ViewGroup linkContainer;
    private TextView positionView;
    private ImageView loadingView;
    private TextureView videoView;

    public RoomVideoView(@NonNull Context context) {
        this(context, null);
    }

    public RoomVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_social_live_camera_layer, this, true);
        linkContainer = findViewById(R.id.fl_link_container);
        positionView = findViewById(R.id.tv_position);
        loadingView = findViewById(R.id.iv_loading);
        videoView = findViewById(R.id.video_view);
    }

    public void setData() {

    }

    public void setPosition(int i) {
        // Concatenation turns the int into text; passing the int alone would be read as a string
        // resource id.
        positionView.setText(i + "");
    }

    public TextureView getVideoView() {
        return videoView;
    }


    /**
     * Shows the anchor's round head picture in the loading slot; data must not be null since
     * headPic is read directly.
     */
    public void showLoading(SocialAnchorInfo data) {
        loadingView.setVisibility(VISIBLE);
        ImageLoaderManager.getInstance().displayCircle(getContext(), loadingView, data.headPic);
    }

    public void hideLoading(){
        loadingView.setVisibility(GONE);
    }
}
