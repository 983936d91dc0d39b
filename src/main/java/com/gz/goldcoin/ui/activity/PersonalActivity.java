/*
 * Personal-center screen that hosts PersonalFragment under a bottom bar with links to the main,
 * rank and shop screens, while the H5 game link is hidden. It overrides enterRoom to look up a
 * machine by id and, on a "200" code, passes the raw reply to AppUtil.enterRoom. startActivity
 * records the launching context in a static field that onDestroy clears.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.base.app.core.util.DeviceHelper;
import lib.shared.app.core.util.LogUtil;
import app.ui.base.BaseFragmentActivity;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.gz.goldcoin.R;
import com.gz.goldcoin.TTLMainActivity;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.fragment.PersonalFragment;

import java.io.IOException;

import common.util.AppUtils;
import core.ext.app.helper.HttpClient;
import lib.shared.app.core.UserManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalActivity extends BaseFragmentActivity<PersonalFragment> {

    public LinearLayout mainIv;
    public LinearLayout rankIv;
    public LinearLayout shopIv;
    public LinearLayout pGameIv;
    /**
     * Holds whichever context last launched this screen, is overwritten on each launch and is
     * cleared when this screen is destroyed.
     */
    public static Context mContext;
    public static void startActivity(Context context) {
        mContext = context;
        HttpClient.startActivity(context, PersonalActivity.class);
    }

    /**
     * Sends the machine id and user code in the body, with the device id and the "android"
     * platform as separate arguments to findMachineById.
     */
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
                    // The loading indicator is hidden before any check, so every response path
                    // removes it.
                    dissmissLoading();
                    if (response.body() == null) {
                        return;
                    }
                    String data = response.body().string();
                    // A null parse result gives a null code, which fails the "200" test and ends
                    // quietly, like an empty body.
                    GameItem gameItem = AppUtils.fromJson(data, GameItem.class);
                    String code = gameItem == null ? null : gameItem.getCode();
                    if ("200".equals(code)) {
                        // AppUtil.enterRoom receives the full response text, not the parsed
                        // GameItem.
                        AppUtil.enterRoom(PersonalActivity.this,data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.print("findMachineById JSONException= " + e.getLocalizedMessage());
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_main_me;
    }

    @Override
    public void initData() {
        setTitle("个人中心");
    }

    @Override
    public void initListener() {
        super.initListener();
        // The main and rank links finish this screen after starting theirs; the shop link leaves
        // it on the back stack, so leaving the shop returns here.
        if (mainIv != null) {
            mainIv.setOnClickListener(v -> {
                TTLMainActivity.startActivity(this);
                finish();
            });
        }
        if (rankIv != null) {
            rankIv.setOnClickListener(v -> {
                IntegralRankActivity.startActivity(this,0);
                finish();
            });
        }
        if (shopIv != null) {
            shopIv.setOnClickListener(v -> {
                RechargeActivity.startActivity(this);
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        mainIv = findViewById(R.id.ll_main);

        rankIv = findViewById(R.id.ll_rank);
        shopIv = findViewById(R.id.ll_shop);
        // The H5 game entry is looked up only to be hidden, so this screen offers no route to the
        // H5 game screen.
        pGameIv = findViewById(R.id.ll_h5game);
        pGameIv.setVisibility(View.GONE);
    }

    @Override
    public PersonalFragment getFragment() {
        return new PersonalFragment();
    }

}
