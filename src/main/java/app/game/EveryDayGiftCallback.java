/*
 * Retrofit callback for the daily gift request: a success payload is cast to EveryDayGifBean and
 * opened in an EveryDayGiftDialog titled 每日礼包 on the held GameActivity.
 */
package app.game;

import com.example.http.bean.EveryDayGifBean;
import com.example.http.retrofit.MyRetrofitCallback;

import common.util.AppUtils;

import app.common.base.core.dialog.EveryDayGiftDialog;

public class EveryDayGiftCallback extends MyRetrofitCallback {
    public final GameActivity activity;

    public EveryDayGiftCallback(GameActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The first argument is the text shown in the toast; the second is ignored.
     */
    @Override
    public void onFailure(String message, String msg) {
        AppUtils.showToast(activity, message);
    }

    @Override
    public void onSuccess(Object dataT, String msg) {
        final EveryDayGifBean response = (EveryDayGifBean) dataT;
        new EveryDayGiftDialog(activity, response, "每日礼包", "").show();
    }
}
