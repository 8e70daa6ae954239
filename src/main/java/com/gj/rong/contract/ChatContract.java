/*
 * Defines the view and presenter roles of the chat screen. The presenter is handed a View2 through
 * attachView. It then loads and pages messages and drives the view, which shows user and
 * conversation data, holds the message list, and reports status and loading state.
 */
package com.gj.rong.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.rong.bean.IMUserInfo;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public interface ChatContract {
    /**
     * View side. It owns the displayed message list, which getMessages exposes and the add, remove
     * and clear methods change.
     */
    interface View2 {
        void showUserInfo(IMUserInfo userInfo);
        void showConversation(Conversation conversation);
        void addMessage(Message message);

        void showText(String stringExtra);

        void showTitleAndContent(String title, String content);

        List<Message> getMessages();

        /**
         * Takes a status text together with a blocked flag.
         */
        void setStatus(String string, boolean blocked);

        void setLoading(boolean loading);

        void clearMessages();

        void removeMessage(Message msg);

        void removeMessageById(String objectName);
    }

    /**
     * Presenter side. attachView supplies the View2 that the other calls update.
     */
    interface Presenter {

        void attachView(View2 chatActivity);

        void loadMessages();

        void setRefreshing(boolean refreshing);

        /**
         * Callback that passes a loaded batch of messages back into the presenter.
         */
        void onMessagesLoaded(List<Message> list);

        void loadMore();

        LifecycleOwner getLifecycleOwner();

        void scrollToBottom();

        void scrollToTop();
    }
}
