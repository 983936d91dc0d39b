package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.example.http.retrofit.ServerRedirect;

import java.io.IOException;

import app.rtc.stats.StreamConsumer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一个页面的 ViewModel：同一 activity 里的房间与其 fragment 共用一个实例。
 */
public class ViewModelLocator {

    public static ViewModelProvider getProvider(FragmentActivity activity) {
        return new ViewModelProvider(activity);
    }

    /**
     * Posts body as JSON and hands the answer's stream to consumer; a failed request is only
     * logged. Runs on the calling thread.
     */
    public static void post(String url, byte[] body, StreamConsumer consumer) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerRedirect()).build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        try (Response response = client.newCall(request).execute()) {
            consumer.consume(response.body().byteStream());
        } catch (IOException e) {
            android.util.Log.e("ViewModelLocator", "post " + url + ": " + e);
        }
    }
}
