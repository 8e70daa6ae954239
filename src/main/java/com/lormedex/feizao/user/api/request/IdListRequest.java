/*
 * The ids travel as one string holding a JSON array, so callers serialize the list before setting
 * it.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /gallery/resortPic and /gallery/deletePic (the picture ids) and /user/attentionMulti
 * (the anchors' ids): the ids as a JSON array.
 */
public class IdListRequest extends BaseRequest {

    public String ids;
}
