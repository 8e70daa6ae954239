package com.lormedex.social.viewmodel

/** A request to leave the room fromRid for the room toRid. */
data class Jump2OtherRoom(val fromRid: String, val toRid: String)
