/*
 * Carries an integer code and message for a failed call; fromResult builds one from an a3.a,
 * returning null when given null.
 */
package app.data;

import android.text.TextUtils;

import m.a.a.a3;

public final class ApiError {
    public int code;
    public String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ApiError fromResult(a3.a error) {
        if (error == null) {
            return null;
        }
        String message = error.c;
        if (!TextUtils.isEmpty(error.d)) {
            // Example: c "X" with d "Y" gives "X：Y", joined by a full-width colon; a null or empty
            // d leaves c alone.
            message = message + "：" + error.d;
        }
        return new ApiError(error.b, message);
    }

    @Override
    public String toString() {
        return "Error {code=" + code + ", msg='" + message + '\'' + '}';
    }
}
