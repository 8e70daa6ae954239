/*
 * Shows the gift, heart and entrance animations of a social room, driven by a SocialRoomViewModel
 * shared with the host activity. initMembers builds an entry-animation controller and a
 * full-screen animation controller and wires their callbacks: user-info requests go to the view
 * model's checkUserIdentify, and each "ready" callback makes a ViewStub visible before the
 * controller inflates its layout into rootView. initData then observes hearts, user entries, the
 * gift-play switch and social results, and onStart subscribes to sent gifts until ON_STOP.
 * onDestroyView clears both controllers and the gift layout.
 */
package com.lormedex.social.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.OnSendSocialGiftBean
import com.lormedex.social.R
import com.lormedex.social.viewmodel.SocialRoomFullScreenAnim
import com.lormedex.social.viewmodel.UserEntryAnimController
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.Constants
import com.gj.basemodule.settings.AppSettings
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_social_room_play_gift.*
import kotlinx.android.synthetic.main.fragment_social_room_play_gift.view.*

class SocialRoomPlayGiftFragment : BaseKotlinFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = SocialRoomPlayGiftFragment()
    }

    private lateinit var viewModel: SocialRoomViewModel
    private lateinit var userEnterAnim: UserEntryAnimController
    private lateinit var fullScreenAnim: SocialRoomFullScreenAnim

    override fun initMembers() {
        // The view model is scoped to the activity, not the fragment, so its streams are shared
        // with anything else in that activity; it must be set here before initData observes it.
        viewModel = ViewModelProvider(requireActivity(), SocialRoomViewModelFactory(requireActivity())).get(SocialRoomViewModel::class.java)
        userEnterAnim = UserEntryAnimController()
        fullScreenAnim = SocialRoomFullScreenAnim()
        userEnterAnim.apply {
            // Entry animations pass "-1" as the second argument, while the full-screen callback
            // below passes null.
            showUserInfoBlock = {
                viewModel.checkUserIdentify(it.uId, "-1", it.nickName, it.headPic)
            }
            // Entry effects that need a full-screen layer are handed to the full-screen controller
            // rather than played here.
            showFullScreenAnimBlock = {
                fullScreenAnim.playExtraAnimation(it)
            }
        }
        fullScreenAnim.apply {

            showUserInfo = { uid, nickname, avatar ->
                viewModel.checkUserIdentify(uid, null, nickname, avatar)
            }

            // ViewStubs are looked up on the view itself so an already inflated stub is not found again
            readyToShowFullScreenAnim = {
                view!!.viewStubFullScreenGiftInfo?.let {
                    Logger.d("执行了.....")
                    it.visibility = View.VISIBLE
                    // The controller is given fullScreenGiftPlayView, which sits inside the stub
                    // just made visible, plus rootView.
                    fullScreenAnim.inflateGiftInfoLayout(
                        fullScreenGiftPlayView,
                        rootView
                    )
                }
            }

            readyToShowSocialRoundResult = {
                view!!.viewStubSocialRoundResult?.let {
                    it.visibility = View.VISIBLE
                    fullScreenAnim.inflateSocialRoundResultLayout(rootView)
                }
            }

            readyToShowBonusTimesAnim = {
                view!!.viewStubBonusTimes?.let {
                    it.visibility = View.VISIBLE
                    fullScreenAnim.inflateBonusTimesLayout(rootView)
                }
            }

            readyToSendComboGift = {
                view!!.viewStubComboGift?.let {
                    it.visibility = View.VISIBLE
                    // The trailing callback is empty, so nothing more runs once the combo layout
                    // is inflated.
                    fullScreenAnim.inflateSendComboGiftLayout(rootView) {

                    }
                }
            }

            readyToShowThreeBatter = {
                view!!.viewStubThreeGiftBatter?.let {
                    it.visibility = View.VISIBLE
                    fullScreenAnim.inflateThreeGiftBatterLayout(rootView)
                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        viewModel.miniHeart
            .observe(this) {
                // Each emission adds one favor; the emitted value itself is not used.
                favorsLayout.addFavor()
            }

        viewModel.onUserEnter
            .observe(this) {
                // The stub is made visible at most once, but enqueueUser below runs for every
                // entry, after the layout has been inflated.
                view!!.viewStubUserEnter?.let {
                    it.visibility = View.VISIBLE
                    userEnterAnim.inflateLayout(enterAnimPlayView, rootView)
                }
                userEnterAnim.enqueueUser(it)
            }

        viewModel.giftPlaySwitchChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // True means gift playing stays on, so nothing happens; false stops the entry
                // effect and the full-screen playback.
                if (it) {
                    return@subscribe
                }

                userEnterAnim.finishEffect()
                fullScreenAnim.stopPlay()
            }

        // Results are passed straight to the full-screen controller until ON_DESTROY.
        viewModel.onSocialResult
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { fullScreenAnim.showSocialResultAnim(it) }
    }

    override fun getLayoutId() = R.layout.fragment_social_room_play_gift

    override fun setEventsListeners() {
        favorsLayout.setOnClickListener {
            // Logged-out users are sent to login with REQUEST_CODE_LOGIN, and no favor is added
            // and no round is finished.
            if (!AppSettings.getInstance().logged) {
                Utils.requestLoginOrRegister(
                    attachedActivity, attachedActivity.getString(R.string.live_chat_nead_login), Constants.REQUEST_CODE_LOGIN
                )
                return@setOnClickListener
            }

            favorsLayout.addFavor()
            viewModel.finishCurrentRound()
        }
    }

    override fun onStart() {
        super.onStart()

        // The subscription is made in onStart and disposed at ON_STOP, so gifts sent while the
        // fragment is stopped are not shown, and each restart subscribes again.
        viewModel.onSendGift
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
            .subscribe {
                // The full-screen controller receives every gift, including batch gifts and gifts
                // without a position, before the filter below.
                fullScreenAnim.onSendGift(it)
                // The cast throws ClassCastException if the stream emits any other type.
                val gift = it as OnSendSocialGiftBean
                val pos = gift.pos ?: -1
                // Example: a null pos becomes -1 and is skipped, and a batch gift is skipped too;
                // a non-batch gift with pos 2 shows its giftPic and num at position 2.
                if (pos < 0 || gift.batch) {
                    return@subscribe
                }

                socialGiftPlayLayout.showGift(pos, gift.giftPic, gift.num)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both controllers and the gift layout are cleared with the view, so no animation keeps
        // referring to views that no longer exist.
        userEnterAnim.clear()
        fullScreenAnim.clear()
        socialGiftPlayLayout.clearGifts()
    }
}
