/*
 * Adds a typed payload, read from the JSON data field, to that envelope.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

public class DataResponse<T> extends BaseResponse2 {

    @SerializedName(value = "data")
    public T data;

}
