package com.lormedex.feizao.live.model;

/** The room's timed system messages: each key is the delay in seconds, its value the message. */
public class LiveSocialRoomInfoMessageBean extends java.util.LinkedHashMap<String, String> {
}
