/*
 * One class serves both block and unblock, since both endpoints take the same uid; setUid is a
 * plain setter.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /user/addBlack and /user/remBlack.
 */
public class BlockUserRequest extends BaseRequest {

    public String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
