/*
 * Machine-search screen hosting SerchMachineFragment. When its views are bound it asks the server
 * whether the user is still in a game; if so a tip dialog offers to go back, and confirming stores
 * the session id in GameState.channelId and enters that machine. enterRoom looks the machine up
 * and passes a "200" reply to AppUtil.enterRoom. The group type from the launching intent is kept
 * in a static field.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.app.core.util.DeviceHelper;
import app.activity.GameState;
import lib.shared.app.core.util.LogUtil;
import app.ui.base.BaseFragmentActivity;

import com.bean.GameItem;
import com.example.bean.CheckUserBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.dialog.TipsDialog;
import com.gz.goldcoin.ui.fragment.SerchMachineFragment;

import java.io.IOException;

import common.util.AppUtils;
import core.ext.app.helper.HttpClient;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SerchMachineActivity extends BaseFragmentActivity<SerchMachineFragment> {

    public TextView coinTv;
    public TextView diamondTv;
    /**
     * Rewritten from the "group_type" extra on each initData; null when the intent has no such
     * extra.
     */
    public static String mGroupType = "";
    private void checkUserIsInGame() {
        // Cleared first so the channel id holds a value only when this check finds an unfinished
        // game and the user confirms.
        GameState.channelId = "";
        HttpBody body = HttpBody.getBody();
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        Call<JsonResult<CheckUserBean>> call = ApiUtil.getTtlApi().checkUserIsInGame(body.toJson());
        call.enqueue(new MyRetrofitCallback<CheckUserBean>() {
            @Override
            public void onSuccess(CheckUserBean object, String message) {
                //没有在游戏中 -1 正在游戏中 user_id，machine_id
                if (object.getIsBool() != -1) {
                    // Any answer other than -1 opens the dialog; only its submit callback sets the
                    // channel id and enters the room.
                    TipsDialog tipsDialog = new TipsDialog(SerchMachineActivity.this, "提示", "您有未完成的游戏，请立即前往。", "确定", true);
                    tipsDialog.show();
                    tipsDialog.setOnClickSubmitListener(new SubmitListener() {
                        @Override
                        public void onSubmit() {
                            // Set before enterRoom so it is already in place when
                            // AppUtil.enterRoom runs on the lookup reply.
                            GameState.channelId = object.getUser_cost_log_id();
                            enterRoom(object.getMachine_id());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message, String code) {
            }
        });
    }


    public static void startActivity(Context context) {
        HttpClient.startActivity(context, SerchMachineActivity.class);
    }
    @Override
    public void enterRoom(String machineId) {
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineId);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        Call<ResponseBody> call = ApiUtil.getTtlApi().findMachineById(body.toJson(),DeviceHelper.getInstance(this).getDeviceId(),"android");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dissmissLoading();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Hidden first so every outcome, including an empty body, removes the loading
                    // indicator.
                    dissmissLoading();
                    if (response.body() == null) {
                        return;
                    }
                    String data = response.body().string();
                    GameItem gameItem = AppUtils.fromJson(data, GameItem.class);
                    String code = gameItem.getCode();
                    if ("200".equals(code)) {
                        AppUtil.enterRoom(SerchMachineActivity.this,data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.print("findMachineById JSONException= " + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_serch_activity_fragment_base_without_coin;
    }

    @Override
    public void initData() {
        getIntent().getStringExtra("name");
        mGroupType = getIntent().getStringExtra("group_type");
        setTitle("");
        // Both balance panels are hidden even though initView fills their texts.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        super.initView();

        coinTv = (TextView) findViewById(R.id.tv_coin);
        if (UserManager.getInstance().isLogin()) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            coinTv.setText(user.getUser_cost());
        }

        coinTv.setOnClickListener(v -> {
            RechargeActivity.startActivity(this);
        });

        diamondTv = (TextView) findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            diamondTv.setText(user.getUser_integral());
        }
        // Runs last in initView, after the coin views exist, so the in-game check starts on every
        // creation of this screen.
        checkUserIsInGame();
    }

    @Override
    public SerchMachineFragment getFragment() {
        return new SerchMachineFragment();
    }

}
