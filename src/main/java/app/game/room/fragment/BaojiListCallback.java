package app.game.room.fragment;

import com.example.bean.RechargeBean;
import com.example.http.retrofit.MyRetrofitCallback;

import app.dralelor.ui.BaojiClickListener;
import app.game.openfire.OpenFireFragment;
import common.util.AppUtils;

/**
 * The charter (包机) packages of getRecharge_BaojiList: when there are some, the recharge screen
 * opens on them (is_baoji) to buy one; otherwise the server's reason is shown.
 */
public class BaojiListCallback extends MyRetrofitCallback<RechargeBean> {
    public final OpenFireFragment fragment;

    public BaojiListCallback(OpenFireFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RechargeBean bean, String info) {
        if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
            new BaojiClickListener(fragment).onClick(null);
        } else {
            AppUtils.showToast(fragment.getActivity(), info);
        }
    }

    @Override
    public void onFailure(String error, String errorCode) {
        AppUtils.showToast(fragment.getActivity(), error);
    }
}
