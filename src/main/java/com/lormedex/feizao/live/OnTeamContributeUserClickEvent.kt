package com.lormedex.feizao.live

import com.lormedex.feizao.live.model.http.PKRankInfo

/**
 * 点击团队排行UserItem事件
 */
class OnTeamContributeUserClickEvent(val info: PKRankInfo)
