package com.lormedex.feizao.live.model;

/**
 * Answer to a seat invitation: whether the invited user may go live, as a LiveState.
 */
public class InviteResponseBean extends LiveState {
}
