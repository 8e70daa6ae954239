/*
 * Builds the private-chat server requests on the shared DownloadManager. Each method fills a
 * request object with its URL and fields, parses the reply into its type, and switches delivery to
 * the main thread with SchedulerTransformer. Nothing runs until the caller subscribes.
 */
package com.gj.rong.api;

import com.gj.basemodule.network.ApiUrls;
import com.gj.rong.bean.ChatCheckResult;
import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.bean.RoomIdBean;
import com.gj.rong.rx.request.FromUidsRequest;
import com.gj.rong.rx.request.SendMessageRequest;
import com.gj.rong.rx.request.ToUidRequest;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;

import tv.zenlemex.core.network.DownloadManager;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Server calls of the private chat. Each emits on the main thread.
 */
public class MessageApi {

    /**
     * A stateless singleton, so one instance serves every caller.
     */
    private static final MessageApi INSTANCE = new MessageApi();

    public static MessageApi getInstance() {
        return INSTANCE;
    }

    /**
     * Hands a private message to the server, which checks its content ("TxtMsg" with content,
     * "ImgMsg" with the image file at imgPath) and delivers it.
     */
    public Observable<BaseResponse2> sendMessage(String type, String toUid, String content, String imgPath) {
        SendMessageRequest request = new SendMessageRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.SendPrivateMsg);
        request.type = type;
        request.toUid = toUid;
        request.message = content;
        // No image path means no file part; otherwise the File is made without checking that it
        // exists.
        request.pic = imgPath == null ? null : new File(imgPath);
        return DownloadManager.getInstance().execute(request)
                .compose(new ResponseParser())
                .compose(new SchedulerTransformer<>());
    }

    /**
     * The room a private live invite to uid leads to.
     */
    public Observable<RoomIdBean> fetchRoomId(String uid) {
        ToUidRequest request = new ToUidRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.privateRoomInvite);
        request.toUid = uid;
        return DownloadManager.getInstance().execute(request)
                .compose(new DataResponseParser<>(RoomIdBean.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>());
    }

    /**
     * Whether the server lets the current user open a private chat with uid.
     */
    public Observable<ChatCheckResult> checkChat(String uid) {
        ToUidRequest request = new ToUidRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.socialCanChat);
        request.toUid = uid;
        return DownloadManager.getInstance().execute(request)
                .compose(new DataResponseParser<>(ChatCheckResult.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>());
    }

    /**
     * Profiles of the users of the conversation list.
     */
    public Observable<List<IMUserInfo>> fetchUserInfos(List<String> uids) {
        FromUidsRequest request = new FromUidsRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.imGetMessageUserInfo);
        // Joins the ids with commas: ["12","34","56"] gives "12,34,56", and an empty list gives
        // "".
        StringBuilder fromUids = new StringBuilder();
        for (String uid : uids) {
            fromUids.append(fromUids.length() == 0 ? "" : ",").append(uid);
        }
        request.fromUids = fromUids.toString();
        return DownloadManager.getInstance().execute(request)
                .compose(new ListResponseParser<>(IMUserInfo.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>());
    }
}
