// Stand-in for the Sobot customer service SDK (not served here); the members the app calls. There
// is no customer service server behind it: it keeps the chat settings and the last chat started,
// and no agent ever writes, so nothing is unread.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

public class SobotApi {
    private static SobotChatTitleDisplayMode titleDisplayMode = SobotChatTitleDisplayMode.Default;
    private static String titleText;
    private static boolean largeCustomer;
    private static Information lastChat;

    /** Unread agent messages of the user (partnerId; null = the last user); none without a server. */
    public static int getUnreadMsg(Context context, String partnerId) {
        return 0;
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content) {
        titleDisplayMode = mode;
        titleText = content;
    }

    public static void setIsLargeCustomer(boolean isLargeCustomer) {
        largeCustomer = isLargeCustomer;
    }

    /** Opens the chat with the given settings; the stand-in only keeps them. */
    public static void startSobotChat(Context context, Information info) {
        lastChat = info;
    }
}
