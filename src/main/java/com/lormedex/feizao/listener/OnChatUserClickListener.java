/*
 * Callback interface with one method per tappable chat element. Each method receives only the ids
 * or text of what was tapped.
 */
package com.lormedex.feizao.listener;

/**
 * Taps in a room's chat list: a user's nickname, a room name, a one-to-one link, a web link.
 */
public interface OnChatUserClickListener {

    void onUserClick(String nickname, String uid, String avatar, String type);

    void onNameClick(String roomId);

    void onOneVsOneClick(String uid);

    void onUrlClick(String url);
}
