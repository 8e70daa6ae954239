/*
 * Hosts a LiveChatFragment inside a social voice room and feeds it messages from the
 * activity-scoped SocialRoomViewModel. initMembers has to run before initWidgets and initData,
 * because both of them read the view model. initData subscribes to system messages and keyboard
 * height at once. It waits for the first anchor-list change before it registers the history,
 * delayed-notice, mini-heart and socket-error observers. Clicks on names, rooms, one-on-one
 * entries and links in the chat come back through an inner listener and go to the view model or
 * open an activity. Delayed notices are posted on the inherited handler, and its pending posts are
 * dropped in onDestroyView.
 */
package com.lormedex.social.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory
import com.lormedex.feizao.listener.OnChatUserClickListener
import com.lormedex.feizao.live.contract.ChatContract
import com.lormedex.feizao.live.fragment.LiveChatFragment
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.social.R
import com.lormedex.social.viewmodel.SocialRoomRole
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.network.JsonUtils
import com.gj.basemodule.utils.FragmentUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.util.JsonUtils as CoreJsonUtils

/**
 * 社交语音房间 聊天消息
 **/
class SocialRoomChatFragment : BaseKotlinFragment() {

    /**
     * Scoped to the activity, so this fragment shares one instance with anything else that asks
     * the same activity for it.
     */
    private lateinit var viewModel: SocialRoomViewModel

    private var realChatFragment: LiveChatFragment? = null
    /**
     * Only subscribeDelayEvents sets this, and nothing ever resets it to false.
     */
    private var isSubscribed = false

    /**
     * A single instance, handed to a newly created chat fragment or set again on a restored one.
     */
    private val nicknameClickListener = NicknameClickListener()

    override fun getLayoutId(): Int {
        return R.layout.fragment_social_room_chat
    }

    override fun initMembers() {
        viewModel = ViewModelProvider(requireActivity(), SocialRoomViewModelFactory(requireActivity())).get(SocialRoomViewModel::class.java)
    }

    override fun initWidgets() {
        // After recreation the child fragment manager can already hold the chat fragment, so that
        // one is reused instead of a second copy being made.
        realChatFragment = childFragmentManager.findFragmentById(R.id.containerChatReal) as? LiveChatFragment
        if (realChatFragment == null) {
            // The owner flag is passed only when the fragment is created here; a restored fragment
            // keeps whatever flag it was built with.
            realChatFragment = LiveChatFragment.newInstance(nicknameClickListener, viewModel.getRoomRole() == SocialRoomRole.Owner)
        } else {
            realChatFragment?.setClickUserNameListener(nicknameClickListener)
        }

        realChatFragment?.let {
            FragmentUtils.addFragment(childFragmentManager, it, R.id.containerChatReal)
            // The cast selects the setPresenter overload that takes ChatContract.ChatPresenter, so
            // the chat is given a null presenter.
            it.setPresenter(null as ChatContract.ChatPresenter?)
        }
    }

    override fun initData(bundle: Bundle?) {
        // Every AutoDispose subscription here ends at this fragment's ON_DESTROY.
        viewModel.anchorListChange
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                subscribeDelayEvents()
            }

        viewModel.addSystemMessage
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                realChatFragment?.let { fragment ->
                    fragment.addMessage(fragment.createSystemMessage(it))
                }
            }

        // the chat stays above the bottom bar, the input and the emoji panel
        viewModel.onKeyboardStateChange.observe(this, Observer {
            // The emitted value is used unchanged as the container's bottom margin.
            val chat = rootView.findViewById<View>(R.id.containerChatReal)
            (chat.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = it
            chat.requestLayout()
        })
    }

    private fun subscribeDelayEvents() {
        // anchorListChange fires on every anchor-list change; this guard keeps observers from being registered
        // twice and duplicating every message.
        if (isSubscribed) {
            return
        }

        isSubscribed = true

        viewModel.historyMessages.observe(this, Observer {
            realChatFragment?.let { fragment ->
                it.forEach { bean ->
                    val fromLevel = bean.fromLevel
                    // For the room owner, history entries are marked as not new before they are
                    // rendered.
                    if (viewModel.getRoomRole() == SocialRoomRole.Owner) {
                        bean.isNew = false
                    }
                    fragment.addMessage(fragment.let { templet ->
                        when {
                            // Level 17 and above takes the high-level style, so a bean at level 17
                            // calls onChatMsg(true, …) and one at level 16 calls onChatMsg(false,
                            // …).
                            fromLevel >= 17 -> {
                                //高等级
                                templet.onChatMsg(true, bean)
                            }
                            else -> {
                                templet.onChatMsg(false, bean)
                            }
                        }
                    })
                }
            }
        })

        // each entry's key is the delay in seconds, its value the message to show
        viewModel.defaultSystemMessages.observe(this, Observer {
            realChatFragment?.let { fragment ->
                val messages = JsonUtils.parseStringMap(CoreJsonUtils.getInstance().toJson(it))
                messages.forEach {
                    // A key of "5" posts its notice 5000 ms later; a key that isn't numeric throws
                    // at toLong.
                    handler.postDelayed({
                        fragment.addMessage(fragment.createNoticeMessage(it.value))
                    }, it.key.toLong() * 1000)
                }
            }
        })

        viewModel.onUserSendFirstMiniHeart
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                realChatFragment?.let { fragment ->
                    Logger.d("送了心....")
                    // Medals are passed as a JSON string, and the other parameters left as null
                    // are not used for this message.
                    fragment.addMessage(fragment.createUserActionMessage(it.isNew, it.uid, it.nickname, it.type, it.level, null, " 送了心", CoreJsonUtils.getInstance().toJson(it.medals), null, it.guardType, null))
                }
            }

        viewModel.onSocketError.observe(this, Observer {
            // Only connection-status errors reach the chat; socket errors with any other cmd are
            // ignored.
            if ("onConnectStatus" == it.cmd) {
                realChatFragment?.let { fragment ->
                    fragment.addMessage(fragment.createSystemMessage(it.msg))
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops notices still waiting on the handler so they don't post into a chat whose view is
        // gone.
        handler.removeCallbacksAndMessages(null)
    }

    private inner class NicknameClickListener : OnChatUserClickListener {
        override fun onUserClick(username: String?, uid: String?, avatar: String?, type: String?) {
            Logger.d("昵称：" + username + " , id：" + uid + " , type = " + type)
            // Clicks that carry no uid are only logged.
            if (uid != null) {
                viewModel.checkUserIdentify(uid, type, username, avatar)
            }
        }

        override fun onNameClick(roomId: String?) {
            roomId?.let {
                viewModel.checkUserRoleBeforeJumpOtherRoom(it)
            }
        }

        override fun onOneVsOneClick(uid: String?) {
            // The uid is passed through even when it is null.
            OVOOtherActivity.start(attachedActivity, uid)
        }

        override fun onUrlClick(url: String?) {
            url?.let { viewModel.checkUserRoleBeforeJumpUrl(it) }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() = SocialRoomChatFragment()
    }
}
