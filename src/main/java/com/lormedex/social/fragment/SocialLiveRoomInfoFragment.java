/*
 * Shows the header info of a social live room: audience count, newest online users, announcement,
 * star value, an optional timer and a back button to the room the user came from. initPresenter
 * reads the newInstance arguments and builds the presenter. initViews finds the views and sets up
 * the horizontal user list, and initListener wires the clicks. The presenter pushes data back
 * through the SocialRoomMemberPresenter callbacks, each of which copies a presenter value or list
 * into one view or opens an announcement dialog.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.core.util.StringUtils;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.OnlineUserBean;
import com.lormedex.feizao.live.ui.LiveAudienceDialog;
import com.lormedex.feizao.live.ui.decoration.RightSpaceItemDecoration;
import com.lormedex.feizao.ui.AnnouncementDialog;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialRoomMemberContract;
import com.lormedex.social.itembinder.SocialLiveNewOnlineUserItemBinder;
import com.lormedex.social.presenter.SocialLiveRoomInfoPresenter;
import com.gj.basemodule.utils.AppModeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 社交直播房间信息
 */
public class SocialLiveRoomInfoFragment extends BaseSocialLiveUserFragment implements SocialRoomMemberContract.SocialRoomMemberPresenter, View.OnClickListener {

    /**
     * Public key for the show-timer argument; the other argument keys are literals shared with the
     * other live fragments.
     */
    public static final String SHOW_TIMER_EXTRA = "extra_show_timer";

    TextView liveAudienceView;
    RecyclerView newestUsersView;     // 最新在线用户列表 横向滑动
    TextView announcementView;
    TextView starView;
    TextView timerView;
    ImageView questionIcon;

    protected boolean isHost;
    protected boolean isUser;
    private boolean showTimer; // 是否显示计时

    private SocialRoomMemberContract.SocialRoomMemberView presenter;
    Button backButton;
    TextView xingguangView;
    LinearLayout starLayout;

    /**
     * The room to return to and its social type, read from the arguments in initPresenter and used
     * by the back button.
     */
    String lastRid2;
    int socialType2;

    public static SocialLiveRoomInfoFragment newInstance(String rid, boolean showTime, boolean isHost, boolean isUser, String lastRid,int socialType) {
        SocialLiveRoomInfoFragment fragment = new SocialLiveRoomInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RID", rid);
        bundle.putBoolean(SHOW_TIMER_EXTRA, showTime);
        bundle.putBoolean("extra_host", isHost);
        bundle.putBoolean("EXTRA_USER", isUser);
        bundle.putString("EXTRA_LAST_RID", lastRid);
        bundle.putInt("EXTRA_SOCIAL_TYPE",socialType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An audience tap opens the online users dialog, passing the result of
     * isAudienceDialogEnabled. A back tap finishes this activity and reopens the previous room: a
     * social room opens with the default entry when socialType2 is 0 and with the live entry
     * otherwise, and any other room opens as a live room from a map holding its rid.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.live_audience) {
            LiveAudienceDialog.newInstance(rid, isAudienceDialogEnabled()).show(getChildFragmentManager(), "LiveOnlineUsersDialog");
        } else if (i == R.id.btn_go_back) {
            getActivity().finish();
            if (Utils.isSocialLive(lastRid2)) {
                if(socialType2 == 0){
                    Navigator.openSocialRoomDefault(attachedActivity,lastRid2);
                }else{
                    Navigator.openSocialRoomWithLive(attachedActivity, lastRid2, socialType2);
                }
            } else {
                Map map = new HashMap<>();
                map.put("rid", lastRid2);
                Navigator.openLiveRoomWithClear(attachedActivity, map, true);
            }
        }
    }

    /**
     * Builds the explanation text by formatting HTML fragments into the string resource; the three
     * highlighted parts are wrapped in font color tags and the rest are line breaks. Html.fromHtml
     * then turns it into styled text for a left-aligned dialog that has only a dismiss button.
     */
    private void refreshAudioScore() {
        String text = AndroidUtils.getFormattedString(R.string.live_multi_explain_content,
                "<font color = '#ff0071'>" + AndroidUtils.getString(R.string.live_multi_explain_content_1) + "</font><br>",
                "<br>",
                "<br>",
                "<br><font color = '#ff0071'>" + AndroidUtils.getString(R.string.live_multi_explain_content_2) + "</font><br>",
                "<br><font color = '#ff0071'>" + AndroidUtils.getString(R.string.live_multi_explain_content_3) + "</font><br>"
        );
        new CommonDialog.Builder(attachedActivity).setTitle(R.string.social_room_explain).setMessage(Html.fromHtml(text)).setMessageGravity(Gravity.LEFT).setCancelable(true).setNegativeText(R.string.i_know).create().show();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        final Bundle arguments = getArguments();
        // All fields here are read before the presenter is created and before initViews2 uses
        // lastRid2 and showTimer, so this method must run before initViews; isUser defaults to
        // true when the argument is missing.
        this.showTimer = arguments.getBoolean(SHOW_TIMER_EXTRA);
        this.isHost = arguments.getBoolean("extra_host");
        this.isUser = arguments.getBoolean("EXTRA_USER", true);
        this.lastRid2 = arguments.getString("EXTRA_LAST_RID");
        this.socialType2 = arguments.getInt("EXTRA_SOCIAL_TYPE");


        setPresenter(createPresenter(rid, isUser, showTimer));
    }

    /**
     * Subclasses can override this to supply another presenter; the default gets this fragment as
     * its callback target along with the room id and both flags.
     */
    protected SocialRoomMemberContract.SocialRoomMemberView createPresenter(String rid, boolean isUser, boolean showTimer) {
        return new SocialLiveRoomInfoPresenter(this, rid, isUser, showTimer);
    }

    @Override
    protected void initViews() {
        initViews2();
        onScoreStarted();
    }

    /**
     * Protected so subclasses can change how views are found and styled; initViews calls it before
     * setting up the online user list.
     */
    protected void initViews2() {
        announcementView = rootView.findViewById(R.id.tv_announcement);
        timerView = rootView.findViewById(R.id.tv_timer);
        questionIcon = rootView.findViewById(R.id.iv_question);
        starLayout = rootView.findViewById(R.id.ly_star);
        liveAudienceView = rootView.findViewById(R.id.live_audience);
        newestUsersView = rootView.findViewById(R.id.rc_newest_user);
        starView = rootView.findViewById(R.id.tv_star);
        backButton = rootView.findViewById(R.id.btn_go_back);
        // Shown only when there is a room to return to and the app is not in restricted mode.
        if (!StringUtils.isBlank(lastRid2) && !AppModeUtils.isRestricted()) {
            //返回按钮显示
            backButton.setVisibility(View.VISIBLE);
        }
        xingguangView = rootView.findViewById(R.id.tv_xingguang);
        // The timer view is null-checked because it may not be present; when present it is shown
        // or hidden according to showTimer.
        if (timerView != null) {
            if (showTimer) {
                timerView.setVisibility(View.VISIBLE);
            } else {
                timerView.setVisibility(View.GONE);
            }
        }

        // For the host, the presenter is asked to show an online count of 0 straight away.
        if (isHost) {
            presenter.showOnlineCount(0L);
        }

        // Only when the theme type equals 7 are the star and announcement backgrounds and all
        // three text colors swapped.
        if (7 == ThemeConfig.getInstance().themeType) {
            starLayout.setBackgroundResource(R.drawable.bg_live_xingguang);
            announcementView.setBackgroundResource(R.drawable.bg_live_xingguang);
            announcementView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
            starView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
            xingguangView.setTextColor(getResources().getColor(R.color.a_text_color_333333));
        }

    }

    /**
     * Sets up the newest user list as a horizontal row with 5 dp spacing to the right of each
     * item; setMemberLoading and showMemberList later fill this adapter.
     */
    private void onScoreStarted() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(OnlineUserBean.class, new SocialLiveNewOnlineUserItemBinder(attachedActivity));
        newestUsersView.setLayoutManager(new LinearLayoutManager(attachedActivity, LinearLayoutManager.HORIZONTAL, false));
        newestUsersView.setItemAnimator(null);
        newestUsersView.setAdapter(adapter);
        newestUsersView.addItemDecoration(new RightSpaceItemDecoration(AndroidUtils.dpToPx(5)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_live_room_info;
    }

    @Override
    protected void initListener() {
        // The announcement and question views are null-checked, but the audience and back views
        // are not, so the layout must contain both of those.
        if (announcementView != null) {
            announcementView.setOnClickListener(v -> onAnnouncementClick(v));
        }
        if (null != questionIcon) {
            questionIcon.setOnClickListener(v -> onQuestionClick(v));
        }
        liveAudienceView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * An announcement tap only asks the presenter to refreshMembers; the dialog itself opens later
     * through onMemberSelected.
     */
    private void onAnnouncementClick(View v) {
        presenter.refreshMembers();
    }

    private void onQuestionClick(View v) {
        refreshAudioScore();
    }

    @Override
    public void setPresenter(SocialRoomMemberContract.SocialRoomMemberView view) {
        this.presenter = view;
    }

    /**
     * Each of these callbacks copies one presenter value or pushed string into its text view.
     */
    @Override
    public void loadMembers() {
        starView.setText(presenter.getMemberUserId());
    }

    @Override
    public void onMemberSearch(String story) {
        announcementView.setText(story);
    }

    @Override
    public void onMemberJoined() {
        liveAudienceView.setText(presenter.getMemberRoomId());
    }

    @Override
    public void setMemberLoading(boolean hasRefresh) {
        // Skipped while LiveAnchorManager hides online users, or if the list view or its adapter
        // is missing; otherwise the whole list is replaced with the presenter's users.
        if (!LiveAnchorManager.hideOnlineUsers && newestUsersView != null && newestUsersView.getAdapter() != null) {
            MultiTypeAdapter adapter = (MultiTypeAdapter) newestUsersView.getAdapter();
            adapter.setItems(presenter.getOnlineUsers(hasRefresh));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMemberLeft() {

    }

    /**
     * The host gets an editable announcement dialog whose save goes back to the presenter; other
     * viewers get a read-only dialog with the text.
     */
    @Override
    public void onMemberSelected(String story) {
        if (isHost) {
            AnnouncementDialog dialog = new AnnouncementDialog(attachedActivity, story);
            dialog.show();
            // The save listener is set after show(), so it is only in place once the dialog is
            // already on screen.
            dialog.setOnSaveListener(announcement -> this.saveAnnouncement(announcement));
        } else {
            new CommonDialog.Builder(attachedActivity).setTitle(R.string.room_announcement).setMessage(story).create().show();
        }
    }

    /**
     * The Kotlin callback expects a Unit return, and null is returned in place of the Unit
     * instance.
     */
    private Unit saveAnnouncement(String announcement) {
        // 响应公告信息设置
        presenter.showMemberMessage(announcement);
        return null;
    }

    /**
     * Formats the pushed string into the elapsed time text; it does nothing when the layout has no
     * timer view.
     */
    @Override
    public void onMemberKicked(String story) {
        if (timerView != null) {
            timerView.setText(AndroidUtils.getFormattedString(R.string.social_live_time, story));
        }
    }

    /**
     * Unlike setMemberLoading, this replaces the list even when online users are hidden, as long
     * as the view and its adapter exist.
     */
    @Override
    public void showMemberList(List<OnlineUserBean> members) {
        if (newestUsersView != null && newestUsersView.getAdapter() != null) {
            MultiTypeAdapter adapter = (MultiTypeAdapter) newestUsersView.getAdapter();
            adapter.setItems(members);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Defaults to false and is passed to LiveAudienceDialog when the audience view is tapped;
     * subclasses can override it.
     */
    protected boolean isAudienceDialogEnabled() {
        return false;
    }

}
