package app.listener;

import android.graphics.Bitmap;

/**
 * 播放器截到的画面交给房间保存并上传；saveParam 为 "start"、"end" 或 "fixmachine"。
 */
public interface GameCallback {
    void saveScreenshot(String dir, Bitmap bitmap, String saveParam);
}
