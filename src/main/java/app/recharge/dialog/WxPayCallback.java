/*
 * Parses the server's order answer, copies seven of its fields into a WeChat PayReq and sends it
 * through the wxApi of the given RechargeDialog. A failed request is only logged.
 */
package app.recharge.dialog;

import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Turns the WeChat Pay order answer (appid, partnerid, prepayid, package, noncestr, timestamp,
 * sign) into a PayReq and sends it through the dialog's WXAPI.
 */
public class WxPayCallback extends StringCallback {

    public final RechargeDialog dialog;

    public WxPayCallback(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.e("onError-->", "wx_pay");
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            JSONObject json = new JSONObject(response);
            PayReq req = new PayReq();
            // optString yields "" for a missing key, so an answer without, say, "sign" still
            // builds and sends a request with that field blank.
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            dialog.wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
