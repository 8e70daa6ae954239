/*
 * Public-field bean with a face's id, name and picture string.
 */
package com.lormedex.feizao.live.model.http;

public class LiveFace {
    public String id;
    public String name;
    public String pic;
}
