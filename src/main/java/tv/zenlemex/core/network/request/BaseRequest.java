/*
 * Base request type that holds only the target url. Subclasses add public fields for their
 * parameters.
 */
package tv.zenlemex.core.network.request;

/**
 * A request to the API server. Its public fields (the url aside) are the parameters sent, named by
 * their Gson {@code @SerializedName}; null fields are left out.
 */
public class BaseRequest {

    public String url;
}
