/*
 * Wraps the shared LiveWebSocketManager singleton for one social room. Construction initialises
 * the manager with the room id, address() stores the endpoint taken from room info, and connect()
 * opens it. address() must run before connect(), because reading the unset lateinit field throws
 * UninitializedPropertyAccessException. The chat, danmaku and moderation methods forward straight
 * to the manager, so every instance acts on the same single connection.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.common.CommandCmdUtils
import com.lormedex.feizao.live.model.SocialLiveConfig
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean
import com.lormedex.feizao.live.model.WebSocketAddress
import com.lormedex.feizao.websocket.live.LiveWebSocketManager
import com.gj.basemodule.common.AppConfig
import tv.zenlemex.core.util.AndroidUtils

class SocialRoomWebSocket constructor(rid: String) {

    private lateinit var address: WebSocketAddress

    /**
     * This runs on every construction, so a new instance re-initialises the shared manager for its
     * rid.
     */
    init {
        LiveWebSocketManager.getInstance().init(rid, AndroidUtils.getContext())
    }

    private fun connectToAddress() {
        LiveWebSocketManager.getInstance().connect(address)
    }

    fun address(info: SocialLiveRoomInfoBean, followUid: String?): SocialRoomWebSocket {
        address = WebSocketAddress(
            info.targetDomain,
            info.msgPort,
            info.flowerIp,
            info.flowerPort,
            followUid
        )
        // Returning this lets a caller chain address(...).connect().
        return this
    }

    fun connect() {
        connectToAddress()
    }

    fun disconnect() {
        LiveWebSocketManager.getInstance().disconnect()
    }

    fun recycle() {
        disconnect()
    }

    fun startPing(role: SocialRoomRole, config: SocialLiveConfig) {
        // Only a User runs the ping and trace-route commands, and only while firstPing is set.
        // Clearing the flag afterwards stops the commands from running again until the flag is set
        // once more.
        if (role == SocialRoomRole.User && AppConfig.getInstance().firstPing) {
            val ss = arrayOf(
                CommandCmdUtils.getPingCmd(config.playDomain),
                CommandCmdUtils.getTraceRouteCmd(config.playDomain)
            )
            CommandCmdUtils.execute(ss, 4)
            AppConfig.getInstance().firstPing = false
        }

    }

    fun sendChat(toUid: String, text: String) {
        LiveWebSocketManager.getInstance().sendText(toUid, text,false)
    }

    fun sendBroadcast(text: String) {
        LiveWebSocketManager.getInstance().sendBroadcast(text)
    }

    /**
     * With hasBarrage the text goes out as a barrage; otherwise it is sent as a plain text message
     * to the same user.
     */
    fun sendDanmaku(toUid: String, text: String, hasBarrage: Boolean) {
        if (hasBarrage) {
            LiveWebSocketManager.getInstance().sendBarrage(toUid, text)
        } else {
            LiveWebSocketManager.getInstance().sendText(toUid, text)
        }
    }

    fun banUser(userId: String) {
        LiveWebSocketManager.getInstance().banUser(userId)
    }

    fun unbanUser(userId: String) {
        LiveWebSocketManager.getInstance().unbanUser(userId)
    }

    fun tiUser(userId: String) {
        LiveWebSocketManager.getInstance().tiUser(userId)
    }

    fun sendMiniHeart() {
        LiveWebSocketManager.getInstance().sendMiniHeart()
    }
}
