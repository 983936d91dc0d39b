/*
 * Stands in for okhttputils' PostFormRequest (com.zhy:okhttputils): a url-encoded form POST,
 * multipart when files are given. Own code, written from the app's calls.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormRequest {

    public final String url;
    public final Object tag;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final List<PostFormBuilder.FileInput> files;
    public final int id;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.files = files;
        this.id = id;
    }

    public Request generateRequest() {
        RequestBody body;
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (PostFormBuilder.FileInput file : files) {
                // Every file part is typed application/octet-stream in this stub, whereas the
                // library guesses the type from the file name and falls back to that type only
                // when it finds none.
                multipart.addFormDataPart(file.key, file.filename,
                        RequestBody.create(MediaType.get("application/octet-stream"), file.file));
            }
            body = multipart.build();
        }
        Request.Builder request = new Request.Builder().url(url).post(body).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        return request.build();
    }
}
