/*
 * Both coordinates are boxed Doubles, so if left unset they stay null rather than 0, which is how
 * a request without a location is expressed.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /user/position (getRankData sends it with no location).
 */
public class NearbyLocationRequest extends BaseRequest {

    public Double longitude;
    public Double latitude;
}
