package app.dralelor.ui;

import android.text.TextUtils;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.zhy.http.okhttp.callback.StringCallback;

import app.game.GameViewModel2;
import common.util.AppUtils;
import okhttp3.Call;

/**
 * Answer of the once-a-second coin search (doll_TuiBiJi.do): the coin bean goes to the room's
 * coin LiveData, as GameViewModel2.requestDraleLor does; an empty or "error" answer, or a failed
 * call, posts a bean with result code -10.
 */
public class SearchCoinCallback extends StringCallback {
    public final GameViewModel2 viewModel;
    public final GameItem gameItem;

    public SearchCoinCallback(GameViewModel2 viewModel, GameItem gameItem) {
        this.viewModel = viewModel;
        this.gameItem = gameItem;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        CoinAndSwingBean bean = new CoinAndSwingBean();
        bean.setResultCode(-10);
        viewModel.getCoinAndSwingLiveData().setValue(bean);
    }

    @Override
    public void onResponse(String res, int id) {
        if (TextUtils.isEmpty(res) || TextUtils.equals(res, "error")) {
            onError(null, null, id);
            return;
        }
        viewModel.getCoinAndSwingLiveData().setValue(AppUtils.fromJson(res, CoinAndSwingBean.class));
    }
}
