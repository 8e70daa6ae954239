/*
 * Empty class: no fields or methods, so instances carry no data.
 */
package com.lormedex.feizao.live.model.http;

public class LiveAnchorGuard {
}
