/*
 * Starts a WeChat payment for the selected recharge item. It POSTs to the URL in the wx_pay string
 * resource with user_id and list_id as query parameters, and passes the response to WxPayCallback.
 * The dialog is dismissed at once, without waiting for the reply.
 */
package app.recharge.dialog;

import android.view.View;

import com.huwang.live.qisheng.R;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.PostFormRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

public class WxPayClickListener implements View.OnClickListener {

    public final RechargeDialog dialog;

    public WxPayClickListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no selected item, nothing is sent and the dialog stays open.
        if (this.dialog.selectedItem == null) {
            return;
        }
        String url = this.dialog.getString(R.string.wx_pay) + "?user_id=" + this.dialog.userId
                + "&list_id=" + this.dialog.selectedItem.getRecharge_type_id();
        ArrayList<PostFormBuilder.FileInput> wxParams = new ArrayList<>();
        new RequestCall(new PostFormRequest(url, null, null, null, wxParams, 0)).execute(new WxPayCallback(dialog));
        dialog.dismiss();
    }
}
