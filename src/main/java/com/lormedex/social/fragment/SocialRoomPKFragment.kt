/*
 * Drives the PK overlay of a social room from the activity's SocialRoomViewModel. initData
 * subscribes to the view model's LiveData and Rx streams, and each handler updates views held in
 * two ViewStubs: the running scoreboard and the match animation. Each stub is inflated the first
 * time it is needed, and its lateinit view fields are set only then, so every path that touches
 * scoreboard views first calls inflatePKRunningLayout. A PK runs from start (optional match
 * animation, then scoreboard), through repeated member, score and countdown updates, to a result
 * that resets the scoreboard, shows a dialog or toast and hides the overlay.
 */
package com.lormedex.social.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.model.OnAudioHandPk
import com.lormedex.feizao.live.model.OnAudioPKStart
import com.lormedex.feizao.live.model.OnAudioPKUserUpdate
import com.lormedex.feizao.live.model.OnAudioPkResult
import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.feizao.live.model.event.SocialPKResultMsgEvent
import com.lormedex.feizao.ui.widget.recyclerview.SocialPKUserDecoration
import com.lormedex.social.R
import com.lormedex.social.dialog.PkInviteDialog
import com.lormedex.social.itembinder.SocialLivePKUserViewBinder
import com.lormedex.social.pk.SocialPKAnimation
import com.lormedex.social.pk.widget.PKFailOrDrawDialog
import com.lormedex.social.pk.widget.PKResultDialog
import com.lormedex.social.pk.widget.SocialPKContributeDialog
import com.lormedex.social.pk.widget.SocialPKProgressBar
import com.lormedex.social.viewmodel.PKResultSystemMessage
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AndroidUtils

class SocialRoomPKFragment : BaseKotlinFragment() {

    companion object {
        @JvmStatic
        fun newInstance()= SocialRoomPKFragment()
    }

    private lateinit var viewModel:SocialRoomViewModel

    //开始PK之后的界面
    private lateinit var pkRunningRoot: ViewGroup
    private lateinit var ivPKBackground: ImageView
    private lateinit var progressBar: SocialPKProgressBar//进度条
    private lateinit var tvProgressAllies: TextView
    private lateinit var tvProgressEnemy: TextView
    private lateinit var tvNicknameAllies: TextView
    private lateinit var tvNicknameEnemy: TextView
    private lateinit var tvTime: TextView
    private lateinit var recyclerViewAllies: RecyclerView
    private lateinit var recyclerViewEnemy: RecyclerView
    /**
     * Clickable area on the scoreboard that opens the contribution dialog; bound in
     * initPKRunningViews.
     */
    private lateinit var contributerHelper: View

    //PK匹配动画
    private lateinit var socialPKAnimRoot: RelativeLayout

    //计分板
    private lateinit var enemyAdapter: MultiTypeAdapter
    private lateinit var alliesAdapter: MultiTypeAdapter
    private lateinit var pkAnimation: SocialPKAnimation
    /**
     * Holds only the most recent invite dialog, so that a cancel event can dismiss it.
     */
    private var invitePKDialog: PkInviteDialog? = null

    override fun initMembers() {
        // Scoped to the activity, so this fragment shares one view model instance with anything
        // else that requests it from the same activity.
        viewModel = ViewModelProvider(requireActivity(), SocialRoomViewModelFactory(requireActivity())).get(SocialRoomViewModel::class.java)
        enemyAdapter = MultiTypeAdapter()
        alliesAdapter = MultiTypeAdapter()
        // The enemy binder is built with false and the allies binder with true; both adapters
        // register only SocialPKUser, so every list given to setItems must hold SocialPKUser
        // items.
        enemyAdapter.register(
            SocialPKUser::class.java,
            SocialLivePKUserViewBinder(false)
        )

        alliesAdapter.register(SocialPKUser::class.java, SocialLivePKUserViewBinder(true))
    }

    override fun initData(bundle: Bundle?) {

        // The LiveData observers below follow the fragment's own lifecycle, and the Rx
        // subscriptions are disposed by AutoDispose at ON_DESTROY.
        val lifecycleOwner = this as LifecycleOwner
        //显示PK邀请弹窗
        viewModel.onBeenInvitePK.observe(lifecycleOwner, {
            showInvitePKDialog(it)
        })

        //显示PK倒计时
        viewModel.pkTimeCountDown
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // tvTime is lateinit and is set only when the scoreboard stub is inflated, so each
                // tick inflates it first; after the first inflation this call does nothing.
                inflatePKRunningLayout()
                tvTime.text = AndroidUtils.getFormattedString(R.string.social_pk_cd, it.toString())
            }

        //显示开始PK后PK匹配动画
        viewModel.onPKStart
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // The match stub must be inflated before onPKStart, because the animated path
                // reads socialPKAnimRoot and pkAnimation.
                inflatePKMathAnimLayout()
                onPKStart(it)
            }

        //显示PK成员
        viewModel.onPKUsersUpdate
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                updatePKUsers(it)
            }

        //更新PK分数
        viewModel.onPKScoreUpdate
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                updatePKScore(it.leftScore, it.rightScore)
            }

        //PK结果
        viewModel.onPKResult
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                showPKResult(it)
                // pkAnimation is lateinit and only set once the match stub has been inflated, so it
                // is only cancelled once it exists.
                if (::pkAnimation.isInitialized) pkAnimation.cancel()
            }

        //隐藏PK邀请弹窗
        viewModel.onCancelPK.observe(lifecycleOwner, {
            hideInvitePKDialog()
        })

        //隐藏PK界面
        viewModel.onPKEnd.observe(lifecycleOwner, {
            hidePKView()
        })
    }

    /**
     * Inflates first because a score update may be the first event to touch the scoreboard; the
     * raw totals are shown as text and both are passed to the progress bar.
     */
    private fun updatePKScore(leftScore: Long, rightScore: Long) {
        inflatePKRunningLayout()
        tvProgressAllies.text = "$leftScore"
        tvProgressEnemy.text = "$rightScore"
        progressBar.setProgress(leftScore, rightScore)
    }

    /**
     * Resets the scoreboard before reporting: an empty update yields four placeholder rows per
     * side, null nicknames clear the enemy rid tag so its click does nothing, and both scores
     * become 0. Status -1 means loss, 0 draw, 1 win and 2 enemy surrender; any other value only
     * resets and hides.
     */
    private fun showPKResult(result: OnAudioPkResult) {
        updatePKUsers(OnAudioPKUserUpdate())
        setNickname(null, null, null)
        updatePKScore(0, 0)
        when (result.status) {
            -1 -> {
                EventBus.getDefault()
                    .post(
                        SocialPKResultMsgEvent(
                            -1,
                            getString(R.string.social_pk_failed)
                        )
                    )
                showPKFailOrDrawUI(false)
            }
            0 -> {
                EventBus.getDefault()
                    .post(
                        SocialPKResultMsgEvent(
                            0,
                            getString(R.string.social_pk_draw)
                        )
                    )
                showPKFailOrDrawUI(true)
            }
            1 -> {
                // The win event carries the winner's nickname and no message text, unlike the loss
                // and draw events.
                EventBus.getDefault()
                    .post(SocialPKResultMsgEvent(1, null, result.user?.nickname))
                showWinDialog(result)
            }
            2 -> {
                // Surrender posts no EventBus event; it only shows a toast and then the same win
                // dialog as status 1.
                AndroidUtils.showToastRes(R.string.social_pk_enemy_surrender)
                showWinDialog(result)
            }
            else -> {

            }
        }

        hidePKView()
    }

    private fun showWinDialog(result: OnAudioPkResult) {
        //赢得PK
        context?.let {
            PKResultDialog(it).apply {
                show()
                setResult(result.user, result.mod)
            }
        }
    }

    //PK打平或者输了
    private fun showPKFailOrDrawUI(isDraw: Boolean) {
        context?.let {
            PKFailOrDrawDialog(it).apply {
                show()
                setDraw(isDraw)
            }
        }
    }

    /**
     * Without animation, the scoreboard appears at once. With animation, it appears only from the
     * animation's end callback, so the two never show together.
     */
    private fun onPKStart(playAnim: OnAudioPKStart) {
        //不播放动画时直接显示PK界面
        if (!playAnim.isPlayAnim) {
            showPKStartView(playAnim)
            return
        }

        socialPKAnimRoot.visibility = View.VISIBLE
        // Avatar, nickname and animation setup is deferred to a posted runnable, so it runs after
        // the root has been made visible.
        socialPKAnimRoot.post {
            pkAnimation.setPKAvatar(playAnim.leftHeadPic, playAnim.rightHeadPic)
            pkAnimation.setPKNickname(playAnim.leftNickname, playAnim.rightNickname)

            pkAnimation.start(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    socialPKAnimRoot.visibility = View.GONE
                    showPKStartView(playAnim)
                }
            })
        }
    }

    private fun showPKStartView(onAudioPKStart: OnAudioPKStart) {
        inflatePKRunningLayout()
        pkRunningRoot.visibility = View.VISIBLE

        // The start system message is sent only when the opponent's nickname is present; the
        // scoreboard is shown either way.
        onAudioPKStart.rightNickname?.let {
            viewModel.newSystemMessage(PKResultSystemMessage.getStartMessage(it))
        }
        showPKStartView(onAudioPKStart.leftNickname, onAudioPKStart.rightNickname, onAudioPKStart.rightRid)
    }

    private fun showPKStartView(leftNickname: String?, rightNickname: String?, rightRid: String?) {
        setNickname(leftNickname, rightNickname, rightRid)
        updatePKUsers(OnAudioPKUserUpdate())
    }

    private fun setNickname(leftNicknam: String?, rightNickname: String?, rightRid:String?) {
        inflatePKRunningLayout()
        tvNicknameAllies.text = leftNicknam
        tvNicknameEnemy.text = rightNickname
        // The tag stores the opponent's room id for the click handler in initPKRunningViews; a
        // null rid makes that click do nothing.
        tvNicknameEnemy.tag = rightRid
    }

    /**
     * Pads each side to four rows and numbers them from 1. Example: left [a, b] becomes [a, b,
     * blank, blank] with positions 1 to 4, then is reversed to [blank4, blank3, b2, a1], while the
     * right side keeps its order. When the event already holds a list, that list is padded in
     * place.
     */
    private fun updatePKUsers(pkUserUpdate: OnAudioPKUserUpdate) {
        val leftUsers = pkUserUpdate.leftUsers ?: mutableListOf()
        val rightUsers = pkUserUpdate.rightUsers ?: mutableListOf()
        val size = 4
        // A side that already has four or more users gets no padding and is not trimmed.
        for (index in (leftUsers.size until size)) {
            leftUsers.add(SocialPKUser())
        }

        for (index in (rightUsers.size until size)) {
            rightUsers.add(SocialPKUser())
        }

        leftUsers.forEachIndexed { index, socialPKUser ->
            socialPKUser.position = index + 1
        }
        leftUsers.reverse()
        rightUsers.forEachIndexed { index, socialPKUser ->
            socialPKUser.position = index + 1
        }
        setAllies(leftUsers)
        setEnemy(rightUsers)
    }

    private fun setAllies(allies:List<*>){
        // The whole list is rebound on every update.
        alliesAdapter.setItems(allies)
        alliesAdapter.notifyDataSetChanged()
    }

    private fun setEnemy(enemy:List<*>){
        enemyAdapter.setItems(enemy)
        enemyAdapter.notifyDataSetChanged()
    }

    /**
     * Setting a ViewStub visible inflates it and removes the stub from the hierarchy, so later
     * lookups return null and the view fields are bound only once.
     */
    private fun inflatePKRunningLayout() {
        val viewStub = requireView().findViewById<ViewStub>(R.id.viewStubPkRunning)
        if (viewStub != null) {
            viewStub.visibility = View.VISIBLE
            initPKRunningViews()
        }
    }

    private fun inflatePKMathAnimLayout() {
        val viewStub = requireView().findViewById<ViewStub>(R.id.viewStubPKMatch)
        if (viewStub != null) {
            viewStub.visibility = View.VISIBLE
            initPKMathViews()
        }
    }

    /**
     * Runs once per fragment view, right after the running stub is inflated. It binds all
     * scoreboard fields, attaches the adapters with horizontal layouts and wires the click
     * handlers.
     */
    private fun initPKRunningViews() {
        pkRunningRoot = rootView.requireViewById(R.id.pkRunningRoot)
        ivPKBackground = rootView.requireViewById(R.id.ivPKBackground)
        progressBar = rootView.requireViewById(R.id.progressBar)
        tvProgressAllies = rootView.requireViewById(R.id.tvProgressAllies)
        tvProgressEnemy = rootView.requireViewById(R.id.tvProgressEnemy)
        tvNicknameAllies = rootView.requireViewById(R.id.tvNicknameAllies)
        tvNicknameEnemy = rootView.requireViewById(R.id.tvNicknameEnemy)
        tvTime = rootView.requireViewById(R.id.tvTime)
        recyclerViewAllies = rootView.requireViewById(R.id.recyclerViewAllies)
        recyclerViewEnemy = rootView.requireViewById(R.id.recyclerViewEnemy)
        contributerHelper = rootView.requireViewById(R.id.contributeViewHelper)

        recyclerViewAllies.adapter = alliesAdapter
        recyclerViewAllies.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val alliesItemDecoration = SocialPKUserDecoration()
        recyclerViewAllies.removeItemDecoration(alliesItemDecoration)
        recyclerViewAllies.addItemDecoration(alliesItemDecoration)

        recyclerViewEnemy.adapter = enemyAdapter
        recyclerViewEnemy.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val enemyItemDecoration = SocialPKUserDecoration()
        recyclerViewEnemy.removeItemDecoration(enemyItemDecoration)
        recyclerViewEnemy.addItemDecoration(enemyItemDecoration)

        contributerHelper.setOnClickListener {
            showPKContributeDialog()
        }

        contributerHelper.setOnClickListener {
            showPKContributeDialog()
        }

        tvNicknameEnemy.setOnClickListener {
            // Reads the rid stored by setNickname and asks the view model to check the user's role
            // before jumping to that room.
            val enemyId = tvNicknameEnemy.tag as? String
            if (enemyId != null) {
                viewModel.checkUserRoleBeforeJumpOtherRoom(enemyId)
            }
        }
    }

    private fun showPKContributeDialog() {
        val dialog = SocialPKContributeDialog(attachedActivity, viewModel.rid)
        // Called with the user chosen in the dialog; a user without uid is ignored.
        dialog.block = block@{ onAudioPKUser ->
            val uid = onAudioPKUser.uid ?: return@block
            viewModel.checkUserIdentify(uid,
                "-1",
                onAudioPKUser.nickname, onAudioPKUser.headPic)
        }
        dialog.show()
    }

    private fun initPKMathViews() {
        socialPKAnimRoot = rootView.requireViewById(R.id.socialPKAnimRoot)
        pkAnimation = SocialPKAnimation(socialPKAnimRoot)
    }

    private fun showInvitePKDialog(invitePk: OnAudioHandPk) {
        // A new dialog is created for each invite and replaces the reference, so only the latest
        // one can be dismissed later.
        invitePKDialog = PkInviteDialog(attachedActivity)
        invitePKDialog?.let {
            it.show()
            it.showInvite(invitePk.nickname, invitePk.avatar)
            it.setResultListener(DialogInterface.OnClickListener { dialog, which ->
                if (which != DialogInterface.BUTTON_POSITIVE) {//取消
                    viewModel.handlePKInvite(false)
                } else {
                    viewModel.handlePKInvite(true)
                }
            })
        }
    }

    private fun hideInvitePKDialog() {
        invitePKDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun hidePKView() {
        // Both roots are lateinit and exist only after their stub is inflated; reading an unset
        // one throws, which the catch absorbs. Because the scoreboard root is hidden first, it is
        // hidden even when the match stub was never inflated.
        try {
            pkRunningRoot.visibility = View.GONE
            socialPKAnimRoot.visibility = View.GONE
        } catch (e: Exception) {
        }

    }


    /**
     * This layout must contain viewStubPkRunning and viewStubPKMatch; if a stub is missing,
     * nothing is inflated and the lateinit view fields stay unset.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_social_room_pk
    }
}
