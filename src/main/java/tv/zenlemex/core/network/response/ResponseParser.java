/*
 * Parses each JSON string into the bare BaseResponse2 envelope, reading only errno and msg. Any
 * failure, whether from upstream or from parsing, goes through ErrorTransformer.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.network.exception.ErrorTransformer;
import tv.zenlemex.core.util.JsonUtils;

public class ResponseParser implements ObservableTransformer<String, BaseResponse2> {
    @Override
    public ObservableSource<BaseResponse2> apply(Observable<String> upstream) {
        return upstream.map(s -> parseResponse(s))
                .compose(new ErrorTransformer<>());
    }

    private static BaseResponse2 parseResponse(String s) throws Exception {
        // The target class has no type parameter, so the plain class is enough here.
        return JsonUtils.getInstance().fromJson(s, BaseResponse2.class);
    }
}
