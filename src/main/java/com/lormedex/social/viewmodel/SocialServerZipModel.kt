/*
 * Puts room info and its anchor list into one value, so both results travel together.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean

class SocialServerZipModel(val roomInfo: SocialLiveRoomInfoBean, val anchorList: List<SocialAnchorInfo>) {

}
