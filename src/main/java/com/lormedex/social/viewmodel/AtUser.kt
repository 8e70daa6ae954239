package com.lormedex.social.viewmodel

/** An "@" of a user in the bottom input: the user's id and nickname. */
data class AtUser(val toId: String, val atNickname: String?)
