/*
 * Barrages given to DanmakuController.addDanmaku wait in a first-in queue and go to lanes that are
 * not running. A lane slides the text across the screen for six seconds, then hides itself and
 * calls the controller back to pull the next barrage. Socket barrages keep the JSON they arrived
 * in, and each lane stores its entity's JSON as its tag.
 */
package com.lormedex.feizao.danmu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.zenlemex.core.util.JsonUtils;

/**
 * The room's barrages (danmaku): the messages, the lanes that run them across the screen and the
 * controller that queues them onto free lanes.
 */
public class DanmuBase {

    /** One barrage: who sent it and its text. A tapped lane carries it as JSON in its tag. */
    public static class DanmakuEntity {
        public String uid;
        public String nickname;
        public String headPic;
        public String msg;
        public String rid;

        /**
         * Serializes this entity with JsonUtils and parses the result; a JSONException gives an
         * empty object, so the lane tag is still an object.
         */
        public JSONObject toJson() {
            try {
                return new JSONObject(JsonUtils.getInstance().toJson(this));
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        public CharSequence getText() {
            // An empty or null nickname shows the message alone; nickname "k" and msg "hi" show
            // "k: hi".
            return TextUtils.isEmpty(nickname) ? msg : nickname + ": " + msg;
        }
    }

    /** A barrage of a room activity (onActBulletBarrage). */
    public static class DanmakuActEntity extends DanmakuEntity {
    }

    /** A barrage of the room socket (onNewBulletBarrage), read from its JSON; btype is its kind. */
    public static class DanmakuMessage extends DanmakuEntity {
        public int btype;
        private final transient JSONObject json;

        public DanmakuMessage(JSONObject data) {
            // Null data is read as an empty object, which leaves every string field null and btype
            // at -1.
            json = data == null ? new JSONObject() : data;
            uid = json.optString("uid", null);
            nickname = json.optString("nickname", null);
            headPic = json.optString("headPic", null);
            msg = json.optString("msg", null);
            rid = json.optString("rid", null);
            btype = json.optInt("btype", -1);
        }

        @Override
        public JSONObject toJson() {
            // Returns the very object passed in, not a rebuilt one, so a lane tag holds every key
            // the socket sent.
            return json;
        }
    }

    /** The data of an activity barrage as the socket parser builds it. */
    public static class DanmakuData extends DanmakuActEntity {
    }

    /** One lane: runs one barrage at a time from the right edge of the screen out at the left. */
    public static class DanmakuChannel extends FrameLayout {

        interface OnChannelFreeListener {
            void onChannelFree(DanmakuChannel channel);
        }

        private static final long RUN_DURATION_MILLIS = 6000L;

        private final TextView textView;
        private ObjectAnimator animator;
        private OnChannelFreeListener freeListener;

        public DanmakuChannel(Context context) {
            this(context, null);
        }

        public DanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
            textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setVisibility(INVISIBLE);
        }

        public boolean isRunning() {
            return animator != null;
        }

        void run(DanmakuEntity entity, OnChannelFreeListener listener) {
            freeListener = listener;
            textView.setText(entity.getText());
            setTag(entity.toJson());
            setVisibility(VISIBLE);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // UNSPECIFIED lets the text take its full one-line width before the animation bounds
            // are set.
            textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Starts just past the right edge and ends when the text's right end leaves the left
            // edge. On a 1080 px screen a 300 px text travels 1380 px in the fixed six seconds,
            // about 0.23 px per millisecond, so wider texts move faster.
            animator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, -textView.getMeasuredWidth());
            animator.setDuration(RUN_DURATION_MILLIS);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The animator is cleared before the listener is called, so next() already
                    // sees this lane as free and can refill it at once.
                    animator = null;
                    setVisibility(INVISIBLE);
                    if (freeListener != null) {
                        freeListener.onChannelFree(DanmakuChannel.this);
                    }
                }
            });
            animator.start();
        }

        void stop() {
            // The listener is dropped first because cancel() also runs onAnimationEnd; without
            // this, a stopped lane would ask the controller for the next barrage.
            freeListener = null;
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /** A lane of the broadcasts, which run across every room. */
    public static class BroadcastDanmakuChannel extends DanmakuChannel {

        public BroadcastDanmakuChannel(Context context) {
            super(context);
        }

        public BroadcastDanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /** Queues barrages in arrival order and starts each on the first free lane. */
    public static class DanmakuController implements DanmakuChannel.OnChannelFreeListener {

        private final List<DanmakuChannel> channels = new ArrayList<>();
        private final LinkedList<DanmakuEntity> queue = new LinkedList<>();

        /**
         * Adding a lane does not call next(), so barrages already queued wait until the next
         * addDanmaku or until a lane frees.
         */
        public void addChannel(DanmakuChannel channel) {
            channels.add(channel);
        }

        public void addDanmaku(DanmakuEntity entity) {
            if (entity == null) {
                return;
            }
            queue.add(entity);
            next();
        }

        public void release() {
            // The queue is emptied before the lanes stop, and stopped lanes have no listener, so
            // nothing restarts; the lanes stay registered and can run later barrages.
            queue.clear();
            for (DanmakuChannel channel : channels) {
                channel.stop();
            }
        }

        @Override
        public void onChannelFree(DanmakuChannel channel) {
            next();
        }

        private void next() {
            // Lanes are tried in the order added and every free one is filled: with three lanes,
            // the first busy and two barrages queued, the second and third lanes take them.
            for (DanmakuChannel channel : channels) {
                if (queue.isEmpty()) {
                    return;
                }
                if (!channel.isRunning()) {
                    channel.run(queue.poll(), this);
                }
            }
        }
    }
}
