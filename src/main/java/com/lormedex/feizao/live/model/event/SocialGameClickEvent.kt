/*
 * Event holding an optional LiveGame, which is null when no game is passed.
 */
package com.lormedex.feizao.live.model.event

import com.lormedex.feizao.live.model.LiveGame

class SocialGameClickEvent(val game: LiveGame? = null)
