package com.lormedex.feizao.live.model;

import java.io.Serializable;

/**
 * One entry of an activity's pairInfos list, kept as the server sends it; Serializable so that
 * LiveRoomActivityBean can parcel its list.
 */
public class PairInfo implements Serializable {
}
