/*
 * Keeps one share payload and shows a social share dialog for it. Either setter replaces the
 * stored entity. onH5Share and onNormalShare do nothing until an entity is set. Each show builds a
 * new dialog and keeps it, so onActivityResult forwards results to the latest one.
 */
package com.lormedex.feizao.common.jsbridge

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.lormedex.feizao.common.share.ShareEntity
import com.lormedex.feizao.common.share.SocialShareDialog

class UrlShareDelegate {
    private var shareEntity: ShareEntity? = null
    private var shareDialog: SocialShareDialog? = null
    fun setPushShareData(shareData: ShareEntity, url: String) {
        shareEntity = shareData
        // The url argument is written only when the entity has none, so an existing url is kept;
        // the passed entity itself is changed in place.
        if (null == shareEntity?.url) {
            shareEntity?.url = url
        }
    }

    fun setH5ShareData(shareData: ShareEntity) {
        this.shareEntity = shareData;
    }

    fun onH5Share(activity: FragmentActivity) {
        val entity = shareEntity ?: return
        shareDialog = SocialShareDialog.newInstance(entity, loginOrNot = false, showReport = false)
        shareDialog!!.show(activity.supportFragmentManager, "SocialShareDialog")
    }

    fun onNormalShare(activity: FragmentActivity) {
        val entity = shareEntity ?: return
        shareDialog = SocialShareDialog.newInstance(entity, loginOrNot = false, showReport = false)
        shareDialog!!.show(activity.supportFragmentManager, "SocialShareDialog")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareDialog?.onActivityResult(requestCode, resultCode, data)
    }
}
