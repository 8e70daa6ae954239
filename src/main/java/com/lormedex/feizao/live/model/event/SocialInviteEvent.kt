/*
 * Event holding one read-only user id string, toUid, fixed at construction.
 */
package com.lormedex.feizao.live.model.event

class SocialInviteEvent(val toUid : String)
