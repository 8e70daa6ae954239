/*
 * Parses each JSON string into a DataResponse whose data is deserialized as the given class.
 * ErrorTransformer is composed after the map, so both upstream errors and parse failures reach
 * subscribers in wrapped form.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.lang.reflect.Type;

import tv.zenlemex.core.network.exception.ErrorTransformer;
import tv.zenlemex.core.util.JsonUtils;

public class DataResponseParser<T> implements ObservableTransformer<String, DataResponse<T>> {

    private Class<T> dataClass;

    public DataResponseParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<DataResponse<T>> apply(Observable<String> upstream) {
        return upstream.map(s -> parseDataResponse(s))
                .compose(new ErrorTransformer());
    }

    private DataResponse parseDataResponse(String s) throws Exception {
        // T is erased at runtime, so the parameterized type is rebuilt from dataClass to tell the
        // JSON reader what data holds.
        Type type = TypeToken.getParameterized(DataResponse.class, dataClass).getType();
        return (DataResponse) JsonUtils.getInstance().fromJson(s, type);
    }
}
