/*
 * Subclasses implement handlePayload to turn a raw response string into model objects. Two helpers
 * parse JSON into a ResultBean or ResultListBean of a given element class, and three senders wrap
 * a result in a MessageEvent and post it to the shared MessageCenter, addressed by command name
 * and target.
 */
package com.gj.basemodule.result;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 网络请求结果分发器
 */
public abstract class ResultDispatcher {
    public MessageCenter messageBus = MessageCenter.getInstance();

    /**
     * 解析request返回来的结果
     */
    public abstract void handlePayload(String payload);

    /**
     * 发送网络请求得到的结果(经对json解析获得)
     * 注意,该方法主要用来发送使用{@link Result}作为返回值的request得到的结果
     *
     * @param result Result bean
     * @param target Target
     */
    public void sendResult(Result result, String target) {
        // The event is named after the result's cmd, so only receivers listening for that command
        // and target get it. A null result throws NullPointerException here.
        MessageEvent event = new MessageEvent(result.cmd, target, result);
        messageBus.sendMessage(event);
    }

    public void sendError(final Result result, String target) {
        // Errors always use the fixed name "ON_ERROR", whatever the result's cmd, so a single
        // error handler per target can catch them.
        MessageEvent event = new MessageEvent("ON_ERROR", target, result);
        messageBus.sendMessage(event);
    }


    /**
     * 发送网络请求得到的结果(经对json解析获得)
     * 注意,该方法主要用来发送使用{@link ResultBean}作为返回值的request得到的结果
     *
     * @param result
     * @param target
     */
    public void sendResultBean(ResultBean result, String target) {
        MessageEvent event = new MessageEvent(result.cmd, target, result);
        messageBus.sendMessage(event);
    }

    /**
     * 解析Json格式的{@link ResultBean}
     *
     * @param clz
     * @param json
     * @param <T>
     */
    public <T> ResultBean<T> parseResultBean(Class<T> clz, String json) {
        // TypeToken builds the full generic type, so the parser can fill the generic field with
        // clz instances. For example, User.class gives ResultBean<User>.
        Type objectType = TypeToken.getParameterized(ResultBean.class, clz).getType();
        return (ResultBean) JsonUtils.getInstance().fromJson(json, objectType);
    }

    /**
     * 解析Json格式的{@link ResultListBean}
     *
     * @param clz
     * @param json
     * @param <T>
     */
    public <T> ResultListBean<T> parseResultListBean(Class<T> clz, String json) {
        Type objectType = TypeToken.getParameterized(ResultListBean.class, clz).getType();
        // The raw-type cast is an unchecked conversion, so an element-type mismatch shows up only
        // when the list's items are used.
        return (ResultListBean) JsonUtils.getInstance().fromJson(json, objectType);
    }
}
