/*
 * Runs the voice-card screen, where a user sets an avatar, photo gallery, sound tag, skill tags
 * and recordings, then submits them for review. initWidgets creates the presenter, which comes
 * back through setPresenter; initData then asks it for tags and card info. Presenter callbacks
 * fill the shared fields (gallery, soundTag, skillTag, audioUrlList, imageUri) and redraw the
 * views. Sub-screens report back through onActivityResult. Each change that can affect
 * completeness calls updateSubmitState, which enables the submit button only when every part is
 * filled, and never in edit mode.
 */
package com.lormedex.feizao.sound

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.sound.SkillTagUtils.getSkillTagColor
import com.lormedex.feizao.sound.SkillTagUtils.getSkillTagDrawable
import com.lormedex.feizao.sound.SkillTagUtils.isSameAudioList
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.model.AlbumBean
import com.lormedex.feizao.sound.interfaces.VoiceActorAuthContract
import com.lormedex.feizao.sound.model.AudioUrlsBean
import com.lormedex.feizao.sound.model.KeyValueBean
import com.lormedex.feizao.sound.model.SoundCardInfo
import com.lormedex.feizao.sound.presenter.VoiceActorAuthPresenterImpl
import com.lormedex.feizao.sound.viewbinder.AlbumAdapter
import com.lormedex.feizao.ui.widget.recyclerview.HorizontalItemSpaceDecoration
import com.lormedex.feizao.user.act.EditAlbumActivity
import com.lormedex.feizao.util.dp
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.select_photo.ImagePicker
import com.gj.rong.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.MessageDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.activity_voice_actor_auth.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils
import tv.zenlemex.core.util.NetworkUtils
import java.io.File

/**
 * 声优认证
 */
class VoiceActorAuthActivity : BaseFragmentActivity(), VoiceActorAuthContract.View {
    /**
     * Read once in initData. Any value other than 0 hides the submit button, but only TYPE_EDIT
     * (1) makes updateSubmitState return early.
     */
    private var type: Int = 0   // 0 申请认证 1 编辑
    /**
     * Set by ImagePicker.takePhoto only when all three camera and storage permissions are granted.
     * The camera result branch turns it into a file Uri for cropping and does nothing while it is
     * null.
     */
    private var cameraFile: File? = null
    /**
     * Path of the cropped image taken from the "image_path" extra. It is reset to null when the
     * upload fails, so avatarReady then falls back to the profile's headPic.
     */
    private var imageUri: String? = null    // 头像图片
    /**
     * Full album list, which may hold more than the four photos that setGalleryUI shows. After
     * editing, entries with status -1 are removed from it.
     */
    private var gallery: ArrayList<AlbumBean>? = null
    private var adapter: MultiTypeAdapter? = null
    private var presenter: VoiceActorAuthContract.Presenter? = null
    /**
     * Built from card info with an empty key. onSoundTagSelect compares against it with !=
     * (equals), so choosing the current tag again sends nothing to the presenter.
     */
    private var soundTag: KeyValueBean? = null
    private var skillTag: List<SoundCardInfo.SkillBean>? = null
    /**
     * Replaced from card info or from the sound editor's result. It feeds the count label and the
     * submit check.
     */
    private var audioUrlList: ArrayList<AudioUrlsBean>? = null
    private var cardInfo: SoundCardInfo? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_voice_actor_auth
    }

    /**
     * Every presenter call in this class uses ?., so if setPresenter were never reached those
     * calls would silently do nothing.
     */
    override fun initWidgets() {
        // the presenter hands itself back through setPresenter
        VoiceActorAuthPresenterImpl(this)
        initRecyclerView()
    }


    override fun setEventsListeners() {
        rlAvatar.setOnClickListener {
            showGetPhotoDialog()
        }
        // Sends the whole gallery, not just the four shown photos, to the album editor. The edited
        // list comes back under REQUEST_CODE_EDIT_ALBUM.
        rlGallery.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelableArrayList("gallery", gallery)
            bundle.putInt("gallery_type", 2)
            Navigator.startActivityForResultWithBundle(
                activity,
                EditAlbumActivity::class.java,
                bundle,
                REQUEST_CODE_EDIT_ALBUM
            )
        }
        rlSoundTag.setOnClickListener {
            presenter?.editSoundTag(soundTag)
        }
        rlSkillTag.setOnClickListener {
            presenter?.editSkillTags(skillTag)
        }
        rlBack.setOnClickListener {
            finish()
        }
        // If the presenter already has recordings, this opens the sound list with them and the
        // current URLs. If not, it reloads card info, or shows a toast when there is no network.
        // When presenter is null the tap does nothing.
        rlMySound.setOnClickListener {
            if (presenter != null) {
                if (presenter!!.getAudioList() != null && presenter!!.getAudioList()!!.size > 0) {
                    MySoundActivity.startThis(
                        this@VoiceActorAuthActivity,
                        presenter?.getAudioList(),
                        audioUrlList,
                        REQUEST_CODE_EDIT_SOUND
                    )
                    return@setOnClickListener
                }
                if (NetworkUtils.isNetworkAvailable(this@VoiceActorAuthActivity)) {
                    presenter?.loadCardInfo()
                } else {
                    AndroidUtils.showToastRes(R.string.record_not_net)
                }
            }
        }

        btnSubmit.setOnClickListener {
            presenter?.submitAuth()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // With no "type" extra the default 0 is used, which shows the submit button and the apply
        // title.
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            btnSubmit.visibility = View.VISIBLE
            tvTitle.setText(R.string.sound_actor_auth)
        } else {
            btnSubmit.visibility = View.GONE
            tvTitle.setText(R.string.my_sound_card)
        }
        val userInfoConfig = UserInfoConfig.getInstance()
        ImageLoaderManager.getInstance()
            .displayCircle(this, ivAvatar, userInfoConfig.headPic)
        // Both requests are asynchronous; their results arrive through the View callbacks such as
        // getCardInfoSuccess.
        presenter?.loadTags()
        presenter?.loadCardInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_EDIT_ALBUM -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The list is read only when resultCode is RESULT_OK and data is present;
                        // otherwise the current gallery is kept.
                        val albums =
                            data.getParcelableArrayListExtra<AlbumBean>("albums")
                        if (albums != null) {
                            gallery = albums
                            if (gallery.isNullOrEmpty()) {
                                setGalleryUI(gallery)
                            } else {
                                // Entries with status -1 are collected first and removed
                                // afterwards, so the list is not changed while it is being
                                // iterated. For example, 5 returned albums with one at -1 leave 4,
                                // and all 4 are shown.
                                val removeBeans = ArrayList<AlbumBean>()
                                for (bean in gallery!!) {
                                    if (bean.status == -1) {
                                        removeBeans.add(bean)
                                    }
                                }
                                gallery?.removeAll(removeBeans)
                                setGalleryUI(gallery)
                            }
                        }
                        // Called even when the "albums" extra is missing, so the button still
                        // reflects the current state.
                        updateSubmitState()
                    }
                }
            }
            REQUEST_CODE_EDIT_SOUND -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val result: ArrayList<AudioUrlsBean> =
                            data.getParcelableArrayListExtra<AudioUrlsBean>("result")
                        if (result != null && result.isNotEmpty()) {
                            // The count label is updated on every OK result, even when the list is
                            // the same as before.
                            tvSoundCount.text = result.size.toString()
                        } else {
                            tvSoundCount.text = ""
                        }
                        // Only a list that differs from the current one replaces audioUrlList and
                        // triggers a new submit check.
                        if (!isSameAudioList(result, audioUrlList)) {
                            audioUrlList = result
                            updateSubmitState()
                        }
                    }

                }
            }
            4129 -> {
                //拍照
                if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                    val imageUri = Uri.fromFile(cameraFile)
                    if (imageUri != null) {
                        ImagePicker.cropImage(activity, imageUri)
                    }
                }
            }
            // Gallery-pick branch: resultCode is not checked. A cancelled pick with null data
            // skips the block, and the picked item's Uri is passed straight to cropping.
            4113 -> {
                data?.apply {
                    val imageUri = this.data
                    ImagePicker.cropImage(activity, imageUri)
                }
            }
            // Crop result: the returned path is stored, uploaded, and then counted toward
            // avatarReady.
            4128 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        imageUri = data.getStringExtra("image_path")
                        updateUserAvatar()
                        updateSubmitState()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * An empty or null path shows a toast and stops. Otherwise the upload result comes back
     * through updateAvatarResult.
     */
    private fun updateUserAvatar() {
        if (TextUtils.isEmpty(imageUri)) {
            AndroidUtils.showToastRes(R.string.please_select_photo_again)
            return
        }
        presenter?.uploadAvatar(imageUri)
    }

    /**
     * At most four photos are shown. For example, 6 photos give subList(0, 4), a view of the first
     * four. An empty or null list shows the add-photo icon instead.
     */
    private fun setGalleryUI(gallery: ArrayList<AlbumBean>?) {
        val showGallery: List<AlbumBean> = if (gallery != null && gallery.size > 4) {
            gallery.subList(0, 4)
        } else {
            gallery ?: ArrayList()
        }
        adapter?.items = showGallery
        if (showGallery.isNotEmpty()) {
            ivAddPhoto.visibility = View.GONE
        } else {
            ivAddPhoto.visibility = View.VISIBLE
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sets up a horizontal photo strip with 7dp spacing. Tapping any item, whatever its position,
     * opens the same album editor as the gallery row.
     */
    private fun initRecyclerView() {
        adapter = MultiTypeAdapter()
        adapter?.register(
            AlbumBean::class.java, AlbumAdapter(
                activity, object : AlbumAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("gallery", gallery)
                        bundle.putInt("gallery_type", 2)
                        Navigator.startActivityForResultWithBundle(
                            activity,
                            EditAlbumActivity::class.java,
                            bundle,
                            REQUEST_CODE_EDIT_ALBUM
                        )
                    }
                }
            )
        )
        val horizontalSpaceItem: Int = Utils.dpToPx(7F)
        val layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.HORIZONTAL, false
        )
        recyclerViewGallery.addItemDecoration(
            HorizontalItemSpaceDecoration(
                horizontalSpaceItem,
                false,
                true
            )
        )
        recyclerViewGallery.layoutManager = layoutManager
        recyclerViewGallery.adapter = adapter
    }

    /**
     * 选择照片
     */
    private fun showGetPhotoDialog() {
        // Two sheet items: the camera option asks for camera and storage permissions, and the
        // gallery option asks only for storage.
        ActionSheetDialog(activity).build().setCancelable(true).setCanceledOnTouchOutside(
            true
        ).addSheetItem(
            getString(R.string.system_camera),
            ActionSheetDialog.SheetItemColor.BLACK,
            object : ActionSheetDialog.OnItemClickListener {
                override fun onClick(which: Int) {
                    requestCameraAndStoragePermission()
                }
            }).addSheetItem(
            getString(R.string.system_gallery_select),
            ActionSheetDialog.SheetItemColor.BLACK,
            object : ActionSheetDialog.OnItemClickListener {
                override fun onClick(which: Int) {
                    requestStoragePermission()
                }
            }).show()
    }

    /**
     * 申请媒体权限
     */
    private fun requestStoragePermission() {
        // The rationale callback calls execute at once, so the request goes ahead without an
        // explanation screen. Denial shows the storage dialog.
        AndPermission.with(this).runtime().permission(*Permission.Group.STORAGE).onGranted(
            object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    ImagePicker.pickImage(activity)
                }
            }).onDenied(object : Action<List<String>> {
            override fun onAction(data: List<String>) {
                showNoStoragePermissionDialog()
            }
        }).rationale(Rationale<List<String>> { _, _, executor -> executor.execute() }).start()
    }

    /**
     * 申请相机权限和媒体权限
     */
    private fun requestCameraAndStoragePermission() {
        // The photo is taken only if the granted list holds CAMERA, READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE. On denial, a denied camera permission takes priority over
        // storage when choosing which dialog to show.
        AndPermission.with(this).runtime().permission(Permission.Group.CAMERA, Permission.Group.STORAGE).onGranted(
            Action<List<String>> { data ->
                if (data.contains(Manifest.permission.CAMERA) && data.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && data.contains(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    cameraFile = ImagePicker.takePhoto(activity)
                }
            }).onDenied(Action<List<String>> { // has rejected, show notification message
                when {
                    // camera denied
                    it.contains(Manifest.permission.CAMERA) -> {
                        showNoCameraPermissionDialog()
                    }
                    // storage denied
                    else -> {
                        showNoStoragePermissionDialog()
                    }
                }
            }).rationale(Rationale<List<String>> { _, _, executor -> executor.execute() }).start()
    }

    private fun showNoCameraPermissionDialog() {
        MessageDialog.MessageDialogBuilder(activity)
            .setMessage(R.string.request_camera_permission_for_avatar)
            .setCancelable(true)
            .build()
            .show()
    }

    private fun showNoStoragePermissionDialog() {
        MessageDialog.MessageDialogBuilder(activity)
            .setMessage(R.string.request_storage_permission_for_avatar)
            .setCancelable(true)
            .build()
            .show()
    }

    override fun getContext(): Context {
        return this
    }


    /**
     * Only a tag that differs from the current one is saved. The view changes later, in
     * updateSoundTagResult.
     */
    override fun onSoundTagSelect(tag: KeyValueBean) {
        if (tag != soundTag) {
            presenter?.saveSoundTag(tag)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setSoundTagToView(tag: KeyValueBean?) {
        // The tag is hidden when its value is null or empty. Its selected state is on only when
        // the user config's sex equals 1.
        tvSoundTag.visibility = if (TextUtils.isEmpty(tag?.value)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tvSoundTag.isSelected = UserInfoConfig.getInstance().sex == 1
        tvSoundTag.text = tag?.value
    }

    @SuppressLint("SetTextI18n")
    private fun setSoundTagText(tag: String?) {
        tvSoundTag.visibility = if (TextUtils.isEmpty(tag)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tvSoundTag.isSelected = UserInfoConfig.getInstance().sex == 1
        tvSoundTag.text = tag
    }

    /**
     * A null or empty selection is ignored, so the presenter is never asked to save zero skills.
     */
    override fun onSkillSelect(tags: List<SoundCardInfo.SkillBean>?) {
        if (!tags.isNullOrEmpty()) {
            presenter?.saveSkillTags(tags)
        }
    }

    /**
     * Removes all chips and rebuilds them in list order. Drawable and color are chosen by index,
     * with height 29dp, 12dp side padding, and a 6dp left margin for every chip but the first. For
     * example, three tags get margins 0, 6dp and 6dp.
     */
    private fun setSkillTagToView(tags: List<SoundCardInfo.SkillBean>?) {
        llActorSkill.removeAllViews()
        tags?.let {
            for (i in it.indices) {
                val textView = TextView(this)
                textView.setBackgroundResource(
                    getSkillTagDrawable(
                        i,
                        true
                    )
                )
                textView.setTextColor(
                    getSkillTagColor(
                        i,
                        true
                    )
                )
                textView.gravity = Gravity.CENTER
                textView.textSize = 12f
                textView.text = it[i].name
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    29.dp
                )
                textView.setPadding(12.dp, 0, 12.dp, 0)
                if (i > 0) {
                    params.leftMargin = 6.dp
                }
                llActorSkill.addView(textView, params)
            }
        }
    }

    override fun setPresenter(presenter: VoiceActorAuthContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * On success the new avatar is shown. On failure imageUri is cleared but updateSubmitState is
     * not called here.
     */
    override fun updateAvatarResult(success: Boolean) {
        if (success) {
            ImageLoaderManager.getInstance()
                .displayCircle(this, ivAvatar, imageUri)
        } else {
            imageUri = null
        }
    }

    /**
     * Stores every part of the card in the shared fields before drawing it, because initDataToView
     * reads soundTag and skillTag from those fields.
     */
    override fun getCardInfoSuccess(info: SoundCardInfo) {
        cardInfo = info
        this.gallery = info.gallery as ArrayList<AlbumBean>?
        soundTag = KeyValueBean("", info.firstTagName)
        skillTag = info.skill
        audioUrlList = info.audioUrls as ArrayList<AudioUrlsBean>?
        initDataToView(cardInfo)
        // A verifyStatus of 0 locks the button. Any other status enables it, and updateSubmitState
        // may then disable it again if parts are missing or the screen is in edit mode.
        if (cardInfo!!.verifyStatus == 0) {
            // 审核中
            tvChecking.visibility = View.VISIBLE
            btnSubmit.isEnabled = false
        } else {
            tvChecking.visibility = View.GONE
            btnSubmit.isEnabled = true
            updateSubmitState()
        }
    }

    /**
     * Does nothing for null info. The gallery is drawn from info, while the tags and the sound
     * count come from the fields set just before.
     */
    private fun initDataToView(info: SoundCardInfo?) {
        if (info == null) {
            return
        }
        setGalleryUI(info.gallery as ArrayList<AlbumBean>?)
        setSoundTagToView(soundTag)
        setSkillTagToView(skillTag)
        setSoundToView()
    }

    override fun updateSoundTagResult(
        success: Boolean,
        keyValueBean: KeyValueBean?
    ) {
        // A failed save leaves the previous tag on screen and in soundTag.
        if (success) {
            soundTag = keyValueBean
            setSoundTagToView(soundTag)
            updateSubmitState()
        }
    }

    override fun updateSkillTagResult(
        success: Boolean,
        tagBeans: List<SoundCardInfo.SkillBean>?
    ) {
        // The submit check runs before the chips are rebuilt; both use the new skillTag.
        if (success) {
            this.skillTag = tagBeans
            updateSubmitState()
            setSkillTagToView(skillTag)
        }
    }

    /**
     * After a successful submit the button stays disabled and the checking label is shown, until
     * new card info or a later submit check enables it.
     */
    override fun submitSuccess() {
        btnSubmit.isEnabled = false
        tvChecking.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun setSoundToView() {
        // An empty or null list shows a blank count rather than 0.
        if (audioUrlList != null && audioUrlList!!.isNotEmpty()) {
            tvSoundCount.text = audioUrlList!!.size.toString()
        } else {
            tvSoundCount.text = ""
        }
    }

    /**
     * The button is enabled only when all five parts are present. For example, with the headPic
     * set, 2 photos, a sound tag, no skills and 3 recordings, skillTag is empty, so the button
     * stays disabled. The checking label is hidden only when the button becomes enabled.
     */
    private fun updateSubmitState() {
        if (type == TYPE_EDIT) {
            return
        }

        val avatarReady = !imageUri.isNullOrEmpty() || !UserInfoConfig.getInstance().headPic.isNullOrEmpty()
        val soundTagReady = !soundTag?.value.isNullOrEmpty()

        val enabled = avatarReady && !gallery.isNullOrEmpty() && soundTagReady && !skillTag.isNullOrEmpty() && !audioUrlList.isNullOrEmpty()
        btnSubmit.isEnabled = enabled
        if (btnSubmit.isEnabled) {
            tvChecking.visibility = View.GONE
        }
    }

    /**
     * The request codes tell apart the album and sound editor results in onActivityResult.
     * startThis passes type as the "type" extra that initData reads.
     */
    companion object {
        const val REQUEST_CODE_EDIT_ALBUM = 9
        const val REQUEST_CODE_EDIT_SOUND = 10
        const val TYPE_EDIT = 1
        fun startThis(context: Context, type: Int) {
            val starter = Intent(context, VoiceActorAuthActivity::class.java)
            starter.putExtra("type", type)
            context.startActivity(starter)
        }
    }
}
