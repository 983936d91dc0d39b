/*
 * Loads network images into ImageViews through one shared OkHttp client. The URL is recorded as
 * the view's R.id.image_url tag, and the download and decode run on OkHttp's threads. The bitmap
 * is posted to the view only if the tag still holds that URL. A new URL, a bad URL or a resource
 * replaces or clears the tag, so an answer to an older request is dropped.
 */
package app.image.glide.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.example.http.retrofit.ServerRedirect;
import com.gz.goldcoin.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：网络图片在 OkHttp 的后台线程下载，完成后显示到 ImageView
 */
public class ImageLoader {

    /**
     * Every load goes through this one client and therefore through ServerRedirect.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerRedirect()).build();

    /** 加载网络图片；地址为空或无法解析时保持当前图片 */
    public static void load(final ImageView imageView, String url) {
        // HttpUrl.parse returns null for text it cannot read. Clearing the tag then stops any
        // pending download from replacing the current image.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            imageView.setTag(R.id.image_url, null);
            return;
        }
        imageView.setTag(R.id.image_url, url);
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status or an undecodable body gives null. A network failure or a
                // null bitmap leaves the view unchanged.
                final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                response.close();
                if (bitmap == null) {
                    return;
                }
                // 较早的请求晚到时不覆盖后来的图片
                imageView.post(() -> {
                    // For example, load(v, "a") then load(v, "b"): if "a" arrives last, the tag is
                    // "b", so "a" is ignored.
                    if (url.equals(imageView.getTag(R.id.image_url))) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /** 先显示占位图，再加载网络图片 */
    public static void loadWithPlaceholder(ImageView imageView, String url, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        load(imageView, url);
    }

    public static void loadResource(ImageView imageView, int resId) {
        // Clearing the tag keeps a pending download from covering the resource image.
        imageView.setTag(R.id.image_url, null);
        imageView.setImageResource(resId);
    }
}
