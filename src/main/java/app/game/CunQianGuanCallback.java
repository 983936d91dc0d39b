/*
 * Retrofit callback for the money-box request: a success payload is cast to CunQianGuanBean and
 * shown in a CunQianGuanDialog on the held GameActivity.
 */
package app.game;

import com.example.bean.CunQianGuanBean;
import com.example.http.retrofit.MyRetrofitCallback;

import common.util.AppUtils;

import app.dialog.CunQianGuanDialog;

public class CunQianGuanCallback extends MyRetrofitCallback {

    public final GameActivity activity;

    public CunQianGuanCallback(GameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(String msg, String code) {
        // A failure shows the server's message.
        AppUtils.showToast(activity, msg);
    }

    @Override
    public void onSuccess(Object dataT, String msg) {
        // A payload of another type throws ClassCastException here; a null payload returns without
        // showing any dialog.
        CunQianGuanBean cunQianGuanBean = (CunQianGuanBean) dataT;
        if (cunQianGuanBean == null) {
            return;
        }
        new CunQianGuanDialog(activity, cunQianGuanBean).show();
    }
}
