/*
 * Declares no fields or methods, so its instances carry no data of their own.
 */
package com.lormedex.feizao.live.model;

public class InvitePrivateLiveInfo {
}
