/*
 * Payload-free event that gives subscribers no data beyond its type.
 */
package com.lormedex.feizao.live.model.event

class SocialAudioBgChangeEvent {
    //改变语聊频道背景
}
