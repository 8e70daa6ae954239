/*
 * Detects OPPO ColorOS devices and whether system push is supported, with each check run once
 * lazily and cached.
 */
package com.lormedex.feizao.common.rom

import com.coloros.mcssdk.PushManager
import tv.zenlemex.core.util.AndroidUtils

object ColorOS {

    // OPPO ROMs set this system property
    val isColorOS by lazy { RomPropertyUtils.getProp("ro.build.version.opporom") != null }

    val isSystemPushEnable by lazy { PushManager.isSupportPush(AndroidUtils.getContext()) }
}
