/*
 * One shared Gson with default settings, created eagerly when the class loads. The Type overload
 * of fromJson handles generic targets such as lists, and toJson serializes any object.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's one Gson instance.
 */
public class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();

    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
