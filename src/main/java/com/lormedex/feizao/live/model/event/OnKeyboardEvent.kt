package com.lormedex.feizao.live.model.event

/**
 * 键盘
 */
class OnKeyboardEvent(val isKeyboardUp:Boolean) {
}
