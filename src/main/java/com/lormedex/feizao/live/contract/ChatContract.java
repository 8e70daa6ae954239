/*
 * Declares the view and presenter pair for the live-room chat feed, with the view typed by its
 * presenter through BaseView. The view has two roles. It displays content: it appends a message,
 * inserts one at a position, and shows tips and toasts. It also builds styled text, turning model
 * beans or raw strings into spans that a caller can pass back to the show methods.
 */
package com.lormedex.feizao.live.contract;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface ChatContract {

    interface ChatView extends BaseView<ChatPresenter> {

        void showMessage(CharSequence message);

        /**
         * The contract fixes no range for position, so bounds handling is left to the implementing
         * view.
         */
        void showMessageAt(CharSequence message, int position);

        void showTip(String text);

        SpannableString buildHighlight(CharSequence text);

        SpannableString buildNameSpan(String userName);

        void showToast(String tip);

        SpannableStringBuilder buildLoginMessage(OnLoginBean onLoginMsg, String richBgId);

        SpannableStringBuilder buildGifMessage(OnSendGifBean onSendGifBean);

        SpannableStringBuilder buildTextMessage(CharSequence text, String senderUserId);

        SpannableStringBuilder buildFormattedMessage(String senderNickname, String receiverNickname, String pkHp, String pkReward);

        SpannableStringBuilder buildGiftMessage(String prefix, String sender, String receiver, String giftIcon, String giftCount, String giftName, String notice);

        SpannableStringBuilder buildSendMessage(boolean thisTermEnable, OnSendMsgBean onSendMsg);

        SpannableStringBuilder buildSystemMessage(boolean thisTermEnable, String linkText, String content, String tag, String link, String contentColor);

        SpannableStringBuilder buildRichMessage(boolean thisTermEnable, String richBgId, String senderNickname, String receiverNickname, String pkHp, String prefix, String action, String giftIcon, String text, String senderUserName, String receiverUserName);
    }

    /**
     * Declares no methods of its own, so an implementation needs only what BasePresenter requires.
     */
    interface ChatPresenter extends BasePresenter {

    }
}
