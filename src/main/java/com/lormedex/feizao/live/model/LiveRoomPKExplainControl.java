/*
 * An empty type with no fields or methods.
 */
package com.lormedex.feizao.live.model;

public class LiveRoomPKExplainControl {
}
