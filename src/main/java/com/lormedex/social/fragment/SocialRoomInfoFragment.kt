/*
 * Shows the fragment_social_audio_live_room_info layout and adds no behaviour of its own.
 */
package com.lormedex.social.fragment

import com.lormedex.social.R
import com.gj.basemodule.base.BaseKotlinFragment

class SocialRoomInfoFragment : BaseKotlinFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_social_audio_live_room_info
    }
}
