/*
 * newInstance puts the entity into the fragment's arguments, and each platform button rebuilds the
 * text from it and starts a UMeng ShareAction. Success tells the listener and dismisses the sheet,
 * an error shows a toast and leaves the sheet open for another try, and a cancel does nothing.
 * onActivityResult forwards results to UMShareAPI so the SDK can finish.
 */
package com.lormedex.feizao.common.share

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lormedex.feizao.R
import com.lormedex.feizao.live.model.LiveMiniAppBean
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import tv.zenlemex.core.util.AndroidUtils

/**
 * Shares a ShareEntity to WeChat, Moments, QQ or Weibo; the listener hears of a share that went
 * through.
 */
class SocialShareDialog : BottomSheetDialogFragment() {

    interface OnShareSuccessListener {
        fun onShareSuccess()
    }

    companion object {
        private const val EXTRA_ENTITY = "share_entity"

        @JvmStatic
        @JvmOverloads
        fun newInstance(entity: ShareEntity, miniApp: LiveMiniAppBean? = null, loginOrNot: Boolean = false,
                        showReport: Boolean = false): SocialShareDialog {
            return SocialShareDialog().apply {
                arguments = Bundle().apply { putSerializable(EXTRA_ENTITY, entity) }
            }
        }
    }

    /**
     * A plain field, not kept in the arguments, so a dialog recreated by the system has no
     * listener until it is set again.
     */
    private var shareSuccessListener: OnShareSuccessListener? = null

    fun setShareSuccessListener(listener: OnShareSuccessListener) {
        shareSuccessListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_social_share, container, false)
        // The ?. call skips a button the layout lacks instead of failing.
        view.findViewById<View>(R.id.tv_share_wechat)?.setOnClickListener { share(SHARE_MEDIA.WEIXIN) }
        view.findViewById<View>(R.id.tv_share_moments)?.setOnClickListener { share(SHARE_MEDIA.WEIXIN_CIRCLE) }
        view.findViewById<View>(R.id.tv_share_qq)?.setOnClickListener { share(SHARE_MEDIA.QQ) }
        view.findViewById<View>(R.id.tv_share_weibo)?.setOnClickListener { share(SHARE_MEDIA.SINA) }
        view.findViewById<View>(R.id.btn_cancel)?.setOnClickListener { dismiss() }
        return view
    }

    private fun share(platform: SHARE_MEDIA) {
        // A detached dialog or missing arguments make a tap do nothing.
        val activity = activity ?: return
        val entity = arguments?.getSerializable(EXTRA_ENTITY) as ShareEntity? ?: return
        // listOfNotNull drops only nulls: an empty title still adds a leading space, so title ""
        // and content "hi" give " hi".
        ShareAction(activity).setPlatform(platform)
            .withText(listOfNotNull(entity.title, entity.content, entity.url).joinToString(" "))
            .setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA) {
                }

                override fun onResult(platform: SHARE_MEDIA) {
                    shareSuccessListener?.onShareSuccess()
                    // dismissAllowingStateLoss is used because the result can arrive after the
                    // host has saved its state, where dismiss() would throw.
                    dismissAllowingStateLoss()
                }

                override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                    AndroidUtils.showToastRes(R.string.share_failed)
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                }
            })
            .share()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after the superclass call, so the SDK receives the platform app's answer from
        // these results.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }
}
