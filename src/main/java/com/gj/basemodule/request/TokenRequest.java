/*
 * String-result request whose token field is sent as the Token HTTP header.
 */
package com.gj.basemodule.request;

import tv.zenlemex.core.network.annotation.Header;
import tv.zenlemex.core.network.request.GenericRequest;

public class TokenRequest extends GenericRequest<String> {

    @Header(value = "Token")
    public String token;
}
