/*
 * Runs the bottom bar of a voice chat room, which has two layouts inflated on demand from view
 * stubs: a default row of buttons and a text input with an emoji panel. initData gets the
 * activity-scoped SocialRoomViewModel, and a visible menu event from anchorListChange inflates the
 * default layout and binds its clicks and subscriptions. The chat button or an @ event inflates
 * the input layout the first time it is needed. showKeyboard swaps the two layouts, reports a bar
 * height to the view model and posts an OnKeyboardEvent, while the keyboard listeners keep the
 * flags that shouldAutoLoad reads on back. Exit taps go to the view model, whose exitRoomRole
 * answer picks between ending a PK, shrinking into the float window, or a role-specific exit.
 */
package com.lormedex.social.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.AppSchedulers.ui
import com.lormedex.feizao.common.share.SocialShareDialog
import com.lormedex.feizao.android.util.Navigator
import com.gj.rong.emoji.EmojiPanel
import com.lormedex.feizao.live.activities.GameActivity
import com.lormedex.feizao.live.activities.PkAnchorListActivity
import com.lormedex.feizao.live.fragment.GameContentDialog
import com.lormedex.feizao.live.model.LiveGame
import com.lormedex.feizao.live.model.RxPackageAndRecharge
import com.lormedex.feizao.live.model.event.OnKeyboardEvent
import com.lormedex.feizao.ui.CommonDialog
import com.lormedex.feizao.ui.window.manager.FloatWindowManager
import com.lormedex.feizao.util.dp
import com.lormedex.feizao.websocket.SocketEventType
import com.lormedex.feizao.websocket.live.LiveWebSocketManager
import com.lormedex.social.R
import com.lormedex.social.itembinder.SocialLiveControllerDialog
import com.lormedex.social.ui.SocialLiveAudioMenuDialog
import com.lormedex.social.ui.SocialLiveUserMenuDialog
import com.lormedex.social.viewmodel.SendMsgTypes
import com.lormedex.social.viewmodel.SocialRoomRole
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.settings.AppSettings
import com.gj.rong.utils.IMUnreadLiveData
import com.uber.autodispose.android.lifecycle.autoDispose

import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.fragment_social_room_bottom.*

import tv.zenlemex.core.util.AndroidUtils

/**
 * 语音聊天室底部菜单
 * 1.默认模板、输入模板 切换
 */
class SocialRoomBottomFragment : BaseKotlinFragment() {
    /**
     * Obtained with requireActivity() as the owner, so every fragment of the same room shares this
     * instance. It stays unset until initData, and every handler here assumes initData has already
     * run.
     */
    private lateinit var viewModel: SocialRoomViewModel

    /* 默认模板 */
    private lateinit var rootBottomDefaultLayout: ViewGroup
    /**
     * These default-layout views are lateinit and are bound only by initBottomDefaultTemplate
     * after the default stub is inflated, so reading one earlier throws.
     */
    private lateinit var ivChat: ImageView
    private lateinit var ivFaces: ImageView
    private lateinit var ivMic: ImageView
    private lateinit var ivVoice: ImageView
    private lateinit var ivExit: ImageView
    private lateinit var ivMore: ImageView
    private lateinit var ivGift: ImageView
    private lateinit var tvIMUnread: TextView
    private lateinit var vGiftUnread: View
    /**
     * Holds the last faces dialog shown, so that a switch to the User role can dismiss it if it is
     * still open.
     */
    private var facesDialog: SocialLiveFacesDialog? = null
    /**
     * Set when the controller dialog is opened, so that controlUpdateEvents can push fresh lists
     * into it. It is not cleared when the dialog closes.
     */
    private var manageControllerListDialog: SocialLiveControllerDialog? = null
    /**
     * Holds the latest IM unread count from IMUnreadLiveData. Both more-menu dialogs receive it
     * when they are built.
     */
    private var unreadCount: Int = 0

    /* 输入模板 */
    private lateinit var rootBottomInputLayout: ViewGroup
    /**
     * These input-layout views are bound only by initBottomInputTemplate, which the first
     * showBottomInputLayout call runs.
     */
    private lateinit var ivDanmaku: ImageView
    private lateinit var ivBroadcastCard: ImageView
    private lateinit var tvBroadcastCardCount: TextView
    private lateinit var btnSend: Button
    private lateinit var ivEmoji: ImageView
    private lateinit var etInput: EditText
    private lateinit var ivClearAtTA: ImageView
    private lateinit var panelRoot: KPSwitchPanelLinearLayout
    private lateinit var panelEmoji: ViewGroup
    /**
     * Written by the KeyboardUtil listener on every show or hide. shouldAutoLoad reads it and can
     * reset it.
     */
    private var isKeyboardShowing = false
    /**
     * Written by the KPSwitchConflictUtil callback; true means the emoji panel has replaced the
     * keyboard.
     */
    private var isSwitchToPanel = false

    /**
     * Kind of message that verifyBeforeSendMsg sends. Broadcast and Danmaku are toggles that fall
     * back to Chat when tapped a second time.
     */
    private var chatType = SendMsgTypes.Chat
    /**
     * Target user id passed to sendMessage. refreshAtTAUI sets it, and the clear-@ button writes
     * "0".
     */
    private var chatToId = "0"

    // 默认开启连麦收听
    private var isPullVoiceOpen = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_social_room_bottom
    }

    /**
     * layoutBottom works as a dismiss layer: a tap hides the soft keyboard and swaps back to the
     * default layout.
     */
    override fun setEventsListeners() {
        layoutBottom.setOnClickListener {
            onKeyboardUp(false)
            showKeyboard(false)
        }
        // setOnClickListener makes the view clickable, so this reset must come after it. From here
        // on, only showKeyboard turns the layer on, and only while the input layout is up.
        layoutBottom.isClickable = false
    }

    override fun initData(bundle: Bundle?) {
        // The factory receives the activity, and the provider key is the activity, so the same
        // view model survives while the activity lives.
        viewModel = ViewModelProvider(requireActivity(), SocialRoomViewModelFactory(requireActivity())).get(SocialRoomViewModel::class.java)
        // Events whose isShow is false are ignored, so the bar stays uninflated until a visible
        // menu is requested. Disposal is tied to ON_DESTROY.
        viewModel.anchorListChange
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe({ bottomMenus ->
                    if (!bottomMenus.isShow) return@subscribe

                    if (viewStubBottomDefault != null) {
                        viewStubBottomDefault.visibility = View.VISIBLE

                        initBottomDefaultTemplate()
                        subscribeBottomDefaultEvents()
                    }
                })

        // The branches are tested in order. An owner in a PK is first asked to end the PK.
        // Otherwise, if the float window is showing and sharing is allowed, the room shrinks into
        // the float window instead of closing. Only after both checks fail is the window closed
        // and an exit chosen by role.
        viewModel.exitRoomRole.observe(this, Observer { role ->
            when {
                role.role == SocialRoomRole.Owner && role.isPK -> showOwnerEndPkDialog()
                FloatWindowManager.getInstance().isShowing && viewModel.isShowShare() -> {
                    // Maps the role to the nullable flag that showWindow takes: User gives true,
                    // Guest gives null, and any other role gives false.
                    val isMyRoom = when (role.role) {
                        SocialRoomRole.User -> true
                        SocialRoomRole.Guest -> null
                        else -> false
                    }
                    FloatWindowManager.getInstance().showWindow(viewModel.getOwner(), isMyRoom, viewModel.rid)
                    FloatWindowManager.getInstance().minimize(attachedActivity)
                }
                else -> {
                    Logger.d("关闭房间 ... ")
                    FloatWindowManager.getInstance().closeWindow()

                    when (role.role) {
                        SocialRoomRole.Owner -> showOwnerExitDialog()
                        SocialRoomRole.Guest -> showGuestExistDialog(role.guestExitHint)
                        // A plain user leaves at once. Owner and Guest must confirm in a dialog
                        // first, and any other role does nothing.
                        SocialRoomRole.User -> attachedActivity.finish()
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * 默认模板
     */
    private fun initBottomDefaultTemplate() {
        // requireViewById throws if an id is missing, so this method must run only after the
        // default stub has been inflated.
        Logger.d("initBottomNormalTemplate  方法执行了.... 得避免多次调用")
        rootBottomDefaultLayout = rootView.requireViewById(R.id.constraintBottomDefaultRoot)
        ivChat = rootView.requireViewById(R.id.ivChat)
        ivFaces = rootView.requireViewById(R.id.ivFaces)
        ivMic = rootView.requireViewById(R.id.ivMic)
        ivVoice = rootView.requireViewById(R.id.ivVoice)
        ivExit = rootView.requireViewById(R.id.ivExit)
        ivMore = rootView.requireViewById(R.id.ivMore)
        ivGift = rootView.requireViewById(R.id.ivGift)
        tvIMUnread = rootView.requireViewById(R.id.tvIMUnread)
        vGiftUnread = rootView.requireViewById(R.id.vGiftUnread)
        ivMic.setOnClickListener {
            // 麦克风开关
            viewModel.changeMyMicStatus()
        }
        // The listen state lives only in this fragment: the flag flips, the view model is told,
        // and then the icon follows the new value. The view model's state is never read back.
        ivVoice.setOnClickListener {
            // 收听连麦开关
            isPullVoiceOpen = !isPullVoiceOpen
            viewModel.changeVoiceStatus(isPullVoiceOpen)
            updateVoiceStatusUI(isPullVoiceOpen)
        }

        ivExit.setOnClickListener {
            viewModel.clickExitCheckRoomRole()
        }
        ivChat.setOnClickListener {
            showBottomInputLayout()
        }

        // Opening the gift panel hides the new-gift dot. justMarkNewPackageGift or a package
        // refresh event shows it again.
        ivGift.setOnClickListener {
            vGiftUnread.setVisibility(View.GONE)
            viewModel.openGiftPanel(-100)
        }

        // Each tap builds a new dialog from the current face list and keeps a reference to it for
        // the role observer.
        ivFaces.setOnClickListener {
            val dialog = SocialLiveFacesDialog.newInstance(viewModel.getLiveFaces(), false)
            dialog.show(childFragmentManager, "SocialLiveFacesDialog")
            facesDialog = dialog
        }

        // Guest and Owner share one menu, told apart by the isOwner flag. A role outside these
        // three opens nothing.
        ivMore.setOnClickListener {
            when (viewModel.getRoomRole()) {
                SocialRoomRole.User -> showUserMoreDialog()
                SocialRoomRole.Guest -> showAnchorMoreDialog(false)
                SocialRoomRole.Owner -> showAnchorMoreDialog(true)
            }
        }
        // When an update arrives, the open controller dialog gets the current list unless the
        // event says the list is empty. If no dialog was ever opened, the event is ignored.
        viewModel.controlUpdateEvents().observe(this, Observer { isEmpty ->
            manageControllerListDialog?.takeUnless { isEmpty }?.setData(viewModel.getControlList())
        })

        viewModel.justMarkNewPackageGift.observe(this, Observer {
            vGiftUnread.visibility = View.VISIBLE
        })

        // Every package or recharge event asks the view model to update the user's coins, but only
        // events that need a package refresh show the gift dot. observeOn(ui) keeps the view
        // access on the UI thread.
        RxPackageAndRecharge.toObservable()
                .observeOn(ui)
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe {
                    if (it.needRefreshPackage)
                        vGiftUnread.visibility = View.VISIBLE

                    viewModel.updateUserCoin()
                }
    }

    override fun shouldAutoLoad(): Boolean {
        try {
            // The room's back (SocialRoomActivity.onBackPressed) asks here first: false takes it.
            // While the keyboard switches to the emoji panel, the input closes and back goes on.
            // When the input template (with the emoji panel in it) is shown, it is collapsed and
            // false is returned, so the user stays in the room. rootBottomInputLayout is lateinit,
            // so before the input stub is inflated the access throws and back goes on.
            if (isKeyboardShowing && isSwitchToPanel) {
                showKeyboard(false)
                isKeyboardShowing = false
                isSwitchToPanel = false
            } else if (rootBottomInputLayout.isShown) {
                showKeyboard(false)
                return false
            }
        } catch (e: Exception) {
            return true
        }

        return true
    }

    /**
     * Listeners are attached after show(). The unread count and share flag are passed in when the
     * dialog is built, and each item id below maps to one action.
     */
    private fun showAnchorMoreDialog(isOwner: Boolean) {
        val dialog = SocialLiveAudioMenuDialog.newInstance(isOwner, viewModel.isShowShare(), unreadCount)
        dialog.show(childFragmentManager, null)
        dialog.setOnMenuItemClickListener { id ->
            when (id) {
                0 -> startIMChat()
                -1 -> share()
                1 -> showManagerControlDialog()
                2 -> viewModel.closeAllGuestsVoice(true)
                3 -> viewModel.closeAllGuestsVoice(false)
                4 -> viewModel.refreshPackage()
                -2 -> {
                    // Id -2 opens the PK anchor list only when the room is not already playing;
                    // otherwise the user sees a toast and nothing opens.
                    if (viewModel.isRoomPlaying()) {
                        AndroidUtils.showToastRes(R.string.social_pk_running)
                        return@setOnMenuItemClickListener
                    }
                    PkAnchorListActivity.start(activity, viewModel.rid, true)
                }
                // Id 5 toggles the gift effect switch in the same way as the user menu's id 1.
                5 -> {
                    updatePlayGiftSwitchState()
                }
            }
        }
        dialog.setGames(viewModel.getGameList())
        dialog.setOnGameClickListener {
            openGame(it)
        }
    }

    /**
     * Works as a toggle. If effects are on, the user must confirm turning them off in a dialog. If
     * they are off, they are turned on at once with a toast.
     */
    private fun updatePlayGiftSwitchState() {
        if (UserInfoConfig.getInstance().isSocialLiveEffectOpen) {
            showCloseEffectDialog()
        } else {
            AndroidUtils.showToastRes(R.string.already_open_effect_tips)
            viewModel.changeGiftPlayEffectSwitch(true)
        }
    }

    private fun showCloseEffectDialog() {
        CommonDialog.Builder(attachedActivity)
                .setTitle(R.string.close_effect_dialog_title)
                .setMessage(R.string.close_effect_dialog_content)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.close_live_effect)
                .setPositiveListener {
                    AndroidUtils.showToastRes(R.string.already_close_effect_tips)
                    viewModel.changeGiftPlayEffectSwitch(false)
                }
                .build().show()
    }

    /**
     * A widthHeight of exactly 0f opens the game as a full activity. Any other value opens it as a
     * dialog owned by this fragment.
     */
    private fun openGame(game: LiveGame) {
        if (game.widthHeight==0f){
            GameActivity.start(attachedActivity, game)
        }else{
            GameContentDialog.newInstance(game).show(childFragmentManager, "GameContentDialogFragment")
        }
    }

    /**
     * Each call builds a new dialog. Tapping a control calls ownerManageControl with false and the
     * control's uid, or an empty uid when uid is null. The dialog is then stored for
     * controlUpdateEvents.
     */
    private fun showManagerControlDialog() {
        SocialLiveControllerDialog(attachedActivity, { control ->
            viewModel.ownerManageControl(false, control.uid ?: "")
        }).run {
            show()
            setData(viewModel.getControlList())
            manageControllerListDialog = this
        }
    }

    /**
     * The menu is built from the unread count, the current effect switch and the share flag. Ids
     * 0, -1 and 1 open IM chat, share, and toggle the effect.
     */
    private fun showUserMoreDialog() {
        val unreadCount = this.unreadCount
        val isEffectOpen = UserInfoConfig.getInstance().isSocialLiveEffectOpen
        val dialog = SocialLiveUserMenuDialog.newInstance(unreadCount, isEffectOpen, viewModel.isShowShare())
        dialog.show(childFragmentManager, null)
        dialog.setOnMenuItemClickListener { id ->
            when (id) {
                0 -> startIMChat()
                -1 -> share()
                1 -> updatePlayGiftSwitchState()
            }
        }
        dialog.setGames(viewModel.getGameList())
        dialog.setOnGameClickListener {
            openGame(it)
        }
    }

    /**
     * Logs an operation event first, then opens a conversation built from the view model's IM
     * owner info.
     */
    private fun startIMChat() {
        OperationHelper.build().onOldEvent("privateMessageInPersonalCard")
        Navigator.openConversationWithModerator(requireActivity(), viewModel.getIMOwnerInfo())
    }

    /**
     * Does nothing when the view model has no share data or the data has no share entity. A share
     * the dialog reports as successful sends a SHARE event over the live web socket.
     */
    private fun share() {
        viewModel.getShareData()?.run {
            // 分享
            shareEntity?.let {
                SocialShareDialog.newInstance(it, shareMini, true, false).run {
                    show(this@SocialRoomBottomFragment.childFragmentManager, null)
                    setShareSuccessListener(object : SocialShareDialog.OnShareSuccessListener {
                        override fun onShareSuccess() {
                            LiveWebSocketManager.getInstance().sendEvent(SocketEventType.SHARE)
                        }
                    })
                    return
                }
            }
        }
    }

    /**
     * 输入模板
     */
    private fun initBottomInputTemplate() {
        // Like the default layout, this binding depends on the input stub having been inflated,
        // which showBottomInputLayout does just before calling it.
        Logger.d("显示底部输入布局 ，避免重复加载")
        rootBottomInputLayout = rootView.requireViewById(R.id.constraintInputRoot)
        ivDanmaku = rootView.requireViewById(R.id.ivDanmaku)
        ivBroadcastCard = rootView.requireViewById(R.id.ivBroadcastCard)
        tvBroadcastCardCount = rootView.requireViewById(R.id.tvBroadcastCardCount)
        btnSend = rootView.requireViewById(R.id.btnSend)
        ivEmoji = rootView.requireViewById(R.id.ivEmoji)
        etInput = rootView.requireViewById(R.id.etInput)
        ivClearAtTA = rootView.requireViewById(R.id.ivClearAtTA)
        panelRoot = rootView.requireViewById(R.id.panelRoot)
        panelEmoji = rootView.requireViewById(R.id.panelEmoji)
        ivDanmaku.setOnClickListener {
            updateSendMessageType(SendMsgTypes.Danmaku)
        }
        ivBroadcastCard.setOnClickListener {
            updateSendMessageType(SendMsgTypes.Broadcast)
        }

        btnSend.setOnClickListener {
            verifyBeforeSendMsg()
        }
        ivClearAtTA.setOnClickListener {
            refreshAtTAUI(false, null, "0")
        }
        initEmojiPanel()
        initKeyboardListener()
    }

    /**
     * Checks run in order: login first, then phone binding, then empty text. The phone-binding
     * check applies only to Chat, so Broadcast and Danmaku skip it. Empty input is dropped without
     * feedback. After a send, only the field is cleared, and chatType and chatToId keep their
     * values.
     */
    private fun verifyBeforeSendMsg() {
        if (!AppSettings.getInstance().logged) {
            Utils.requestLoginOrRegister(attachedActivity, getString(R.string.please_login_first), Constants.REQUEST_CODE_LOGIN)
            return
        }
        if (AppConfig.getInstance().bindMobile && !UserInfoConfig.getInstance().recordMobile && chatType == SendMsgTypes.Chat) {
            // Only the negative button has an action: it opens phone binding with request code
            // 4098.
            CommonDialog.Builder(attachedActivity)
                    .setMessage(R.string.need_bind_phone)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setPositiveText(R.string.bind_dialog_cancel)
                    .setNegativeText(R.string.bind_dialog_go)
                    .setNegativeListener {
                        //去绑定手机号
                        Navigator.openPhoneBind(attachedActivity, 4098, false)
                    }
                    .build().show()
            return
        }
        val content = etInput.text.toString()
        if (TextUtils.isEmpty(content)) return

        viewModel.sendMessage(chatType, chatToId, content)
        etInput.setText("")
    }

    /**
     * Selecting one type always unselects the other. Tapping a type that is already selected
     * recurses once with Chat, which clears both icons and restores the chat hint. Example: with
     * Danmaku selected, tapping danmaku again leaves chatType as Chat.
     */
    private fun updateSendMessageType(type: SendMsgTypes) {
        chatType = type
        when (type) {
            SendMsgTypes.Chat -> {
                ivBroadcastCard.isSelected = false
                ivDanmaku.isSelected = false
                etInput.setHint(R.string.live_chat_hint)
            }
            SendMsgTypes.Broadcast -> {
                if (ivBroadcastCard.isSelected) {
                    updateSendMessageType(SendMsgTypes.Chat)
                } else {
                    ivBroadcastCard.isSelected = true
                    ivDanmaku.isSelected = false
                    etInput.hint = viewModel.getSendBroadcastHint()
                }
            }
            SendMsgTypes.Danmaku -> {
                if (ivDanmaku.isSelected) {
                    updateSendMessageType(SendMsgTypes.Chat)
                } else {
                    ivDanmaku.isSelected = true
                    ivBroadcastCard.isSelected = false
                    etInput.hint = viewModel.getSendDanmakuHint()
                }
            }
        }
    }

    /**
     * While the emoji panel is hidden, keyboard visibility drives showKeyboard, so closing the
     * keyboard also brings back the default layout. While the panel is visible, the view model
     * instead gets 81dp plus the stored panel height. isKeyboardShowing is updated in both cases.
     */
    private fun initKeyboardListener() {
        KeyboardUtil.attach(attachedActivity, panelRoot, { isShowing ->
            Logger.d("键盘是否显示中 : $isShowing , panel 是否显示中：${panelEmoji.isShown}")
            if (panelEmoji.isShown.not())
                showKeyboard(isShowing)
            else
                viewModel.onKeyboardChange(81.dp + KeyboardUtil.getValidPanelHeight(AndroidUtils.getContext()))
            isKeyboardShowing = isShowing
        })

        // Called when the emoji trigger switches between keyboard and panel. The height report is
        // posted to layoutBottom, so it runs after this callback returns. Switching to the panel
        // reports 81dp plus the panel height, and switching back reports 81dp.
        KPSwitchConflictUtil.attach(panelRoot, etInput, { view, switchToPanel ->
            isSwitchToPanel = switchToPanel
            layoutBottom.post {
                Logger.d("switchToPanel : $switchToPanel")

                if (switchToPanel) viewModel.onKeyboardChange(81.dp + KeyboardUtil.getValidPanelHeight(AndroidUtils.getContext()))
                else viewModel.onKeyboardChange(81.dp)
            }
        }, KPSwitchConflictUtil.SubPanelAndTrigger(panelEmoji, ivEmoji))
    }

    /**
     * Emojis are inserted at the cursor. A null selection is ignored.
     */
    private fun initEmojiPanel() {
        EmojiPanel(attachedActivity, panelEmoji).setListener(object : EmojiPanel.EmojiListener {
            override fun onEmojiSelected(spannableString: SpannableString?) {
                if (null != spannableString) {
                    etInput.text.insert(etInput.selectionStart, spannableString)
                }
            }

            override fun onDeleteClick() {
                val index = etInput.selectionStart
                val str = etInput.text.toString()
                if (index > 0) {
                    // This substring runs from the character before the cursor to the end of the
                    // text. It equals "]" only when the cursor sits at the end, right after a ']'.
                    val emojiPrefix = str.substring(index - 1)
                    if ("]" == emojiPrefix) {
                        // 删除整个表情标记
                        val cursor = str.lastIndexOf("[")
                        // The deletion starts at the last '[' in the text, or one character back
                        // if there is none. Example: "hi[smile]" with the cursor at 9 deletes from
                        // 2 to 9, which leaves "hi".
                        etInput.text.delete(if (cursor >= 0) cursor else index - 1, index)
                    } else {
                        etInput.text.delete(index - 1, index)
                    }
                }
            }
        })
    }

    /**
     * Any exception is swallowed. This includes reading etInput before the input layout exists, so
     * a dismiss tap before inflation cannot crash here.
     */
    private fun onKeyboardUp(isKeyboardUp: Boolean) {
        try {
            if (isKeyboardUp) {
                KeyboardUtil.showKeyboard(etInput)
            } else {
                KeyboardUtil.hideKeyboard(etInput)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only the first call inflates and binds the input layout. Every call hides the emoji panel,
     * swaps to the input layout and raises the keyboard.
     */
    private fun showBottomInputLayout() {
        if (viewStubBottomInput != null) {
            viewStubBottomInput.visibility = View.VISIBLE

            initBottomInputTemplate()
            subscribeBottomInputEvents()
        }

        panelEmoji.visibility = View.GONE
        showKeyboard(true)
        onKeyboardUp(true)
    }

    /**
     * Focus is requested before the swap so that the input is ready for the keyboard. The dismiss
     * layer is clickable only while the input layout is shown.
     */
    private fun showKeyboard(isShow: Boolean) {
        if (isShow) {
            etInput.requestFocus()
            rootBottomDefaultLayout.visibility = View.GONE
            rootBottomInputLayout.visibility = View.VISIBLE
        } else {
            rootBottomInputLayout.visibility = View.GONE
            rootBottomDefaultLayout.visibility = View.VISIBLE
        }

        layoutBottom.isClickable = isShow

        // Reports a bar height of 81dp with the input layout and 60dp with the default layout.
        viewModel.onKeyboardChange((if (isShow) 81 else 60).dp)
        // the room doesn't slide to the next while the input is up (SocialLiveUserPresenter)
        EventBus.getDefault().post(OnKeyboardEvent(isShow))
    }

    /**
     * 更新主播或连麦用户的麦克风状态
     */
    private fun updateMyMicStatusUI(isOpen: Boolean) {
        // The drawable is picked by the isOpen flag from myMicStatus and replaces the whole
        // background.
        val micDrawableId = if (isOpen) R.drawable.btn_voice_open_selector else R.drawable.btn_voice_close_selector
        ivMic.background = AndroidUtils.getResources().getDrawable(micDrawableId)
    }

    /**
     * 更新连麦收听状态
     */
    private fun updateVoiceStatusUI(isOpen: Boolean) {
        // Called only from the ivVoice click, after isPullVoiceOpen has flipped.
        val voiceDrawableId = if (isOpen) R.drawable.bg_audio_voice_open_selector else R.drawable.bg_audio_voice_close_selector
        ivVoice.background = AndroidUtils.getResources().getDrawable(voiceDrawableId)
    }

    /**
     * Only the negative button has an action, and that action ends the PK through the view model.
     */
    private fun showOwnerEndPkDialog() {
        CommonDialog.Builder(attachedActivity)
                .setTitle(AndroidUtils.getString(R.string.end_pk_hint))
                .setNegativeText(AndroidUtils.getString(R.string.end_pk))
                .setNegativeListener { viewModel.exitPK() }
                .build()
                .show()
    }

    /**
     * Confirming leaves the room and then closes the web socket, in that order.
     */
    private fun showOwnerExitDialog() {
        CommonDialog.Builder(attachedActivity)
                .setMessage(AndroidUtils.getString(R.string.host_logout_lint))
                .setNegativeText(AndroidUtils.getString(R.string.host_stay))
                .setPositiveText(AndroidUtils.getString(R.string.host_offline))
                .setPositiveListener {
                    viewModel.exitRoom()
                    viewModel.closeWebSocket()
                }
                .build().show()
    }

    private fun showGuestExistDialog(guestExitHint: String?) {
        // A null hint from the view model falls back to the default string resource.
        val hint = guestExitHint ?: AndroidUtils.getString(R.string.anchor_logout_lint)
        CommonDialog.Builder(attachedActivity)
                .setMessage(hint)
                .setNegativeText(AndroidUtils.getString(R.string.stay))
                .setPositiveText(AndroidUtils.getString(R.string.exit_room))
                .setPositiveListener {
                    viewModel.exitRoom()
                    viewModel.closeWebSocket()
                }
                .build().show()
    }

    /**
     * chatToId is written in both branches, so the "0" from the clear button replaces the previous
     * target. Showing a target sets its nickname hint and clears typed text. Hiding it resets to
     * Chat, which also restores the hint and clears both toggles.
     */
    private fun refreshAtTAUI(isShow: Boolean, atNickname: String?, toId: String) {
        chatToId = toId

        ivClearAtTA.visibility = if (isShow) View.VISIBLE else View.GONE
        if (isShow) {
            etInput.hint = AndroidUtils.getFormattedString(R.string.chat_to_user, atNickname)
            etInput.setText("")
        } else {
            updateSendMessageType(SendMsgTypes.Chat)
        }
    }

    /**
     * startWith emits the current role first, so the faces and mic buttons are set at once rather
     * than on the first change.
     */
    private fun subscribeBottomDefaultEvents() {
        // 根据角色切换表情与麦克风按钮的显示
        viewModel.socialRoomRoleChange.startWith(viewModel.getRoomRole())
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe { role ->
                    role?.run {
                        when (role) {
                            SocialRoomRole.User -> {
                                // A User cannot use faces, so an open faces dialog is closed
                                // before its button is hidden.
                                facesDialog?.takeIf { it.isShowing }?.dismiss()
                                ivFaces.visibility = View.GONE
                                ivMic.visibility = View.GONE
                            }
                            SocialRoomRole.Owner -> {
                                ivMic.visibility = View.VISIBLE
                                ivFaces.visibility = View.VISIBLE
                            }
                            SocialRoomRole.Guest -> {
                                ivFaces.visibility = View.VISIBLE
                                ivMic.visibility = View.VISIBLE
                            }
                        }
                    }
                }
        // 麦克风状态
        viewModel.myMicStatus.observe(this, Observer { isMicUp ->
            updateMyMicStatusUI(isMicUp)
        })
        // 连麦角色变换
        viewModel.exit.observe(this, Observer { newRole ->
            attachedActivity.finish()
        })
        // @TA 事件
        viewModel.atUser.observe(this, Observer { atInfo ->
            showBottomInputLayout()
            // After the input layout is shown, the keyboard is requested again 50 ms later.
            // onDestroy cancels this call if the fragment is destroyed before it runs.
            handler.postDelayed({ onKeyboardUp(true) }, 50)
            refreshAtTAUI(true, atInfo.atNickname, atInfo.toId)
        })

        IMUnreadLiveData.getInstance().observe(this, Observer<Int> { unreadCount ->
            this.unreadCount = unreadCount!!
            tvIMUnread.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            // The badge is hidden at zero and capped in text: 120 shows "99+", and 7 shows "7".
            val content = if (unreadCount > 99) "99+" else unreadCount.toString()
            tvIMUnread.text = content
        })
        viewModel.onPKStart.autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe {
                    // Only the owner's exit icon changes: it becomes the end-PK icon at PK start
                    // and returns to the exit icon at PK end.
                    if (viewModel.getRoomRole() === SocialRoomRole.Owner) {
                        ivExit.setBackgroundResource(R.drawable.btn_end_pk_selector)
                    }
                }
        viewModel.onPKEnd.observe(this, Observer {
            if (viewModel.getRoomRole() === SocialRoomRole.Owner) {
                ivExit.setBackgroundResource(R.drawable.btn_exist_selector)
            }
        })
    }

    private fun subscribeBottomInputEvents() {
        // A count of zero or less hides the badge, and a count above 99 shows "99+".
        viewModel.broadcastCount.observe(this, Observer { unreadCount ->
            if (unreadCount!! <= 0) {
                tvBroadcastCardCount.visibility = View.GONE
            } else {
                tvBroadcastCardCount.visibility = View.VISIBLE
                tvBroadcastCardCount.text = if (unreadCount > 99) "99+" else unreadCount.toString()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including the delayed keyboard
        // call from the @ observer.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Builds the fragment with no arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): SocialRoomBottomFragment {
            return SocialRoomBottomFragment()
        }
    }
}
