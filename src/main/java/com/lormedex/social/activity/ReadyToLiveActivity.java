/*
 * Sets up a broadcaster's room before going live. It handles a single-host layout and a
 * multi-person social room layout, and an audio-only variant of the latter. It reads the launch
 * extras, then asks for runtime permissions for the microphone, phone state and, unless the social
 * type is 2, the camera; single-host mode also asks for location. Once the connectivity receiver
 * registered in onResume reports a connection, it fetches the room configuration, which fills the
 * notice, welcome words, share settings, audio tags and background. Tapping the live button checks
 * the fields and the pending-permission flags, creates the social room on the server, and may
 * share to a chosen platform. Every share outcome, and choosing no share, ends this screen and
 * opens SocialRoomActivity as owner.
 */
package com.lormedex.social.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.ShareManager;
import com.lormedex.feizao.common.share.ShareCallback;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.ui.AudioLiveTypePopWindow;
import com.lormedex.feizao.live.ui.ChooseAudioLiveTagDialog;
import com.lormedex.feizao.model.AudioTag;
import com.lormedex.feizao.social.dialog.RulesDialog;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.social.R;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.EventLogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 准备开播页面
 */
@Route(path = "/social/ReadyToLiveActivity")
public class ReadyToLiveActivity extends BaseFragmentActivity implements View.OnClickListener {
    // 是否是录制
    private boolean isRecord = false;
    /** 直播间id */
    private String roomId;

    /**
     * Request code handled in onActivityResult; the returned "topic" extra is inserted into the
     * title at the cursor.
     */
    public static final int REQUEST_CODE_TOPIC = 100;

    /**
     * Set when loadSocialConfig starts and cleared only in its onError, so after one success later
     * connectivity callbacks do not fetch again.
     */
    private boolean configLoading;

    /**
     * Created lazily by startLocating, restarted on later calls, and released and set to null by
     * stopLocating from onDestroy.
     */
    private AMapLocationClient locationClient;

    private LiveRoomApi liveRepository;

    /**
     * Bound in bindTitleButton (reached through initEditor), not in initViews, so
     * setLiveButtonState only works after initListener has run.
     */
    private TextView liveButton;

    private TextView locationCityText;

    private TextView protocolText;

    /**
     * Opens the play rules on demand; hidden in single-host mode.
     */
    private ImageButton hintButton;

    private boolean isPaoPao;

    /**
     * Stays null until a server config asks for sharing (fillShareConfig) or shareTo builds a
     * default; createSocialRoom's success branch depends on whether it is null.
     */
    private ShareManager shareHelper;

    /**
     * A new receiver is made on each onResume and unregistered in onPause.
     */
    private ConnectionChangeReceiver connectionReceiver;

    /** 软键盘 */
    protected InputMethodManager inputManager;

    /**
     * Checking it starts location, unchecking stops the client; location callbacks and the
     * settings result also set it from code, which runs the same listener.
     */
    private ToggleButton locationToggle;

    /** 直播类型 */
    public int liveType = 1;

    /** 是否是多人房 */
    private boolean isMultiLive;
    /** 是否是语音直播 */
    private boolean onlyAudio;

    private ViewGroup groupLocation, audioTypeGroup;
    private RadioGroup shareRadioGroup , audioTypeRadios;
    private ImageView previewBackground , previewAudioBg, backButton;
    private TextView liveTypeText,audioTagText;
    private EditText noticeEdit,welcomeWordsEdit;
    //多人房type
    private int socialType;
    private int pendingSocialType;

    /**
     * Both flags start true and are cleared only by startLiveStream after the needed permissions
     * are granted; startLive refuses to continue while the flags for the current mode are set.
     */
    private boolean cameraPermissionPending = true;
    private boolean audioPermissionPending = true;

    private EditText titleEdit;

    /**
     * The extra keys here must match the ones onCreate reads back; a missing boolean extra reads
     * as false.
     */
    public static void start(Context context, String roomId, boolean isRecord, boolean isMultiLive, boolean onlyAudio) {
        Intent intent = new Intent(context, ReadyToLiveActivity.class);
        intent.putExtra("extra_rid", roomId);
        intent.putExtra("extra_is_record", isRecord);
        intent.putExtra("extra_is_multi_live", isMultiLive);
        intent.putExtra("extra_only_audio", onlyAudio);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate because the base class is expected to call
        // initViews, initListener and initData from there, and setupAudioMode and initData
        // already branch on isMultiLive and onlyAudio.
        Intent intent = getIntent();
        isRecord = intent.getBooleanExtra("extra_is_record",false);
        roomId = intent.getStringExtra("extra_rid");
        isMultiLive = intent.getBooleanExtra("extra_is_multi_live",false);
        onlyAudio = intent.getBooleanExtra("extra_only_audio",false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // Casts follow the layout ids in activity_social_ready_to_live; a changed view type there
        // would fail here at startup.
        titleEdit = (EditText) findViewById(R.id.live_topic_title);
        locationToggle = (ToggleButton) findViewById(R.id.playing_btn_location_change);
        locationCityText = (TextView) findViewById(R.id.playing_tv_location_city);
        previewBackground= (ImageView)findViewById(R.id.preview_back_bg);
        previewAudioBg = (ImageView) findViewById(R.id.preview_audio_bg);
        protocolText = (TextView)findViewById(R.id.live_agree_protocal);
        groupLocation = (ViewGroup) findViewById(R.id.group_location);
        shareRadioGroup = (RadioGroup) findViewById(R.id.fragment_share_rg);
        noticeEdit = (EditText)findViewById(R.id.et_notice);
        hintButton = (ImageButton)findViewById(R.id.ibtn_social_live_hint);
        welcomeWordsEdit =  (EditText)findViewById(R.id.etWelcomeWords);
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        liveTypeText = (TextView)findViewById(R.id.tv_live_type);
        backButton = (ImageView) findViewById(R.id.playing_btn_back);

        audioTypeGroup = (ViewGroup) findViewById(R.id.groupAudioType);
        audioTagsGroup = (ViewGroup) findViewById(R.id.group_audio_tags);
        audioTypeRadios = (RadioGroup) findViewById(R.id.rdgp_audio_type);
        funAudioRadio = (RadioButton) findViewById(R.id.rb_audio_fun);
        gameAudioRadio = (RadioButton) findViewById(R.id.rb_audio_game);
        audioTagText = (TextView) findViewById(R.id.tvAudioTag);
        //微博分享
        if (AppModeUtils.getIntValue("application_id") > 17) {
            findViewById(R.id.fragment_share_rb_weibo).setVisibility(View.GONE);
            findViewById(R.id.vSinaSep).setVisibility(View.GONE);
        }

        //QQ分享
        String mChannelId = ChannelUtils.getChannel(FeizaoApp.appContext);
        // A channel name containing "oppo" in any letter case hides the QQ option and its
        // separator; an empty or null channel keeps it.
        if(!TextUtils.isEmpty(mChannelId) && mChannelId.toLowerCase().contains("oppo")){
            findViewById(R.id.fragment_share_rb_qq).setVisibility(View.GONE);
            findViewById(R.id.vQQSep).setVisibility(View.GONE);
        }
    }

    /**
     * Volume keys on this screen adjust the music stream, and the live button is bound here before
     * any listener uses it.
     */
    public void initEditor() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        bindTitleButton();
        // Returning true for Enter key events marks the editor action as handled, which stops the
        // editor's default action; IME actions that arrive without a KeyEvent return false.
        titleEdit.setOnEditorActionListener((v,actionId, event) -> isEnterKey(v, actionId, event));
    }

    private static boolean isEnterKey(TextView v, int i, KeyEvent event)  {
        // Only the key code is checked, so both the down and the up event of Enter count.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    protected void initListener() {
        // Must come first: it binds liveButton, and the next line would throw a
        // NullPointerException on a null button.
        initEditor();
        liveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        locationToggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(isChecked){
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenLocation");
                //判断打开系统设置
                if (!Utils.isOPenLocation(activity)) {
                    Navigator.openLocationSettings(activity, REQUEST_CODE_LOCATION_SETTING);
                } else {
                    requestLocation();
                }
            }else{
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseLocation");
                // Clearing the city text matters because startLive compares this text with the
                // default-location string.
                locationCityText.setText("");
                if(locationClient != null){
                    // stopLocation keeps the client so startLocating can reuse it; only
                    // stopLocating destroys it.
                    locationClient.stopLocation();
                }
            }
        });
        titleEdit.requestFocus();
        // Runs after the listeners above are set, because the audio panel checks radios and
        // requests permissions.
        setupAudioMode();
    }

    /**
     * 是语音直播，需要展示语音直播的选项
     */
    private void setupAudioMode() {
        // Single-host rooms never show the audio panel; multi-person rooms show it only when
        // launched audio-only.
        if(!isMultiLive){
            return;
        }

        if(onlyAudio){
            showAudioPanel();
        }
    }

    private void showAudioPanel() {
        // Listeners are attached only here, so the tag text and type radios react only in
        // audio-only social rooms.
        audioTypeGroup.setVisibility(View.VISIBLE);
        audioTagText.setOnClickListener(r -> onAudioTagClicked((View) r));
        audioTypeRadios.setOnCheckedChangeListener((nothing, checkedId) -> onAudioTypeChanged(nothing, checkedId));

        // Sets socialType to 2 before any permissions are asked, so only the audio set is
        // requested.
        enterAudioMode();
    }

    /**
     * 点击语音直播标签
     */
    private void onAudioTagClicked(View v) {
        // The view argument is not used; every tap opens the same picker.
        showAudioTagPicker();
    }

    /**
     * 语音直播类型切换
     */
    private void onAudioTypeChanged(RadioGroup nothing, int checkedId) {

        // Posting moves the popup to a later pass of the UI thread, after the radio group has
        // finished dispatching the check change.
        audioTypeRadios.post(() -> showAudioTypePopup(checkedId));
    }

    /**
     * One popup is reused; if it is already showing it is dismissed first so it can reopen
     * anchored to the newly checked button.
     */
    private void showAudioTypePopup(int checkedId) {
        if (audioTagPopup == null) {
            audioTagPopup = new AudioLiveTypePopWindow(activity);
        } else if (audioTagPopup.isShowing()) {
            audioTagPopup.dismiss();
        }

        // Example: checking rb_audio_game sets isFunAudio to false, anchors the popup on
        // gameAudioRadio and shows audioTagsGroup; startLive then requires a selected tag.
        boolean isFunRoom = checkedId == R.id.rb_audio_fun;

        // 休闲娱乐的类型
        isFunAudio = isFunRoom ? true : false;
        // 游戏类型
        RadioButton anchor = isFunRoom ? funAudioRadio : gameAudioRadio;

        // The tag row appears only for the game type, matching startLive, which skips the tag
        // check for the fun type.
        audioTagsGroup.setVisibility(isFunRoom ? View.GONE : View.VISIBLE);

        // The popup is shown before its content is switched to the fun or game variant.
        audioTagPopup.show(anchor);
        audioTagPopup.updateContent(isFunRoom);

    }

    private AudioLiveTypePopWindow audioTagPopup;

    /**
     * 打开语音直播标签选择的弹窗
     */
    private void showAudioTagPicker() {
        // The callback is a Kotlin function type, so onAudioTagSelected returns Unit, here as
        // null.
        ChooseAudioLiveTagDialog dialog = new ChooseAudioLiveTagDialog(activity, r -> onAudioTagSelected(r));
        dialog.show();
        // Before the config has loaded the tag list is null, and the picker gets an empty list
        // instead.
        List<AudioTag> tags = audioTags == null ? new ArrayList<>() : audioTags;
        dialog.setItems(tags, selectedAudioTag);
    }

    /**
     * A null selection clears selectedAudioTag without touching the view, so startLive asks for a
     * tag again when the game type is active.
     */
    private Unit onAudioTagSelected(AudioTag s) {

        selectedAudioTag = s;
        if (selectedAudioTag != null) {
            refreshAudioTagView();
        }
        return null;
    }

    private void refreshAudioTagView() {
        audioTagText.setText(selectedAudioTag.getName());
        ViewGroup.LayoutParams layoutParams = audioTagText.getLayoutParams();
        // The width is used as a marker: the first selection swaps in the chosen background and
        // wrap-content width, and later selections only change the text.
        if (layoutParams.width != WRAP_CONTENT) {
            audioTagText.setBackgroundDrawable(AndroidUtils.getResources().getDrawable(R.drawable.bg_audio_choosed_tag));

            layoutParams.width = WRAP_CONTENT;
            audioTagText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Short alias used by refreshAudioTagView for both the comparison and the assignment.
     */
    private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;


    /**
     * 切换到语音直播模式
     */
    private void enterAudioMode() {
        // Type 2 makes requestLivePermissions ask only for audio and phone state, and makes
        // startLive check only the audio flag.
        socialType = 2;
        requestLivePermissions();
        previewAudioBg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        liveRepository = LiveRoomApi.getInstance();
        // Returns at once for multi-person rooms, so only single-host mode asks for location here.
        requestLocation();
        // Multi-person rooms show the notice, type row and title line and hide share and location
        // until the config arrives; single-host hides the rules hint and the type row.
        if(isMultiLive){
            noticeEdit.setVisibility(View.VISIBLE);
            shareRadioGroup.setVisibility(View.GONE);
            groupLocation.setVisibility(View.GONE);
            findViewById(R.id.ry_live_type).setVisibility(View.VISIBLE);
            findViewById(R.id.title_line1).setVisibility(View.VISIBLE);
        }else{
            hintButton.setVisibility(View.GONE);
            findViewById(R.id.ry_live_type).setVisibility(View.GONE);
            findViewById(R.id.title_line1).setVisibility(View.GONE);
        }
        // Recording shows a full background image and asks for no stream permissions here.
        if (isRecord) {//录制，显示大背景画面
            previewBackground.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().display(activity, previewBackground, R.drawable.ic_bg_record_part);
        } else {//准备开播
            previewBackground.setVisibility(View.GONE);
            // Single-host asks for permissions right away; multi-person rooms wait until
            // socialType is known, either from enterAudioMode or from the config response.
            if (!isMultiLive) {
                requestLivePermissions();
            }
        }
    }

    private void requestLivePermissions() {
        // The request is built from the current socialType, so call this only after that value is
        // settled.
        com.yanzhenjie.permission.runtime.option.RuntimeOption option = AndPermission.with(this).runtime();
        // 多人语音房只需要录音和电话状态权限
        com.yanzhenjie.permission.runtime.PermissionRequest request = isMultiLive && socialType == 2
                ? option.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                : option.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // Grant, denial and rationale callbacks arrive asynchronously from the permission library,
        // and each one updates the pending flags through the methods below.
        request.onGranted(this::onLivePermissionsGranted)
                .onDenied(this::onLivePermissionsDenied)
                .rationale(ReadyToLiveActivity::showLiveRationale)
                .start();
    }

    /**
     * Example: in a multi-person type-2 room with audio and phone state granted and the network
     * ready, the flags are cleared and the rules are shown once; without a network the audio
     * dialog appears and keeps audioPermissionPending set.
     */
    private void onLivePermissionsGranted(List<String> permissions) {
        if (isMultiLive) {
            // Each branch checks that all permissions that type needs are in the granted list; if
            // any is missing, nothing happens and the flags stay set.
            if (socialType == 2
                    && permissions.contains(Manifest.permission.RECORD_AUDIO)
                    && permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                if (DeviceUtils.isNetworkReady()) {
                    startLiveStream();
                    showPlayRules(true);
                } else {
                    showAudioPermissionDialog();
                }
            } else if (socialType == 1
                    && permissions.contains(Manifest.permission.RECORD_AUDIO)
                    && permissions.contains(Manifest.permission.CAMERA)
                    && permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                if (DeviceUtils.isNetworkReady()) {
                    startLiveStream();
                    showPlayRules(true);
                } else {
                    showCameraPermissionDialog();
                }
            }
        } else if (permissions.contains(Manifest.permission.RECORD_AUDIO)
                && permissions.contains(Manifest.permission.CAMERA)) {
            if (DeviceUtils.isNetworkReady()) {
                startLiveStream();
            } else {
                showCameraPermissionDialog();
            }
        }
    }

    private void onLivePermissionsDenied(List<String> deni) {
        // Any social type other than 1 gets the audio-only message; single-host and type 1 get the
        // camera message, which also resets both flags.
        if (isMultiLive && socialType != 1) {
            showAudioPermissionDialog();
        } else {
            showCameraPermissionDialog();
        }
    }

    private static void showLiveRationale(Context context, List<String> denied, RequestExecutor exe) {
        // Goes on with the request at once, without showing an explanation.
        exe.execute();
    }

    /**
     * 构建开播规则说明文本
     */
    private SpannableStringBuilder buildRulesText() {
        // Six resource strings alternate between a highlighted heading color and black body text
        // and are joined in this order.
        SpannableString s0 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(),
                R.string.social_live_title_rules,
                R.color.a_text_color_ff0071);
        SpannableString s1 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(),
                R.string.social_audio_rules_1,
                R.color.black);
        SpannableString s2 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(),
                R.string.social_audio_title_connection,
                R.color.a_text_color_ff0071);
        SpannableString s3 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(),
                R.string.social_audio_rules_2,
                R.color.black);
        SpannableString s4 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(),
                R.string.social_audio_title_permission,
                R.color.a_text_color_ff0071);
        SpannableString s5 = SpanUtils.createColorResStringSpan(AndroidUtils.getContext(),
                R.string.social_audio_rules_3,
                R.color.black);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s0);
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
        builder.append(s5);
        return builder;
    }

    /**
     * 显示警告弹窗
     */
    private void showPlayRules(boolean onlyIfNew) {

        // With onlyIfNew the dialog is skipped once the stored flag is set; the hint button passes
        // false to always show it.
        if (onlyIfNew && UserInfoConfig.getInstance().isHostShowNewSocialPlayRules) {
            return;
        }

        // The stored flag is updated before the dialog is built, so an automatic call records it
        // even if the dialog is closed right away.
        UserInfoConfig.getInstance().updateIsHostShowSocialPlayRules(true);

        // Audio-only rooms build a new text dialog on every call; other rooms reuse one
        // RulesDialog and skip showing it while it is already open.
        if (onlyAudio) {
            new CommonDialog.Builder(this)
                    .setTitle(R.string.social_live_voice_hint)
                    .setMessage(buildRulesText())
                    .setCancelable(true)
                    .setPositiveText(R.string.i_know).build().show();
        } else {
            if (rulesDialog == null) {
                rulesDialog = new RulesDialog(this);
            }
            //未显示时才弹出规则
            if (!rulesDialog.isShowing()) {
                rulesDialog.show();
            }
        }
    }

    private RulesDialog rulesDialog;

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped and the location client is released before the base
        // teardown, so no callback runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        stopLocating();
        if(shareHelper != null){
            shareHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Stay 0 until a successful location fix writes them.
     */
    private double longitude;
    private double latitude;

    /**
     * Set by showAudioTypePopup and sent to createSocialRoom; when true, startLive does not
     * require an audio tag.
     */
    private boolean isFunAudio;

    /* 请求定位权限 */
    private void requestLocation() {
        //多人房无需定位
        if(isMultiLive){
            return;
        }
        // Requests the whole location permission group; the grant starts locating, the denial
        // unchecks the toggle.
        AndPermission.with(this).runtime().permission(Permission.Group.LOCATION)
                .onGranted(this::onLocationPermissionGranted)
                .onDenied(this::onLocationPermissionDenied)
                .rationale(ReadyToLiveActivity::showLocationRationale)
                .start();
    }

    private void onLocationPermissionGranted(List<String> permissions) {
        startLocating();
    }

    private void onLocationPermissionDenied(List<String> deni) {
        // Unchecking runs the toggle listener's off branch, which also stops any client that
        // exists.
        locationToggle.setChecked(false);
        locationCityText.setText("");
    }

    private static void showLocationRationale(Context context, List<String> denied, RequestExecutor exe) {
        exe.execute();
    }

    private void startLocating() {
        // A client that already exists is restarted instead of rebuilt, keeping its listener and
        // options.
        if (locationClient != null) {
            locationClient.startLocation();
            return;
        }
        // Shows the loading text until the first callback replaces it.
        locationCityText.setText(R.string.location_loading);
        try {
            // Creation can throw; the catch logs and returns, leaving locationClient null so a
            // later call tries again.
            locationClient = new AMapLocationClient(FeizaoApp.appContext);
        } catch (Exception e) {
            // the location SDK refuses to start before its privacy terms are agreed to
            EventLogUtils.log(tag, "location unavailable: " + e);
            return;
        }
        locationClient.setLocationOption(buildLocationOption());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A zero error code is treated as a fix: the toggle is checked, the city shown (or
                // cleared when empty) and the coordinates stored.
                if (aMapLocation.getErrorCode() == 0) {
                    locationToggle.setChecked(true);
                    if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                        locationCityText.setText(aMapLocation.getCity());
                    } else {
                        locationCityText.setText("");
                    }
                    longitude = aMapLocation.getLongitude();
                    latitude = aMapLocation.getLatitude();
                } else if (aMapLocation.getErrorCode() == 12) {
                    locationToggle.setChecked(false);
                    locationCityText.setText("");
                } else {
                    locationToggle.setChecked(true);
                    locationCityText.setText(R.string.location_default);
                }
            }
        });
        locationClient.startLocation();
    }

    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy single fix with address lookup, so the city name is filled; Wi-Fi scan is
        // off and the network timeout is 20000 ms, that is 20 seconds.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        option.setNeedAddress(true);
        option.setWifiScan(false);
        option.setHttpTimeOut(20000);
        return option;
    }

    private void stopLocating() {
        if (locationClient != null) {
            // onDestroy releases the SDK client; setting the field to null makes a later
            // startLocating build a new one.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onClick(View v) {
        //防止快速点击
        if (Utils.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.playing_btn_back) {
            finish();
        } else if (id == R.id.live_agree_protocal) {//直播协议
            // The protocol page is opened on the full web domain built from the relative constant.
            UrlActivity.start(this, WebConstants.getFullWebMDomain(WebConstants.LIVE_PROTOCAL_WEB_URL));
        } else if (id == R.id.ibtn_social_live_hint) {
            showPlayRules(false);
        } else if (id == R.id.btn_live) {
            startLive();
        }
    }

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // Message 741 shows the String carried in msg.obj, so any sender must put a String
            // there.
            case 740: //上传封面成功
                AndroidUtils.showToast("上传封面成功");
                break;
            case 741:
                AndroidUtils.showToast((String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void fillShareConfig(LiveRoomConfig liveRoomModel) {
        // Copies the four share fields and the server's shareMp into a new ShareManager, replacing
        // any earlier one.
        ShareEntity config = new ShareEntity();
        config.title = liveRoomModel.shareTitle;//分享Title
        config.content = liveRoomModel.shareContent;//分享描述
        config.url = liveRoomModel.shareUrl;//分享链接
        config.imageUrl = liveRoomModel.sharePic;//分享图片
        shareHelper = new ShareManager(this, config, liveRoomModel.shareMp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only receives touches that no child view consumed, so a press on empty
        // space hides the keyboard for the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //点击空白位置 隐藏软键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the button back on after a pause, for example when returning from another screen.
        setLiveButtonState(true);
        registerNetworkReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
    }

    /**
     * 注册网络变化监听，网络连通时拉取开播配置
     */
    private void registerNetworkReceiver() {
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering normally delivers the current
        // state at once; the listener calls below are this class's only path to the config
        // loaders.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectionReceiver = new ConnectionChangeReceiver();
        connectionReceiver.setOnNetworkChangeListener(new ConnectionChangeReceiver.NetworkChangeListener() {

            @Override
            public void wifiConnected() {
                onNetworkConnected();
            }

            @Override
            public void noConnected() {
                // No connection only shows a long toast; the config is fetched on the next
                // connected callback.
                AndroidUtils.showToastWithDuration("网络不给力", Toast.LENGTH_LONG);
            }

            @Override
            public void gprsConnected() {
                onNetworkConnected();
            }
        });
        registerReceiver(connectionReceiver, filter);
    }

    private void onNetworkConnected() {
        // Both Wi-Fi and mobile connections lead here; multi-person rooms load the social config
        // and single-host rooms load the room config.
        if (isMultiLive) {
            loadSocialConfig();
        } else {
            loadLiveConfig();
        }
    }

    private List<AudioTag> audioTags;
    /**
     * Server's funRoom flag; applyLiveConfig uses it to decide whether the fun option is offered.
     */
    private boolean isFunRoom;
    private AudioTag selectedAudioTag;
    private RadioButton funAudioRadio;
    private RadioButton gameAudioRadio;
    private ViewGroup audioTagsGroup;

    /** 应用上次保存的语音直播配置 */
    private void applyLiveConfig(SocialLiveConfig cfg) {

        // Example: with isFunRoom true and lastAudioType -1 (no saved config) or 1, the fun radio
        // is checked; any other value checks game. Checking fires onAudioTypeChanged, so the type
        // popup opens.
        if (isFunRoom) {
            // 上次是休闲娱乐或还没有保存过配置时，默认选中休闲娱乐
            boolean byDefaultIsFun = cfg.lastAudioType == 1 || cfg.lastAudioType == -1;
            int resid = byDefaultIsFun ? R.id.rb_audio_fun : R.id.rb_audio_game;
            audioTypeRadios.check(resid);

            funAudioRadio.setVisibility(View.VISIBLE);

        } else {
            // Rooms that are not fun rooms hide the fun option and always start on the game type.
            funAudioRadio.setVisibility(View.GONE);
            audioTypeRadios.check(R.id.rb_audio_game);
        }

        // indexOf compares with AudioTag.equals, and this probe carries only lastTagId, so the
        // saved tag is found only if equality looks at the id.
        AudioTag fastChatTag = new AudioTag();
        fastChatTag.setId(cfg.lastTagId);

        if (audioTags != null) {
            int indexTag = audioTags.indexOf(fastChatTag);
            // When no tag matches (-1), the selection stays as it was and the tag text keeps its
            // original look.
            if (indexTag != -1) {
                selectedAudioTag = audioTags.get(indexTag);
                selectedAudioTag.setSelected(true);
                refreshAudioTagView();
            }
        }

    }

    private void loadSocialConfig() {
        // Guards against overlapping requests from repeated connectivity callbacks.
        if (configLoading) return;
        configLoading = true;

        // Example: audio-only always sends true; otherwise socialType is still 0 on the first
        // fetch, so false is sent.
        boolean isVideoParty = onlyAudio ? true : socialType == 2;
        LiveRoomApi2
                .getInstance()
                .fetchSocialLiveConfig(roomId, true, isVideoParty)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialLiveConfig>() {

                    @Override
                    public void onSuccess(SocialLiveConfig socialLiveConfig) {
                        // The close-connection and leave-room messages are kept in static fields,
                        // where later code can read them without this response.
                        SocialLiveConfig.sCloseConnMsg = socialLiveConfig.closeConnMsg;
                        SocialLiveConfig.sLeaveRoomMsg = socialLiveConfig.leaveRoomMsg;
                        //房间公告
                        String notice = socialLiveConfig.roomNotice;
                        noticeEdit.setText(notice);
                        // 开播欢迎语
                        welcomeWordsEdit.setText(socialLiveConfig.welcomeWords);
                        SocialLiveConfig.Share shareConfig = socialLiveConfig.share;
                        isPaoPao = socialLiveConfig.isPaoPao;

                        // Example: a server type of 1 outside audio-only mode is kept; a type of
                        // 0, or any audio-only launch, becomes 2.
                        if (socialLiveConfig.socialType > 0 && !onlyAudio) {
                            socialType = socialLiveConfig.socialType;
                        } else {
                            socialType = 2;
                        }
                        // the type is known now: the permissions it needs are asked for (an audio-only
                        // room asked from enterAudioMode)
                        if (!onlyAudio) {
                            requestLivePermissions();
                        }

                        //判断分享设置
                        if (shareConfig.isShowShare) {
                            // Sharing appears only when the server allows it; the share fields are
                            // moved into a LiveRoomConfig so fillShareConfig can build the
                            // manager.
                            shareRadioGroup.setVisibility(View.VISIBLE);

                            LiveRoomConfig cfg1 = new LiveRoomConfig();
                            cfg1.shareTitle = shareConfig.shareTitle;
                            cfg1.shareContent = shareConfig.shareContent;
                            cfg1.shareUrl = shareConfig.shareUrl;
                            cfg1.sharePic = shareConfig.sharePic;
                            cfg1.shareMp = socialLiveConfig.shareMp;

                            fillShareConfig(cfg1);
                        }

                        // Both values must be set before applyLiveConfig, which reads isFunRoom
                        // and searches audioTags.
                        isFunRoom = socialLiveConfig.funRoom;
                        audioTags = socialLiveConfig.tags;
                        if (onlyAudio) {
                            applyLiveConfig(socialLiveConfig);
                        }

                        // 背景设置
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.bg_live_duoren_ready);

                        // Returning true from onLoadFailed stops Glide's own failure handling
                        // after the placeholder image is set; returning false from onResourceReady
                        // lets Glide put the image on the view.
                        Glide.with((Activity) activity)
                                .load(socialLiveConfig.bgImg)
                                .apply(options)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        previewAudioBg.setImageResource(R.drawable.bg_live_duoren_ready);
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(previewAudioBg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the guard lets the next connectivity callback retry.
                        configLoading = false;
                    }
                });
    }

    private void loadLiveConfig() {
        // Has no loading guard: every connected callback fetches again and replaces shareHelper.
        liveRepository.fetchRoomConfig(roomId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomConfig>() {
                    @Override
                    public void onSuccess(LiveRoomConfig liveRoomModel) {
                        fillShareConfig(liveRoomModel);
                        // Turns the button back on once the room config has arrived.
                        setLiveButtonState(true);
                    }
                });
    }

    private void unregisterNetworkReceiver() {
        if (connectionReceiver != null) {
            // The field is not set to null, so each pause unregisters the receiver that the
            // matching resume registered.
            unregisterReceiver(connectionReceiver);
        }
    }

    public static final int REQUEST_CODE_LOCATION_SETTING = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_TOPIC){
            if(resultCode == RESULT_OK){
                String topic = data.getStringExtra("topic");
                int start = titleEdit.getSelectionStart();
                Editable edit = titleEdit.getEditableText();
                // Example: with "abcdef" and the cursor at 3 the topic is inserted after "abc"; a
                // cursor at 6 (the length) or -1 appends it.
                if(start < 0 || start >= edit.length()){
                    edit.append(topic);
                }else{
                    edit.insert(start, topic);
                }
            }
        }else if(requestCode == REQUEST_CODE_LOCATION_SETTING){//判断是否打开
            // Coming back from the location settings checks the system switch again; if it is on,
            // the loading text is shown and permission is requested.
            if (Utils.isOPenLocation(activity)) {
                locationToggle.setChecked(true);
                locationCityText.setText(R.string.location_loading);
                requestLocation();
            } else {
                locationToggle.setChecked(false);
            }
        }
        // Forwarded for every request code so the share SDK's results reach the ShareManager.
        if(shareHelper != null){
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startLive() {

        // Single-host needs both flags cleared; multi type 1 needs the same, type 2 only the audio
        // flag, and the checks run in that order.
        if (!isMultiLive && (cameraPermissionPending || audioPermissionPending)) {
            showCameraPermissionDialog();
            return;
        }

        if (isMultiLive && socialType == 1 && (audioPermissionPending || cameraPermissionPending)) {
            showCameraPermissionDialog();
            return;
        }

        if (isMultiLive && socialType == 2 && audioPermissionPending) {
            showAudioPermissionDialog();
            return;
        }

        String location = "";
        boolean openLocation = locationToggle.isChecked();
        if (openLocation && !locationCityText.getText().toString().equals(getString(R.string.location_default))) {
            location = this.latitude + "," + this.longitude;
        }
        String currentTitle = titleEdit.getText().toString();
        //直播间公告
        String currentNotice = noticeEdit.getText().toString();
        // The notice is required in every mode.
        if (TextUtils.isEmpty(currentNotice)) {
            AndroidUtils.showToastRes(R.string.set_announcement_first);
            return;
        }

        if (onlyAudio) {
            // Audio-only rooms of the game type need a selected tag; the fun type skips this
            // check.
            if (!isFunAudio) {
                if (selectedAudioTag == null) {
                    AndroidUtils.showToastRes(R.string.choose_audio_live_tag);
                    return;
                }
            }
        }

        String currentWelcomeWords = welcomeWordsEdit.getText().toString();
        // Example: "   " trims to empty and is rejected; "hello" has 5 characters and fails the
        // next check; "  abc " passes because the length counts untrimmed characters.
        boolean isWelcomeWordsEmpty =  currentWelcomeWords.trim().length() == 0;
        if (isWelcomeWordsEmpty || TextUtils.isEmpty(currentWelcomeWords)) {
            AndroidUtils.showToastRes(R.string.input_welcome_words);
            return;
        }

        if (currentWelcomeWords.length() < 6) {
            AndroidUtils.showToastRes(R.string.welcome_words_need_atleast_6);
            return;
        }

        // The button is disabled before the request; it is turned back on by onError or by the
        // next onResume.
        setLiveButtonState(false);
        createSocialRoom(currentTitle, currentNotice, currentWelcomeWords);
    }

    private void createSocialRoom(String currentTitle, String currentNotice, String currentWelcomeWords) {

        // 关闭语音房配置的选择弹窗
        if (audioTagPopup != null && audioTagPopup.isShowing()) {
            audioTagPopup.dismiss();
        }

        // Sends the current socialType, the fun flag and the tag id, or null when no tag was
        // picked.
        LiveRoomApi2
                .getInstance()
                .createSocialRoom(roomId, currentTitle, currentNotice, socialType, isFunAudio, selectedAudioTag == null ? null : selectedAudioTag.getId(), currentWelcomeWords)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse2) {
                        //请求成功
                        setLiveButtonState(false);

                        // With no share config from the server the room opens directly. Otherwise
                        // shareTo runs: the share listener opens the room on its callbacks, or
                        // shareTo opens it at once when no share is picked.
                        if (shareHelper == null) {
                            //直接跳转
                            finish();
                            SocialRoomActivity.start(activity, roomId, SocialRoomRole.Owner);
                        } else {
                            // The checked share radio id chooses the platform; -1, meaning none
                            // checked, opens the room directly.
                            shareTo(shareRadioGroup.getCheckedRadioButtonId());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed creation turns the button back on so the host can try again.
                        setLiveButtonState(true);
                    }
                });
    }

    private void createLiveRoom(String currentTitle, String currentNotice) {
        OperationHelper.build().onOldEvent("clickLiveButtonInPrepareLivingPage");
        liveRepository.setRoomTitle(roomId, currentNotice, currentTitle, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse2) {
                        //清空手机设置信息
                        AppConfig.getInstance().removePlayingSetting();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setLiveButtonState(true);
                    }
                });

        //点击直播分享，统计分享平台
        shareTo(shareRadioGroup.getCheckedRadioButtonId());
    }

    private void shareTo(int radioId) {
        // Without a server share config, a default entity is built so any platform chosen still
        // has content.
        if (shareHelper == null) {
            ShareEntity shareSdkConfig = new ShareEntity();
            shareSdkConfig.title = Consts.SHARE_TITLE;
            shareSdkConfig.content = "土豪都在围观的美女直播，你还不来！";
            shareSdkConfig.url = "http://www.liveapp.example/help/app";
            shareSdkConfig.imageUrl = "";
            shareHelper = new ShareManager(ReadyToLiveActivity.this, shareSdkConfig, null);
        }
        if (radioId == R.id.fragment_share_rb_weixin) {//微信
            OperationHelper.build().onEvent("ClickShareToWechatOfPreparationPage");
            shareHelper.addStatTag("AnchorWeChatShareBroadcast");
            // Each platform call logs a click event and a stat tag, then hands shareListener to
            // the SDK, which opens the room when the share ends.
            shareHelper.shareToWeChat(shareListener);
        } else if (radioId == R.id.fragment_share_rb_pengyouyuan) {//朋友圈
            OperationHelper.build().onEvent("ClickShareToFriendsOfPreparationPage");
            shareHelper.addStatTag("AnchorFriendShareBroadcast");
            shareHelper.shareToMoments(shareListener);
        } else if (radioId == R.id.fragment_share_rb_qq) {//QQ
            // QQ and Qzone first ask for the storage permission group and share only once it is
            // granted.
            shareToQq();
        } else if (radioId == R.id.fragment_share_rb_qqzone) {//QQ空间
            shareToQzone();
        } else if (radioId == R.id.fragment_share_rb_weibo) {//微博
            OperationHelper.build().onEvent("ClickShareToWeiboOfPreparationPage");
            shareHelper.addStatTag("AnchorWeiboShareBroadcast");
            shareHelper.shareToWeibo(shareListener);
        } else {
            // no share picked: the room opens directly
            finishAndOpenRoom();
        }
    }

    private void shareToQzone() {
        // On denial only a toast is shown; nothing on this path opens the room.
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(this::onQzonePermissionGranted)
                .onDenied(ReadyToLiveActivity::showQzonePermissionDenied)
                .rationale(ReadyToLiveActivity::showQzoneRationale)
                .start();
    }

    private void onQzonePermissionGranted(List<String> permissions) {
        OperationHelper.build().onEvent("ClickShareToQQzoneOfPreparationPage");
        // shareHelper is non-null here because shareTo sets it before dispatching.
        shareHelper.addStatTag("AnchorSpaceShareBroadcast");
        shareHelper.shareToQqSpace(shareListener);
    }

    private static void showQzonePermissionDenied(List<String> deni) {
        AndroidUtils.showToastRes(R.string.qzone_share_need_permission);
    }

    private static void showQzoneRationale(Context context, List<String> denied, RequestExecutor exe) {
        // Goes on with the request at once, without showing an explanation.
        exe.execute();
    }

    private void shareToQq() {
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(this::onQqPermissionGranted)
                .onDenied(ReadyToLiveActivity::showQqPermissionDenied)
                .rationale(ReadyToLiveActivity::showQqRationale)
                .start();
    }

    private void onQqPermissionGranted(List<String> permissions) {
        OperationHelper.build().onEvent("ClickShareToQQOfPreparationPage");
        shareHelper.addStatTag("AnchorQqShareBroadcast");
        shareHelper.shareToQq(shareListener);
    }

    private static void showQqPermissionDenied(List<String> deni) {
        AndroidUtils.showToastRes(R.string.qq_share_need_permission);
    }

    private static void showQqRationale(Context context, List<String> denied, RequestExecutor exe) {
        // Goes on with the request at once, without showing an explanation.
        exe.execute();
    }

    /**
     * Every share ending (error, cancel, success) opens the room.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onError(int platformId, @Nullable Throwable despath) {
            AndroidUtils.showToastRes(R.string.share_error);
            finishAndOpenRoom();
        }

        @Override
        public void onCancel(int platformId) {
            AndroidUtils.showToastRes(R.string.cancel_share);
            finishAndOpenRoom();
        }

        @Override
        public void onSuccess(int platformId) {

            // Platform ids 1 to 5 each log their own success event; other ids log nothing but
            // still open the room.
            switch (platformId) {
                case 1:
                    OperationHelper.build().onEvent("ShareToWechatSuccessfulInPreparationPage");
                    break;
                case 2:
                    OperationHelper.build().onEvent("ShareToFriendsSuccessfulInPreparationPage");
                    break;
                case 3:
                    OperationHelper.build().onEvent("ShareToWeiboSuccessfulInPreparationPage");
                    break;
                case 4:
                    OperationHelper.build().onEvent("ShareToQQSuccessfulInPreparationPage");
                    break;
                case 5:
                    OperationHelper.build().onEvent("ShareToQQzoneSuccessfulInPreparationPage");
                    break;
                default:
                    break;
            }
            AndroidUtils.showToastRes(R.string.share_success);
            finishAndOpenRoom();
        }

        @Override
        public void onStart(int platformId) {
            // Only a toast; starting a share does not open the room.
            AndroidUtils.showToastRes(R.string.start_share);
        }
    };

    private void finishAndOpenRoom() {

        // finish() only schedules the teardown, so activity is still usable as the context for
        // starting the room right after.
        finish();

        SocialRoomActivity.start(activity, roomId, SocialRoomRole.Owner);

    }

    /**
     * 初始化开播按钮
     */
    private void bindTitleButton() {
        // The live button is looked up here rather than in initViews, and initListener reaches
        // this through initEditor.
        liveButton = (TextView) findViewById(R.id.btn_live);
    }

    protected Bitmap loadBitmap(Resources res, int resId) {
        // Opening the raw resource fills TypedValue with its density; decoding with that target
        // density keeps the bitmap at its stored size.
        TypedValue value = new TypedValue();
        res.openRawResource(resId, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, resId, opts);
    }

    @SuppressLint("NewApi")
    private static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private void startLiveStream() {
        // Clears both flags so startLive can go on; audio-only rooms return before the stream log.
        audioPermissionPending = false;
        cameraPermissionPending = false;
        if (onlyAudio) {
            return;
        }

        EventLogUtils.log(tag, "initLiveStream");
    }

    private int shareTabIndex = 1;

    private void showCameraPermissionDialog() {
        // Marks both permissions as missing again, so startLive keeps asking until a later grant
        // clears them.
        cameraPermissionPending = true;
        audioPermissionPending = true;
        // The dialog is built once and reused, and it is not shown a second time while open.
        if (cameraPermissionDialog == null) {
            cameraPermissionDialog = new CommonDialog.Builder(ReadyToLiveActivity.this)
                    .setMessage(R.string.no_camera_audio_phone_state_permission_message)
                    .setCancelable(true)
                    .build();
        }
        if (!cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.show();
        }
    }
    private void showAudioPermissionDialog() {
        // Only the audio flag is set again; the camera flag keeps its value.
        audioPermissionPending = true;
        if (audioPermissionDialog == null) {
            audioPermissionDialog = new CommonDialog.Builder(ReadyToLiveActivity.this)
                    .setMessage(R.string.no_audio_phone_state_permission_message)
                    .setCancelable(true)
                    .build();
        }
        if (!audioPermissionDialog.isShowing()) {
            audioPermissionDialog.show();
        }
    }
    private CommonDialog cameraPermissionDialog;
    private CommonDialog audioPermissionDialog;

    private void setLiveButtonState(boolean isEnable) {
        // Enabled shows the start text; disabled shows the ready text and blocks taps while a
        // request is running.
        if (isEnable) {
            liveButton.setText(R.string.live_start);
            liveButton.setEnabled(true);
        } else {
            liveButton.setText(R.string.live_ready);
            liveButton.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_ready_to_live;
    }
}
