package com.lormedex.feizao.live.model.event

/**
 *功能描述：用户等级变动事件
 */
class UserLevelChangeEvent()
