/*
 * Reads each response body as one string in parseNetworkResponse, and onResponse logs that value.
 * Failures log only the exception message. Both log at error level under the updateMachineOrder
 * tag.
 */
package app.game.order;

import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateOrderCallback extends Callback<Object> {
    public UpdateOrderCallback(MachineOrderManager manager) {
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        Object result = response.body().string();
        return result;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.e("updateMachineOrder", "onError=" + e.getMessage());
    }

    @Override
    public void onResponse(Object response, int id) {
        Log.e("updateMachineOrder", "response=" + response);
    }
}
