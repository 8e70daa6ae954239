/*
 * Contract per login platform: check that the app is installed, then start authorization.
 */
package com.lormedex.oauth

import io.reactivex.Observable

interface IOAuthInterface {
    fun isAppInstall(): Boolean

    fun start(): Observable<OAuthResult>
}
