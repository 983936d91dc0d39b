/*
 * Builds a title-less dialog on a transparent background that shows the product name and price.
 * Cancel dismisses it. The Alipay button sends user_id, list_id and type, with is_first and
 * voucher_id fixed at "0", then dismisses at once. The answer arrives later on a callback that
 * works on the activity, not the dialog.
 */
package lib.shared.app.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.gz.common.R;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.activity.GameState;
import common.util.AppUtils;
import lib.shared.app.core.UserManager;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays for one item a web page asks for (cmd "pray_pay"): shows its name and price, and
 * "支付宝支付" asks the server for an Alipay order for list_id and hands it to the Alipay strategy,
 * as RechargeCoinDialog does.
 */
public class PayDialog extends Dialog {

    public PayDialog(Activity activity, String listId, String price, String prodName, String type) {
        super(activity);
        // The window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_msg)).setText(prodName + "  ￥" + price);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ali_pay).setOnClickListener(v -> {
            HttpBody httpBody = HttpBody.getBody();
            // When nobody is logged in this is "", and the request is still sent.
            httpBody.add("user_id", UserManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", type);
            httpBody.add("is_first", "0");
            httpBody.add("voucher_id", "0");
            ApiUtil.getTtlApi().alipay(httpBody.toJson()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx answer is dropped with no toast.
                    if (response.isSuccessful()) {
                        try {
                            // The body is either the Alipay order string or JSON whose info
                            // tells why there is no order.
                            String result = response.body().string();
                            if (GameState.reportEvent(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String info = jsonObject.optString("info", "");
                                    // A non-empty info ends the payment with a toast. A code of
                                    // "401" also posts HttpEvent(401) on EventBus.
                                    if (!info.isEmpty()) {
                                        AppUtils.showToast(activity, info);
                                        if ("401".equals(jsonObject.optString("code", ""))) {
                                            EventBus.getDefault().post(new HttpEvent(401));
                                        }
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            new PayStrategyFactory(PayType.ALI).startPay(activity, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only shows the exception message.
                    AppUtils.showToast(activity, t.getMessage());
                }
            });
            // The dialog closes before the server answers; the callback does not use it.
            dismiss();
        });
    }
}
