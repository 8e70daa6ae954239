/*
 * Holds one public int; when unset it is 0, a value outside the two listed.
 */
package com.lormedex.feizao.fansmedal.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /fans/remind: status 1 is on, 2 is off.
 */
public class FansMedalSwitchRequest extends BaseRequest {

    public int status;
}
