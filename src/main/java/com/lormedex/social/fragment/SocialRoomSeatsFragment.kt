/*
 * Keeps the voice room's seat views in step with SocialRoomViewModel and turns taps on seats into
 * the dialogs each role gets. The view model is shared through the activity; its Rx streams are
 * tied to ON_DESTROY by AutoDispose, and its LiveData is observed with this fragment as owner.
 * refreshAll builds and binds the seat views from a full anchor list, while the other streams
 * update single seats found by position through seat(). A tap goes to the view model, which
 * answers with a PositionEvents object; onPositionEvent then opens the lock, unlock or
 * action-sheet dialogs, or asks for the microphone before joining.
 */
package com.lormedex.social.fragment

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.utils.DeviceUtils
import com.gj.rong.dialog.ActionSheetDialog
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.feizao.ui.CommonDialog
import com.lormedex.social.R
import com.lormedex.social.ui.widget.ISocialAnchorView
import com.lormedex.social.ui.widget.SocialGuestView
import com.lormedex.social.viewmodel.PositionEvents
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission

/**
 * 社交语音房间 麦位：the owner's seat and one SocialGuestView a guest seat, refreshed from the view
 * model's seat streams; a tap on a seat goes to the view model, which answers per the viewer's role.
 */
class SocialRoomSeatsFragment : BaseKotlinFragment(), ISocialAnchorView.OnItemClickListener {

    /**
     * Scoped to the activity, so every fragment of the room that asks the same provider gets this
     * same view model and its streams.
     */
    private lateinit var viewModel: SocialRoomViewModel

    /**
     * The list index equals the seat position: index 0 is the owner's view from the layout and
     * later indices are inflated guest views. seat() relies on this when it looks up a position.
     */
    private val seats = ArrayList<ISocialAnchorView>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_social_room_seats
    }

    override fun initMembers() {
        viewModel = ViewModelProvider(requireActivity(), SocialRoomViewModelFactory(requireActivity())).get(SocialRoomViewModel::class.java)
    }

    override fun initData(bundle: Bundle?) {
        // A full anchor list rebuilds every seat. The subscription is disposed at ON_DESTROY, and
        // the other streams below follow the same rule.
        viewModel.anchorListChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { refreshAll(it.anchors) }
        // A round-rank change carries the whole list and rebinds every seat, just as a new anchor
        // list does.
        viewModel.onRoundRankChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { refreshAll(it) }
        // seat() returns null for a position with no view yet, for example before the first
        // refreshAll; such an update is dropped.
        viewModel.anchorChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { seat(it.position)?.refresh(it) }
        viewModel.lockStatusChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { seat(it.position)?.refreshLockStatus(it) }
        viewModel.anchorPositionChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // A move redraws both ends: the seat that was left and the seat that was taken.
                seat(it.from.position)?.refresh(it.from)
                seat(it.to.position)?.refresh(it.to)
            }
        viewModel.banStatusChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { status ->
                status.anchorList.forEach { voice ->
                    val anchor = viewModel.getAnchorList().firstOrNull { it.mid == voice.mid }
                    // The ban shown on the seat is the inverse of isEffectOpen and is the same for
                    // every seat in the event.
                    seat(anchor?.position ?: voice.position)?.refreshBanStatus(!status.isEffectOpen)
                }
            }
        // The speaking wave comes through LiveData observed with this fragment as owner, not
        // through the Rx streams.
        viewModel.soundChange.observe(this, Observer { seat(it.position)?.refreshWave(it.isTalking) })
        viewModel.positionClickEvent.observe(this, Observer { onPositionEvent(it) })
    }

    /** One seat view a seat of the list, the first (the owner's) in its own place. */
    private fun refreshAll(anchors: List<SocialAnchorInfo>) {
        val guests = rootView.findViewById<ViewGroup>(R.id.social_room_guest_seats)
        // The owner's view is taken from the layout once, on the first refresh, so it always stays
        // at index 0.
        if (seats.isEmpty()) {
            seats.add(rootView.findViewById<SocialGuestView>(R.id.social_room_owner_seat))
        }
        // The list only grows. For example, a first call with 9 anchors inflates 8 guest views
        // after the owner's view; a later call with 5 anchors inflates none and rebinds indices 0
        // to 4.
        while (seats.size < anchors.size) {
            val seat = layoutInflater.inflate(R.layout.item_social_room_seat, guests, false) as SocialGuestView
            guests.addView(seat)
            seats.add(seat)
        }
        // Position and listener are set on every refresh, so each view reports the index it
        // currently holds.
        anchors.forEachIndexed { index, info ->
            seats[index].position = index
            seats[index].setOnItemClickListener(this)
            seats[index].refresh(info)
        }
    }

    private fun seat(position: Int): ISocialAnchorView? = seats.getOrNull(position)

    override fun onIdleCircleClick(position: Int) {
        viewModel.clickEmptyPositionIdentify(position)
    }

    /**
     * Tapping the avatar and tapping the nickname both lead to the same identity check.
     */
    override fun onAvatarClick(position: Int) {
        viewModel.checkAnchorIdentify(position)
    }

    override fun onStarsClick(position: Int) {
        viewModel.openGiftPanel(position)
    }

    override fun onNicknameClick(position: Int) {
        viewModel.checkAnchorIdentify(position)
    }

    private fun onPositionEvent(event: PositionEvents) {
        // The event objects are singletons whose position is shared and set before dispatch, so
        // the position is read once here, before any dialog can close over it.
        val position = event.position
        when (event) {
            PositionEvents.OwnerLockEvent -> showLockDialog(position)
            PositionEvents.OwnerUnlockEvent, PositionEvents.ControlUnLockEvent -> showUnlockDialog(position)
            // The control admin chooses between locking the seat (after confirming) and moving to
            // it at once.
            PositionEvents.ControlLockOrChangeEvent -> ActionSheetDialog(requireActivity()).build()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.lock_pos), ActionSheetDialog.SheetItemColor.BLACK) { showLockDialog(position) }
                .addSheetItem(getString(R.string.change_pos), ActionSheetDialog.SheetItemColor.BLACK) { viewModel.changePosition(position) }
                .show()
            // For a seat the control admin can join, joining still goes through the microphone
            // check.
            PositionEvents.ControlLockOrJoinRoomEvent -> ActionSheetDialog(requireActivity()).build()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.join), ActionSheetDialog.SheetItemColor.BLACK) { joinWithAudioPermission(position) }
                .addSheetItem(getString(R.string.social_audio_lock_btn), ActionSheetDialog.SheetItemColor.BLACK) { showLockDialog(position) }
                .show()
            // A plain user's tap on a seat goes straight to the microphone check before joining.
            PositionEvents.UserJoinRoomEvent -> joinWithAudioPermission(position)
        }
    }

    private fun showLockDialog(position: Int) {
        CommonDialog.Builder(requireActivity())
            .setTitle(R.string.social_audio_lock_title)
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.social_audio_lock_btn)
            .setGravity(Gravity.CENTER)
            .setPositiveListener { viewModel.lock(position) }
            .build().show()
    }

    private fun showUnlockDialog(position: Int) {
        CommonDialog.Builder(requireActivity())
            .setTitle(R.string.social_audio_unlock_title)
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.social_audio_unlock_btn)
            .setGravity(Gravity.CENTER)
            .setPositiveListener { viewModel.unlock(position) }
            .build().show()
    }

    /** A seat is asked for with the microphone only. */
    private fun joinWithAudioPermission(position: Int) {
        // AndPermission requests RECORD_AUDIO at runtime. A seat is asked for only from onGranted,
        // and only when the recording check also passes.
        AndPermission.with(requireActivity()).runtime().permission(Manifest.permission.RECORD_AUDIO)
            .onGranted {
                // A granted permission alone does not lead to joining: DeviceUtils.canRecordAudio
                // must also pass, otherwise the same need-permission dialog shows as when the
                // permission is denied.
                if (DeviceUtils.canRecordAudio()) {
                    viewModel.join(position)
                } else {
                    showNeedAudioPermissionDialog()
                }
            }
            .onDenied { showNeedAudioPermissionDialog() }
            .rationale { _, _, executor -> executor.execute() }
            .start()
    }

    /**
     * The dialog has only a message and can be cancelled; it offers no action that opens the
     * settings or retries.
     */
    private fun showNeedAudioPermissionDialog() {
        CommonDialog.Builder(requireActivity())
            .setMessage(R.string.social_audio_live_need_audio_permission)
            .setCancelable(true)
            .build().show()
    }

    companion object {
        @JvmStatic
        fun newInstance(): SocialRoomSeatsFragment {
            return SocialRoomSeatsFragment()
        }
    }
}
