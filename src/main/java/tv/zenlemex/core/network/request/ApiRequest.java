package tv.zenlemex.core.network.request;

/**
 * A request that carries nothing but its url.
 */
public class ApiRequest extends BaseRequest {
}
