/*
 * Holds only the uid of the user whose gallery is listed.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /gallery/getGalleryByUid.
 */
public class AlbumListRequest extends BaseRequest {

    public String uid;
}
