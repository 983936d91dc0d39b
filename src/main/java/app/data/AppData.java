/*
 * Serializable pair of channel and data strings, both starting empty rather than null; isEmpty
 * reports whether neither holds text, and toString prints both quoted.
 */
package app.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 渠道数据
 */
public final class AppData implements Serializable {
    //Channel
    public String channel = "";

    //Data
    public String data = "";

    /**
     * True only when both fields are null or empty; text in either one makes it false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(channel) && TextUtils.isEmpty(data);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppData{");
        sb.append("channel='").append(channel).append('\'');
        sb.append(", data='").append(data).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
