package util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON text to objects (Gson).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * @return the object, or null when json is empty or not valid for the type
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
