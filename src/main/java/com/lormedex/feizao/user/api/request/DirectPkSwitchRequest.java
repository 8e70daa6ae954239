/*
 * Unlike CostRankRequest, off is 0 here, which is also the int default.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /pk/directPKSwitch: value 1 on, 0 off.
 */
public class DirectPkSwitchRequest extends BaseRequest {

    public int value;
}
