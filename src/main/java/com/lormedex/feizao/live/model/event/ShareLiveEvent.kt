/*
 * Empty event type that subscribers match on class, with no payload.
 */
package com.lormedex.feizao.live.model.event

class ShareLiveEvent {
}
