/*
 * Event passing one non-null LiveRoomExtraInfo instance on to its subscribers.
 */
package com.lormedex.feizao.live.model.event

import com.lormedex.feizao.live.model.LiveRoomExtraInfo

class LiveRoomExtraInfoEvent(val info: LiveRoomExtraInfo) {
}
