package com.lormedex.feizao.social.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.FeedbackActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.fansmedal.activity.AnchorAboutActivity;
import com.lormedex.feizao.fansmedal.activity.UserFansMedalActivity;
import com.lormedex.feizao.social.activity.UserGiftsActivity;
import com.lormedex.feizao.social.activity.WatchHistoryActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.SobotConstants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.FirstCharge;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppModeUtils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.umeng.analytics.MobclickAgent;

public class UserSettingFragment extends BaseMvpFragment implements View.OnClickListener {
    private static final int REQUEST_CODE = 513;
    TextView levelText;
    RelativeLayout anchorAboutGroup;
    TextView newProductsText;
    TextView balanceText;
    TextView customerUnreadText;
    ImageView firstChargeImage;
    RelativeLayout incomeGroup;
    TextView incomeTitleText;
    TextView incomeText;
    private View storeGroup;
    ViewGroup giftsGroup;
    private View carsGroup;
    private View propsGroup;


    private View fansMedalGroup;


    private BroadcastReceiver customerReceiver;

    public static UserSettingFragment newInstance() {
        return new UserSettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_setting;
    }

    @Override
    protected void initViews() {
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        incomeTitleText = (TextView) rootView.findViewById(R.id.tv_income_title);
        incomeText = (TextView) rootView.findViewById(R.id.tv_income);
        incomeGroup = (RelativeLayout) rootView.findViewById(R.id.group_income);
        levelText = (TextView) rootView.findViewById(R.id.tv_level);
        anchorAboutGroup = (RelativeLayout) rootView.findViewById(R.id.group_anchor_about);
        newProductsText = (TextView) rootView.findViewById(R.id.tv_new_products);
        customerUnreadText = (TextView) rootView.findViewById(R.id.tv_customer_unread);
        firstChargeImage = (ImageView) rootView.findViewById(R.id.iv_first_charge);
        giftsGroup = (ViewGroup) rootView.findViewById(R.id.group_gifts);
        fansMedalGroup = rootView.findViewById(R.id.group_fans_medal);
        storeGroup = rootView.findViewById(R.id.group_store);
        carsGroup = rootView.findViewById(R.id.group_cars);
        propsGroup = rootView.findViewById(R.id.group_props);

        fansMedalGroup.setVisibility(AppModeUtils.isSocialMode() ? View.GONE : View.VISIBLE);
        storeGroup.setVisibility(AppModeUtils.isSocialMode() ? View.GONE : View.VISIBLE);
        carsGroup.setVisibility(AppModeUtils.isSocialMode() ? View.GONE : View.VISIBLE);
        propsGroup.setVisibility(AppModeUtils.isSocialMode() ? View.GONE : View.VISIBLE);

        initCustomerUnread();
        giftsGroup.setVisibility(AppModeUtils.isSocialMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        incomeGroup.setOnClickListener(this);
        rootView.findViewById(R.id.group_balance).setOnClickListener(this);
        rootView.findViewById(R.id.group_cars).setOnClickListener(this);
        rootView.findViewById(R.id.group_props).setOnClickListener(this);
        rootView.findViewById(R.id.group_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.group_service).setOnClickListener(this);
        rootView.findViewById(R.id.group_level).setOnClickListener(this);
        rootView.findViewById(R.id.group_store).setOnClickListener(this);
        anchorAboutGroup.setOnClickListener(this);
        rootView.findViewById(R.id.group_fans_medal).setOnClickListener(this);
        rootView.findViewById(R.id.group_red_packet).setOnClickListener(this);
        rootView.findViewById(R.id.group_vip_center).setOnClickListener(this);
        giftsGroup.setOnClickListener(view -> {
            this.onGiftsClick(view);
        });
        View view = rootView.findViewById(R.id.group_me_history);
        if (AppModeUtils.isSocialMode()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(view1 -> {
                this.onWatchHistoryClick(view1);
            });
        }
    }

    private void onGiftsClick(View v) {
        openGifts();
    }


    private void onWatchHistoryClick(View v) {
        openWatchHistory();
    }


    private void initCustomerUnread() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sobot_unreadCountBrocast");
        customerReceiver = new MyCustomerReceiver();
        attachedActivity.registerReceiver(customerReceiver, filter);
        int unreadMsg = SobotApi.getUnreadMsg(attachedActivity, null);

        if (unreadMsg > 0) {
            customerUnreadText.setVisibility(View.VISIBLE);
            customerUnreadText.setText(unreadMsg > 99 ? "99+" : "" + unreadMsg);
        } else {
            customerUnreadText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.group_income) {
            openIncomePage();
        } else if (id == R.id.group_balance) {
            openRecharge();
        } else if (id == R.id.group_cars) {
            openCars();
        } else if (id == R.id.group_props) {
            openProps();
        } else if (id == R.id.group_feedback) {
            openFeedback();
        } else if (id == R.id.group_service) {
            openCustomerService();
        } else if (id == R.id.group_level) {
            openLevel();
        } else if (id == R.id.group_store) {
            openStore();
        } else if (id == R.id.group_anchor_about) {
            openAnchorAbout();
        } else if (id == R.id.group_fans_medal) {
            openFansMedal();
        } else if (id == R.id.group_red_packet) {
            openRedPacket();
        } else if (id == R.id.group_vip_center) {
            openVipCenter();
        }
    }

    public void refreshUserInfo() {
        String coin = UserInfoConfig.getInstance().coin;
        String levelStr = "" + UserInfoConfig.getInstance().level;
        int sex = UserInfoConfig.getInstance().sex;
        int type = UserInfoConfig.getInstance().type;
        String incomeAvailable = UserInfoConfig.getInstance().incomeAvailable;

        boolean hasNewShop = AppConfig.getInstance().hasNewShop();

        FirstCharge firstCharge = UserInfoConfig.getInstance().encourageFirstRechargeInfo;

        int resId = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        Drawable drawableLeft1 = getResources().getDrawable(resId);
        drawableLeft1.setBounds(0, 0, drawableLeft1.getMinimumWidth(), drawableLeft1.getMinimumHeight());

        if (type == 2 || type == 5) {
            anchorAboutGroup.setVisibility(View.VISIBLE);
        } else {
            anchorAboutGroup.setVisibility(View.GONE);
        }
        // 等级，0开始，页面展示上+1
        if (!TextUtils.isEmpty(levelStr)) {
            int level = Integer.parseInt(levelStr) + 1;
            levelText.setText("" + level);
        }

        if (!AppModeUtils.isSocialMode()) {
            SpannableString ss = new SpannableString(attachedActivity.getResources().getString(R.string.me_income_tip) + "  (微信提现)");
            int startLength = attachedActivity.getResources().getString(R.string.me_income_tip).length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffAAAAAA);
            ss.setSpan(colorSpan, startLength , ss.length() , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // 设置字体大小为14,true表示前面的字体大小单位为dip，false表示前面的字体大小单位为px。
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            ss.setSpan(sizeSpan , startLength, ss.length() , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            incomeTitleText.setText(ss);
        }

        if (incomeAvailable != null) {
            incomeGroup.setVisibility(View.VISIBLE);
            incomeText.setText(incomeAvailable);
        } else {
            incomeGroup.setVisibility(View.GONE);
        }


        if (!Utils.isStrEmpty(coin)) {
            balanceText.setText(coin);
        }
        if (hasNewShop) {
            newProductsText.setVisibility(View.VISIBLE);
        } else {
            newProductsText.setVisibility(View.GONE);
        }

        if (!AppModeUtils.isSocialMode() && firstCharge != null && firstCharge.isShow) {
            firstChargeImage.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayCircle(attachedActivity, firstChargeImage, firstCharge.imagePrefix + firstCharge.homeImageName);
        } else {
            firstChargeImage.setVisibility(View.GONE);
        }
    }

    public void openIncomePage() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "earnings");
        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL);
        UrlActivity.start(attachedActivity, url);
    }

    public void openRecharge() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickPaopao");
        OperationHelper.build().onOldEvent("clickPaopao");
        String url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=info");
        UrlActivity.start(attachedActivity, url, false, REQUEST_CODE, null, false, false, 8);
        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    public void openCars() {
        String url = WebConstants.getFullWebMDomain(WebConstants.USER_CARS);
        UrlActivity.start(attachedActivity, url);
    }

    public void openProps() {
        String url = WebConstants.getFullWebMDomain(WebConstants.USER_PROPS);
        UrlActivity.start(attachedActivity, url);
    }

    public void openFeedback() {
        Navigator.startActivityWithExtra(attachedActivity, FeedbackActivity.class, false, null, null);
    }

    public void openCustomerService() {
        String eventName = "contactWithCustomerService";
        MobclickAgent.onEvent(FeizaoApp.appContext, eventName);

        boolean isLargeCustomer = UserInfoConfig.getInstance().largeCustomer;

        Information info = new Information();
        info.setUid(UserInfoConfig.getInstance().beautyId);
        info.setUname(UserInfoConfig.getInstance().level + "-" + UserInfoConfig.getInstance().nickname + "-" + getString(R.string.app_name));
        info.setTel(UserInfoConfig.getInstance().mobile);

        info.setAppkey(SobotConstants.SOBOT_CHAT_KEY);


        SobotApi.setChatTitleDisplayMode(attachedActivity, SobotChatTitleDisplayMode.ShowFixedText, isLargeCustomer ? "大客户客服" : "官方客服");
        info.setSkillSetId(isLargeCustomer ? SobotConstants.largeCustomerId() : SobotConstants.normalCustomerId());

            info.setArtificialIntelligence(false);// 关闭机器人模式
        info.setUseVoice(false);//不使用语音
        info.setInitModeType(2);


        SobotApi.setIsLargeCustomer(isLargeCustomer);
        SobotApi.startSobotChat(attachedActivity, info);
        customerUnreadText.setVisibility(View.GONE);
    }

    public void openLevel() {
        String eventName = "level";
        MobclickAgent.onEvent(FeizaoApp.appContext, eventName);
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL);
        UrlActivity.start(attachedActivity, url);
    }

    public void openStore() {
        OperationHelper.build().onOldEvent("clickStoreInMine");
        String url = WebConstants.getFullWebMDomain(WebConstants.WEB_STORE);
        UrlActivity.start(attachedActivity, url);

        if (AppConfig.getInstance().hasNewShop()) {
            AppConfig.getInstance().updateLastShopVersionStatus();
        }
    }

    public void openAnchorAbout() {
        AnchorAboutActivity.start(attachedActivity);
    }

    public void openFansMedal() {
        UserFansMedalActivity.start(attachedActivity);
    }

    public void openRedPacket() {
        String url = WebConstants.getFullWebMDomain(WebConstants.REDPACKET_WEB_URL);
        UrlActivity.start(attachedActivity, url);
    }

    public void openVipCenter() {
        String url = WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY);
        UrlActivity.start(attachedActivity, url, false, REQUEST_CODE, null, false, false, 7);

    }

    public void openGifts() {
        UserGiftsActivity.start(attachedActivity);
    }


    public void openWatchHistory() {
        WatchHistoryActivity.start(attachedActivity);
    }

    public class MyCustomerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int noReadCount = intent.getIntExtra("noReadCount", 0);
            if (noReadCount > 0) {
                customerUnreadText.setVisibility(View.VISIBLE);
                customerUnreadText.setText(noReadCount > 99 ? "99+" : "" + noReadCount);
            } else {
                customerUnreadText.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        attachedActivity.unregisterReceiver(customerReceiver);
    }
}
