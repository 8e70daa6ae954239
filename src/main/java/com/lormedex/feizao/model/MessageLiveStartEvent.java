package com.lormedex.feizao.model;

/**
 * Posted on EventBus when the live button of the live menu bar is tapped.
 */
public class MessageLiveStartEvent {
}
