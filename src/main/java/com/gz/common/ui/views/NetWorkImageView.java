/*
 * Shows a placeholder, then fetches the image at a URL on OkHttp's background thread, decodes it
 * there and passes the bitmap to the UI thread with post. The url field records the latest
 * request. A finished download is shown only if its URL still matches, so when a view is reused
 * the last call wins. Failed requests, unsuccessful answers and bodies that can't be decoded leave
 * the current image as it is.
 */
package com.gz.common.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片控件：先显示占位图，图片在 OkHttp 的后台线程下载完成后再显示。
 */
public class NetWorkImageView extends AppCompatImageView {

    /**
     * One client is shared by every instance, so all of them use its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** 最后一次请求的地址，较早的请求晚到时不再覆盖 */
    private String url;

    public NetWorkImageView(Context context) {
        super(context);
    }

    public NetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示占位图并加载网络图片
     */
    public void loadImage(String url, int placeholderRes) {
        setImageResource(placeholderRes);
        setImageURI(url);
    }

    /**
     * 加载网络图片；地址为空或无法解析时保持当前图片
     */
    public void setImageURI(String url) {
        // The URL is stored before the checks. A null or unparsable URL therefore also stops
        // earlier downloads from replacing the image.
        this.url = url;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                // Closing the response frees its connection. The bitmap has already been decoded
                // from the stream by this point.
                response.close();
                if (bitmap == null) {
                    return;
                }
                post(() -> {
                    // Compares against the field at display time. If A is requested and then B, a
                    // late answer for A no longer matches and is dropped.
                    if (url.equals(NetWorkImageView.this.url)) {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
