/*
 * Fieldless event; receiving its type is the whole message.
 */
package com.lormedex.feizao.live.model.event;

public class SocialLiveRoomCloseEvent {
}
