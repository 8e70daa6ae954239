/*
 * Room configuration that adds regiment PK explanation and info messages to BaseRoomConfig.
 */
package com.lormedex.feizao.live.model;

/**
 * 直播间配置
 */
public class LiveRoomConfig extends BaseRoomConfig {

    public LiveRoomPKExplainControl regimentPkWin;

    // MARK: 直播间特有字段
    public LiveRoomInfoMessageBean messages;
}
