/*
 * Holds the server endpoint paths, a few short status-code strings and two helpers that build full
 * request URLs. buildServerUrl puts Consts.BASE_URL_SERVER in front of a path. buildMobileUrl puts
 * Consts.BASE_M_URL_SERVER in front; when it is given an absolute URL, it keeps only that URL's
 * encoded path. Most fields are path strings that begin with "/" and are joined after a base
 * address. ReportUploader, for example, joins userReportUserInfo after
 * Consts.BASE_STAT_URL_SERVER. Fields declared without final are ordinary static variables, so
 * each holds whatever value was last assigned to it; final fields cannot change.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * http 请求url管理类
 */
public class ApiUrls {

    /**
     * 用于调用主服务器
     */
    public static String buildServerUrl(String path) {
        // This is plain string concatenation with no handling of separators, so the path must
        // bring its own leading "/", as the constants below do. For example, "/app/init" gives
        // BASE_URL_SERVER followed by "/app/init". A null path yields the base followed by the
        // text "null".
        return Consts.BASE_URL_SERVER + path;
    }

    /**
     * 用于调用m服务器，只取传入url的path部分拼接到m服务器地址上
     */
    public static String buildMobileUrl(String path) {
        // OkHttp's HttpUrl.parse returns a result only for an absolute http or https address and
        // returns null for anything else, so a bare path such as "/chat/list" comes back null
        // here.
        HttpUrl httpUrl = HttpUrl.parse(path);
        // A relative path that starts with "/" is appended unchanged, query string included:
        // "/room/getInfo?rid=5" becomes BASE_M_URL_SERVER + "/room/getInfo?rid=5".
        if (httpUrl == null && path != null && path.startsWith("/")) {
            return new StringBuilder(Consts.BASE_M_URL_SERVER).append(path).toString();
        }
        // Any other input that failed to parse shows the server-error toast and returns null.
        // Examples are "room/getInfo" without the leading slash, or an ftp address. Callers must
        // therefore cope with a null result.
        if (httpUrl == null) {
            AndroidUtils.showToastRes(R.string.server_error);
            return null;
        }
        String encodedPath = httpUrl.encodedPath();
        return new StringBuilder(Consts.BASE_M_URL_SERVER).append(encodedPath).toString();
    }

    /**
     * This field has no final modifier, like many below, so any code can assign a different path
     * at runtime, and every later read sees that new value.
     */
    public static String attentionMulti = "/user/attentionMulti"; //批量关注主播
    public static String lowkeyEnterSwitch = "/user/lowkeyEnterSwitch"; //低调进房开关
    public static String SendPrivateMsg = "/IM/SendPrivateMsg";//发私信


    /**
     * These are status codes, not paths. Because they are strings, a match needs String.equals on
     * the exact text: "100" does not equal "+100" or "100.0".
     */
    public static final String codeMinus100 = "-100";
    public static final String codePlus100 = "100";
    public static final String socialCanChat = "/social/canChat";


    /**
     * socialRoomCanILive, further down, uses the same canILive action under "/socialRoom/"; the
     * two fields are distinct paths.
     */
    public static String roomCanILive = "/room/canILive";


    public static String userAttention = "/user/attention";
    public static String userRemoveAttention = "/user/removeAttention";


    /**
     * The prefix here is "/App/" with a capital A, while appGetConfig and the others use "/app/".
     * Each path string is passed on exactly as written, so the capitals must be kept when editing.
     */
    public static String appUserReport = "/App/userReport";
    /**
     * 主播榜
     */
    public static String userRankList = "/user/rankList";
    public static String socialRoomAudioRankList = "/socialRoomAudio/rankList";
    /**
     * 消费排行榜
     */
    public static String userGetLevelRank = "/user/getLevelRank";

    /**
     * The field names say getAttentions and getFans, but the path text is getUserAttentions and
     * getUserFans; only the string value ever reaches a URL.
     */
    public static String userGetAttentions = "/user/getUserAttentions";
    public static String userGetFans = "/user/getUserFans";

    public static String roomRequestLiveAddress = "/room/requestLiveAddress";

    /**
     * 微信支付
     */
    public static String rechargeWxpay = "/recharge/wxpay";
    /**
     * The variants ending in "Social" are separate paths from the plain rechargeWxpay and
     * rechargeAlipayApp, so choosing the wrong field targets a different endpoint.
     */
    public static String rechargeWxpaySocial = "/recharge/wxpaySocial";
    public static String rechargeQqWalletPay = "/recharge/qqWalletPay";//QQ钱包

    public static String rechargeAlipayApp = "/recharge/alipayApp"; //alipayApp
    public static String rechargeAlipayAppSocial = "/recharge/alipayAppSocial";
    public static String rechargeYunzhiApp = "/recharge/yunzhiApp"; //云智支付


    public static String appShareReport = "/App/shareReport";

    public static String appGetConfig = "/app/getConfig";
    public static String appGetLevelConfig = "/app/getLevelConfig";
    public static String appGetMedalsConfig = "/app/getMedalsConfig";
    public static String roomSearchRooms = "/room/searchRooms";
    public static String imGetMessageList = "/IM/getMessageList";
    public static String userGetUserInfo = "/user/getUserInfo";
    public static String userWxBind = "/User/wxBind";


    public static String roomGetRoomRankList = "/room/getRoomRankList";


    public static String appReportDeviceId = "/app/reportDeviceId";

    /**
     * This is another status-code string like codeMinus100 and codePlus100. It is final, so it
     * cannot be reassigned.
     */
    public static final String codeZero = "0";

    public static String galleryUpload = "/gallery/upload";
    public static String galleryGetByUid = "/gallery/getGalleryByUid";

    public static String privateRoomInvite = "/privateRoom/invite"; //房间邀请


    public static String vcodeGetCode = "/vcode/getCode"; //获取验证码接口。
    public static String vcodeVerifyCode = "/vcode/verifyCode"; //验证用户输入的验证码是否正确

    public static String userPosition = "/user/position";//更新定位

    public static String fansDealMedal = "/fans/dealMedal";

    public static String fansRemind = "/fans/remind";
    public static String fansSetMedal = "/fans/setMedal";     //设置粉丝勋章
    public static String fansMedalBg = "/fans/fansMedalBg";     //粉丝勋章背景
    public static String fansList = "/fans/list";   //粉丝列表


    public static String userGetMyInfo = "/user/getMyInfo";


    public static String roomGetSendedFansGiftInfo = "/room/GetSendedFansGiftInfo";//获取用户赠送粉丝礼物已获特效

    /**
     * 获取房间额外信息
     */
    public static String roomGetExtraInfo = "/room/getExtraInfo";

    public static String roomOpenBox = "/room/openBox"; //宝箱接口
    public static String roomBroadcast = "/room/broadcast";


    public static String chatGetConfig = "/chat/getConfig";

    public static String chatEditInfo = "/chat/editInfo";
    public static String chatRandMatch = "/chat/randMatch";
    public static String chatLookingFor = "/chat/lookingFor";
    public static String chatList = "/chat/list";

    /**
     * From here the chat fields are declared final, unlike the chat fields just above, which can
     * still be reassigned.
     */
    public static final String chatRecommend = "/chat/recommend";     //更多推荐列表

    public static final String chatDealChat = "/chat/dealChat";
    public static final String chatHangUp = "/chat/hangUp";
    public static final String chatInviteChat = "/chat/inviteChat";
    public static final String chatRecord = "/chat/chatRecord";
    public static final String chatUnlock = "/chat/unlock";
    public static final String chatQueryInfo = "/chat/queryInfo";

    public static String appReportTdDeviceInfo = "/app/reportTdDeviceInfo";

    public static String imGetMyBlackList = "/IM/getMyBlackList";        //我的黑名单列表
    public static String imGetMessageUserInfo = "/IM/getMessageUserInfo";//获取聊天页聊天辅助信息


    public static String roomGetAdmins = "/room/getAdmins";//获取房间管理员列表
    public static String roomUnsetAdmin = "/room/unsetAdmin";//取消管理员
    public static String roomSetAdmin = "/room/setAdmin";//设置管理员

    public static String appReportJPushRegId = "/app/reportJPushRegisterationId";

    public static String roomGetAttentionRecMods = "/room/getAttentionRecMods";//猜你喜欢/关注房主推荐列表


    public static String userPackageGetInfo = "/userPackage/getPackageInfo";// 背包接口

    public static String userMobileBind = "/user/mobileBind";
    public static String userRecordMobile = "/user/recordMobile";
    public static String userGetMobileBindVCode = "/user/getMobileBindVCode";
    /**
     * The path ends in "2" although the field name does not, so code using this field reaches
     * getMobileRegisterVCode2. userGetMobileModifyVCode below works the same way.
     */
    public static String userGetMobileRegisterVCode = "/user/getMobileRegisterVCode2";

    /**
     * 主播守护列表
     */
    public static String guardGetModeratorGuards = "/guard/getModeratorGuards";

    public static String userAlipayAuthConf = "/user/alipayUserAuthConf";
    public static String userAlipayAuth = "/user/alipayUserAuth";
    public static String roomGetUserInfo = "/room/getUserInfo";
    public static String roomGetHotRankInfo = "/room/getHotRankInfo";//房间热度排行和红包信息
    public static String roomGetRecommend = "/room/getRecommend";//房间推荐
    public static String roomGetGuardGifts = "/room/getGuardGifts";//守护礼物

    public static String appInit = "/app/init";


    public static String galleryResortPic = "/gallery/resortPic";
    public static String galleryDeletePic = "/gallery/deletePic";

    //-----以下MF--------------------------------------------------------------------------------------------
    public static String mfUserRegister = "/mf/user/register"; //用户注册
    /**
     * Paths in this block carry an extra "/mf" segment in front of the usual module and action.
     * For example, "/mf/user/getMyInfo" is a different path from userGetMyInfo's
     * "/user/getMyInfo".
     */
    public static String mfUserGetMyInfo = "/mf/user/getMyInfo"; //用户查询
    public static String mfUserUpdateInfo = "/mf/user/updateInfo"; //用户信息修改
    public static String mfBusinessGreet = "/mf/business/greet"; //打招呼
    public static String mfBusinessGiftList = "/mf/business/giftList"; //礼物列表
    public static String mfBusinessUserList = "/mf/business/userList";//推荐用户列表
    public static String mfUserUploadAuthPic = "/mf/user/uploadAuthPic";//上传认证图片

//-----以上MF--------------------------------------------------------------------------------------------


    public static final String mfCallGetUserInfo = "/mf/call/getUserInfo";

    /**
     * 认证通过时的填写信息
     */
    public static String mfUserEditInfo = "/mf/user/editInfo";
    /**
     * 获取认证信息
     */
    public static String mfUserGetInfoColumn = "/mf/user/getInfoColumn";
    /**
     * 获取聊天对方的用户信息
     */
    public static String mfUserGetChatInfo = "/mf/user/getChatInfo";

    public static String mfRewardGetRewards = "/mf/reward/getRewards";
    public static String mfRewardGoRewards = "/mf/reward/goRewards";
    public static String mfUserGetRegReward = "/mf/user/getRegReward";
    //发送解锁验证码
    public static String userSendLockSms = "/user/sendLockSms";
    //验证并解除锁定
    public static String userLockAccount = "/user/lockAccount";

    public static String mfBusinessAutoGreetAuth = "/mf/business/autoGreetAuth";//主动打招呼接口
    public static String mfBusinessReceiveRedPacket = "/mf/business/receiveRedPacket";//打开心动红包
    public static String mfBusinessHeartRecommend = "/mf/business/heartRecommend";//心动推荐用户列表
    //聊天房间内虚拟货币支付

    public static String mfSendGift = "/mf/business/sendGift";

    /**
     * These differ from rechargeWxpay and rechargeAlipayApp: they live under "/mf/recharge/" and
     * end in "Mf".
     */
    public static String mfRechargeWxpay = "/mf/recharge/wxpayMf";//微信支付
    public static String mfRechargeAlipayApp = "/mf/recharge/alipayAppMf";//支付宝支付APP
    public static final String socialRoomAudioChangePos = "/socialRoomAudio/changePos";//交换麦序位


    public static String audioGalleryUpload = "/audioGallery/upload";
    public static String audioGalleryDelete = "/audioGallery/delete";
    public static String audioGallerySort = "/audioGallery/sort";


    public static final String audioPlazaIsPlaying = "/audioPlaza/isPlaying";
    public static final String audioPlazaPlayAudio = "/audioPlaza/playAudio";

    public static String audioPlazaUpdateInfo = "/audioPlaza/updateInfo";
    public static final String audioPlazaApply = "/audioPlaza/apply";
    public static final String audioPlazaGetUserInfo = "/audioPlaza/getUserInfo";
    public static final String audioPlazaListData = "/audioPlaza/listData";
    public static final String audioPlazaTypeDict = "/audioPlaza/typeDict";


    public static final String modVoiceUpload = "/modVoice/upload";
    public static final String modVoiceDelete = "/modVoice/delete";

    public static final String audioPlazaTemplates = "/audioPlaza/templates";


    public static final String socialRoomAudioGetScore = "/socialRoomAudio/getScore";
    public static final String socialRoomAudioInviteResponse = "/socialRoomAudio/inviteResponse";


    public static final String socialRoomAudioSetControl = "/socialRoomAudio/setControl";
    public static final String socialRoomAudioUnsetControl = "/socialRoomAudio/unsetControl";
    public static final String socialRoomAudioControlAdmin = "/socialRoomAudio/controlAdmin";
    public static final String socialRoomAudioInvite = "/socialRoomAudio/invite";

    public static final String socialRoomAudioAutoConnect = "/socialRoomAudio/audoConnect";//自动连麦，服务器自动找个位置上麦


    public static final String socialRoomAudioUnlockPos = "/socialRoomAudio/unlockPos";//解锁并上麦
    public static final String socialRoomAudioLockPos = "/socialRoomAudio/lockPos";//锁麦并下麦
    public static final String socialRoomAudioStart = "/socialRoomAudio/start";

    /**
     * The field name starts with socialRoomAudio, but the path is under "/socialRoom/"; requests
     * use the string, so this one goes to /socialRoom/audioTxt.
     */
    public static final String socialRoomAudioTxt = "/socialRoom/audioTxt";//连麦列表发言。
    public static final String socialRoomVoiceToken = "/socialRoom/voiceToken";//获取im登陆信息。
    public static String verifyGetRooms = "/verify/getRooms";//连麦推荐房间列表。
    public static String userHuaweiLogin = "/user/huaweiLogin";

    public static final String socialRoomChangeRoom = "/socialRoom/changeRoom";
    public static final String socialRoomSocialInfo = "/socialRoom/SocialInfo";
    public static final String socialRoomSocialRank = "/socialRoom/socialRank";
    /**
     * This prefix is written "/SocialRoom/" with a capital S, as is socialRoomGetActivities, while
     * the neighbouring paths use "/socialRoom/". The string is used exactly as written.
     */
    public static String socialRoomGetGifts = "/SocialRoom/GetGifts";
    public static final String socialRoomGetSig = "/socialRoom/getSig";
    public static final String socialRoomGetActivities = "/SocialRoom/GetActivities";
    public static final String socialRoomGetRooms = "/socialRoom/getRooms";
    public static final String socialRoomGetExtraInfo = "/socialRoom/getExtraInfo"; //获取房间额外信息
    public static final String socialRoomCreateRoomFail = "/socialRoom/createRoomFail"; //直播间创建失败接口
    public static final String socialRoomTimeOutClose = "/socialRoom/timeOutClose";
    public static final String socialRoomFinish = "/socialRoom/finish";
    public static final String socialRoomOffline = "/socialRoom/Offline";
    public static final String socialRoomApplyChat = "/socialRoom/applyChat";
    public static final String socialRoomGetApplyList = "/socialRoom/getApplyList";
    public static final String socialRoomAcceptApply = "/socialRoom/acceptApply";


    public static String mfBusinessConfig = "/mf/business/config";


    public static String mfUserGetRelation = "/mf/user/getRelation";//获取心脏值

    public static final String socialRoomCloseConn = "/socialRoom/closeConn";
    public static final String socialRoomLeaveRoom = "/socialRoom/leaveRoom";
    public static final String socialRoomTiModerator = "/socialRoom/tiModerator";
    public static final String socialRoomVoice = "/socialRoom/voice";
    public static final String socialRoomBeforeLiveConfig = "/socialRoom/beforeLiveConfig";
    public static final String socialRoomConnectModeratorList = "/socialRoom/ConnectModeratorList";
    public static final String socialRoomGetInfo = "/socialRoom/getInfo";
    public static final String socialRoomBeginLive = "/socialRoom/BeginLive";
    /**
     * This shares the canILive action with roomCanILive but sits under "/socialRoom/", so it is a
     * separate path.
     */
    public static final String socialRoomCanILive = "/socialRoom/canILive";

    public static final String rechargeCreateOrder = "/recharge/createOrder";
    public static final String rechargeGetList = "/recharge/getList";
    public static final String rechargeCoinPay = "/recharge/coinPay";//虚拟币充值

    public static final String roomSlideUpOrDown = "/room/slideUpOrDown";
    public static final String userCostRank = "/user/costRank";
    public static final String socialRoomAudioGetOnlineUsers = "/socialRoomAudio/getOnlineUsers";
    public static final String roomGetOnlineUsers = "/room/getOnlineUsers";
    public static final String userGetMyInfoByColumn = "/User/GetMyInfoByColumn";
    public static final String configCenterGameListMenu = "/configCenter/gameListMenu";


    public static final String socialRoomAudioGetPkHistory = "/socialRoomAudio/getPkHistory";//获取历史记录
    public static final String pkRecord = "/pk/record";//获取历史记录
    public static final String pkDirectSwitch = "/pk/directPKSwitch";//邀请PK时的状态



    public static final String userGetMobileModifyVCode = "/user/getMobileModifyVCode2";

    public static String userModifyPassword = "/user/modifyPassword";
    public static String userCheckMobileVCode = "/user/checkMobileVCode";
    public static String userMobileRegister = "/user/mobileRegister";
    public static String appFeedback = "/app/feedback";

    public static final String userAddBlack = "/user/addBlack";
    public static final String userRemBlack = "/user/remBlack";
    /**
     * This is one more status-code string, alongside codeMinus100, codePlus100 and codeZero. It is
     * not a path and has no leading "/".
     */
    public static final String codeMinus300 = "-300";
    public static final String socialDeleteFullTag = "/social/deleteFullTag";
    public static final String socialTagInfo = "/social/taginfo";
    /**
     * verifyGetUsersByLocation and socialGetUsersByLocation share an action name but sit under
     * different prefixes, so they are two separate paths.
     */
    public static final String verifyGetUsersByLocation = "/verify/GetUsersByLocation";
    public static final String socialGetUsersByLocation = "/social/getUsersByLocation";
    public static final String socialEditTag = "/social/edittag";
    public static final String socialAuthInfo = "/social/authinfo";
    public static final String socialAuth = "/social/auth";
    public static final String socialEditInfo = "/social/editinfo";
    public static final String socialGetConfig = "/social/getConfig";


    /**
     * 打招呼功能：
     */
    public static final String mfBusinessSendGift = "/mf/business/sendGift";//聊天房内送礼物
    /**
     * The prefix is spelled "/iM/", unlike the "/IM/" used by imGetMessageList and others. The
     * text is passed on exactly as written.
     */
    public static final String imSendGreetMsg = "/iM/sendGreetMsg";//招呼
    public static final String effectBoss = "/effect/boss";
    /**
     * 用户信息上报：
     */
    public static final String userReportUserInfo = "user/reportUserInfo";
    public static final String effectIndex = "/effect/index";


    public static final String rechargeShowRecord = "/recharge/showRecord";

    public static final String roomReportScreen = "/room/reportScreen";

    public static final String pkDealInvite = "/pk/dealInvite";
    public static final String pkStatus = "/pk/pkStatus";
    public static final String socialRoomAudioInvitePk = "/socialRoomAudio/invitePk";
    public static final String pkInvite = "/pk/invitePk";
    public static final String socialRoomAudioGetPkAvaRooms = "/socialRoomAudio/getPkAvaRooms";
    public static final String pkGetPlayingRooms = "/pk/getPlayingRooms";
    public static String pkRank = "/pk/pkRank";
    public static final String pkUseCard = "/pk/useCard";// 使用卡
    public static final String pkEnd = "/pk/endPk";
    public static final String socialRoomAudioRefusePk = "/socialRoomAudio/refusePk";
    public static final String socialRoomAudioAcceptPk = "/socialRoomAudio/acceptPk";

    public static final String effectFaceu = "/effect/faceu";
    public static final String appSearch = "/app/search";
    public static String userWxLogin = "/user/WxLogin";//微信登陆

    public static final String roomV5IsPlaying = "/roomV5/isPlaying";
    public static final String socialRoomAudioGetPkInfo = "/socialRoomAudio/getPkInfo";//获取pk详情。
    public static final String socialRoomAudioFinishPk = "/socialRoomAudio/finishPk";//pk结束接口。

    public static final String rechargeGetUnionPayParam = "/recharge/getUnionPayParam";
    public static final String userGetReceivedGifts = "/user/getReceivedGifts";
    public static final String videoRecordGetUploadSign = "/videoRecord/getUploadSign";
    public static final String videoRecordList = "/videoRecord/videoList";
    public static final String videoRecordRemove = "/videoRecord/remove";
    public static final String videoRecordUploadSuccess = "/videoRecord/uploadSuccess";
    public static final String videoRecordShareConfig = "/videoRecord/shareConfig";
    public static final String videoRecordAppraise = "/videoRecord/appraise";
    public static final String userWatchHistory = "/user/watchHistory";
    public static final String userClearWatch = "/user/clearWatch";

    public static String userLogin = "/user/login";
    public static String userQQLogin = "/user/QQLogin";
    public static String userWeiboLogin = "/user/weiboLogin";
    public static String userJiguangMobileLogin = "/user/jiguangMobileLogin";
    public static String userLogout = "/user/logout";
    // the account paths AccountApi asks for
    public static final String userConfigStatus = "/user/configStatus";
    public static final String userRecordVerifyCode = "/user/recordVerifyCode";
    public static final String userVerifyCode = "/user/verifyCode";
    public static final String userAccountInfo = "/user/accountInfo";
    public static final String userAccountInfoByCode = "/user/accountInfoByCode";
    /**
     * The names thirdPartyLogin, socialLogin and thirdPartyProfile leave out the "user" word that
     * the other fields here carry, although their paths are all under "/user/".
     */
    public static final String thirdPartyLogin = "/user/thirdPartyLogin";
    public static final String thirdPartyTokenLogin = "/user/thirdPartyTokenLogin";
    public static final String socialLogin = "/user/socialLogin";
    public static final String userTokenLogin = "/user/tokenLogin";
    public static final String thirdPartyProfile = "/user/thirdPartyProfile";
    public static final String userSecurityInfo = "/user/securityInfo";
    public static final String userRegisterInfo = "/user/registerInfo";
    public static final String userSetPassword = "/user/setPassword";
    public static String userUpdateInfo = "/user/updateInfo";
    public static String indexFocusActivity = "/index/focusActivity";
    /**
     * The path already ends with a fixed "/platform/android" segment, so any URL built from it
     * asks for the android platform; no parameter changes that part.
     */
    public static String appGetLatestVersion = "/app/getLastestVersion/platform/android";

    /**
     * roomGetRooms, roomGetRoomsByTag and roomGetRoomsByLocation share the "/room/getRooms" stem,
     * but the longer two are separate paths, not query variants of the first.
     */
    public static String roomGetRooms = "/room/getRooms";
    public static String roomGetRoomsByTag = "/room/getRoomsByTag";
    public static String roomGetRoomsByLocation = "/room/getRoomsByLocation";
    public static String roomGetInfo = "/room/getInfo";
    public static String roomUpdateAnnouncement = "/room/updateAnnouncement";

    /**
     * Each roomV5 path repeats a room action name under "/roomV5/" instead of "/room/", so
     * roomGetInfo and roomV5GetInfo are distinct paths.
     */
    public static String roomV5GetInfo = "/roomV5/getInfo";
    public static String roomV5GetExtraInfo = "/roomV5/getExtraInfo";
    public static String roomV5GetWeapons = "/roomV5/getWeapons";
    public static String roomV5GetGifts = "/roomV5/getGifts";
    public static String roomV5GetActivities = "/roomV5/getActivities";
    public static String roomV5GetConfig = "/roomV5/getConfig";
}
