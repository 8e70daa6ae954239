package com.lormedex.social.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SocialRoomViewModelFactory(
    private val rid: String,
    private val role: SocialRoomRole,
    private val followUid: String?
) : ViewModelProvider.Factory {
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
