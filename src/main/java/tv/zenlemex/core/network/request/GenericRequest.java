/*
 * Request subclass that adds one public field of type T.
 */
package tv.zenlemex.core.network.request;

/**
 * A request whose body is one value, sent as the parameter "data".
 */
public class GenericRequest<T> extends BaseRequest {

    public T data;
}
