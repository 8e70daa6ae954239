/*
 * Presents a bottom-sheet DialogFragment with five share targets and reports the one picked to an
 * optional ShareListener as one of the int constants below. The QQ and QZone entries first ask for
 * the storage permission group through AndPermission. They dismiss the sheet and report only when
 * it is granted; on denial a toast appears and the sheet stays open. The Sina and both WeChat
 * entries dismiss and report at once, and cancel only dismisses. On install channels whose name
 * contains "oppo" in any case, the QQ entry is hidden.
 */
package com.lormedex.feizao.social.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.gj.basemodule.utils.ChannelUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class VideoShareDialog extends DialogFragment {
    //微信，微信朋友圈
    public static final int WECHAT = 1;
    public static final int WECHAT_CIRCLE = 2;
    //   微博
    public static final int SINA = 3;
    //QQ
    public static final int QZONE = 4;
    public static final int QQ = 5;

    private TextView wechatButton;
    private TextView wechatCircleButton;
    private TextView sinaButton;
    private TextView cancelButton;
    private TextView qzoneButton;
    private TextView qqButton;

    /**
     * May be null; every click handler checks it, so with no listener a choice just closes the
     * sheet.
     */
    private ShareListener shareListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the views are looked up here; their click listeners are attached in onViewCreated,
        // which runs after this returns.
        View view = inflater.inflate(R.layout.dialog_video_share, container, false);
        qqButton = view.findViewById(R.id.tvQQ);
        wechatCircleButton = view.findViewById(R.id.tvWechatCircle);
        sinaButton = view.findViewById(R.id.tvSina);
        qzoneButton = view.findViewById(R.id.tvQZone);
        wechatButton = view.findViewById(R.id.tvWechat);
        cancelButton = view.findViewById(R.id.tvShareCancel);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the fragment builds its dialog, for the
        // no-title bottom theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is checked for null before use. Bottom gravity with match-parent width and
        // wrap-content height makes the dialog a full-width sheet that is as tall as its content.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // oppo的渠道屏蔽QQ
        String channel = ChannelUtils.getChannel(FeizaoApp.appContext);
        // The channel is lowercased before matching, so a channel such as "OppoStore" becomes
        // "oppostore" and hides QQ; an empty or null channel leaves QQ visible.
        if (!TextUtils.isEmpty(channel) && channel.toLowerCase().contains("oppo")) {
            qqButton.setVisibility(View.GONE);
        }

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QQ sharing runs only after the storage permission group is granted.
                AndPermission.with(getActivity())
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Dismissing before the callback means the listener acts after the
                                // sheet is gone.
                                VideoShareDialog.this.dismiss();
                                if (shareListener != null) {
                                    shareListener.onShareSelected(QQ);
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // On denial the sheet stays open, so the user can tap again and be
                                // asked once more.
                                AndroidUtils.showToastRes(R.string.qq_share_need_permission);
                            }
                        })
                        .start();
            }
        });

        qzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission flow as QQ, including the QQ denial message, but it reports
                // QZONE.
                AndPermission.with(getActivity())
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                VideoShareDialog.this.dismiss();
                                if (shareListener != null) {
                                    shareListener.onShareSelected(QZONE);
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                AndroidUtils.showToastRes(R.string.qq_share_need_permission);
                            }
                        })
                        .start();
            }
        });
        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sina and the two WeChat targets ask for no permission before reporting.
                VideoShareDialog.this.dismiss();
                if (shareListener != null) {
                    shareListener.onShareSelected(SINA);
                }
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoShareDialog.this.dismiss();
                if (shareListener != null) {
                    shareListener.onShareSelected(WECHAT);
                }
            }
        });
        wechatCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoShareDialog.this.dismiss();
                if (shareListener != null) {
                    shareListener.onShareSelected(WECHAT_CIRCLE);
                }
            }
        });
        // Cancel only closes the sheet and sends nothing to the listener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoShareDialog.this.dismiss();
            }
        });
    }

    /**
     * The listener is read at click time, so one set after the sheet is shown still receives later
     * choices.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Receives exactly one of the constants above for each completed choice; cancel produces no
     * call.
     */
    public interface ShareListener {
        /**
         * 分享按钮点击
         * @param sharePlatform 分享到：wechat/wechatCircle/sina/qzone/qq
         */
        void onShareSelected(int sharePlatform);
    }
}
