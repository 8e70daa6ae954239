package com.lormedex.oauth

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * What a third-party authorization hands back, and what the server's third-party login takes.
 */
class OAuthResult {
    var openId: String? = null
    var accessToken: String? = null
    @get:JvmName("getExpiredIn")
    var expiresIn: String? = null
    var unionId: String? = null
    var platform: SHARE_MEDIA? = null
    var refreshToken: String? = null
    var uid: String? = null
    var expiration: String? = null
}
