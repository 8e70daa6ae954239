/*
 * Payload-free event that subscribers tell apart only by its class.
 */
package com.lormedex.feizao.live.model.event

class ConnectWebSocketFailureEvent
