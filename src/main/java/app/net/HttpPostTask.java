/*
 * Holds one request's method, URL, body, Origin header and content type. send builds a new OkHttp
 * client with ServerRedirect and executes the request synchronously. It passes the body text to
 * onResponse, or the IOException text to onError.
 */
package app.net;

import com.example.http.retrofit.ServerRedirect;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一次同步的 HTTP 请求 (在调用者的线程上)，结果交给 {@link HttpCallback}。
 */
public class HttpPostTask {

    public String method;
    public String url;
    public String body;
    public String origin;
    public String contentType;
    public HttpCallback callback;

    public HttpPostTask(String method, String url, String body, String origin, String contentType, HttpCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.origin = origin;
        this.contentType = contentType;
        this.callback = callback;
    }

    /**
     * send blocks until the reply arrives, so Android requires a caller off the main thread; each
     * call builds its own client.
     */
    public void send() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerRedirect()).build();
        Request request = new Request.Builder()
                .url(url)
                .header("Origin", origin)
                .method(method, RequestBody.create(MediaType.get(contentType), body))
                .build();
        // Any HTTP status, including errors, reaches onResponse; only transport failures reach
        // onError. try-with-resources closes the response after the callback returns.
        try (Response response = client.newCall(request).execute()) {
            callback.onResponse(response.body().string());
        } catch (IOException e) {
            callback.onError(e.toString());
        }
    }

    public interface HttpCallback {
        void onResponse(String response);

        void onError(String error);
    }
}
