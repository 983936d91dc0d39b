/*
 * Handles a tap on the Alipay option of RechargeDialog. It sends a form POST to the URL in the
 * ali_pay string resource, with the user id and the selected item's recharge type id as query
 * parameters. The raw response text goes to the dialog's callback, and the dialog stays open.
 */
package app.recharge.dialog;

import android.util.Log;
import android.view.View;

import com.huwang.live.qisheng.R;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

public class AliPayClickListener implements View.OnClickListener {

    public final RechargeDialog dialog;

    public AliPayClickListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until selectedItem is set, which happens only after the pay list parsed
        // with at least one entry.
        if (this.dialog.selectedItem == null) {
            return;
        }
        String urlAli = dialog.getString(R.string.ali_pay) + "?user_id=" + this.dialog.userId
                + "&list_id=" + this.dialog.selectedItem.getRecharge_type_id();

        ArrayList<PostFormBuilder.FileInput> params = new ArrayList<>();
        // The file list is empty and no form params are passed, so the request data is carried
        // only in the query string. The id given to onResponse is the request id 0 set here.
        new RequestCall(new PostFormRequest(urlAli, null, null, null, params, 0)).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure is only logged; the callback is not told.
                Log.e("onError-->", "a");
            }

            @Override
            public void onResponse(String response, int id) {
                String result = response;
                // With no callback set, the response is dropped.
                if (dialog.callback != null) {
                    dialog.callback.onSelect(result, id);
                }
            }
        });
    }
}
