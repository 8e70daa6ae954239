/*
 * A singleton holds one OkHttpClient, rebuilt by init from a NetworkConfig. Each public method
 * wraps its blocking work in Observable.fromCallable, so nothing is sent until subscription and
 * the call runs on whatever scheduler the subscriber chooses. Parameters come from reflection:
 * fields walks the request's class chain, name picks @SerializedName or the field name, text turns
 * a value into a string, and @Header fields go to headers instead. Relative urls resolve against
 * config.baseUrl, and send runs checkEnvelope on every body before emitting it.
 */
package tv.zenlemex.core.network;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Header;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.request.MultipartRequest;
import tv.zenlemex.core.network.response.FileDownloadMapper;
import tv.zenlemex.core.util.JsonUtils;

/**
 * The app's HTTP engine. A request's fields are its parameters: execute posts them as a form,
 * fetch puts them in the query, upload sends them as multipart form data with its File fields as
 * file parts. Each emits the reply's body; a reply whose envelope has an "errno" other than 0
 * ends in an ApiException instead.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private OkHttpClient client = new OkHttpClient();

    private NetworkConfig config;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * config.headers and config.interceptors are iterated unchecked, so both must be non-null.
     * Requests made before init use the default client and, with no config, cannot resolve
     * relative urls.
     */
    public void init(NetworkConfig config) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(config.retryOnConnectionFailure)
                .connectTimeout(config.connectTimeout, config.timeUnit)
                .readTimeout(config.readTimeout, config.timeUnit)
                .writeTimeout(config.writeTimeout, config.timeUnit);
        // A cookie jar is installed only when the flag is on and a jar is given; otherwise OkHttp
        // keeps no cookies.
        if (config.useCookies && config.cookieJar != null) {
            builder.cookieJar(config.cookieJar);
        }
        for (okhttp3.Interceptor interceptor : config.interceptors) {
            builder.addInterceptor(interceptor);
        }
        client = builder.build();
    }

    /**
     * Posts the request's fields as a form (as multipart if it carries a file).
     */
    public Observable<String> execute(final BaseRequest request) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A MultipartRequest is always sent as multipart, even with no file. Any other
                // request switches to multipart as soon as one of its fields holds a File.
                if (request instanceof MultipartRequest || hasFile(request)) {
                    return send(newBuilder(request, resolve(request.url)).post(multipartBody(request)));
                }
                FormBody.Builder form = new FormBody.Builder();
                for (Field field : fields(request)) {
                    Object value = field.get(request);
                    // Null fields are left out rather than sent empty, and @Header fields go only
                    // to headers through newBuilder.
                    if (value != null && field.getAnnotation(Header.class) == null) {
                        form.add(name(field), text(value));
                    }
                }
                return send(newBuilder(request, resolve(request.url)).post(form.build()));
            }
        });
    }

    /**
     * Sends the request's fields in the query of a GET.
     */
    public Observable<String> fetch(final BaseRequest request) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpUrl.Builder url = resolve(request.url).newBuilder();
                for (Field field : fields(request)) {
                    Object value = field.get(request);
                    // File values cannot go in a query and are dropped without error.
                    if (value != null && field.getAnnotation(Header.class) == null && !(value instanceof File)) {
                        url.addQueryParameter(name(field), text(value));
                    }
                }
                HttpUrl built = url.build();
                return send(newBuilder(request, built).get());
            }
        });
    }

    /**
     * Sends the request as multipart form data: its File fields as file parts, named by
     * {@code @PartName} and typed by {@code @ContentType}.
     */
    public Observable<String> upload(final BaseRequest request) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return send(newBuilder(request, resolve(request.url)).post(multipartBody(request)));
            }
        });
    }

    /**
     * Fetches url into file.
     */
    public Observable<File> download(final String url, final File file) {
        return Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                // download uses the same client, so interceptors, timeouts and cookies apply, but
                // config headers, @Header fields and the envelope check do not.
                Response response = client.newCall(new Request.Builder().url(resolve(url)).build()).execute();
                if (!response.isSuccessful()) {
                    // Closed before throwing so the connection is released. On success the body
                    // stays open and is passed through map to FileDownloadMapper.
                    response.close();
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                return response.body();
            }
        }).map(new FileDownloadMapper(file));
    }

    /**
     * An absolute url is used as is; anything else is resolved against config.baseUrl. With a base
     * path ending in "/api/", the url "user/info" becomes ".../api/user/info", while "/user/info"
     * replaces the base path. A null url, a bad base, or a relative url with no config ends in
     * IOException.
     */
    private HttpUrl resolve(String url) throws IOException {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null && url != null && config != null && config.baseUrl != null) {
            HttpUrl base = HttpUrl.parse(config.baseUrl);
            parsed = base == null ? null : base.resolve(url);
        }
        if (parsed == null) {
            throw new IOException("bad url: " + url);
        }
        return parsed;
    }

    private Request.Builder newBuilder(BaseRequest request, HttpUrl url) throws IllegalAccessException {
        Request.Builder builder = new Request.Builder().url(url);
        if (config != null) {
            // Config headers are set first and field headers after. header() replaces, so a
            // @Header field overrides a config header of the same name; null config values are
            // skipped.
            for (Map.Entry<String, String> header : config.headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        for (Field field : fields(request)) {
            Header header = field.getAnnotation(Header.class);
            Object value = field.get(request);
            if (header != null && value != null) {
                builder.header(header.value(), text(value));
            }
        }
        return builder;
    }

    private RequestBody multipartBody(BaseRequest request) throws IllegalAccessException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Field field : fields(request)) {
            Object value = field.get(request);
            if (value == null || field.getAnnotation(Header.class) != null) {
                continue;
            }
            if (value instanceof File) {
                File file = (File) value;
                PartName partName = field.getAnnotation(PartName.class);
                ContentType contentType = field.getAnnotation(ContentType.class);
                // Without @ContentType a file part is typed application/octet-stream; the part's
                // filename is always the file's own name.
                MediaType type = MediaType.parse(contentType == null ? "application/octet-stream" : contentType.value());
                body.addFormDataPart(partName == null ? name(field) : partName.value(), file.getName(),
                        RequestBody.create(type, file));
            } else {
                body.addFormDataPart(name(field), text(value));
            }
        }
        return body.build();
    }

    /**
     * Any non-2xx status throws IOException with the code and url before the body is read.
     * Otherwise the whole body is read into memory, and the response is closed on every path.
     */
    private String send(Request.Builder builder) throws Exception {
        Response response = client.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.request().url());
            }
            String body = response.body() == null ? "" : response.body().string();
            checkEnvelope(body);
            return body;
        } finally {
            response.close();
        }
    }

    /**
     * Only text that starts with "{" after trimming is checked, so arrays and plain text pass, and
     * a missing errno counts as 0. For example, {"errno":5,"msg":"x"} throws an ApiException built
     * from 5, "x" and the data field, and the caller never sees the body.
     */
    private static void checkEnvelope(String body) throws ApiException {
        String trimmed = body.trim();
        if (!trimmed.startsWith("{")) {
            return;
        }
        try {
            JSONObject envelope = new JSONObject(trimmed);
            int errno = envelope.optInt("errno", 0);
            if (errno != 0) {
                throw new ApiException(errno, envelope.optString("msg"), envelope.opt("data"));
            }
        } catch (org.json.JSONException ignored) {
            // not an envelope: the parser downstream reports it
        }
    }

    private static boolean hasFile(BaseRequest request) throws IllegalAccessException {
        for (Field field : fields(request)) {
            if (field.get(request) instanceof File) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fields are collected from the request's class up through its superclasses, so a subclass's
     * fields come before inherited ones. Within one class the JVM fixes no order, so parameter
     * order is not guaranteed. Static and synthetic fields are skipped, as is BaseRequest's own
     * url, which addresses the call; a field named url on a subclass is still sent.
     */
    private static List<Field> fields(BaseRequest request) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic()
                        || (c == BaseRequest.class && field.getName().equals("url"))) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    private static String name(Field field) {
        SerializedName serializedName = field.getAnnotation(SerializedName.class);
        // Only the annotation's value is used; its alternate names play no part.
        return serializedName == null ? field.getName() : serializedName.value();
    }

    private static String text(Object value) {
        // Strings, numbers, booleans and chars go as plain text, so 3 is sent as "3". Anything
        // else, such as a list or nested object, goes as the string JsonUtils.toJson makes of it.
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        return JsonUtils.getInstance().toJson(value);
    }
}
