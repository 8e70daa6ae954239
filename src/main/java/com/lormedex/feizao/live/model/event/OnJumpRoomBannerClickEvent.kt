/*
 * Event carrying a non-null rid string that is fixed at construction.
 */
package com.lormedex.feizao.live.model.event

class OnJumpRoomBannerClickEvent(val rid:String) {
    //交叉banner的点击
}
