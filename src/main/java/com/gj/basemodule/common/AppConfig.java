/*
 * Keeps one process-wide configuration object and mirrors it into three SharedPreferences files:
 * "cfg" for most values, "cf_tag" for the home tag list and a few display flags, and
 * "cf_user_level" for level icon URLs. getInstance creates the object lazily, and init must run on
 * it before any method that touches storage, since they all use the Context it stores.
 * readFromFile loads "cfg" first and then lets "cf_tag" overwrite the flags both files hold, while
 * updateInfo copies a server-parsed AppConfig in and writes both files. The small update methods
 * each set a field and write its key, and the remove methods delete keys. Many numbers and
 * booleans are stored as text and parsed back, so each key must keep the type it is written with.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.AuditMenuBean;
import com.gj.basemodule.model.AuditModeTabBean;
import com.gj.basemodule.model.HomeTabEntity;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.SOLib;
import com.gj.basemodule.model.SocialLive;
import com.gj.basemodule.utils.SharedPrefsUtil;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.zenlemex.core.util.JsonUtils;

public class AppConfig {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String YM_KEY = "YOUR_YOUME_APP_KEY";

    /**
     * updateInfo clears this list and refills it from the incoming config, so other holders of
     * this list see the new entries. readFromFile never restores it, so after a restart it is
     * empty until the next updateInfo.
     */
    public List<AppPatch> appPatch = new ArrayList<>();
    public String appVersion;
    public int appUpdateType;
    public int appId; // the app variant; variant 8 has its own conversation row
    public String androidLaunghPic;
    public String privateText;
    /**
     * Server-side level icon version, saved as "level_config_version" with "3" as the default.
     * currentLevelConfigVersion is the version passed to parseLevelConfigInfo(Object, String) and
     * saved when that parse succeeds.
     */
    public String levelConfigVersion;
    public String currentLevelConfigVersion;
    public String usermodel_base;
    public boolean showRefer;
    public boolean showFullView;
    /**
     * Same pair as the level versions, for medals: this one comes from the server under
     * "model_config_version" (default "0"), and the current one is set by
     * updateCurrentMedalsConfigVersion.
     */
    public String medalsConfigVersion;
    public String currentMedalsConfigVersion;
    /**
     * Filled from the JSON text under "medal_list", written by updateCurrentMedalsConfigVersion
     * with the same element type.
     */
    public List<MedalConfigBean> medals;
    public List<HomeTabEntity> moderatorTags = new ArrayList<>();
    public String lpAppUrl;
    public String urlDomain;
    public String statDomain;
    /**
     * Compared with shopProductVersion in hasNewShop; only updateLastShopVersionStatus raises it,
     * by copying shopProductVersion.
     */
    public int lastShopProductVersion;
    public int shopProductVersion;
    /**
     * updateInfo sets this to 30 whatever the incoming config holds. readFromFile does not load
     * "roomCd", so a fresh start holds 0 until updateInfo or updateRoomCd runs.
     */
    public int roomCd;
    public int liveDefaultTabIndex;  //直播大厅打开默认tab 0 关注列表  1 推荐列表
    public int status;//主播好友状态 0未开通 1已提交 2 已开通通
    public boolean postInsertGroup;//是否拉取微信群
    /**
     * readFromFile falls back to 5 when nothing is saved.
     */
    public int mountDisplayFreq;//坐骑更新动画顺序 取值1至15、30，并且是（60S % 该值）==0 的值

    public int mobileBindAlertInterval;//绑定手机号弹框间隔天数 单位:天 0:不弹
    public String wpAnimation;//贵族入场动画文件
    public String authPic_1;//动画效果图1
    public String authPic_2;//动画效果图2

    public static class LoginPlatform {
        public boolean qq;
        public boolean wx;
    }

    public LoginPlatform login;

    public int adPicJumpType;//广告图跳转类型  0：H5链接   1房间id   2聊天顶活动链接
    public String adPicJumpAddr;//广告图地址或房间id
    public boolean showGuard = false;
    public String wallPaper;//房间背景墙
    public SocialLive socialLive;

    public boolean showRecommend;
    @SerializedName("showSocial")
    public boolean showSocial;
    public boolean showChat;
    public int liveType;//1 多人连麦，0 单人连麦，
    public boolean bindMobile;// 是否绑定手机 true已绑定  false 未绑定
    public boolean jiguangLogin;// 是否使用极光登录 true使用  false 不使用
    public String publicKey;// the server's RSA public key, kept as "public_key" for the account requests

    /**
     * Stored as text under "clarity_type" and read with Integer.parseInt, defaulting to "2"; a
     * saved value that is not a number makes readFromFile throw NumberFormatException.
     */
    public int clarity_type;

    /**
     * 审核模式下菜单配置
     */
    public AuditModeTabBean tabs;

    /**
     * With no saved value readFromFile uses 3 * 60 * 60 = 10800 seconds, that is three hours.
     */
    public int banTime; // 主播被举报之后不能在开播时间，单位秒

    public int followTime;//想要观看直播间需要关注的秒数

    public FeeConfig feeConfig;

    public static final String CLARITY_TYPE = "clarity_type";

    public AuditMenuBean menus; // 是否显示瓜果（发现）、徽章、直播室换背景

    @SerializedName("soLibs")
    @Nullable
    public List<SOLib> soLibs;

    public int showBanner; // 是否隐藏瓜果（发现）下的bannner 位，0：全部显示，1：只显示聊天;2.全部隐藏

    public int tabOrder; //先进入那个tab  0：直播 1：动态 2：我的

    /**
     * Maps a level prefix constant plus a level to an icon URL. readFromFile replaces it with
     * everything in "cf_user_level", and both parseLevelConfigInfo methods clear and refill it.
     */
    public Map<String, String> mLevelConfigInfo = new HashMap<>();

    /**
     * Set only by init; each method that reads or writes preferences dereferences it, so calling
     * them before init throws NullPointerException.
     */
    private Context mContext;
    public boolean jpushRegisted;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object rather than a partly constructed one.
     */
    private static volatile AppConfig instance;
    private static final String IS_RECEIVER_PUSH = "isReceiverPush";

    /**
     * 有更新的时候红点消失
     */
    private static final String IS_SHOW_LIVE_MENU_RED = "isShowLiveMenuRed355";
    /**
     * These flags default to true in readFromFile, so a red dot shows until the matching update
     * method stores false.
     */
    private static final String IS_USER_SHOW_SHARE_MENU_RED = "isUserShowShareMenuRed540";
    public boolean isUserShowShareMenuRed = true;
    public boolean isShowLiveMenuRed = true;

    private static final String IS_SHOW_TASK_RED = "isShowTaskRed355";

    private static final String IS_SHOW_MEDAL_RED = "isShowMedalRed405";
    public boolean isShowMedalRed = true;
    public String fansMedalShowDate;
    public boolean isReceiverPush;

    private static final String IS_SHOW_RANDOM_PK_QS = "isShowRandomPkQs";

    private static final String IS_SHOW_PK_RULES = "isShowPkQuestion550";
    private static final String IS_SHOW_PK_POINT = "isShowPkPoint430";

    public boolean isShowPkRules = true;
    public boolean isShowPkPoint = true;

    /**
     * 用户设置中隐藏录屏开关
     */
    private static final String IS_HOST_SHOW_RECORD_POINT = "IS_HOST_SHOW_RECORD_POINT540";
    private static final String IS_USER_SHOW_RECORD_POINT = "IS_USER_SHOW_RECORD_POINT540";
    public boolean isHostShowRecordPoint = true;
    public boolean isUserShowRecordPoint = true;

    /**
     * Saved in "cfg" under "lastLoginUserMobile" and "lastLoginSecretCode", not under keys
     * matching these field names; both stay null when nothing is saved.
     */
    public String lastLoginName;
    public String lastLoginSecret;
    public String lastLoginUserNickname;
    public String lastLoginUserAvatar;
    /**
     * Holds a Platform code; readFromFile falls back to -1, the same value as Platform.NONE.
     */
    public int lastLoginUserPlatform;
    public boolean sp_guard_new_tip;
    /**
     * Not read from or written to preferences here, so it starts true for each new instance.
     */
    public boolean firstPing = true;

    private static final String IS_OPEN_PK_RANDOM = "isOpenPkRandom";

    public static class AppPatch {
        public String version;
        public int patch;

        public void setPackage(int i) {
            _package = i;
        }

        public int _package;
    }

    /**
     * The first check skips the lock once the object exists; the second, inside the lock, stops
     * two threads that both saw null from each creating one. The returned object has no Context
     * yet.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * readFromFile writes into the static instance rather than into this, so call init on the
     * object from getInstance.
     */
    public void init(Context context) {
        mContext = context;
        readFromFile();
    }

    /**
     * Login platform codes kept in lastLoginUserPlatform; NONE is the value used when none is
     * saved.
     */
    public interface Platform {
        int QQ = 1;
        int WECHAT = 2;
        int WEIBO = 3;
        int HW = 4;
        int PHONE = 5;
        int JIGUANG = 6;
        int NONE = -1;
    }

    /**
     * Each getString/getInt/getBoolean here must match how the key was written, since asking for
     * the wrong type throws ClassCastException. Boolean.parseBoolean gives true only for "true" in
     * any letter case, so a missing or damaged text flag reads as false.
     */
    private AppConfig readFromFile() {
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);

        instance.levelConfigVersion = prefs.getString("level_config_version", "3");
        instance.appVersion = prefs.getString("appVersion", "");
        // updateInfo saves this as String.valueOf(appUpdateType), so it is parsed back from text.
        instance.appUpdateType = Integer.parseInt(prefs.getString("appUpdateType", "0"));
        instance.androidLaunghPic = prefs.getString("sf_welcome_ad_image_url", "");
        instance.showRefer = Boolean.parseBoolean(prefs.getString("showRefer", "false"));
        instance.showFullView = Boolean.parseBoolean(prefs.getString("showFullView", "false"));
        instance.medalsConfigVersion = prefs.getString("model_config_version", "0");
        instance.lpAppUrl = prefs.getString("lpAppUrl", "");
        instance.urlDomain = prefs.getString("urlDomain", "");
        instance.statDomain = prefs.getString("statDomain", "");
        instance.privateText = prefs.getString("privateText", "视频聊天");
        instance.showRecommend = Boolean.parseBoolean(prefs.getString("showRecommend", "false"));
        instance.showSocial = Boolean.parseBoolean(prefs.getString("showSocial", "false"));
        instance.showChat = Boolean.parseBoolean(prefs.getString("showChat", "false"));
        instance.liveDefaultTabIndex = Integer.parseInt(prefs.getString("liveDefaultTabIndex", "1"));
        instance.status = Integer.parseInt(prefs.getString("status", "0"));
        instance.mobileBindAlertInterval = Integer.parseInt(prefs.getString("mobileBindAlertInterval", "0"));
        // The flag lives under "insert_group_config_version", the same key updateInfo writes it
        // to.
        instance.postInsertGroup = Boolean.parseBoolean(prefs.getString("insert_group_config_version", "false"));
        instance.shopProductVersion = prefs.getInt("shopProductVersion", 0);

        // updateNewGuardTips stores this flag as text, which is why it is parsed here rather than
        // read with getBoolean.
        instance.sp_guard_new_tip = Boolean.parseBoolean(prefs.getString("sp_guard_new_tip", "false"));

        instance.mountDisplayFreq = prefs.getInt("mountDisplayFreq", 5);
        instance.wpAnimation = prefs.getString("wpAnimation", null);
        instance.authPic_1 = prefs.getString("authPic_1", null);
        instance.authPic_2 = prefs.getString("authPic_2", null);
        instance.showGuard = prefs.getBoolean("showGuard", false);
        instance.isShowLiveMenuRed = prefs.getBoolean(IS_SHOW_LIVE_MENU_RED, true);
        instance.isUserShowShareMenuRed = prefs.getBoolean(IS_USER_SHOW_SHARE_MENU_RED, true);
        instance.isShowMedalRed = prefs.getBoolean(IS_SHOW_MEDAL_RED, true);
        instance.fansMedalShowDate = prefs.getString("fansMedalShowDate", "");
        //个人设置的pk
        instance.isShowPkRules = prefs.getBoolean(IS_SHOW_PK_RULES, true);
        instance.isShowPkPoint = prefs.getBoolean(IS_SHOW_PK_POINT, true);
        instance.isHostShowRecordPoint = prefs.getBoolean(IS_HOST_SHOW_RECORD_POINT, true);
        instance.isUserShowRecordPoint = prefs.getBoolean(IS_USER_SHOW_RECORD_POINT, true);
        instance.isReceiverPush = prefs.getBoolean(IS_RECEIVER_PUSH, true);
        // A new SocialLive is always made, so socialLive is non-null after loading even if nothing
        // was saved; its three strings then default to "".
        instance.socialLive = new SocialLive();
        instance.socialLive.applyMsg = prefs.getString("social_live_applyMsg", "");
        instance.socialLive.dUrl = prefs.getString("social_live_url", "");
        instance.socialLive.startLiveMsg = prefs.getString("startLiveMsg", "");
        // With no saved current version, the current one mirrors the server one; on a first run
        // with nothing saved both become "3". Once a current version is saved, it is read from its
        // own key.
        if (!prefs.contains("currentLevelConfigVersion")) {
            instance.currentLevelConfigVersion = instance.levelConfigVersion;
        } else {
            instance.currentLevelConfigVersion = prefs.getString("currentLevelConfigVersion", "3");
        }
        if (!prefs.contains("currentMedalsConfigVersion")) {
            instance.currentMedalsConfigVersion = instance.medalsConfigVersion;
        } else {
            instance.currentMedalsConfigVersion = prefs.getString("currentMedalsConfigVersion", "0");
        }
        instance.usermodel_base = prefs.getString("usermodel_base", "");

        String medal_list = prefs.getString("medal_list", "");
        Type type = new TypeToken<List<MedalConfigBean>>() {
        }.getType();
        instance.medals = JsonUtils.getInstance().fromJson(medal_list, type);


        // Read as text under "jpushRegistrationId"; only the text "true" gives true.
        instance.jpushRegisted = Boolean.parseBoolean(prefs.getString("jpushRegistrationId", "false"));
        instance.lastShopProductVersion = prefs.getInt("lastShopProductVersion", 0);
        instance.clarity_type = Integer.parseInt(prefs.getString(CLARITY_TYPE, "2"));

        // Second preferences file, which updateInfo clears and rewrites on each call.
        SharedPreferences tag = mContext.getSharedPreferences("cf_tag", 0);
        String tagString = tag.getString("tag", "[]");
        Type tagType = new TypeToken<List<HomeTabEntity>>() {
        }.getType();
        // The "tag" list defaults to "[]", so an absent key gives an empty list. updateInfo clears
        // "cf_tag" and then writes "tag" back with the current list.
        instance.moderatorTags = JsonUtils.getInstance().fromJson(tagString, tagType);
        // These flags were already read from "cfg" above. The values from "cf_tag" overwrite
        // them, so "cf_tag" is the copy that counts, and updateInfo writes it last.
        instance.showRecommend = Boolean.parseBoolean(tag.getString("showRecommend", "false"));
        instance.showSocial = Boolean.parseBoolean(tag.getString("showSocial", "false"));
        instance.showChat = Boolean.parseBoolean(tag.getString("showChat", "false"));
        instance.liveDefaultTabIndex = Integer.parseInt(tag.getString("liveDefaultTabIndex", "1"));
        instance.status = Integer.parseInt(tag.getString("status", "0"));
        // Read with getInt because updateInfo writes it with putInt.
        instance.banTime = prefs.getInt("banTime", 3 * 60 * 60);
        instance.followTime = prefs.getInt("followTime", 0);
        instance.wallPaper = prefs.getString("wallPaper", "");
        instance.lastLoginUserNickname = prefs.getString("lastLoginUserNickname", "");
        instance.lastLoginUserAvatar = prefs.getString("lastLoginUserAvatar", "");
        instance.lastLoginUserPlatform = prefs.getInt("lastLoginUserPlatform", -1);

        instance.adPicJumpAddr = prefs.getString("adPicJumpAddr", "");
        instance.adPicJumpType = prefs.getInt("adPicJumpType", 0);

        instance.bindMobile = prefs.getBoolean("bindMobile", false);
        instance.jiguangLogin = prefs.getBoolean("jiguangLogin", false);

        SharedPreferences levelPrefs = mContext.getApplicationContext().getSharedPreferences("cf_user_level", 0);
        // getAll returns every entry in "cf_user_level", which SharedPrefsUtil.saveMap fills in
        // parseLevelConfigInfo(Object, String); the cast treats every value as a String.
        instance.mLevelConfigInfo = (Map<String, String>) levelPrefs.getAll();

        // With nothing saved this defaults to 1, the multi-user mode per the field comment.
        instance.liveType = prefs.getInt("liveType", 1);

        instance.lastLoginName = prefs.getString("lastLoginUserMobile", null);
        instance.lastLoginSecret = prefs.getString("lastLoginSecretCode", null);

        String feeConfigJson = prefs.getString("feeConfig", null);
        // When "feeConfig" is missing or empty, no parse is attempted and feeConfig keeps its
        // current value.
        if (!TextUtils.isEmpty(feeConfigJson)) {
            instance.feeConfig = JsonUtils.getInstance().fromJson(feeConfigJson, new TypeToken<FeeConfig>() {
            }.getType());
        }
        return instance;
    }


    /**
     * Example: shopProductVersion 5 and lastShopProductVersion 4 give true; after
     * updateLastShopVersionStatus both are 5 and this gives false.
     */
    public boolean hasNewShop() {
        return shopProductVersion > lastShopProductVersion;
    }

    public void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastLoginUserNickname", nickname);
        // commit writes to disk synchronously before returning, unlike apply, which queues the
        // write in the background.
        editor.commit();
    }

    public void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastLoginUserAvatar", avatar);
        editor.commit();
    }

    public void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastLoginUserPlatform", platform);
        editor.commit();
    }

    /**
     * Both values go in one commit, so the saved name and secret change together.
     */
    public void updateLastLoginNameSecret(String username, String secret) {
        lastLoginName = username;
        lastLoginSecret = secret;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastLoginUserMobile", lastLoginName);
        editor.putString("lastLoginSecretCode", lastLoginSecret);
        editor.commit();
    }

    public void updateNewGuardTips(boolean isShow) {
        sp_guard_new_tip = isShow;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved as text so that readFromFile, which reads this key with getString and
        // parseBoolean, does not hit a ClassCastException.
        editor.putString("sp_guard_new_tip", String.valueOf(sp_guard_new_tip));
        editor.commit();
    }

    public void updateLastShopVersionStatus() {
        // Marks the current shop version as seen; hasNewShop stays false until updateInfo brings a
        // higher shopProductVersion.
        lastShopProductVersion = shopProductVersion;

        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastShopProductVersion", lastShopProductVersion);
        editor.commit();

    }

    public void updateJpushRegistrationStatus(boolean isRegisted) {
        jpushRegisted = isRegisted;
        // Saved as the text "true" or "false" to match the parseBoolean read in readFromFile.
        SharedPrefsUtil.saveString(mContext, "jpushRegistrationId", String.valueOf(jpushRegisted));
    }

    /**
     * Once this key is saved, readFromFile stops mirroring levelConfigVersion and uses this value.
     */
    public void updateCurrentLevelConfigVersion(String version) {
        currentLevelConfigVersion = version;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentLevelConfigVersion", version);
        editor.commit();
    }

    /**
     * 清除从精选主播页面打开的直播间标记
     */
    public void removeIsBackFromSelectedReceiver() {
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("isBackFromSelectedReceiver");
        // apply returns at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 清除发布或者直播的时候配置的字段（录屏是竖屏还是横屏、标签）
     */
    public void removePlayingSetting() {
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("record_screen_oriention");
        // This removes "tag" from "cfg" only; the tag list kept in "cf_tag" is untouched.
        editor.remove("tag");
        editor.apply();
    }

    public void updateClarityType(int clarity_type) {
        this.clarity_type = clarity_type;
        // Saved as text, matching the Integer.parseInt read in readFromFile.
        SharedPrefsUtil.saveString(mContext, CLARITY_TYPE, String.valueOf(clarity_type));
    }

    /**
     * 清空保存的任务配置
     */
    public void removeMissionConfig() {
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("missionNameLimit");
        editor.remove("missionCountLimit");
        editor.remove("missionGuideEnabled");
        editor.apply();
    }

    /**
     * config is dereferenced, so it must not be null. The medal list is saved as JSON under
     * "medal_list", the key and element type readFromFile parses back.
     */
    public void updateCurrentMedalsConfigVersion(String version, MedalConfig config) {
        currentMedalsConfigVersion = version;

        usermodel_base = config.imageBase;
        medals = config.medals;

        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentMedalsConfigVersion", version);
        editor.putString("usermodel_base", config.imageBase);

        editor.putString("medal_list", JsonUtils.getInstance().toJson(config.medals));
        editor.commit();
    }

    /**
     * Copies server values field by field into this object, then writes them to "cfg" and
     * "cf_tag". Local state such as clarity, last login details and red-dot flags is left alone.
     */
    public void updateInfo(AppConfig config) {

        Log.e("mmmm", "showRecommend" + config.showRecommend);
        levelConfigVersion = config.levelConfigVersion;
        appVersion = config.appVersion;
        appUpdateType = config.appUpdateType;
        androidLaunghPic = config.androidLaunghPic;
        showRefer = config.showRefer;
        showFullView = config.showFullView;
        medalsConfigVersion = config.medalsConfigVersion;
        // Clearing and refilling keeps the same list objects. addAll throws NullPointerException
        // if the incoming moderatorTags or appPatch is null.
        moderatorTags.clear();
        moderatorTags.addAll(config.moderatorTags);

        appPatch.clear();
        appPatch.addAll(config.appPatch);

        lpAppUrl = config.lpAppUrl;
        urlDomain = config.urlDomain;
        statDomain = config.statDomain;
        privateText = config.privateText;
        showRecommend = config.showRecommend;
        showSocial = config.showSocial;
        showChat = config.showChat;
        // socialLive takes the incoming object itself, so this config and the argument share it.
        socialLive = config.socialLive;
        liveDefaultTabIndex = config.liveDefaultTabIndex;
        status = config.status;
        postInsertGroup = config.postInsertGroup;
        shopProductVersion = config.shopProductVersion;
        mountDisplayFreq = config.mountDisplayFreq;

        mobileBindAlertInterval = config.mobileBindAlertInterval;

        wpAnimation = config.wpAnimation;
        authPic_1 = config.authPic_1;
        authPic_2 = config.authPic_2;
        banTime = config.banTime;
        followTime = config.followTime;
        this.wallPaper = config.wallPaper;
        this.showGuard = config.showGuard;
        this.roomCd = 30;
        this.tabs = config.tabs;

        this.menus = config.menus;
        this.showBanner = config.showBanner;
        this.tabOrder = config.tabOrder;
        login = config.login;

        adPicJumpAddr = config.adPicJumpAddr;
        adPicJumpType = config.adPicJumpType;
        liveType = config.liveType;
        bindMobile = config.bindMobile;
        jiguangLogin = config.jiguangLogin;
        soLibs = config.soLibs;
        feeConfig = config.feeConfig;
        // "cfg" is committed first and "cf_tag" second; readFromFile reads in the same order, so
        // the flags saved in both files end up with the "cf_tag" values.
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("level_config_version", levelConfigVersion);
        editor.putString("appVersion", appVersion);
        editor.putString("appUpdateType", String.valueOf(appUpdateType));
        editor.putString("sf_welcome_ad_image_url", androidLaunghPic);
        editor.putString("insert_group_config_version", String.valueOf(postInsertGroup));
        editor.putString("showRefer", String.valueOf(showRefer));
        editor.putString("showFullView", String.valueOf(showFullView));
        editor.putString("model_config_version", String.valueOf(medalsConfigVersion));
        editor.putString("lpAppUrl", lpAppUrl);
        editor.putString("urlDomain", urlDomain);
        editor.putString("statDomain", statDomain);
        editor.putString("privateText", privateText);
        editor.putString("mobileBindAlertInterval", String.valueOf(mobileBindAlertInterval));
        editor.putInt("shopProductVersion", shopProductVersion);
        // The current versions come from this object, not from config, so a server update alone
        // does not change which level or medal version counts as current.
        editor.putString("currentLevelConfigVersion", currentLevelConfigVersion);
        editor.putString("currentMedalsConfigVersion", currentMedalsConfigVersion);


        editor.putInt("mountDisplayFreq", mountDisplayFreq);
        editor.putString("wpAnimation", wpAnimation);
        editor.putString("authPic_1", authPic_1);
        editor.putString("authPic_2", authPic_2);
        editor.putInt("banTime", banTime);
        editor.putInt("followTime", followTime);
        editor.putString("wallPaper", wallPaper);
        editor.putBoolean("showGuard", showGuard);

        editor.putString("adPicJumpAddr", adPicJumpAddr);
        editor.putInt("adPicJumpType", adPicJumpType);
        editor.putInt("liveType", liveType);
        editor.putBoolean("bindMobile", bindMobile);
        editor.putBoolean("jiguangLogin", jiguangLogin);
        // publicKey goes only to preferences under "public_key"; this object's own publicKey field
        // is not assigned here.
        editor.putString("public_key", config.publicKey);

        editor.putInt("roomCd", roomCd);

        // A null socialLive leaves the three saved social strings as they were.
        if (socialLive != null) {
            editor.putString("social_live_url", socialLive.dUrl);
            editor.putString("social_live_applyMsg", socialLive.applyMsg);
            editor.putString("startLiveMsg", socialLive.startLiveMsg);
        }
        editor.putString("feeConfig", JsonUtils.getInstance().toJson(feeConfig));
        editor.commit();

        prefs = mContext.getSharedPreferences("cf_tag", 0);
        editor = prefs.edit();
        // Clearing first drops every other key in "cf_tag". Only the tag list and the five values
        // below are kept.
        editor.clear();
        editor.putString("tag", JsonUtils.getInstance().toJson(moderatorTags));
        editor.putString("showRecommend", String.valueOf(showRecommend));
        editor.putString("showSocial", String.valueOf(showSocial));
        editor.putString("showChat", String.valueOf(showChat));
        editor.putString("liveDefaultTabIndex", String.valueOf(liveDefaultTabIndex));
        editor.putString("status", String.valueOf(status));
        editor.commit();
    }

    /**
     * Sets the in-memory room cooldown and saves it under "roomCd" with a synchronous commit.
     */
    public void updateRoomCd(int roomCD) {
        roomCd = roomCD;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("roomCd", roomCd);
        editor.commit();
    }

    /**
     * 移除任务图标红点标记
     */
    public void removeTaskIcRed() {
        // Deletes the "isShowTaskIcRed" key from "cfg".
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("isShowTaskIcRed");
        editor.apply();
    }

    public void removeLiveTaskRed() {
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The literal matches IS_SHOW_TASK_RED.
        editor.remove("isShowTaskRed355");
        editor.apply();
    }

    /**
     * Persisted with apply, so the write finishes in the background; the field changes at once.
     */
    public void updateUserShareMenuRed(boolean isRed) {
        isUserShowShareMenuRed = isRed;

        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_USER_SHOW_SHARE_MENU_RED, isUserShowShareMenuRed);
        editor.apply();
    }

    /**
     * Same pattern as updateUserShareMenuRed, but committed synchronously.
     */
    public void updateLiveMenuRed(boolean isRed) {
        isShowLiveMenuRed = isRed;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_SHOW_LIVE_MENU_RED, isShowLiveMenuRed);
        editor.commit();
    }

    public void removeMission() {
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("mission");
        editor.apply();
    }

    /**
     * readFromFile restores the date exactly as stored here, with "" when none is saved.
     */
    public void updateFansMedalShowDate(String date) {
        fansMedalShowDate = date;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fansMedalShowDate", fansMedalShowDate);
        editor.commit();
    }

    /**
     * Stores under IS_SHOW_MEDAL_RED; readFromFile defaults it to true, so the medal dot shows
     * until false is saved.
     */
    public void updateLiveMedalRed(boolean isRed) {
        isShowMedalRed = isRed;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_SHOW_MEDAL_RED, isShowMedalRed);
        editor.commit();
    }

    /**
     * 个人设置pk规则是否显示
     */

    public void updateIsShowPKRules(boolean isShow) {
        isShowPkRules = isShow;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_SHOW_PK_RULES, isShowPkRules);
        editor.commit();
    }

    /**
     * 个人设置是否主持短片录制开关
     */
    public void updateIsUserRecordPoint(boolean isShow) {
        isUserShowRecordPoint = isShow;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_USER_SHOW_RECORD_POINT, isUserShowRecordPoint);
        editor.apply();
    }

    /**
     * Host-side counterpart of updateIsUserRecordPoint, under its own key.
     */
    public void updateIsHostRecordPoint(boolean isShow) {
        isHostShowRecordPoint = isShow;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_HOST_SHOW_RECORD_POINT, isHostShowRecordPoint);
        editor.apply();
    }


    /**
     * 个人设置pk排行榜按钮是否显示
     */
    public void updateIsPkPoint(boolean isShow) {
        isShowPkPoint = isShow;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_SHOW_PK_POINT, isShowPkPoint);
        editor.apply();
    }


    /**
     * Committed synchronously under IS_RECEIVER_PUSH, which readFromFile defaults to true.
     */
    public void updateIsReceiverPush(boolean isReceiverPush) {

        this.isReceiverPush = isReceiverPush;
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_RECEIVER_PUSH, this.isReceiverPush);
        editor.commit();
    }

    /**
     * Removes the saved random-PK flag from "cfg".
     */
    public void removeIsOpenPkRandom() {
        SharedPreferences prefs = mContext.getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(IS_OPEN_PK_RANDOM);
        editor.apply();
    }

    /**
     * Rebuilds mLevelConfigInfo in memory only: user icons under USER_LEVEL_PIX plus the level,
     * then moderator icons under USER_ANCHOR_LEVEL_PIX plus the level. A null list is skipped, and
     * a repeated key keeps the later picture. If appLevelIcon itself is null, the exception is
     * caught before clear runs and the map is left unchanged.
     */
    public void parseLevelConfigInfo(AppLevelIcon appLevelIcon, String version) {

        try {

            List<AppLevelIcon.Icon> user = appLevelIcon.user;
            mLevelConfigInfo.clear();

            if (user != null) {
                for (int i = 0; i < user.size(); i++) {
                    AppLevelIcon.Icon icon = user.get(i);
                    mLevelConfigInfo.put(Constants.USER_LEVEL_PIX + icon.level, icon.pic);
                }
            }

            List<AppLevelIcon.Icon> moderator = appLevelIcon.moderator;
            if (moderator != null) {
                for (int i = 0; i < moderator.size(); i++) {
                    AppLevelIcon.Icon icon = moderator.get(i);
                    mLevelConfigInfo.put(Constants.USER_ANCHOR_LEVEL_PIX + icon.level, icon.pic);
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Does the same rebuild from a raw JSONObject and, on success, saves the version and the map.
     * obj must be a JSONObject with "user" and "moderator" arrays; any exception is caught and
     * printed. A missing "user" leaves the map untouched, while a missing "moderator" leaves only
     * user entries and skips saving.
     */
    public void parseLevelConfigInfo(Object obj, String version) {

        try {
            JSONArray jsonArr = ((JSONObject) obj).getJSONArray("user");
            mLevelConfigInfo.clear();
            for (int i = 0; i < jsonArr.length(); i++) {

                // getString converts non-string values, so a numeric level such as 5 gives a key
                // ending in "5".
                mLevelConfigInfo.put(Constants.USER_LEVEL_PIX + jsonArr.getJSONObject(i).getString("level"), jsonArr.getJSONObject(i).getString("pic"));
            }

            jsonArr = ((JSONObject) obj).getJSONArray("moderator");
            for (int i = 0; i < jsonArr.length(); i++) {

                mLevelConfigInfo.put(Constants.USER_ANCHOR_LEVEL_PIX + jsonArr.getJSONObject(i).getString("level"), jsonArr.getJSONObject(i).getString("pic"));
            }

            // Runs only after both arrays parse, so the saved version never points at a half-built
            // map.
            AppConfig.getInstance().updateCurrentLevelConfigVersion(version);
            // "cf_user_level" is the file readFromFile loads back into mLevelConfigInfo.
            SharedPrefsUtil.saveMap(mContext, "cf_user_level", mLevelConfigInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Saved as JSON under "feeConfig" by updateInfo and parsed back by readFromFile only when that
     * text is non-empty.
     */
    public static class FeeConfig {
        public List<Integer> msg;//发起聊天相关
        public List<Integer> voice;//发起语聊相关（发起，接收）
    }
}
