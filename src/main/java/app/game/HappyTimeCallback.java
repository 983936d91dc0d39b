/*
 * Handles the happy-time lookup. When isEnable is 1 it opens a HappyTimeDialog whose enter-room
 * choice reaches GameActivity.onJumpMachine through DialogInputCallback, and it also shows any
 * info text as a toast. Otherwise it only shows the info text as a toast.
 */
package app.game;

import com.example.bean.HappyTimeBean;
import com.example.http.retrofit.MyRetrofitCallback;

import common.util.AppUtils;

import app.view.popup.game.dialog.HappyTimeDialog;

public class HappyTimeCallback extends MyRetrofitCallback {

    public final GameActivity activity;

    public HappyTimeCallback(GameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(String msg, String code) {
        AppUtils.showToast(activity, msg);
    }

    @Override
    public void onSuccess(Object dataT, String msg) {
        HappyTimeBean happyTimeBean = (HappyTimeBean) dataT;
        // A null payload does nothing: no dialog and no toast.
        if (happyTimeBean != null) {
            if (happyTimeBean.isEnable() == 1) {
                HappyTimeDialog dialog = new HappyTimeDialog(activity, happyTimeBean);
                dialog.show();
                dialog.listener = new DialogInputCallback(activity);
                // getInfo must be non-null. In this enabled case an empty string skips the toast,
                // while the disabled branch below shows the toast even when the text is empty.
                if (!happyTimeBean.getInfo().isEmpty()) {
                    AppUtils.showToast(activity,
                                    happyTimeBean.getInfo());
                }
            } else {
                AppUtils.showToast(activity,
                                happyTimeBean.getInfo());
            }
        }
    }
}
