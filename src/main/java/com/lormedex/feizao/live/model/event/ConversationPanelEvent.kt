/*
 * Event carrying a single immutable isResume flag to its subscribers.
 */
package com.lormedex.feizao.live.model.event

class ConversationPanelEvent(val isResume:Boolean) {
}
