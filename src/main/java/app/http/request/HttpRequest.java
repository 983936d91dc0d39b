/*
 * Form POST request that passes its url, tag, params, headers, files and id unchanged to
 * PostFormRequest. It adds no behaviour, so sending works as in the library.
 */
package app.http.request;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.PostFormRequest;

import java.util.List;
import java.util.Map;

/**
 * 表单 POST 请求，交给 {@link HttpExecutor} 发送。
 */
public class HttpRequest extends PostFormRequest {

    public HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                       List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, files, id);
    }
}
