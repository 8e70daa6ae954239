/*
 * Carries the id of the video to remove; BaseRequest supplies the url and the rest.
 */
package com.lormedex.feizao.social.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /videoRecord/remove.
 */
public class DeleteVideoRequest extends BaseRequest {

    public String videoId;
}
