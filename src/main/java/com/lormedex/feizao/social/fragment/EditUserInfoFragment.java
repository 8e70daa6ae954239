/*
 * Shows the signed-in user's profile on an edit screen and sends edits through an
 * AlbumContract.AlbumView presenter. initViews binds the views and sets up a horizontal album
 * strip. It then fills the screen from UserInfoConfig and asks the presenter for albums.
 * initListener routes each row click to an editor activity, a dialog or a permission flow.
 * Nickname, bio, tag, ideal-type and gallery editors come back through onActivityResult, keyed by
 * request code, while sex, birthday and avatar changes call presenter.updateUserInfo with the
 * current nickname, sex, signature and birthday fields. The contract callbacks saveUserInfo,
 * showAlbums, setAlbums and showFullness refresh the views and write changes into UserInfoConfig.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.dialog.picker.BirthdayPickerDialog;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.activity.EditIdealTypeActivity;
import com.lormedex.feizao.social.activity.EditUserTagsActivity;
import com.lormedex.feizao.social.activity.MyVideoListActivity;
import com.lormedex.feizao.social.contract.AlbumContract;
import com.lormedex.feizao.social.itemviewbinder.UserGalleryPreviewViewBinder;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.lormedex.feizao.user.act.EditAlbumActivity;
import com.lormedex.feizao.user.act.EditBioActivity;
import com.lormedex.feizao.user.act.EditNicknameActivity;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.ImagePicker;
import com.gj.basemodule.settings.AppSettings;
import com.gj.rong.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.AgeUtils;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.EventLogUtils;
import com.gj.basemodule.utils.UriUtils;
import com.gj.rong.RongCloudDelegate;
import com.google.android.flexbox.FlexboxLayout;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 编辑用户信息Fragment.
 *
 */
public class EditUserInfoFragment extends BaseMvpFragment implements AlbumContract.AlbumPresenterContract{
    /**
     * Set only after the camera permission and both storage permissions are granted. Case 4129 in
     * onActivityResult turns it into the URI to crop, and it stays null if the camera flow never
     * ran.
     */
    private File photoFile; // 照相图片文件

    /**
     * Kept in a field so the item listeners, created while this dialog is being built, can cancel
     * this same dialog before the confirmation sheet opens.
     */
    private ActionSheetDialog sexDialog; // 性别选择框
    /**
     * Must be set through setPresenter before initViews runs, because loadUserInfo calls
     * loadAlbums on it right away.
     */
    private AlbumContract.AlbumView presenter;

    /**
     * 用户相册列表
     */
    private ArrayList<AlbumBean> albums;
    /**
     * Receives at most four items, because showAlbums trims the list before setItems; the full
     * list stays in albums and goes to the gallery editor.
     */
    private MultiTypeAdapter albumAdapter;

    /**
     * These four values are sent together in every updateUserInfo call, so each update carries the
     * latest nickname, sex, signature and birthday, not only the one that changed.
     */
    private String nickname; // 修改的名字
    private int sex; // 修改的性别
    private String signature; // 修改的签名
    private String birthday; // 修改的生日
    /**
     * Preselected value for the birthday picker. It keeps its last good value whenever the shown
     * birthday text fails to parse.
     */
    private String birthdayDisplay = "1990年1月1日";
    /**
     * Set when a sex change is confirmed and cleared again in saveUserInfo, where it adds
     * canEditSex=false to the stored profile.
     */
    private boolean sexEdited; // 性别是否已编辑

    TextView titleView;
    TextView showPremiseView;
    RecyclerView galleryRecyclerView;
    ImageView avatarView;
    TextView nicknameView;
    TextView genderView;
    TextView birthdayView;
    TextView bioView;
    TextView idealTypeView;
    TextView constellationView;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout personalityTagsLayout;
    ImageView galleryArrowView;
    ImageView addPhotoView;
    ViewGroup videosLayout;


    public static EditUserInfoFragment newInstance() {
        return new EditUserInfoFragment();
    }


    @Override
    public void setPresenter(AlbumContract.AlbumView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    @Override
    protected void initViews() {
        titleView = rootView.findViewById(R.id.tvTitle);
        showPremiseView = rootView.findViewById(R.id.tv_show_premise);
        galleryRecyclerView = rootView.findViewById(R.id.recyclerView_gallery);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        genderView = rootView.findViewById(R.id.tv_gender);
        birthdayView = rootView.findViewById(R.id.tv_birthday);
        bioView = rootView.findViewById(R.id.tv_bio);
        idealTypeView = rootView.findViewById(R.id.tv_ideal_type);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        galleryArrowView = rootView.findViewById(R.id.iv_arrow_gallery);
        addPhotoView = rootView.findViewById(R.id.iv_add_photo);
        videosLayout = rootView.findViewById(R.id.rl_videos);

        titleView.setText(R.string.user_info);

        // The adapter has to exist before loadUserInfo runs, since the album callback showAlbums
        // writes into albumAdapter.
        initAdapter();
        loadUserInfo();

        // Only the videos row is hidden; its click listener is still attached in initListener.
        if (AppModeUtils.shouldHideVideos()) {
            videosLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The bio row is visible only for non-empty text; null and "" both hide it.
     */
    private void showBio(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            bioView.setVisibility(View.VISIBLE);
            bioView.setText(signature);
        } else {
            bioView.setVisibility(View.GONE);
        }
    }

    private void showIdealType(String partner) {
        if (!TextUtils.isEmpty(partner)) {
            idealTypeView.setVisibility(View.VISIBLE);
            idealTypeView.setText(partner);
        } else {
            idealTypeView.setVisibility(View.GONE);
        }

    }


    private void initAdapter() {
        albumAdapter = new MultiTypeAdapter();

        // Every gallery item click opens the same album editor, whatever position was clicked.
        albumAdapter.register(AlbumBean.class,
                new UserGalleryPreviewViewBinder(attachedActivity,
                        new UserGalleryPreviewViewBinder.OnUserGalleryClickListener() {

                            @Override
                            public void onUserGalleryClick(int position) {
                                openGalleryEditor();
                            }

                        }));

        // Converted to pixels once and used as the gap between album items in the horizontal
        // strip.
        int itemSpace = Utils.dpToPx(7);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(attachedActivity,
                RecyclerView.HORIZONTAL, false);
        galleryRecyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(itemSpace, false, true));
        galleryRecyclerView.setLayoutManager(linearLayoutManager);
        galleryRecyclerView.setAdapter(albumAdapter);
    }


    private void loadUserInfo() {
        // A signed-out user gets nothing loaded, so the views keep their layout defaults and no
        // album request is made.
        if (AppSettings.getInstance().logged) {
            String headPic = UserInfoConfig.getInstance().headPic;
            String nickname = UserInfoConfig.getInstance().nickname;
            String signature = UserInfoConfig.getInstance().signature;
            String sexStr = UserInfoConfig.getInstance().sex + "";
            String birthday = UserInfoConfig.getInstance().birthday;
            String partner = UserInfoConfig.getInstance().partner;
            List<Tag> character = UserInfoConfig.getInstance().character;
            List<Tag> interest = UserInfoConfig.getInstance().interest;

            int full = UserInfoConfig.getInstance().full;

            this.signature = signature;
            // sex is an int in UserInfoConfig; it goes to a string and back, so the parsed value
            // equals the stored one.
            sex = Integer.parseInt(sexStr);
            this.birthday = birthday;
            this.nickname = nickname;

            nicknameView.setText(nickname);
            showBio(signature);

            // Expects yyyy-MM-dd: "1995-03-08" splits into three parts, which gives
            // getConstellation month 3 and day 8. Any other number of parts leaves the
            // constellation text unchanged.
            if (!Utils.isStrEmpty(birthday)) {
                birthdayView.setText(birthday);
                String[] bithdays = birthday.split("-");
                if (bithdays.length == 3) {
                    int age = AgeUtils.getConstellation(Integer.parseInt(bithdays[1]),
                            Integer.parseInt(bithdays[2]));
                    // setText(int) treats the returned value as a string resource id.
                    constellationView.setText(age);
                }
            }

            int sex = Integer.parseInt(sexStr);
            // 默认为男
            int defaultResId = R.drawable.bg_male_default;
            // Only 1 counts as male; any other value, including 0, gets the female placeholder and
            // the female label.
            if (sex == 1) {
                defaultResId = R.drawable.bg_male_default;
            } else {
                defaultResId = R.drawable.bg_female_default;
            }

            if (!TextUtils.isEmpty(headPic)) {
                if (headPic.indexOf("://") == -1) {
                    headPic = "file://" + headPic;
                }
                ImageLoaderManager.getInstance().displayCircleResized(FeizaoApp.appContext, avatarView, headPic, defaultResId, defaultResId);
            }

            genderView.setText(sex == 1 ? R.string.male : R.string.female);
            presenter.loadAlbums(UserInfoConfig.getInstance().id);
            showInterestTags(interest);
            showPersonalityTags(character);
            showIdealType(partner);
            // full is formatted into the completeness hint; showFullness later rewrites the same
            // text with fresh values.
            showPremiseView.setText(getString(R.string.un_complete_user_info, full + ""));
        }

    }


    @Override
    protected void initListener() {
        // Each row click goes through a small private handler to the matching public action method
        // below.
        rootView.findViewById(R.id.rlBack).setOnClickListener(this::onBackClick);
        rootView.findViewById(R.id.rl_avatar).setOnClickListener(this::onAvatarClick);
        rootView.findViewById(R.id.rl_videos).setOnClickListener(this::onVideosClick);
        rootView.findViewById(R.id.rl_gender).setOnClickListener(this::onGenderClick);
        rootView.findViewById(R.id.rl_nickname).setOnClickListener(this::onNicknameClick);
        rootView.findViewById(R.id.rl_birthday).setOnClickListener(this::onBirthdayClick);
        rootView.findViewById(R.id.rl_personality_tags).setOnClickListener(this::onPersonalityTagsClick);
        rootView.findViewById(R.id.rl_interest_tags).setOnClickListener(this::onInterestTagsClick);
        rootView.findViewById(R.id.rl_bio).setOnClickListener(this::onBioClick);
        rootView.findViewById(R.id.rl_ideal_type).setOnClickListener(this::onIdealTypeClick);
        rootView.findViewById(R.id.rl_gallery).setOnClickListener(this::onGalleryClick);
    }

    private void onBackClick(View view) {
        finishPage();
    }

    private void onAvatarClick(View view) {
        showAvatarOptions();
    }

    private void onVideosClick(View view) {
        openVideoList();
    }

    private void onGenderClick(View view) {
        onSexClick();
    }

    private void onNicknameClick(View view) {
        openNicknameEditor();
    }

    private void onBirthdayClick(View view) {
        openBirthdayPicker();
    }

    private void onPersonalityTagsClick(View view) {
        openPersonalityTagEditor();
    }

    private void onInterestTagsClick(View view) {
        openInterestTagEditor();
    }

    private void onBioClick(View view) {
        openBioEditor();
    }

    private void onIdealTypeClick(View view) {
        openIdealTypeEditor();
    }

    private void onGalleryClick(View view) {
        openGalleryEditor();
    }


    /** 关闭页面 */
    public void finishPage() {
        attachedActivity.finish();
    }

    public void showAvatarOptions() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHead");
        showAvatarDialog();
    }

    public void openVideoList() {
        MyVideoListActivity.start(getContext());
    }

    /** 显示系统权限警告对话框。 */
    private void showCameraPermissionTip() {
        new CommonDialog.Builder(attachedActivity)
                .setMessage(R.string.request_camera_permission_for_avatar)
                .setCancelable(true).build().show();
    }

    /** 显示系统选择拍照或选择图片的对话框 */
    private void showAvatarDialog() {

        // Each of the two choices starts its own permission request; the image that is taken or
        // picked then comes back through onActivityResult.
        new ActionSheetDialog(attachedActivity)
                .build().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK,
                        new ActionSheetDialog.OnItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                requestCameraPermission();
                            }
                        })

                .addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                requestGalleryPermission();
                            }
                        }).show();
    }

    /** 请求相机权限 */
    private void requestCameraPermission() {
        // The camera and storage groups are requested together; onCameraPermissionGranted then
        // checks the granted list itself.
        AndPermission.with(attachedActivity).runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .rationale(EditUserInfoFragment::showPermissionRationale)
                .start();
    }

    /** 相机权限请求成功 */
    private void onCameraPermissionGranted(List permissions) {
        // The photo is taken only if the camera permission and both storage permissions are all in
        // the granted list. A partial grant does nothing and shows no tip.
        if (permissions.contains("android.permission.CAMERA")
                && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            photoFile = ImagePicker.takePhoto(attachedActivity);
        }
    }

    /** 相机权限请求被拒绝 */
    private void onCameraPermissionDenied(List permissions) {
        // A denied camera permission takes priority: if it is in the denied list the camera tip is
        // shown, otherwise storage was the permission refused.
        if (permissions.contains("android.permission.CAMERA")) {
            showCameraDeniedTip();
        } else {
            showStorageDeniedTip();
        }
    }

    /** 直接继续权限请求 */
    private static void showPermissionRationale(Context context, List permissions, RequestExecutor executor) {
        // No rationale is shown; the request simply continues.
        executor.execute();
    }

    private void requestGalleryPermission() {
        AndPermission.with(attachedActivity).runtime().permission(Permission.Group.STORAGE)
                .onGranted(this::onGalleryPermissionGranted)
                .onDenied(this::onGalleryPermissionDenied)
                .rationale(EditUserInfoFragment::showGalleryRationale).start();
    }

    private void onGalleryPermissionGranted(List data) {
        ImagePicker.pickImage(attachedActivity);
    }

    private void onGalleryPermissionDenied(List data) {
        showStorageDeniedTip();
    }

    private static void showGalleryRationale(Context context, List permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showCameraDeniedTip() {
        new CommonDialog.Builder(attachedActivity).setMessage(R.string.request_camera_permission_for_avatar).setCancelable(true).build().show();
    }

    private void showStorageDeniedTip() {
        new CommonDialog.Builder(attachedActivity).setMessage(R.string.no_storage_permission_for_upload).setCancelable(true).build().show();
    }

    /*****************************  动态权限请求结束 ******************************/


    /** 修改性别 */
    public void onSexClick() {
        //判断用户当前性别信息是否可修改
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickSex");
        // Sex editing depends on the stored canEditSex flag. saveUserInfo passes canEditSex=false
        // to updateFromMap after a confirmed change.
        if (UserInfoConfig.getInstance().canEditSex) {
            showSexDialog();
        } else {
            AndroidUtils.showToastRes(R.string.edit_update_toast_sex_no);
        }
    }

    /** 跳转 编辑选择对话框 来进行性別编辑 */
    private void showSexDialog() {

        sexDialog = new ActionSheetDialog(attachedActivity)
                .build().setTitle(getString(R.string.edit_update_sex)).setCancelable(false).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.male), ActionSheetDialog.SheetItemColor.BLACK,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sexDialog.getDialog().cancel();
                                // 1 stands for male and 2 for female, the same codes that
                                // loadUserInfo and Consts.getGender read.
                                showSexResultDialog(1);
                            }
                        }).addSheetItem(getString(R.string.female), ActionSheetDialog.SheetItemColor.BLACK,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                sexDialog.getDialog().cancel();
                                showSexResultDialog(2);
                            }
                        });

        sexDialog.show();
    }

    /** 跳 性别选择保存对话框 确定后再进行性别修改 */
    private void showSexResultDialog(final int sex) {

        new ActionSheetDialog(attachedActivity)
                .build().setTitle(String.format(getString(R.string.edit_update_sex_result), Consts.getGender(String.valueOf(sex))))
                .setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.edit_user_save),
                ActionSheetDialog.SheetItemColor.BLACK, new ActionSheetDialog.OnItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        MobclickAgent.onEvent(FeizaoApp.appContext, "saveSexModification");
                        // Set before the update so that the following saveUserInfo marks the sex
                        // as no longer editable.
                        sexEdited = true;
                        // Passes the sex chosen in the dialog, not the sex field; the field is
                        // left unchanged here.
                        presenter.updateUserInfo(nickname, sex, signature, birthday, null, true, false);
                    }
                }).show();
    }

    /** 编辑昵称 */
    public void openNicknameEditor() {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickUsername");
        Intent intent = new Intent(attachedActivity, EditNicknameActivity.class);
        intent.putExtra("person_info", "");
        // Uses request code 100 with an empty person_info extra. For this request,
        // onActivityResult expects result code 100, not RESULT_OK.
        attachedActivity.startActivityForResult(intent, 100);
    }

    /** 用户详情生日选择器 */
    public void openBirthdayPicker() {

        MobclickAgent.onEvent(FeizaoApp.appContext, "clickBirthday");

        // The birthday row's current text, in yyyy-MM-dd when it came from the profile. It is also
        // the fallback value and the comparison value when the picker is dismissed.
        final String tmpBirthday = birthdayView.getText().toString();
        SimpleDateFormat tmpSdf = new SimpleDateFormat("yyyy-MM-dd");

        Date birthdayDate = null;
        try {
            // For example, "1995-03-08" becomes "1995年03月08日" for the picker. Empty or other text
            // throws ParseException, which is only printed, so birthdayDisplay keeps its earlier
            // value.
            birthdayDate = tmpSdf.parse(tmpBirthday);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            birthdayDisplay = formatter.format(birthdayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //弹出生日弹框
        final BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog(attachedActivity, birthdayDisplay);
        birthdayPickerDialog.showDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // An empty picker result counts as no choice: birthday is reset to the shown text
                // and nothing is sent.
                if (TextUtils.isEmpty(birthdayPickerDialog.getBirthday())) {
                    birthday = tmpBirthday;
                    return;
                }
                // Only a different date triggers an update, with the last flag set to true;
                // picking the same date does nothing.
                if (!tmpBirthday.equals(birthdayPickerDialog.getBirthday())) {
                    birthday = birthdayPickerDialog.getBirthday();
                    presenter.updateUserInfo(nickname, sex, signature, birthday, null, false, true);
                }

            }
        });
    }

    public void openPersonalityTagEditor() {
        // Both tag editors use request 104 and differ only in the boolean: false for personality
        // tags, true for interest tags.
        EditUserTagsActivity.start(attachedActivity, false, 104);
    }

    public void openInterestTagEditor() {
        EditUserTagsActivity.start(attachedActivity, true, 104);
    }

    /** 个性签名编辑 */
    public void openBioEditor() {
        Intent intent = new Intent(attachedActivity, EditBioActivity.class);
        intent.putExtra("person_info", "");

        // Uses request 101; as with the nickname editor, result code 100 is expected.
        attachedActivity.startActivityForResult(intent, 101);
    }

    public void openIdealTypeEditor() {
        EditIdealTypeActivity.start(attachedActivity, 105);
    }

    public void openGalleryEditor() {
        Bundle bundle = new Bundle();
        // albums holds whatever setAlbums or the last 103 result left there, so it is null until
        // one of them has run.
        bundle.putParcelableArrayList("gallery", albums);

        Navigator.startActivityForResultWithBundle(attachedActivity, EditAlbumActivity.class,
                bundle, 103);
    }

    @Override
    public boolean isViewAttached() {
        // Counts as ready for callbacks only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void showAlbums(List<AlbumBean> list) {
        // An empty or null list shows the arrow and hides the add-photo icon; a non-empty list
        // does the reverse.
        galleryArrowView.setVisibility((list != null && list.size() != 0) ? View.GONE : View.VISIBLE);
        addPhotoView.setVisibility((list != null && list.size() != 0) ? View.VISIBLE : View.GONE);
        List<AlbumBean> albums = new ArrayList<>();
        // Only the first four albums are previewed. subList returns a view over the given list,
        // not a copy.
        if (list != null && list.size() > 4) {
            list = list.subList(0, 4);
        }
        // This local list, not the albums field, feeds the adapter. The field is set only by
        // setAlbums and by onActivityResult.
        albums = list == null ? new ArrayList<>() : list;
        albumAdapter.setItems(albums);
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAlbums(ArrayList<AlbumBean> albums) {
        // Keeps the full, untrimmed list for openGalleryEditor; only the preview in showAlbums is
        // trimmed.
        this.albums = albums;
    }

    /** 用户详情页 保存用户修改信息 */
    @Override
    public void saveUserInfo(Map<String, String> result, int sex, boolean editBirthday) {
        // Collects the values to write back, then applies them all to UserInfoConfig in one
        // updateFromMap call.
        final Map<String, String> dataChanged = new HashMap<>();
        // 更新昵称
        if (!TextUtils.isEmpty(nickname)) {
            dataChanged.put("nickname", nickname);
            nicknameView.setText(nickname);
        }
        // 更新签名
        if (signature != null) {
            dataChanged.put("signature", signature);
        }
        showBio(signature);

        // 更新生日
        if (!TextUtils.isEmpty(birthday)) {
            dataChanged.put("birthday", birthday);
            birthdayView.setText(birthday);
            String[] bithdays = birthday.split("-");
            if (bithdays.length == 3) {
                int age = AgeUtils.getConstellation(Integer.parseInt(bithdays[1]),
                        Integer.parseInt(bithdays[2]));
                constellationView.setText(age);
            }
        }
        // 更新性别
        if (sexEdited) {
            sexEdited = false;
            dataChanged.put("canEditSex", "false");
        }
        // The sex argument replaces the field only when editBirthday is true; otherwise the
        // field's current value is written. Either way, sex is put into the map on every call.
        if (editBirthday) {
            this.sex = sex;
        }
        dataChanged.put("sex", String.valueOf(this.sex));
        genderView.setText(Consts.getGender(String.valueOf(this.sex)));

        // 更新头像
        if (result != null && !TextUtils.isEmpty(result.get("headPic"))) {
            dataChanged.put("headPic", result.get("headPic"));
            // 更新之后重新设置头像本地文件
            Bitmap bitmap = BitmapFactory.decodeFile((String) avatarView.getTag());
            if (bitmap != null) {
                Bitmap bitmapCircular = UriUtils.toCircleBitmap(bitmap);
                avatarView.setImageBitmap(bitmapCircular);
                avatarView.setTag("");
            }
        }

        UserInfoConfig.getInstance().updateFromMap(dataChanged);
        // 更新融云用户信息
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().headPic)) {
            RongCloudDelegate.getInstance().updateUserInfo(UserInfoConfig.getInstance().id,
                    UserInfoConfig.getInstance().nickname, UserInfoConfig.getInstance().headPic);
        }

    }

    @Override
    public void setResultOk() {
        // Marks the host activity's result as OK so its caller can see that the profile changed.
        attachedActivity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void showFullness(final String fullness) {
        // "85" gives 85. Null or non-numeric input leaves full at 0, because parseInt throws and
        // the exception is swallowed.
        int full = 0;
        try {
            full = Integer.parseInt(fullness);
        } catch (Exception e) {
        }
        EventLogUtils.log("FULL-SAM", fullness);
        // Stored so that loadUserInfo shows the same value the next time the page opens.
        UserInfoConfig.getInstance().full = full;
        showPremiseView.setText(getString(R.string.un_complete_user_info, full + ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 100, 101, 103, 104 and 105 come from this fragment's editor launches.
        // 4113, 4129 and 4128 handle the picked image, the captured photo and the cropped path.
        switch (requestCode) {
            case 100:
                if (resultCode == 100) {
                    nickname = UserInfoConfig.getInstance().nickname;
                    nicknameView.setText(nickname);
                    setResultOk();
                    showFullness(data.getStringExtra("extra_full"));
                }
                break;
            case 101:
                if (resultCode == 100) {
                    signature = UserInfoConfig.getInstance().signature;
                    showBio(signature);
                    setResultOk();
                    showFullness(data.getStringExtra("extra_full"));
                }
                break;
            case 105:
                // The ideal type and the tags are re-read from UserInfoConfig rather than from
                // data; only the completeness value comes from the extras.
                if (resultCode == Activity.RESULT_OK) {
                    showIdealType(UserInfoConfig.getInstance().partner);
                    showFullness(data.getStringExtra("extra_full"));
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    showPersonalityTags(UserInfoConfig.getInstance().character);
                    showInterestTags(UserInfoConfig.getInstance().interest);
                    showFullness(data.getStringExtra("extra_full"));
                }
                break;

            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<AlbumBean> albums = data.getParcelableArrayListExtra("albums");
                    // The gallery editor returns completeness under "full", not the "extra_full"
                    // key used by the other editors.
                    showFullness(data.getStringExtra("full"));
                    if (albums != null) {
                        this.albums = albums;
                        if (this.albums.isEmpty()) {
                            showAlbums(this.albums);
                        } else {
                            List<AlbumBean> deletedAlbums = new ArrayList<>();
                            for (AlbumBean bean :
                                    this.albums) {
                                // Entries with status -1 are removed before display and from the
                                // stored list; for example, statuses [0, -1, 1] leave two entries.
                                if (bean.getStatus() == -1) {
                                    deletedAlbums.add(bean);
                                }
                            }
                            this.albums.removeAll(deletedAlbums);
                            showAlbums(this.albums);
                        }
                    }
                }
                break;
            case 4113:
                // The selected image's URI goes straight to cropping. A null data Intent is
                // ignored, and the result code is not checked.
                if (data != null) {

                    Uri pictureUri = data.getData();
                    // 剪切图片
                    ImagePicker.cropImage(attachedActivity, pictureUri);
                }
                break;
            case 4129:
                // Both a file from the camera flow and RESULT_OK are required; otherwise nothing
                // is cropped.
                if (photoFile != null && resultCode == Activity.RESULT_OK) {
                    Uri capturedImageUri = Uri.fromFile(photoFile);
                    // 剪切图片
                    if (capturedImageUri != null) {
                        ImagePicker.cropImage(attachedActivity, capturedImageUri);
                    }
                }
                break;
            case 4128:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("image_path");
                    // The path is kept on the view so that saveUserInfo can decode and show it
                    // once a headPic result arrives.
                    avatarView.setTag(path);
                    presenter.updateUserInfo(nickname, sex, signature, birthday, path, false, false);
                }
                break;
            default:
                break;
        }
    }

    public void showPersonalityTags(List<Tag> character) {
        // A null list leaves the current tags in place; an empty list clears them.
        if (character == null) {
            return;
        }
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < character.size(); i++) {
            TextView tagView = createPersonalityTagView(character.get(i).name, i);
            // Each tag is 30dp high with 5dp margins on every side, and its width wraps to its
            // text.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(30));
            int margin = Utils.dip2px(5);
            params.setMargins(margin, margin, margin, margin);

            personalityTagsLayout.addView(tagView, params);
        }
    }

    public void showInterestTags(List<Tag> interest) {
        if (interest == null) {
            return;
        }
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < interest.size(); i++) {
            TextView tagView = createInterestTagView(interest.get(i).name);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(30));
            int margin = Utils.dip2px(5);
            params.setMargins(margin, margin, margin, margin);

            interestTagsLayout.addView(tagView, params);
        }
    }

    private TextView createPersonalityTagView(String text, int i) {
        LayoutInflater inflater = LayoutInflater.from(attachedActivity);
        // Inflated with a null parent, so the params set in showPersonalityTags decide the tag's
        // size.
        TextView textView = (TextView) inflater.inflate(R.layout.item_personality_tag, null);
        // The index picks the background: 0 uses bg_tag_3, 1 uses bg_tag_1, 2 uses bg_tag_2, and
        // every later tag falls back to bg_tag_3.
        switch (i) {
            case 0:
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_3));
                break;
            case 1:
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_1));
                break;
            case 2:
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_2));
                break;
            default:
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_3));
                break;
        }
        textView.setText(text);
        return textView;
    }

    private TextView createInterestTagView(String text) {
        LayoutInflater inflater = LayoutInflater.from(attachedActivity);
        // All interest tags share one style; unlike personality tags, they take no index.
        TextView textView = (TextView) inflater.inflate(R.layout.item_recommend_tag, null);
        textView.setText(text);
        return textView;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

}
