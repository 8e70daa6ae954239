package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse<T> extends BaseResponse2 {

    @SerializedName(value = "data")
    public List<T> data;

    // true only when the list is present but has no elements
    public boolean isDataEmpty() {
        // A missing "data" key leaves data null, and that counts as not empty.
        return data != null && data.isEmpty();
    }
}
