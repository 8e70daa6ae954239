/*
 * Each shareTo method pairs a SHARE_MEDIA value with an action code and goes through share().
 * share() joins the non-empty title, content and url with spaces and starts a UMeng ShareAction.
 * Its listener turns the SDK's platform callbacks into ShareCallback calls that carry the action
 * code instead. The host activity must forward its onActivityResult here for the SDK to finish a
 * share, and must call onDestroy to release the SDK.
 */
package com.lormedex.feizao.common.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gj.basemodule.common.OperationHelper;
import com.lormedex.feizao.live.model.LiveMiniAppBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one ShareEntity (title, text, link) to a platform through the UMeng share action and
 * reports the course to a ShareCallback under the platform's action code. The stat tags added are
 * sent as analytics events when a share succeeds. The mini program card (miniApp) is not shared:
 * the share action takes text only.
 */
public class ShareManager {

    /**
     * Action codes passed to every ShareCallback method, so callers need not know SHARE_MEDIA.
     */
    public static final int ACTION_WECHAT = 1;
    public static final int ACTION_MOMENTS = 2;
    public static final int ACTION_WEIBO = 3;
    public static final int ACTION_QQ = 4;
    public static final int ACTION_QZONE = 5;

    private final Activity activity;
    private final ShareEntity entity;
    /**
     * Never cleared, so every later success fires all tags added so far, and a tag added twice
     * fires twice.
     */
    private final List<String> statTags = new ArrayList<>();

    public ShareManager(Activity activity, ShareEntity entity, LiveMiniAppBean miniApp) {
        this.activity = activity;
        this.entity = entity;
    }

    /** The share SDK's answers come back through the screen's results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        UMShareAPI.get(activity).release();
    }

    public void addStatTag(String tag) {
        statTags.add(tag);
    }

    public boolean shareToWeChat(ShareCallback callback) {
        return share(SHARE_MEDIA.WEIXIN, ACTION_WECHAT, callback);
    }

    public boolean shareToMoments(ShareCallback callback) {
        return share(SHARE_MEDIA.WEIXIN_CIRCLE, ACTION_MOMENTS, callback);
    }

    public boolean shareToWeibo(ShareCallback callback) {
        return share(SHARE_MEDIA.SINA, ACTION_WEIBO, callback);
    }

    public boolean shareToQq(ShareCallback callback) {
        return share(SHARE_MEDIA.QQ, ACTION_QQ, callback);
    }

    public boolean shareToQqSpace(ShareCallback callback) {
        return share(SHARE_MEDIA.QZONE, ACTION_QZONE, callback);
    }

    /** True while the share is still running when this returns; false once it has ended or cannot start. */
    private boolean share(SHARE_MEDIA platform, final int action, final ShareCallback callback) {
        // A finishing activity or a missing entity ends the share before any callback, so the
        // caller only sees false.
        if (activity == null || activity.isFinishing() || entity == null) {
            return false;
        }
        // A one-slot array so the anonymous listener can set it; if the SDK reports the end from
        // inside share(), it is already true when the method returns.
        final boolean[] ended = {false};
        List<String> parts = new ArrayList<>();
        // Empty or null parts are skipped, so title "T", content "" and url "u" give the text "T
        // u".
        for (String part : new String[]{entity.title, entity.content, entity.url}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        new ShareAction(activity).setPlatform(platform)
                .withText(TextUtils.join(" ", parts))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                        callback.onStart(action);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        ended[0] = true;
                        // Tags fire before onSuccess, in the order they were added.
                        for (String tag : statTags) {
                            OperationHelper.build().onEvent(tag);
                        }
                        callback.onSuccess(action);
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        ended[0] = true;
                        callback.onError(action, throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        ended[0] = true;
                        callback.onCancel(action);
                    }
                })
                .share();
        return !ended[0];
    }
}
