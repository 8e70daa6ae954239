package com.lormedex.social.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SocialRoomViewModelFactory(
    private val rid: String,
    private val role: SocialRoomRole,
    private val followUid: String?
) : ViewModelProvider.Factory {
    /**
     * The room of a SocialRoomActivity: its EXTRA_RID, EXTRA_ROLE (a SocialRoomRole name, User when
     * absent) and EXTRA_WITH_USER_ID. The fragments pass this one, so the view model they share is
     * built for the room whichever looks it up first.
     */
    constructor(activity: Activity) : this(
        activity.intent.getStringExtra("EXTRA_RID") ?: "",
        activity.intent.getStringExtra("EXTRA_ROLE")?.let { SocialRoomRole.valueOf(it) } ?: SocialRoomRole.User,
        activity.intent.getStringExtra("EXTRA_WITH_USER_ID")
    )

    /**
     * Only SocialRoomViewModel or a supertype of it can be built here; any other class throws, so
     * a new ViewModel needs its own factory.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SocialRoomViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SocialRoomViewModel(rid, role, followUid) as T
        } else {
            throw Exception("need SocialRoomViewModel.class")
        }
    }
}
