/*
 * Shows TBGSPageMachineFragment with no group arguments, fills the coin and diamond counters from
 * the logged-in user, and on opening asks the server whether the user left a game unfinished. If
 * so, a dialog offers to resume: confirming stores the cost-log id in the static
 * GameState.channelId and calls enterRoom. enterRoom fetches the machine by id with the session
 * token and hands the raw JSON to AppUtil.enterRoom when the reply code is "200". Index data is
 * also requested and its result passed to initIndexData.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragmentActivity;
import app.activity.GameState;
import lib.shared.app.core.util.LogUtil;
import lib.app.core.common.util.SessionHelper;
import core.ext.app.helper.HttpClient;

import com.bean.GameItem;
import com.example.bean.CheckUserBean;
import com.example.bean.IndexBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.fragment.TBGSPageMachineFragment;

import common.util.AppUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectMachineActivity extends BaseFragmentActivity<TBGSPageMachineFragment> {
    public static String mGroupType = "";
    public TextView coinTv;
    public TextView diamondTv;

    public static void startActivity(Context context) {
        HttpClient.startActivity(context, CollectMachineActivity.class);
    }

    @Override
    public void frameRefresh() {
        super.frameRefresh();
    }

    @Override
    public void initData() {
        setTitle("");
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        coinTv = findViewById(R.id.tv_coin);
        // The counters are filled only when a user is logged in; otherwise they keep the text from
        // the layout.
        if (UserManager.getInstance().isLogin()) {
            coinTv.setText(UserManager.getInstance().getUserInfo().getUser_cost());
        }
        // Tapping the coin counter opens RechargeActivity from this screen.
        coinTv.setOnClickListener(v -> {
            RechargeActivity.startActivity(this);
        });
        diamondTv = findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()) {
            diamondTv.setText(UserManager.getInstance().getUserInfo().getUser_integral());
        }

        // 检测游戏进来后未出来的，再次进去
        checkUserIsInGame();
        // Both requests are asynchronous and started back to back, so neither waits for the
        // other's reply.
        getIndexData();
    }

    @Override
    public TBGSPageMachineFragment getFragment() {
        return new TBGSPageMachineFragment();
    }


    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_without_coin;
    }


    private void checkUserIsInGame() {
        // Cleared before asking, so an id left from an earlier game is not reused; it is set again
        // only when the user confirms resuming.
        GameState.channelId = "";
        HttpBody body = HttpBody.getBody();
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().checkUserIsInGame(body.toJson())
                .enqueue(new MyRetrofitCallback<CheckUserBean>() {
                    @Override
                    public void onSuccess(CheckUserBean model, String msg) {
                        // Any isBool value other than -1 counts as an unfinished game, e.g. 0 or 1
                        // both show the dialog.
                        if (model.getIsBool() != -1) {
                            TipsDialog dialog = new TipsDialog(CollectMachineActivity.this, "提示", "您有未完成的游戏，请立即前往。", "确定", true);
                            dialog.show();
                            dialog.setOnClickSubmitListener(new SubmitListener() {
                                @Override
                                public void onSubmit() {
                                    // Set before enterRoom so the resumed cost-log id is already
                                    // in GameState when the room entry runs.
                                    GameState.channelId = model.getUser_cost_log_id();
                                    enterRoom(model.getMachine_id());
                                }
                            });
                        }
                    }

                    // A failed check is ignored and the screen stays as it is.
                    @Override
                    public void onFailure(String msg, String error_code) {
                    }
                });
    }

    /**
     * 获取首页数据
     **/
    private void getIndexData() {
        HttpBody body = HttpBody.getBody();
        HttpClient.createApi(body, "user_id")
                .getIndexData(body.toJson())
                .enqueue(new MyRetrofitCallback<IndexBean>() {
                    @Override
                    public void onSuccess(IndexBean model, String msg) {
                        initIndexData(model);
                    }

                    @Override
                    public void onFailure(String msg, String error_code) {
                    }
                });
    }

    private void initIndexData(IndexBean model) {
    }

    /**
     * Shows the loading indicator, posts machine_id and user_code with the session token and the
     * "android" tag, and reads the reply as a raw body so the same JSON string can be parsed here
     * and passed on unchanged.
     */
    @Override
    public void enterRoom(String machine_id) {
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machine_id);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());

        String token = SessionHelper.of(this).getToken();
        ApiUtil.getTtlApi().findMachineById(body.toJson(), token, "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The loading indicator is also dismissed on network failure, with no message
                // shown.
                dissmissLoading();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Dismissed before the body is checked, so an empty body or a non-200 code
                    // ends quietly with the indicator gone.
                    dissmissLoading();
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) return;
                    String s = responseBody.string();
                    GameItem item = AppUtils.fromJson(s, GameItem.class);
                    // Only the code string "200" proceeds to the room; any other code leaves the
                    // user on this screen.
                    if ("200".equals(item.getCode())) AppUtil.enterRoom(CollectMachineActivity.this, s);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.log("findMachineById JSONException= " + e.getLocalizedMessage());
                }
            }
        });
    }

}
