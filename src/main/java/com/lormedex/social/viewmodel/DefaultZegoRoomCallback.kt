/*
 * Gives every IZegoRoomCallback method an empty body. A subclass overrides only the room events it
 * cares about, and every other kick-out, connection, stream or custom-command event is ignored.
 */
package com.lormedex.social.viewmodel

import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * The class is open and none of its methods is abstract, so an anonymous subclass needs no stubs.
 */
open class DefaultZegoRoomCallback : IZegoRoomCallback {
    override fun onKickOut(reason: Int, roomId: String?, errorInfo: String?) {
    }

    override fun onDisconnect(errorCode: Int, roomId: String?) {
    }

    override fun onReconnect(errorCode: Int, roomId: String?) {
    }

    override fun onTempBroken(errorCode: Int, roomId: String?) {
    }

    override fun onStreamUpdated(type: Int, streamList: Array<out ZegoStreamInfo>?, roomId: String?) {
    }

    override fun onStreamExtraInfoUpdated(streamList: Array<out ZegoStreamInfo>?, roomId: String?) {
    }

    override fun onRecvCustomCommand(userId: String?, userName: String?, content: String?, roomId: String?) {
    }
}
