package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.chat.core.model.ChatMessage;
import com.gj.basemodule.listener.RedEnvelopeCallBack;

import java.util.List;

/**
 * 普通聊天的负责模块
 */
public interface ChatNormalService extends IProvider {

    /**
     * 跳转到聊天页面
     *
     * @param context 上下文
     * @param uid   用户id
     */
    void openChat(Context context, String uid, boolean supportService);

    /**
     * @param id       用户id
     * @param messages 发送的转换后的消息内容
     * @param callBack 发送的消息回调
     */
    void sendMessages(Context context, String id, List<ChatMessage.Item> messages, RedEnvelopeCallBack callBack);
}
