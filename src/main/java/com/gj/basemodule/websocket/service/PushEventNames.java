/*
 * Collects the string names of push events as constants: chat begin, end, refuse and match,
 * recharge needed, and updates to the match and online counts.
 */
package com.gj.basemodule.websocket.service;

import com.gj.basemodule.result.ResultDispatcher;

/**
 * Abstract, so the class is not instantiated itself, and the constants are read through the class
 * name.
 */
public abstract class PushEventNames extends ResultDispatcher {
    
    /**
     * 开始聊天
     */
    public static final String EVENT_CHAT_BEGIN = "onChatBegin";
    
    /**
     * 结束聊天
     */
    public static final String EVENT_CHAT_END = "onChatEnd";
    
    /**
     * 拒绝聊天
     */
    public static final String EVENT_CHAT_REFUSE = "onChatRefuse";
    
    /**
     * 匹配聊天
     */
    public static final String EVENT_CHAT_MATCH = "onChatMatch";
    
    /**
     * 需要充值
     */
    public static final String EVENT_NEED_RECHARGE = "onNeedRecharge";
    
    /**
     * 更新匹配的人数
     */
    public static final String EVENT_UPDATE_MATCH_NUM = "onUpdateMatchNum";
    
    /**
     * 更新在线人数
     */
    public static final String EVENT_UPDATE_ONLINE_NUM = "onUpdateOnlineNum";
}
