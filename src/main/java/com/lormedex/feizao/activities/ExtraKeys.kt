package com.lormedex.feizao.activities

/*
 * 定义界面 Extra 使用到的key
 */

/** 分享的数据  */
const val EXTRA_SHARE_DATA = "extra_share_data"

/** 分享到小程序  */
const val EXTRA_SHARE_MINI_APP = "extra_share_mini_app"

/** 是否绑定手机号  */
private const val EXTRA_IS_BIND_PHONE = "extra_is_bind_phone"

/** 是否是粉丝勋章  */
private const val EXTRA_IS_FANS_MEDAL = "extra_is_fans_medal"
