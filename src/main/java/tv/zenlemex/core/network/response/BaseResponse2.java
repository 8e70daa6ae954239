/*
 * Gson model of the shared response envelope, with errno mapped to errorCode and msg to
 * errorMessage.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse2 {

    @SerializedName(value = "errno")
    public int errorCode;

    @SerializedName(value = "msg")
    public String errorMessage;
}
