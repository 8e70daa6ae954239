package com.lormedex.feizao.live

/**
 * 关注状态变化事件
 */
class OnAttentionEvent(val isAttention: Boolean, val uid: String)
