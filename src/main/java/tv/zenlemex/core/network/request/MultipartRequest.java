package tv.zenlemex.core.network.request;

/**
 * A request always sent as multipart form data, with its File fields as file parts.
 */
public class MultipartRequest extends BaseRequest {
}
