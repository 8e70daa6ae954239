/*
 * Drives the nearby-users tab: it loads the social config, walks the user through a chain of setup
 * steps, then gets a one-shot AMap location and pages nearby users from the server. start calls
 * loadConfig, and onConfigLoaded picks the first step: complete info, upload avatar, personality
 * settings or the auth dialog; several of these paths end at view.requestLocationPermission.
 * startLocation's listener stores latitude and longitude and calls loadNearbyUsers(true). Paging
 * state is shared in page, items and loading. stopLocation destroys the client and zeroes the
 * coordinates, which makes loadNearbyUsers ask for permission again.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.contract.ItemListContract;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.model.SocialConfig;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.Items;
import tv.zenlemex.core.util.AndroidUtils;

public class NearbyPresenterImpl implements ItemListContract.ItemListView {

    private RecommendManager repository;
    
    private ItemListContract.ItemListPresenterContract view;
    
    /**
     * Everything shown so far. It is replaced by a new Items object on each successful page and
     * never changed in place.
     */
    private Items items;
    /**
     * Index of the next page to request: reset to 0 on refresh, and incremented only when a page
     * returns at least one user.
     */
    private int page;
    
    /**
     * True while a nearby request is in flight; cleared in both observer callbacks.
     */
    private boolean loading;
    private int pageSize = 20;// 每页20条
    // region location
    private AMapLocationListener locationListener;
    /**
     * Last fix from the location listener; 0 means no fix yet, and loadNearbyUsers will not load
     * while either one is 0.
     */
    private double latitude, longitude;
    /**
     * Created lazily by ensureLocationClient; stopLocation destroys it and sets it back to null.
     */
    private AMapLocationClient locationClient;
    // endregion
    
    private SocialConfig config;

    public NearbyPresenterImpl(ItemListContract.ItemListPresenterContract view) {
        this.view = view;
        this.repository = RecommendManager.getInstance();

        this.view.setPresenter(this);
    }
    
    @Override
    public void start() {
        loadConfig();
    }

    /**
     * Also called from start; the loaded config is handed to onConfigLoaded.
     */
    public void loadConfig() {
        repository.getSocialConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new ApiObserver<SocialConfig>() {

                    @Override
                    public void onSuccess(SocialConfig config) {
                        onConfigLoaded(config);
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the screen is switched to index 2 and the generic load-failed
                        // text is shown; no setup step runs.
                        view.onIndexSelected(2);
                        view.showError(AndroidUtils.getString(R.string.a_loading_failed));
                    }
                });
    }

    /**
     * config is stored here and read later by checkPersonalitySettings, checkAvatarUpload and
     * checkAuthDialog, so those need a loaded config before they run.
     */
    private void onConfigLoaded(SocialConfig config) {
        this.config = config;
        Logger.d(config.toString());
        
        int lastEnterNearbyCount = UserInfoConfig.getInstance().lastEnterNearbyCount;
        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        Logger.e("lastEnterNearbyCount : " + lastEnterNearbyCount + " , enterAppCount:" + enterAppCount);
        // Example: lastEnterNearbyCount 3 and enterAppCount 5 take this branch, because nearby was
        // loaded on an earlier launch. A lastEnterNearbyCount of 0 (nearby never loaded) or equal
        // counts (loaded in this launch) fall through to the checks below.
        if (lastEnterNearbyCount > 0 && enterAppCount > lastEnterNearbyCount) {
            // 第二次重启（完善了用户信息，已进入过附近页面）重启
            Logger.d("\u7b2c\u4e8c\u6b21\u91cd\u542f\uff08\u5b8c\u5584\u4e86\u7528\u6237\u4fe1\u606f\uff0c\u5df2\u8fdb\u5165\u8fc7\u9644\u8fd1\u9875\u9762\uff09");
            // On a later launch without an uploaded photo, the avatar page is skipped and location
            // is requested directly.
            if (!this.config.uploadHead) {// 未上传本人照片
                view.requestLocationPermission();
            } else {// 已上传本人照片
                // 个性化设置处理
                checkPersonalitySettings();
            }
            return;
        }
        
        if (this.config.complete || this.config.chatUser) {
            // 已完善生日和性别，或是聊天用户，检查是否需要上传头像
            this.checkAvatarUpload();
        } else {
            // 用户未完善信息，去完善生日和性别
            Logger.d("\u53bb\u5b8c\u5584\u4e2a\u4eba\u4fe1\u606f\uff1a\u751f\u65e5\u548c\u6027\u522b");
            // editSex is passed to the complete-info page unchanged.
            view.openCompleteInfo(this.config.editSex);
            
        }

    }
    
    /** 个性化设置处理
     * */
    @Override
    public void checkPersonalitySettings() {
        boolean setTag = config.setTag;// 是否添加标签
        boolean isDoPersonalitySettings = UserInfoConfig.getInstance().isDoPersonalitySettings;
        // The personality page opens only when the server reports no tags set and the local flag
        // is still false; if either one is true, the flow goes straight to the location request.
        if (!setTag && !isDoPersonalitySettings) {
            this.markPersonalitySettingsDone();
        } else {
            view.requestLocationPermission();
        }
    }
    
    /**
     * 未上传头像且当天未进入过上传头像页面时，打开上传头像页面
     */
    @Override
    public void checkAvatarUpload() {
        String lastEnterUploadAvatarTime = UserInfoConfig.getInstance().lastEnterUploadAvatarTime;
        // The current date is compared with the stored date by string equality; a null stored date
        // never matches, so it counts as not entered today. Otherwise the auth dialog check runs
        // with forceShow true.
        if (!config.uploadHead && !TimeUtils.getCurrentDate().equals(lastEnterUploadAvatarTime)) {
            // 1.当前未上传头像 并且 2.当天未进入上传头像的页面 弹起上传头像页面
            Logger.d("\u5f53\u524d\u672a\u4e0a\u4f20\u5934\u50cf \u5e76\u4e14 \u5f53\u5929\u672a\u8fdb\u5165\u4e0a\u4f20\u5934\u50cf\u7684\u9875\u9762");
            view.openUploadAvatar(222);
        } else {
            this.checkAuthDialog(true);
        }
    }

    /** 关闭页面
     * @param forceShow 未使用
     */
    @Override
    public void showContent(boolean forceShow) {
        if (forceShow) {
            view.requestLocationPermission();
        } else {
            view.requestLocationPermission();
        }
    }

    /** 设置个性化标记
     **/
    @Override
    public void markPersonalitySettingsDone() {

        // The flag is stored before the page opens, so the next checkPersonalitySettings call goes
        // straight to the location request.
        UserInfoConfig.getInstance().updateIsDoPersonalitySettings(true);
        // 打开个性化设置的界面
        Logger.d("\u8fdb\u884c\u4e2a\u6027\u5316\u8bbe\u7f6e");
        view.openPersonalitySettings();
    }

    /** 检查或创建定位客户端
     * */
    private void ensureLocationClient() {
        if (locationClient == null) {
            // The served AMap SDK makes no client before its privacy terms are marked as shown and
            // agreed; the constructor then declares Exception.
            AMapLocationClient.updatePrivacyShow(AndroidUtils.getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(AndroidUtils.getContext(), true);
            try {
                locationClient = new AMapLocationClient(AndroidUtils.getContext());
            } catch (Exception e) {
                // The checked constructor exception is rethrown as unchecked, so a failed creation
                // ends startLocation with IllegalStateException and locationClient stays null.
                throw new IllegalStateException(e);
            }
            AMapLocationClientOption option = createLocationOption();
            locationClient.setLocationOption(option);
        }
        // The listener outlives stopLocation, so the same instance is unregistered and registered
        // again on each start.
        if (locationListener == null) {
            locationListener = new NearbyLocationListener();
        }
    }

    // region 定位服务相关代码

    /** 开始定位，定位成功后获取附近的用户信息
     * */
    @Override
    public void startLocation() {
        Logger.d("\u5f00\u59cb\u5b9a\u4f4d");

        ensureLocationClient();
        // Unregistering first means repeated startLocation calls on the same client do not
        // register the listener twice.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /** 检查是否需要展示认证弹窗
     * @param forceShow 传递给 {@link #showContent(boolean)}
     * */
    @Override
    public void checkAuthDialog(boolean forceShow) {
        // The dialog is considered only when womanModerator is false and the stored sex value is
        // 2. It shows at most once, because hadShowAuthDialog is stored before showGuideDialog is
        // called.
        if (!config.womanModerator  && UserInfoConfig.getInstance().sex == 2) {
            // 服务器返回的用户等级
            boolean isLevelEnough = config.auth;// 用户等级是否足够
            // 用户等级不够，并且未显示过授权弹窗
            boolean hadShowAuthDialog = UserInfoConfig.getInstance().hadShowAuthDialog;// 是否已显示过授权弹窗
            if (!isLevelEnough && !hadShowAuthDialog) {
                // 用户等级不够，且还有授权，且未显示过授权弹窗，显示代发授权弹窗
                Logger.d("\u7528\u6237\u7b49\u7ea7\u4e0d\u591f\uff0c\u4e14\u8fd8\u6709\u6388\u6743\uff0c\u4e14\u672a\u663e\u793a\u8fc7\u6388\u6743\u5f39\u7a97\uff0c\u663e\u793a\u4ee3\u53d1\u6388\u6743\u5f39\u7a97");
                UserInfoConfig.getInstance().updateHadShowAuthDialog(true);

                view.showGuideDialog();
            }
        }
        
        // showContent runs on every path, dialog or not, so the flow always goes on to the
        // location request.
        showContent(forceShow);
    }

    /** 构建默认的定位参数
     * */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot location: each startLocation gives one result, and the listener starts a page
        // load straight from it.
        option.setOnceLocation(true);
        option.setInterval(2000);
        // 允许缓存数据（在网络状态较差或无法获取定位结果的时候，SDK会启用缓存结果返回给用户。）
        option.setLocationCacheEnable(true);
        // 单次定位使用，设置设备仅依靠上一次的定位结果缓存，不会触发新的定位请求获取定位结果
        // （产品名称内带有GPS字样的定位产品的onceLocationLatest属性使用true也会出发新的定位请求获取定位结果）。
        option.setOnceLocationLatest(true);
        // No address lookup; only the coordinates are used.
        option.setNeedAddress(false);
        return option;
    }

    @Override
    public void stopLocation() {
        // 销毁定位客户端，经纬度恢复 0
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
            // The client is destroyed and locationClient is set back to null, so
            // ensureLocationClient builds a new one afterwards.
            locationClient.onDestroy();
            locationClient = null;
        }
        // Zeroed coordinates make loadNearbyUsers reject loads until a new fix arrives.
        latitude = 0;
        longitude = 0;
    }

    private class NearbyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Error code 0 means success; any other code is treated as missing location
            // permission, whatever its cause.
            if (location.getErrorCode() == 0) {
                // 定位成功
                Logger.d("\u5b9a\u4f4d\u6210\u529f");
                // 记录当前定位信息
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Each successful fix starts a refresh from page 0.
                loadNearbyUsers(true);
            } else {
                // 定位失败，提示开启定位权限
                Logger.d("\u672a\u5f00\u542f\u5b9a\u4f4d\u6743\u9650");
                view.onIndexSelected(2);
                view.showError(AndroidUtils.getString(R.string.open_location_permission_first));
                view.requestLocationPermission();
            }
        }
    }
    // endregion

    @Override
    public void loadNearbyUsers(boolean refresh) {
        // A coordinate of exactly 0 counts as no fix.
        if (0 == latitude || 0 == longitude) {
            view.onIndexSelected(2);
            view.showError(AndroidUtils.getString(R.string.open_location_permission_first));
            view.requestLocationPermission();
            return;
        }
        Logger.d("\u83b7\u53d6\u9644\u8fd1\u9875\u9762\u7684\u6570\u636e");

        // 记录进入附近页面时的启动次数
        UserInfoConfig.getInstance().updateLastEnterNearbyCount(UserInfoConfig.getInstance().enterAppCount);

        // The launch count above is stored even when this check drops the call as a duplicate;
        // onConfigLoaded compares it with enterAppCount on later launches.
        if (loading) return;

        loading = true;
        // A refresh restarts at page 0; a load-more keeps page, which already points past the last
        // loaded page.
        if (refresh) {
            page = 0;
        }
        repository.getNearbyUsers(page, pageSize, latitude, longitude)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NearbyLoadObserver(refresh));
    }

    /**
     * Remembers whether the request was a refresh, so the matching finish call, onRefresh2 or
     * onDismiss, is made.
     */
    private class NearbyLoadObserver extends ApiObserver<List<NearbyUser>> {

        private boolean refresh;

        public NearbyLoadObserver(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            loading = false;

            // The error page is shown only when nothing is on screen yet; if items are already
            // listed, a failed load-more keeps them.
            if (items == null || items.isEmpty()) {
                view.onIndexSelected(2);
                view.showError(AndroidUtils.getString(R.string.a_loading_failed));
            }
            if (refresh) {
                view.onRefresh2();
            } else {
                view.onDismiss();
            }
        }

        @Override
        public void onSuccess(List<NearbyUser> result) {
            loading = false;
            onNearbyUsersLoaded(refresh, result);
        }
    }

    /**
     * 设置数据
     */
    private void onNearbyUsersLoaded(boolean refresh, List<NearbyUser> users) {
        Items cur = null;
        // Example: after two loaded pages page is 2, so a load-more copies the current items and
        // appends to the copy; a refresh, or page 0, starts from an empty list.
        if (!refresh && page != 0) {
            cur = new Items(items);
        } else {
            cur = new Items();
        }

        // A null or empty result leaves page, items and the shown list unchanged; on a refresh,
        // index 1 is selected after the refresh ends.
        if (null != users && !users.isEmpty()) {
            // page advances only when users arrived, so an empty load-more asks for the same page
            // next time.
            page++;
            view.onIndexSelected(3);
            cur.addAll(users);
            items = cur;
            view.showItems(items);

            if (refresh) {
                view.onRefresh2();
            } else {
                view.onDismiss();
            }
        } else {
            if (refresh) {
                view.onRefresh2();
                view.onIndexSelected(1);
            } else {
                view.onDismiss();
            }
        }
    }

}
