/*
 * A BaseRequest holding four strings; nothing here checks or formats them, so the caller fills
 * each field before sending.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /app/feedback for the account check: name, ID card number, client IP and request number.
 */
public class AccountFieldsRequest extends BaseRequest {

    public String first;
    public String second;
    public String third;
    public String fourth;
}
