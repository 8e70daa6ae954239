/*
 * Runs the live-room PK (head-to-head) overlay: it shows the invite dialog, a countdown, a
 * matching animation, the two sides' scores and four-slot contributor rows, and the win, fail or
 * draw dialogs. SocialLivePKPresenter drives it through the SocialLivePKContract.View methods and
 * registers itself via setPresenter when initMembers constructs it. initMembers must run before
 * initWidgets and before any presenter callback, because the lateinit adapters, presenter and
 * helper are created there. Outcomes leave the fragment as SocialPKResultMsgEvent posts on the
 * default EventBus.
 */
package com.lormedex.social.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.LiveCommonInfoBean
import com.lormedex.feizao.live.model.OnAudioHandPk
import com.lormedex.feizao.live.model.OnAudioPKStart
import com.lormedex.feizao.live.model.OnAudioPKUserUpdate
import com.lormedex.feizao.live.model.OnAudioPkResult
import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.feizao.live.model.event.SocialPKResultMsgEvent
import com.lormedex.feizao.ui.widget.recyclerview.SocialPKUserDecoration
import com.lormedex.social.R
import com.lormedex.social.activity.SocialLiveAudioUserActivity
import com.lormedex.social.action.SocialActionHelper
import com.lormedex.social.contract.SocialLivePKContract
import com.lormedex.social.dialog.PkInviteDialog
import com.lormedex.social.itembinder.SocialLivePKUserViewBinder
import com.lormedex.social.pk.SocialPKAnimation
import com.lormedex.social.pk.widget.PKFailOrDrawDialog
import com.lormedex.social.pk.widget.PKResultDialog
import com.lormedex.social.pk.widget.SocialPKContributeDialog
import com.lormedex.social.pk.widget.SocialPKProgressBar
import com.lormedex.social.presenter.SocialLivePKPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import kotlin.jvm.JvmStatic
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AndroidUtils

class SocialLivePKFragment : BaseKotlinFragment(), SocialLivePKContract.View {

    /**
     * Holds the invite dialog created last, so hideInviteDialog can dismiss it; it stays null
     * until the first invite arrives.
     */
    private var invitePKDialog: PkInviteDialog? = null
    /**
     * Bound to socialPKAnimRoot in initWidgets, so hidePKViews or showPKMathAnim before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pkAnimation: SocialPKAnimation
    /**
     * Assigned only through setPresenter, which the presenter's constructor triggers from
     * initMembers.
     */
    private lateinit var presenter: SocialLivePKContract.Presenter
    /**
     * The allies binder is built with true and the enemy binder with false, so the two lists share
     * SocialPKUser items but bind them differently.
     */
    private lateinit var alliesAdapter: MultiTypeAdapter
    private lateinit var enemyAdapter: MultiTypeAdapter
    /**
     * Shared by the contributor dialog's user taps and setControlState, so both act through the
     * same child fragment manager.
     */
    private lateinit var userInfoDelegate: SocialActionHelper

    override fun getLifecycleOwner(): SocialLivePKFragment = this

    override fun setPresenter(t: SocialLivePKContract.Presenter) {
        this.presenter = t
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initMembers() {
        // the presenter registers itself through setPresenter
        SocialLivePKPresenter(this, arguments?.getBoolean("EXTRA_USER") ?: false)
        userInfoDelegate = SocialActionHelper(attachedActivity, childFragmentManager)

        enemyAdapter = MultiTypeAdapter()
        alliesAdapter = MultiTypeAdapter()
        enemyAdapter.register(SocialPKUser::class.java, SocialLivePKUserViewBinder(false))
        alliesAdapter.register(SocialPKUser::class.java, SocialLivePKUserViewBinder(true))
    }

    override fun initWidgets() {
        // requireViewById throws if the id is missing, so this needs the inflated layout with the
        // animation root.
        pkAnimation = SocialPKAnimation(requireView().requireViewById(R.id.socialPKAnimRoot))

        // 初始化我方列表相关
        alliesAdapter.let {
            // Both rows scroll horizontally with their own decoration; the adapter set here is the
            // one updatePKUsers later refills.
            requireView().requireViewById<RecyclerView>(R.id.recyclerViewAllies).adapter = it
            with(requireView().requireViewById<RecyclerView>(R.id.recyclerViewAllies)) {
                layoutManager = LinearLayoutManager(this@SocialLivePKFragment.context, LinearLayoutManager.HORIZONTAL, false)
                val decoration = SocialPKUserDecoration()
                removeItemDecoration(decoration)
                addItemDecoration(decoration)
            }
        }

        // 初始化PK对方列表相关
        enemyAdapter?.let {
            requireView().requireViewById<RecyclerView>(R.id.recyclerViewEnemy).adapter = it
            with(requireView().requireViewById<RecyclerView>(R.id.recyclerViewEnemy)) {
                layoutManager = LinearLayoutManager(this@SocialLivePKFragment.context, LinearLayoutManager.HORIZONTAL, false)
                val decoration = SocialPKUserDecoration()
                removeItemDecoration(decoration) // 去重复用
                addItemDecoration(decoration)
            }
        }
    }

    override fun setControlState(control: Boolean) {
        userInfoDelegate.updateDialogState(control)
    }

    override fun setEventsListeners() {
        // Opens the contributors dialog for the current room's rid; tapping a contributor hands
        // their nickname, uid and avatar to the action helper.
        view?.findViewById<View>(R.id.contributeViewHelper)?.setOnClickListener {
            context?.let { ctx ->
                LiveCommonInfoBean.getLiveCommonInfoBean().let { livePlay ->
                    SocialPKContributeDialog(ctx, livePlay.rid).apply {
                        block = { user ->
                            userInfoDelegate.dispatchAction(user.nickname, user.uid, user.headPic, "-1")
                        }
                    }.show()
                }
            }
        }

        // Only the user side reacts, and taps within 500 ms of the last one are dropped; the uid
        // comes from the tag set by setNicknameViews, so after showPKResult clears it to null the
        // tap does nothing.
        view?.findViewById<TextView>(R.id.tvNicknameEnemy)?.setOnClickListener {
            if (presenter.isUser()) {
                if (Utils.isFastDoubleClick(500)) {
                    return@setOnClickListener
                }
                (it.tag as? String)?.let { uid ->
                    if (null != context) {
                        // The current activity is finished before the rival's room is started,
                        // using the same activity as the launch context.
                        attachedActivity.finish()
                        SocialLiveAudioUserActivity.startUserRoom(attachedActivity, uid)
                    }
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_social_live_pk

    override fun showInvitePKDialog(invitePk: OnAudioHandPk) {
        with(context) {
            if (null != this) {
                invitePKDialog = PkInviteDialog(this)
                invitePKDialog?.let {
                    it.show()
                    it.showInvite(invitePk.nickname, invitePk.avatar)
                    // Any button other than the positive one, including negative or neutral,
                    // counts as refusing the PK.
                    it.setResultListener(DialogInterface.OnClickListener { _, which ->
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            presenter.refusePK()
                        } else {
                            presenter.acceptPK()
                        }
                    })
                }
            }
        }
    }

    /**
     * Does nothing if no invite was ever shown or the dialog is already gone.
     */
    override fun hideInviteDialog() {
        invitePKDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    override fun showCountDown(countDown: Long) {
        view?.findViewById<TextView>(R.id.tvTime)?.let {
            it.text = getString(R.string.social_pk_cd, countDown.toString())
        }
    }

    /**
     * The root is made visible first, and the animation is posted so that it starts on a later
     * UI-thread message instead of inside this call.
     */
    override fun showPKMathAnim(pkStart: OnAudioPKStart) {
        view?.findViewById<RelativeLayout>(R.id.socialPKAnimRoot)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.socialPKAnimRoot)?.post {
            pkAnimation.setPKAvatar(pkStart.leftHeadPic, pkStart.rightHeadPic)
            pkAnimation.setPKNickname(pkStart.leftNickname, pkStart.rightNickname)
            pkAnimation.start(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    val liveCommonInfoBean = LiveCommonInfoBean.getLiveCommonInfoBean()
                    // If the shared live info says the PK is no longer running when the animation
                    // ends, neither the event nor the start view is produced.
                    if (!liveCommonInfoBean.pk) {
                        return
                    }
                    // Status -99 marks the PK start for listeners and carries the rival nickname;
                    // the result statuses -1, 0 and 1 are posted from showPKResult.
                    EventBus.getDefault().post(SocialPKResultMsgEvent(-99, null, pkStart.rightNickname))
                    view?.findViewById<RelativeLayout>(R.id.socialPKAnimRoot)?.visibility = View.GONE
                    showPKStartView(pkStart.leftNickname, pkStart.rightNickname, pkStart.rightRid)
                }
            })
        }
    }

    override fun showPKStartView(leftNickname: String?, rightNickname: String?, rightRid: String?) {
        view?.findViewById<Group>(R.id.groupPK)?.visibility = View.VISIBLE
        setNicknameViews(leftNickname, rightNickname, rightRid)
        // An empty update makes both rows show four placeholder slots until real contributors
        // arrive.
        updatePKUsers(OnAudioPKUserUpdate())
    }

    private fun setNicknameViews(leftNickname: String?, rightNickname: String?, rightRid: String?) {
        view?.findViewById<TextView>(R.id.tvNicknameAllies)?.text = leftNickname
        view?.findViewById<TextView>(R.id.tvNicknameEnemy)?.text = rightNickname
        view?.findViewById<TextView>(R.id.tvNicknameEnemy)?.tag = rightRid
    }

    override fun updatePKScore(scoreAllies: Long, scoreEnemy: Long) {
        view?.findViewById<TextView>(R.id.tvProgressAllies)?.text = scoreAllies.toString()
        view?.findViewById<TextView>(R.id.tvProgressEnemy)?.text = scoreEnemy.toString()
        // The progress bar receives the raw scores and does the proportion itself; 0 and 0 is what
        // showPKResult sends on reset.
        view?.findViewById<SocialPKProgressBar>(R.id.progressBar)?.setProgress(scoreAllies, scoreEnemy)

    }

    /**
     * Pads each side to at least four entries with empty SocialPKUser placeholders and numbers
     * them from 1. Lists longer than four are kept whole. Non-null incoming lists are changed in
     * place. For example, left [A, B] becomes A1, B2, P3, P4 and is then reversed to P4, P3, B2,
     * A1, so the top ally sits at the end of the row, while the right side stays A1, B2, P3, P4.
     */
    override fun updatePKUsers(pkUsers: OnAudioPKUserUpdate) {
        val leftUsers = pkUsers.leftUsers ?: mutableListOf()
        val rightUsers = pkUsers.rightUsers ?: mutableListOf()

        // 我方占位
        for (i in leftUsers.size until 4) {
            leftUsers.add(SocialPKUser())
        }
        // 对方占位
        for (i in rightUsers.size until 4) {
            rightUsers.add(SocialPKUser())
        }
        // 我方顺序
        for ((index, value) in leftUsers.withIndex()) {
            value.position = index + 1
        }
        // Reversing after numbering keeps each user's rank while flipping only the display order
        // of the allies row.
        leftUsers.reverse()

        // 对方顺序
        for ((index, value) in rightUsers.withIndex()) {
            value.position = index + 1
        }
        updateAlliesAdapter(leftUsers)
        updateEnemyAdapter(rightUsers)

    }

    private fun updateAlliesAdapter(users: List<*>) {
        // The whole list is replaced and every row rebound, since no diff is computed.
        alliesAdapter.setItems(users)
        alliesAdapter.notifyDataSetChanged()
    }

    private fun updateEnemyAdapter(users: List<*>) {
        enemyAdapter.setItems(users)
        enemyAdapter.notifyDataSetChanged()
    }

    override fun showPKResult(pkResult: OnAudioPkResult) {
        // Clears the board before handling the outcome: placeholder rows, null nicknames and rival
        // uid tag, and zero scores; an unknown status does only this reset.
        updatePKUsers(OnAudioPKUserUpdate())
        setNicknameViews(null, null, null)
        updatePKScore(0L, 0L)
        when (pkResult.status) {
            -1 -> {
                // 失败
                EventBus.getDefault().post(SocialPKResultMsgEvent(-1, getString(R.string.social_pk_failed)))
                showPKFailOrDrawUI(false)
            }
            0 -> {
                // 平局
                EventBus.getDefault().post(SocialPKResultMsgEvent(0, getString(R.string.social_pk_draw)))
                showPKFailOrDrawUI(true)
            }
            1 -> {
                // 获胜
                EventBus.getDefault().post(SocialPKResultMsgEvent(1,null,pkResult.user?.nickname))
                showWinDialog(pkResult)
            }
            // A surrender shows a toast and the win dialog but posts no EventBus event, unlike the
            // other three statuses.
            2 -> {
                // 敌方认输
                AndroidUtils.showToastRes(R.string.social_pk_enemy_surrender)
                showWinDialog(pkResult)
            }
        }
    }

    /**
     * The dialog is shown before setResult fills in the winning user and mod, and nothing is shown
     * if the fragment is detached.
     */
    private fun showWinDialog(result: OnAudioPkResult) {
        context?.let {
            PKResultDialog(it).apply {
                show()
                setResult(result.user, result.mod)
            }
        }
    }

    private fun showPKFailOrDrawUI(draw: Boolean) {
        context?.let {
            // One dialog serves both fail and draw; setDraw picks the variant after it is shown.
            PKFailOrDrawDialog(it).apply {
                show()
                setDraw(draw)
            }
        }
    }

    override fun hidePKViews() {
        // Cancels the running match animation and hides both the PK group and the animation root.
        pkAnimation.cancel()
        view?.findViewById<Group>(R.id.groupPK)?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.socialPKAnimRoot)?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(isUser: Boolean) = SocialLivePKFragment().apply {
            arguments = Bundle().apply {
                putBoolean("EXTRA_USER", isUser)
            }
        }
    }
}
