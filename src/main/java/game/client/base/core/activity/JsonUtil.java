/*
 * Turns any object into JSON text, using a fresh Gson on every call.
 */
package game.client.base.core.activity;

import com.google.gson.Gson;

/**
 * Object to JSON text.
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
