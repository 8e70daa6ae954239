/*
 * Parses each JSON string into a ListResponse whose list elements are deserialized as the given
 * class. ErrorTransformer is composed after the map, so upstream and parse errors both arrive in
 * wrapped form.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.reflect.Type;

import tv.zenlemex.core.network.exception.ErrorTransformer;
import tv.zenlemex.core.util.JsonUtils;

public class ListResponseParser<T> implements ObservableTransformer<String, ListResponse<T>> {

    private Class<T> dataClass;

    public ListResponseParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<ListResponse<T>> apply(Observable<String> upstream) {
        return upstream.map(s -> parseListResponse(s))
                .compose(new ErrorTransformer());
    }

    private ListResponse parseListResponse(String s) throws Exception {
        // Because of erasure, ListResponse<dataClass> is rebuilt at runtime so that each element
        // is read as dataClass.
        Type type = TypeToken.getParameterized(ListResponse.class, dataClass).getType();
        return (ListResponse) JsonUtils.getInstance().fromJson(s, type);
    }
}
