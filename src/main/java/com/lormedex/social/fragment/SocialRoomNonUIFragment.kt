/*
 * A headless fragment that turns LiveData events from the activity-scoped SocialRoomViewModel into
 * dialogs and sends the user's choices back as view-model calls. onCreate binds to the view model
 * and subscribes to user-info requests, admin changes, join invitations, invite results, socket
 * errors and a recharge bus. The user-info dialog and the invite dialog are kept in fields, so a
 * repeated event does not stack a second copy while one is on screen. Management actions run as a
 * chain: the info dialog's ban callback opens a popup or action sheet, which opens a confirmation
 * dialog, whose button calls the view model.
 */
package com.lormedex.social.fragment

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.DialogUtils
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.AppSchedulers.ui
import com.gj.basemodule.common.Constants
import com.lormedex.feizao.live.fragment.LiveUserInfoDialog
import com.lormedex.feizao.live.model.PackageAndRechargeRefresh
import com.lormedex.feizao.live.model.RxPackageAndRecharge
import com.lormedex.feizao.live.ui.LiveManagePopup
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.ui.CommonDialog
import com.lormedex.social.R
import com.lormedex.social.viewmodel.HandleInviteJoin
import com.lormedex.social.viewmodel.RoomIdentify
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.rong.dialog.ActionSheetDialog
import com.gj.basemodule.utils.DeviceUtils
import com.gj.basemodule.utils.GTValidateRequest
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import tv.zenlemex.core.util.AndroidUtils
import java.lang.ref.WeakReference

class SocialRoomNonUIFragment : Fragment() {

    /**
     * The last built user-info dialog. It is read both by showUserInfoDialog and by the
     * setAsControl observer, so admin updates reach only a dialog that is still showing.
     */
    private var userInfoDialog: LiveUserInfoDialog? = null
    /**
     * The current invite dialog. While it is showing, handleJoinInvite results are ignored and new
     * invitations are not shown.
     */
    private var beenInviteToJoinDialog: CommonDialog? = null

    /**
     * Assigned in onCreate; every observer and dialog callback reads it, so none of them may run
     * before onCreate.
     */
    private lateinit var viewModel: SocialRoomViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A retained instance keeps these fields across a configuration change, and onCreate is
        // not run again for it, so the observers are registered once.
        retainInstance = true

        // Scoped to requireActivity(), so this fragment shares one SocialRoomViewModel with
        // anything else that asks with the same activity as owner.
        viewModel = ViewModelProvider(requireActivity(), SocialRoomViewModelFactory(requireActivity()))[SocialRoomViewModel::class.java]

        // Observers use the fragment itself as lifecycle owner, since this fragment has no view.
        viewModel.showUserInfoWithIdentify.observe(this, Observer {
            showUserInfoDialog(it)
        })

        // A value that arrives when no info dialog is showing is dropped. The next dialog is built
        // from a fresh RoomIdentify instead.
        viewModel.setAsControl.observe(this, Observer {
            userInfoDialog?.also { dialog->
                if(dialog.isShowing) {
                    dialog.setAdmin(it)
                }
            }
        })

        viewModel.beenInviteToJoin.observe(this,Observer{inviteId->
            showBeenInviteToJoinDialog(inviteId)
        })

        viewModel.handleJoinInvite.observe(this, Observer {
            // A result that comes while the invite dialog is still visible, or one for a refusal,
            // produces no UI.
            if (beenInviteToJoinDialog?.isShowing == true) return@Observer
            if (it.isAccept.not()) return@Observer
            // Only an authentication error and an error with a reason show anything. Any other
            // code is silently ignored.
            when {
                it.errorCode == HandleInviteJoin.ERROR_WITH_AUTHENTICATION -> showNeedToAuth(it.errorReason)
                it.errorCode == HandleInviteJoin.ERROR_WITH_REASON -> DialogUtils.createMessageDialog(requireActivity(), it.errorReason)
                        .setCanceledOnTouchOutside(true)
            }
        })

        // errno is compared as a string. "-300" starts validation whatever the cmd is, and it is
        // checked first. "101" picks a balance message by cmd; for example, cmd "onSendBarrage"
        // with errno "101" shows the danmu tip. Every other combination is ignored.
        viewModel.onSocketError.observe(this,Observer{
            if(it.errno == "-300"){
                GTValidateRequest.getInstance().validate(WeakReference(requireActivity()))
            } else if(it.cmd== "onSendGift" && it.errno == "101") {
                showNoBalanceDialog(R.string.live_blance_lack_tip_for_gift)
            }
            else if(it.cmd== "onSendBarrage" && it.errno == "101") {
                showNoBalanceDialog(R.string.live_blance_lack_tip_for_danmu)
            }
            else if(it.cmd== "onBroadCast" && it.errno == "101") {
                showNoBalanceDialog(R.string.live_blance_lack_tip_for_broadcast)
            }
        })

        // Events are delivered on the ui scheduler and disposed at ON_DESTROY through AutoDispose.
        // Only events with needRefreshRecharge set show the game balance dialog.
        RxPackageAndRecharge.toObservable()
                .observeOn(ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { packageAndRechargeRefresh: PackageAndRechargeRefresh? ->
                    if (packageAndRechargeRefresh!!.needRefreshRecharge) {
                        showNoBalanceDialog(R.string.live_blance_lack_top_for_game)
                    }
                }
    }

    /**
     * Shows a recharge/cancel alert with the given message id. The positive button logs the
     * old-style event, opens the recharge page and then logs the click; the negative button only
     * logs its click.
     */
    private fun showNoBalanceDialog(msgId:Int) {
        DialogUtils.showResAlertDialog(requireActivity(),msgId, R.string.recharge, R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
            OperationHelper.build().onOldEvent("rechargeInNotSufficientFundsBox")
            // The query "?via=room" is appended to the relative recharge path before
            // getFullWebMDomain turns it into a full URL.
            val url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=room")
            UrlActivity.start(requireActivity(), url, true, 513, null, false, false, 8)
            // Both buttons send a click event, and both pass the room id (viewModel.rid) as
            // its argument.
            OperationHelper.build().onEvent("ClickRechargeButtonOfInsufficientBalancePanel", viewModel.rid)
        }, DialogInterface.OnClickListener { dialog, which -> OperationHelper.build().onEvent("ClickCancelButtonOfInsufficientBalancePanel", viewModel.rid) })
    }

    /**
     * A dialog that is still open is left as is and this request is dropped. Otherwise a new
     * dialog is built from the identify, so no state carries over from the previous one.
     */
    private fun showUserInfoDialog(identify: RoomIdentify) {
        // not finish current dialog, so need to check showing;
        if(userInfoDialog != null && userInfoDialog!!.isShowing) {
            return
        }

        // create new instance, not update changed info
        userInfoDialog = LiveUserInfoDialog.Builder(identify.selfId, identify.targetId,identify.roomId)
                .setShowContribute(identify.isGuest)
                .setAudioState(true, identify.isManager, true, identify.isAudioOn)
                .setShowPrivateMsg(identify.isBannable)
                .setRole(identify.role)
                .setUserTypeAndFlowers(identify.userTypeLabel, identify.isFlowersVisible)
                .setShowAt(identify.showAt)
                .setUserType(identify.userType)
                .setNickname(identify.nickname)
                .setFollowListener(object : LiveUserInfoDialog.FollowListener {
                    override fun onSuccess(isFollow: Boolean) {
                        // Follow results reach the view model only when the flowers label is
                        // visible for this user.
                        if (identify.isFlowersVisible) {
                            viewModel.followOwnerStatusChanged(isFollow)
                        }
                    }
                })
                .setAtListener(object : LiveUserInfoDialog.ItemClickListener {
                    override fun onItemClick() {
                        // Passes the target's id and nickname, so the view model can insert an
                        // @-mention.
                        viewModel.atUser(identify.targetId,identify.nickname)
                    }
                })
                .setPrivateMsgListener(object : LiveUserInfoDialog.ItemClickListener {
                    override fun onItemClick() {
                        MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInButtomButton")
                        Navigator.openConversationWithInfo(requireContext(),identify.targetId,identify.nickname,identify.extraInfo)
                    }
                })
                .setBanListener(object : LiveUserInfoDialog.BanListener {
                    // The route depends on the viewer's rights. A manager or a bannable viewer
                    // gets the guest action sheet for guests; for other users, a manager gets the
                    // popup with true and a bannable viewer with false. With neither right, guests
                    // get nothing and other users get the popup with true.
                    override fun onBanned(isBanned: Boolean) {
                        if (identify.isManager) {
                            if (identify.isGuest) {
                                showManageGuestDialog(identify.targetId,identify.position,identify.isVoiceOpen)
                            } else {
                                showManageUserDialog(identify.targetId,isBanned,true)
                            }
                        } else if (identify.isBannable) {
                            if (identify.isGuest) {
                                showManageGuestDialog(identify.targetId,identify.position,identify.isVoiceOpen)
                            } else {
                                showManageUserDialog(identify.targetId,isBanned,false)
                            }
                        } else {
                            if (!identify.isGuest) {
                                showManageUserDialog(identify.targetId,isBanned,true)
                            }
                        }
                    }
                })
                .setReportListener(object : LiveUserInfoDialog.ItemClickListener {
                    override fun onItemClick() {
                        // Uses reportedId rather than targetId as the reported user.
                        Navigator.openReport(requireActivity(),Constants.COMMON_REPORT_TYPE_USER,identify.reportedId,0)
                    }
                })
                .setInviteListener(object : LiveUserInfoDialog.ItemClickListener {
                    override fun onItemClick() {
                        viewModel.inviteUserJoin(identify.targetId)
                    }
                })
                .setAdminOnListener(object : LiveUserInfoDialog.ItemClickListener {
                    override fun onItemClick() {
                        viewModel.ownerManageControl(true,identify.targetId)
                    }
                })
                .setAdminOffListener(object : LiveUserInfoDialog.ItemClickListener {
                    override fun onItemClick() {
                        viewModel.ownerManageControl(false,identify.targetId)
                    }
                })
                .setHomeListener(object : LiveUserInfoDialog.ItemClickListener {
                    override fun onItemClick() {
                        OVOOtherActivity.start(requireActivity(),identify.targetId)
                    }
                })
                .createDialog(requireActivity())

        userInfoDialog?.show()
    }

    private fun showBeenInviteToJoinDialog(inviteId:String) {
        // Rebuilt whenever it is not on screen, so its listeners use this inviteId and the current
        // activity.
        if(beenInviteToJoinDialog?.isShowing != true) {
            beenInviteToJoinDialog = CommonDialog.Builder(requireActivity())
                    .setMessage(AndroidUtils.getString(R.string.social_audio_invite_msg))
                    .setNegativeText(AndroidUtils.getString(R.string.social_audio_invite_refuse))
                    .setPositiveText(AndroidUtils.getString(R.string.social_audio_invite_accept))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setNegativeListener { viewModel.handleJoinInvite(inviteId,false) }
                    .setPositiveListener { checkAudioPermission(inviteId) }
                    .build()
        }
        // A freshly built dialog is not yet showing, so it is shown here. If an earlier one is
        // still on screen, nothing happens and the new inviteId is not used; the visible dialog
        // keeps its own.
        if (beenInviteToJoinDialog?.isShowing == false) {
            beenInviteToJoinDialog?.show()
        }
    }

    /**
     * After RECORD_AUDIO is granted, DeviceUtils.canRecordAudio() is still checked; a false result
     * leads to the same no-permission dialog as a denial. The rationale callback calls execute()
     * at once, so the request goes on without an explanation step.
     */
    private fun checkAudioPermission(inviteId: String) {
        AndPermission.with(requireActivity()).runtime().permission(Manifest.permission.RECORD_AUDIO).onGranted(object: Action<MutableList<String>> {
            override fun onAction(t: MutableList<String>?) {
                if (DeviceUtils.canRecordAudio()) {
                    viewModel.handleJoinInvite(inviteId,true)
                } else {
                    showNoAudioPermissionDialog(inviteId)
                }
            }

        }).onDenied(object: Action<MutableList<String>> {
            override fun onAction(t: MutableList<String>?) {
                showNoAudioPermissionDialog(inviteId)
            }

        }).rationale(Rationale { _, _, executor ->
            executor.execute()
        }).start()
    }

    /**
     * The only button declines the invite through handleJoinInvite(inviteId, false).
     */
    private fun showNoAudioPermissionDialog(inviteId:String) {
        CommonDialog.Builder(requireActivity())
                .setMessage(R.string.social_audio_live_need_audio_permission)
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .setPositiveListener { viewModel.handleJoinInvite(inviteId,false) }
                .build().show()
    }

    /**
     * The error reason is used as the URL of the authentication page. A null value shows no
     * dialog.
     */
    private fun showNeedToAuth(url: String?) {
        if (url != null) {
            val title = resources.getString(R.string.live_multi_anchor_auth)
            CommonDialog.Builder(requireActivity())
                    .setTitle(title)
                    .setGravity(Gravity.CENTER)
                    .setNegativeText(R.string.cancel)
                    .setPositiveText(R.string.to_author)
                    .setPositiveListener {
                        UrlActivity.start(requireActivity(), url, false)
                    }
                    .build().show()
        }
    }

    /**
     * The popup is anchored at the bottom of the activity's content view. Clicks are dispatched by
     * view id to the ban or kick confirmation; any other id does nothing.
     */
    private fun showManageUserDialog(userId: String, isBanned: Boolean,isShowTi:Boolean) {
        val dialog = LiveManagePopup(requireActivity())
        // isShowTi comes from the ban-listener routing in showUserInfoDialog: it is false only for
        // a bannable viewer who is not a manager.
        dialog.setTitleAndDividerVisible(isShowTi)
        dialog.setItemClickListener(View.OnClickListener { v ->
            when (v.id) {
                R.id.dialog_tv_banned -> {
                    showBanUserDialog(userId,isBanned)
                }
                R.id.dialog_tv_ti -> {
                    showTiUserDialog(userId)
                }
                else -> {
                }
            }
        })
        // The ban text is set from the negated flag, so the label depends on whether isBanned is
        // true or false.
        dialog.setBanText(!isBanned)
        dialog.showAtLocation(requireActivity().window.decorView.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    /**
     * The button roles are reversed: the positive button is labelled cancel and does nothing, and
     * the negative button, labelled confirm, performs the kick. The ban and guest-kick dialogs use
     * the same layout.
     */
    private fun showTiUserDialog(userId: String) {
        CommonDialog.Builder(requireActivity()).setMessage(R.string.confirm_ti)
                .setPositiveText(R.string.cancel)
                .setNegativeText(R.string.confirm)
                .setNegativeListener { viewModel.tiUser(userId) }
                .build()
                .show()
    }

    private fun showBanUserDialog(userId: String, isBanned: Boolean) {
        // isBanned false gives the unban text. True gives the ban text with banTime divided by
        // 3600; for example, a banTime of 7200 formats as 2.
        val message = if (!isBanned) {
            AndroidUtils.getString(R.string.unban_user)
        } else {
            AndroidUtils.getFormattedString(R.string.ban_user, AppConfig.getInstance().banTime / 3600)
        }
        CommonDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveText(R.string.cancel)
                .setNegativeText(R.string.confirm)
                .setNegativeListener { viewModel.banUser(userId, isBanned) }
                .build()
                .show()
    }

    /**
     * The first item's label follows isVoiceOpen (close mic when open, open mic when closed), and
     * its action passes the current state to banGuest. The second item asks for confirmation
     * before kicking the guest.
     */
    private fun showManageGuestDialog(mid: String, position: Int, isVoiceOpen: Boolean) {
        ActionSheetDialog(requireActivity())
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(if (isVoiceOpen) R.string.close_mic else R.string.open_mic), ActionSheetDialog.SheetItemColor.BLACK, object : ActionSheetDialog.OnItemClickListener {
                    override fun onClick(which: Int) {
                        viewModel.banGuest(mid,position,isVoiceOpen)
                    }

                })
                .addSheetItem(getString(R.string.ti_anchor), ActionSheetDialog.SheetItemColor.BLACK, object : ActionSheetDialog.OnItemClickListener {
                    override fun onClick(which: Int) {
                        showTiGuestDialog(mid,position)
                    }
                })
                .show()
    }

    /**
     * The seat position is formatted into the hint. "Keep" only closes the dialog, and the
     * negative button kicks the guest at that position.
     */
    private fun showTiGuestDialog(mid: String, position: Int) {
        CommonDialog.Builder(requireActivity())
                .setMessage(AndroidUtils.getFormattedString(R.string.ti_anchor_hint, position))
                .setPositiveText(AndroidUtils.getString(R.string.keep))
                .setNegativeText(AndroidUtils.getString(R.string.ti_anchor))
                .setNegativeListener { viewModel.tiGuest(mid,position) }
                .build().show()
    }

    companion object {
        const val TAG = "RoomNonUIFragment"

        @JvmStatic
        fun newInstance(): SocialRoomNonUIFragment {
            return SocialRoomNonUIFragment()
        }
    }
}
