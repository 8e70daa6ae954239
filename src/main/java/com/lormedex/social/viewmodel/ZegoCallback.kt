/*
 * Declares callbacks for an anchor going offline and for whether publishing a stream succeeded.
 */
package com.lormedex.social.viewmodel

interface ZegoCallback {
    fun onAnchorOffline(userId: String)
    fun onPublishStateUpdate(isSuccess: Boolean)
}
