// Stand-in for the Sobot customer service SDK (not served here); the members the app calls. How
// the chat screen titles itself.
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default, ShowFixedText, ShowCompanyName
}
