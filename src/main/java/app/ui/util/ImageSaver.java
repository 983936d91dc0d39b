/*
 * Writes a Bitmap as a PNG file inside a folder. Separately, it posts a file as a multipart form
 * with the token header to the upload endpoint and reports the returned image URL or a failure
 * through ImageUploadCallback. The two steps are independent, and upload sends whatever file is at
 * path.
 */
package app.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.example.http.retrofit.ApiUtil;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.live.upload.ImageUploadCallback;
import okhttp3.Call;

/**
 * 截图保存与上传：房间的开局、结算和报修截图存成 png，再上传到服务器换取图片地址
 */
public class ImageSaver {
    public static final String UPLOAD_URL = "https://server.example/JinBiTuiTuiLe_Web/doll_uploadImage.do";

    /** 保存为 dir/fileName 的 png */
    public void save(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        // Creates any missing parent folders; its result is not checked, so a folder that cannot
        // be made shows up as an IOException when the stream opens.
        folder.mkdirs();
        // try-with-resources closes the stream even if writing fails; errors are only logged, so
        // the caller gets no signal.
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e("ImageSaver", "save " + dir + "/" + fileName + ": " + e);
        }
    }

    /**
     * 上传 path 的图片；成功时回调图片地址，失败时回调 onFailure
     */
    public void upload(Activity activity, String path, String saveParam, final ImageUploadCallback callback) {
        File file = new File(path);
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("token", ApiUtil.getHeaderToken());
        List<PostFormBuilder.FileInput> files = new ArrayList<>();
        // The form field is named "file" and carries the file under its own name.
        files.add(new PostFormBuilder.FileInput("file", file.getName(), file));
        Log.e("ImageSaver", "upload " + saveParam + " " + path);
        // Empty form params and request id 0; saveParam is only logged above.
        new RequestCall(new PostFormRequest(UPLOAD_URL, null, new LinkedHashMap<String, String>(), headers, files, 0))
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failed request reports onFailure with no detail; callback must not
                        // be null.
                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // optString turns a numeric code into text, so both 200 and "200"
                            // count as success.
                            if ("200".equals(result.optString("code"))) {
                                // A missing data object or url throws JSONException, which is
                                // caught below and reported as a failure.
                                callback.onSuccess(result.getJSONObject("data").getString("url"));
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            callback.onFailure();
                        }
                    }
                });
    }
}
