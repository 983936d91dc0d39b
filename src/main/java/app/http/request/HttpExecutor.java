/*
 * Wraps an HttpRequest in the library's RequestCall and adds nothing of its own.
 */
package app.http.request;

import com.zhy.http.okhttp.request.RequestCall;

/**
 * 发送一个 {@link HttpRequest}，结果在主线程回调。
 */
public class HttpExecutor extends RequestCall {

    public HttpExecutor(HttpRequest request) {
        super(request);
    }
}
