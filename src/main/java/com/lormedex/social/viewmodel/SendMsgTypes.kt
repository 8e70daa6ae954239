/*
 * Chooses which socket send sendMessage uses for a text.
 */
package com.lormedex.social.viewmodel

/** How the bottom input sends a text: to the chat, as a danmaku, or as a broadcast card. */
enum class SendMsgTypes {
    Chat, Danmaku, Broadcast
}
