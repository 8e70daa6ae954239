/*
 * Wraps a list of ControlAdmin entries and nothing else.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class SocialRoomAdmin {
    public List<ControlAdmin> list;
}
