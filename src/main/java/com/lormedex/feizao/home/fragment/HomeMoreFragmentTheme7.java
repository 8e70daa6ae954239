/*
 * A column of four image buttons. initViews finds them in the layout and hides some of them
 * according to app mode and shared config, then initListener sends each click to one public action
 * method. Each action either posts an event so that another component can start a live broadcast,
 * or opens a screen: the store web page, the message conversation list or the feedback activity.
 * initViews must run before initListener, because the listeners are attached to the views that
 * initViews finds.
 */
package com.lormedex.feizao.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.FeedbackActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.social.fragment.UserFragment5;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.rong.activity.RongConversationListActivity;

import org.greenrobot.eventbus.EventBus;

public class HomeMoreFragmentTheme7 extends BaseFragment {

    ImageView ivOpenLive;
    ImageView ivMarket;
    ImageView ivMessage;
    ImageView ivPremiere;

    public HomeMoreFragmentTheme7() {
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_home_more;
    }

    @Override protected void initPresenter() {

    }

    @Override protected void initViews() {
        ivOpenLive = (ImageView) rootView.findViewById(R.id.iv_open_live);
        ivMarket = (ImageView) rootView.findViewById(R.id.iv_market);
        ivMessage = (ImageView) rootView.findViewById(R.id.iv_message);
        ivPremiere = (ImageView) rootView.findViewById(R.id.iv_premiere);
        // In restricted mode the store entry is set to GONE, not just invisible, so it also gives
        // up its space in the layout.
        if(AppModeUtils.isRestrictedMode()){
            ivMarket.setVisibility(View.GONE);
        }
        // When the shared config's status equals 1, the start-live entry is removed in the same
        // way.
        if(AppConfig.getInstance().status == 1){
            ivOpenLive.setVisibility(View.GONE);
        }
    }

    private void onOpenLiveClick(View view) {
        postOpenLiveEvent();
    }

    @Override protected void initData(Bundle savedInstanceState) {

    }

    @Override protected void initListener() {
        // Each lambda forwards to a private handler, which calls the matching public action, so
        // other code can also call the actions directly without a click.
        ivOpenLive.setOnClickListener(v -> onOpenLiveClick(v));
        ivMarket.setOnClickListener(v -> onMarketClick(v));
        ivMessage.setOnClickListener(v -> onMessageClick(v));
        ivPremiere.setOnClickListener(v -> onPremiereClick(v));
    }

    private void onMarketClick(View view) {
        openStore();
    }

    private void onMessageClick(View view) {
        openMessages();
    }
    private void onPremiereClick(View view) {
        openFeedback();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 开播
     */
    public void postOpenLiveEvent() {
        // The fragment does not start the broadcast itself. It posts a WantLiveEvent on the
        // default EventBus, and only a subscriber registered elsewhere reacts to it.
        EventBus.getDefault().post(new UserFragment5.WantLiveEvent());
    }

    /**
     * 应用市场
     */
    public void openStore() {
        // The click is recorded under the event name clickStoreInMine before the store page opens.
        OperationHelper.build().onOldEvent("clickStoreInMine");
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
        // The store path is expanded into a full web address, and UrlActivity shows that address
        // on top of the attached activity.
        UrlActivity.start(attachedActivity, url);
    }

    /**
     * 消息
     */
    public void openMessages() {
        // The conversation list opens through a plain intent from the fragment's context, with no
        // extras.
        startActivity(new Intent(getContext(), RongConversationListActivity.class));
    }

    /**
     * 首放申请
     */
    public void openFeedback() {
        // The feedback screen opens through Navigator with a false flag and null for both extra
        // arguments.
        Navigator.startActivityWithExtra(attachedActivity, FeedbackActivity.class, false, null, null);
    }
}
