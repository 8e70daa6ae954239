/*
 * Three public fields naming the medal, its anchor and the action; wearType is 0 until set.
 */
package com.lormedex.feizao.fansmedal.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /fans/dealMedal: wearType 1 wears the medal, 2 takes it off.
 */
public class WearFansMedalRequest extends BaseRequest {

    public String medalId;
    public String anchorId;
    public int wearType;
}
