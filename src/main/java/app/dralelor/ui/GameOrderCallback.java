package app.dralelor.ui;

import android.text.TextUtils;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.zhy.http.okhttp.callback.StringCallback;

import common.util.AppUtils;
import okhttp3.Call;

/**
 * Reply to the jump-ball room's coin poll (doll_TiaoTiaoQiu.do): the coins found go to the view
 * model's coin result as a push order's do; an empty, unreadable or failed reply gives result
 * code -10.
 */
public class GameOrderCallback extends StringCallback {
    public final JumpBallFragment fragment;
    public final GameItem gameItem;

    public GameOrderCallback(JumpBallFragment fragment, GameItem gameItem) {
        this.fragment = fragment;
        this.gameItem = gameItem;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onResponse(null, id);
    }

    @Override
    public void onResponse(String response, int id) {
        CoinAndSwingBean bean;
        try {
            bean = !TextUtils.isEmpty(response) && !TextUtils.equals(response, "error")
                    ? AppUtils.fromJson(response, CoinAndSwingBean.class) : null;
        } catch (Exception e) {
            bean = null;
        }
        if (bean == null) {
            bean = new CoinAndSwingBean();
            bean.setResultCode(-10);
        }
        bean.setOrderType(id);
        fragment.viewModel.coinAndSwingLiveData.setValue(bean);
    }
}
