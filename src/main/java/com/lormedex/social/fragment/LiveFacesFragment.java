/*
 * Plays animated face effects on nine effect views, one per seat, where index 0 is the room owner
 * and indexes 1 to 8 are anchor seats. The contract methods showAnimFace and clearAnimFace are the
 * entry points. Each incoming face is checked against the seat's SocialAnchorInfo from the
 * activity-scoped SocialRoomViewModel, and those shared objects carry the isPlaying, mid, face and
 * isFaceAnimRunning state. While a seat's animation runs, new faces go into that seat's own queue,
 * and the animation-end listener polls and plays the next one. Effects load asynchronously through
 * EffectLoader, and showEffect configures and starts the view for the seat.
 */
package com.lormedex.social.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;

import com.gj.download.api.EffectDownloader;
import com.lormedex.feizao.common.EffectImageLoader;
import com.lormedex.feizao.live.model.OnSendAnimFace;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialAnchorContract;
import com.lormedex.social.presenter.LiveFacesPresenter;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.orhanobut.logger.Logger;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.gj.effect.util.EffectLog;
import com.gj.rong.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 主播的动画播放界面
 */
public class LiveFacesFragment extends BaseFragment implements SocialAnchorContract.SocialAnchorPresenter {

    private static final String TAG = "LiveFacesFragment";

    private SocialAnchorContract.SocialAnchorView presenter;
    /**
     * Index is the seat position: the order of the adds in findViews maps 0 to the host view and 1
     * to 8 to the anchor views.
     */
    private List<GJEffectView> effectViews;
    /**
     * One FIFO queue per seat, indexed the same way as effectViews.
     */
    private List<LinkedList<OnSendAnimFace>> pendingFaceQueues;
    private SocialRoomViewModel roomViewModel;

    public static LiveFacesFragment newInstance(boolean user) {
        LiveFacesFragment fragment = new LiveFacesFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViews() {
        effectViews = new ArrayList<>(9);

        pendingFaceQueues = new ArrayList<>(9);
        LinkedList<OnSendAnimFace> queue;
        // Creates all nine queues up front so that pendingFaceQueues.get(pos) never returns null
        // for pos 0 to 8.
        for (int i = 0, size = 9; i < size; i++) {
            queue = new LinkedList<>();
            pendingFaceQueues.add(queue);
        }

        // The order of these adds fixes the seat-to-view mapping, so the host view must stay
        // first.
        effectViews.add(rootView.findViewById(R.id.effect_host));
        effectViews.add(rootView.findViewById(R.id.effect_anchor1));
        effectViews.add(rootView.findViewById(R.id.effect_anchor2));
        effectViews.add(rootView.findViewById(R.id.effect_anchor3));
        effectViews.add(rootView.findViewById(R.id.effect_anchor4));
        effectViews.add(rootView.findViewById(R.id.effect_anchor5));
        effectViews.add(rootView.findViewById(R.id.effect_anchor6));
        effectViews.add(rootView.findViewById(R.id.effect_anchor7));
        effectViews.add(rootView.findViewById(R.id.effect_anchor8));
    }

    @Override
    protected void initPresenter() {
        // Because the owner is the activity, every fragment of the same activity that asks this
        // way gets the same SocialRoomViewModel instance.
        roomViewModel = new ViewModelProvider(requireActivity(), new SocialRoomViewModelFactory(requireActivity())).get(SocialRoomViewModel.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs the arguments set by newInstance, since getArguments() would otherwise be null
        // here.
        new LiveFacesPresenter(this, getArguments().getBoolean("EXTRA_USER"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_faces;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setPresenter(SocialAnchorContract.SocialAnchorView s) {
        this.presenter = s;
    }

    @Override
    public void showAnimFace(OnSendAnimFace face) {
        int pos = face.getPos();
        String mid = face.getMid();

        // In the host branch the face is stored on the owner info before the check, even when it
        // is then not played.
        if (pos == 0) {
            //  房主
            SocialAnchorInfo anchorInfo = roomViewModel.getOwner();
            anchorInfo.face = face;
            // A face plays only if the seat is live and the face's mid matches the seat's current
            // mid. For example, a face tagged "a" arriving while the seat holds "b", or a face
            // with a null mid, stops the seat's effect instead.
            if (anchorInfo.isPlaying && mid != null && mid.equals(anchorInfo.mid)) {
                playFace(anchorInfo, face, 0);
            } else {
                stopEffect(0);
            }
        } else {
            SocialAnchorInfo anchorInfo;
            try {
                // The anchor list is indexed directly by seat position, and a position outside the
                // list ends in the catch, where the face is dropped.
                anchorInfo = roomViewModel.getAnchorList().get(pos);
            } catch (Exception e) {
                return;
            }

            if (anchorInfo.isPlaying && mid != null && mid.equals(anchorInfo.mid)) {
                anchorInfo.face = face;
                playFace(anchorInfo, face, face.getPos());
            } else {
                // On a mismatch the anchor's face is cleared, unlike the host branch above.
                anchorInfo.face = null;
                stopEffect(face.getPos());
            }
        }
    }

    @Override
    public void clearAnimFace(int pos) {
        // The queue is emptied before the stop, so any poll that runs after the stop finds nothing
        // left to play.
        clearFaceQueue(pos);
        stopEffect(pos);
    }

    /**
     * 清除指定位置上的待播动画
     */
    private void clearFaceQueue(int pos) {
        // An out-of-range position throws inside the try and is ignored, which makes the call a
        // no-op.
        try {
            Queue<?> queue = pendingFaceQueues.get(pos);
            queue.clear();
            Logger.d((Object) ("清除了：" + pos + " 上的动画"));
        } catch (Exception e) {
        }
    }

    /**
     * Stops, empties and hides the seat's view. Any failure, such as a bad position, is ignored.
     */
    private void stopEffect(int pos) {
        try {
            GJEffectView effectView = effectViews.get(pos);
            effectView.stop();
            effectView.removeAllViews();
            effectView.clearAnimation();
            effectView.setVisibility(View.GONE);
            Logger.d((Object) ("停止了：" + pos + " 上的动画"));
        } catch (Exception e) {
        }
    }

    /**
     * If the seat is already animating, the face is only queued. Otherwise its effect is loaded
     * and played with a listener that chains the next queued face when it ends.
     */
    private void playFace(final SocialAnchorInfo anchorInfo, final OnSendAnimFace animFace, final int pos) {
        if (anchorInfo.isFaceAnimRunning) {
            Queue<OnSendAnimFace> pendingFaceQueue = pendingFaceQueues.get(pos);
            pendingFaceQueue.offer(animFace);
            return;
        }

        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The running flag is set only when the animator actually starts, not when loading
                // begins.
                anchorInfo.isFaceAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d("动画结束了》。。", new Object[0]);
                // The flag is cleared before the queue is polled, so the recursive playFace below
                // starts the next face instead of queuing it again.
                anchorInfo.isFaceAnimRunning = false;
                anchorInfo.face = null;

                // A system message is added only when the face carries a non-empty result.
                if (!TextUtils.isEmpty(animFace.getResult())) {
                    String msg;
                    // The host message takes only the name and result, while the anchor message
                    // also takes the seat position as its first argument.
                    if (pos == 0) {
                        //房主
                        msg = AndroidUtils.getFormattedString(R.string.host_face_anim_msg,
                                animFace.getName(), animFace.getResult());
                    } else {
                        //主播
                        msg = AndroidUtils.getFormattedString(R.string.anchor_face_anim_msg, animFace.getPos(),
                                animFace.getName(), animFace.getResult());
                    }
                    roomViewModel.addSystemMessage(msg);
                }

                //检查是否有待播放的动画，有就接着播放
                stopEffect(pos);
                OnSendAnimFace afterFace = null;
                try {
                    // poll returns null on an empty queue, which ends the chain for this seat.
                    afterFace = pendingFaceQueues.get(pos).poll();
                } catch (Exception e) {
                    afterFace = null;
                }
                if (afterFace != null) {
                    // Plays queued faces one after another, each started from the previous one's
                    // end callback.
                    playFace(anchorInfo, afterFace, pos);
                }
            }
        };

        // Loading is asynchronous, and showEffect runs from the callback with the composition that
        // was loaded.
        EffectLoader.with(activity)
                .downloader(EffectDownloader.getInstance())
                .setImageLoader(new EffectImageLoader())
                .load(animFace.getAndroidAnim(), null, effect -> showEffect(pos, animatorListenerAdapter, effect));
    }

    private void showEffect(int pos, AnimatorListenerAdapter animatorListenerAdapter, EffectComposition effect) {
        EffectLog.d(TAG, "showGifEffect...loading EffectComposition：" + effect);

        // On a null composition nothing is shown and no listener is attached for this face.
        if (null == effect) {
            return;
        }

        try {
            GJEffectView effectView = effectViews.get(pos);
            // Stops any current playback before the new config is applied to the same view.
            effectView.stop();
            effectView.setConfig(effect);
            effectView.setVisibility(View.VISIBLE);
            // The listener passed here gets the start and end callbacks that drive
            // isFaceAnimRunning and the queue.
            effectView.play(animatorListenerAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every queued face and view reference when the fragment is destroyed.
        pendingFaceQueues.clear();
        effectViews.clear();
    }
}
