/*
 * Serializes any object to JSON text with a new default Gson instance on each call.
 */
package app.common.base.core.util;

import com.google.gson.Gson;

/**
 * Object to JSON text.
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
