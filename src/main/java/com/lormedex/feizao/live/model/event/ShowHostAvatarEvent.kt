/*
 * Event carrying one immutable isShow flag on to its subscribers.
 */
package com.lormedex.feizao.live.model.event

class ShowHostAvatarEvent(val isShow:Boolean) {
}
