/*
 * Event holding a reassignable LiveBroadcastCard config reference for its subscribers.
 */
package com.lormedex.feizao.live.model.event

import com.lormedex.feizao.live.model.LiveBroadcastCard

class BroadcastCartConfigEvent(var config: LiveBroadcastCard)
