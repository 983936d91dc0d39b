/*
 * Hosts a fragment screen that shows the signed-in user's avatar, name and balances, and refreshes
 * the coin balance from the index endpoint. When started with a game id, initView sends a login
 * request for that H5 game. A reply carrying a URL goes to openH5Game, which requests landscape
 * and parks the URL, and onConfigurationChanged then opens the game dialog with it. The bottom
 * navigation links replace this screen with the main, personal or rank screen.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.base.BaseFragmentActivity;
import lib.shared.app.core.util.LogUtil;

import com.example.bean.IndexBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.gz.goldcoin.TTLMainActivity;
import com.gz.goldcoin.ui.dialog.H5GameDialog;
import com.gz.goldcoin.ui.fragment.PGameFragment;

import java.io.IOException;

import common.util.AppUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import core.ext.app.helper.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import lib.shared.app.core.UserManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PGameActivity extends BaseFragmentActivity<PGameFragment> {

    /**
     * Set together with openH5GameUrl by openH5Game and consumed by onConfigurationChanged, so the
     * dialog opens after the rotation rather than inside the network callback.
     */
    public boolean isOpenH5Game = false;
    public String openH5GameUrl = "";

    public NetWorkImageView avatarIv, headFrameIv;
    public TextView nameTv;
    public TextView coinTv;
    public TextView diamondTv;
    public LinearLayout mainIv;
    public LinearLayout meIv;
    public LinearLayout rankIv;
    /**
     * Filled from the "gameId" extra in initView; it is null when the intent carries no such
     * extra, as with the one-argument startActivity, which adds none.
     */
    public String mGameId = "";
    /**
     * Shows the fresh coin value and writes both cost and integral into the stored user so other
     * screens read the new numbers; only the coin text is refreshed here. A null bean leaves
     * everything as it was.
     */
    private void initIndexData(IndexBean beasn) {
        if (beasn != null) {
            coinTv.setText(beasn.getUserMap().getUser_cost());
            UserInfo user = UserManager.getInstance().getUserInfo();
            user.setUser_integral(beasn.getUserMap().getUser_integral());
            user.setUser_cost(beasn.getUserMap().getUser_cost());
            UserManager.getInstance().saveUserInfo(user);
        }
    }
    /**
     * Puts the id under "gameId", the key initView reads to decide whether to log in to an H5
     * game.
     */
    public static void startActivity(Context context,String id) {
        Intent intent = new Intent(context,PGameActivity.class);
        intent.putExtra("gameId",id);
        context.startActivity(intent);
    }
    /**
     * Failures are ignored, so the balances taken from the stored user stay on screen.
     */
    public void getIndexData() {
        HttpBody body = HttpBody.getBody();
        Call<JsonResult<IndexBean>> call = HttpClient.createApi(body, "user_id").getIndexData(body.toJson());
        call.enqueue(new MyRetrofitCallback<IndexBean>() {
            @Override
            public void onSuccess(IndexBean object, String message) {
                initIndexData(object);
            }

            @Override
            public void onFailure(String message, String code) {
            }
        });
    }

    /**
     * The position argument is sent as the game id string, e.g. 12 becomes game_id "12".
     */
    public void h5GameXXLLogin(int position) {
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("user_code",UserManager.getInstance().getUserInfo().getUser_code());
        body.add("game_id", String.valueOf(position));
        Call<ResponseBody> call = ApiUtil.getTtlApi().h5GameXXlLogin(body.toJson());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dissmissLoading();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The game id is saved as soon as any response arrives, before the HTTP status
                    // or the code is checked.
                    AppUtils.putPrefString(UserManager.getInstance().context, "h5_in_gameid", String.valueOf(position));
                    dissmissLoading();
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        // The body is parsed twice: Gson reads the top-level code, then fastjson
                        // walks data.d for the url or msg.
                        JsonObject act = new Gson().fromJson(data, JsonObject.class);
                        JsonPrimitive code = act.getAsJsonPrimitive("code");
                        if ("200".equals(code.getAsString())) {
                            JSONObject rootObj = JSON.parseObject(data);
                            String toBind = rootObj.getJSONObject("data").getJSONObject("d").getString("url");
                            // A non-empty url opens the game; otherwise a non-empty msg from the
                            // same object is shown as a toast, and with neither the call ends
                            // silently. A code other than "200" also shows nothing.
                            if (toBind != null && !toBind.equals("")) {
                                openH5Game(toBind);
                            }else {
                                String msg = rootObj.getJSONObject("data").getJSONObject("d").getString("msg");
                                if (msg != null && !msg.equals("")) {
                                    showToast(msg);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // Only a failure to read the body lands here; the loading indicator has
                    // already been hidden by then.
                    e.printStackTrace();
                    LogUtil.print("h5GameXXlLogin JSONException= " + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_main_pgame;
    }

    @Override
    public void initData() {
        setTitle("");
        // The integral panel is hidden, leaving the coin readout visible.
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            avatarIv.setImageURI(userInfo.getUser_img());
            // The head frame is shown only for a non-empty level logo; INVISIBLE keeps its space
            // in the layout.
            if (userInfo.getMember_level_logo() != null && !userInfo.getMember_level_logo().equals("")) {
                headFrameIv.setImageURI(userInfo.getMember_level_logo());
                headFrameIv.setVisibility(View.VISIBLE);
            }else {
                headFrameIv.setVisibility(View.INVISIBLE);
            }
            nameTv.setText(userInfo.getUser_nickname());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Each link starts its screen and then finishes this one, so the navigation screens
        // replace each other instead of stacking; the null checks skip links whose views are still
        // unset.
        if (mainIv != null) {
            mainIv.setOnClickListener(v -> {
                TTLMainActivity.startActivity(this);
                finish();
            });
        }
        if (meIv != null) {
            meIv.setOnClickListener(v -> {
                PersonalActivity.startActivity(this);
                finish();
            });
        }
        if (rankIv != null) {
            rankIv.setOnClickListener(v -> {
                IntegralRankActivity.startActivity(this,0);
                finish();
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        avatarIv = (NetWorkImageView) findViewById(R.id.iv_avatar);
        headFrameIv = (NetWorkImageView) findViewById(R.id.iv_headframe);
        nameTv = (TextView) findViewById(R.id.tv_name);
        coinTv = (TextView) findViewById(R.id.tv_coin);
        // The balances start from the stored user; getIndexData later overwrites the coin text
        // once its reply arrives.
        if (UserManager.getInstance().isLogin()) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            coinTv.setText(user.getUser_cost());
        }

        // Tapping the coin count opens the shop without finishing this screen.
        coinTv.setOnClickListener(v -> {
            RechargeActivity.startActivity(this);
        });

        diamondTv = (TextView) findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()) {
            UserInfo user = UserManager.getInstance().getUserInfo();
            diamondTv.setText(user.getUser_integral());
        }
        mainIv = findViewById(R.id.ll_main);
        meIv = findViewById(R.id.ll_wode);
        rankIv = findViewById(R.id.ll_rank);
        getIndexData();

        // Runs after the views are bound, since a successful login ends in openH5Game. Example:
        // extra "12" calls h5GameXXLLogin(12); a null or empty extra skips the login.
        mGameId = getIntent().getStringExtra("gameId");
        if (mGameId != null && !mGameId.equals("")) {
            h5GameXXLLogin(Integer.valueOf(mGameId));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("onConfigurationChanged", openH5GameUrl);
        // The flag is cleared before the dialog opens so a later configuration change does not
        // open it twice; the URL is reset after the dialog has taken it.
        if(isOpenH5Game){
            isOpenH5Game = false;
            new H5GameDialog(this,openH5GameUrl).show();
            openH5GameUrl = "";
        }
    }

    /**
     * Only records the request; the dialog opens in onConfigurationChanged once the switch to
     * landscape produces a configuration change.
     */
    public void openH5Game(String gameUrl){
        // 切换到横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isOpenH5Game = true;
        openH5GameUrl = gameUrl;
    }

    @Override
    public PGameFragment getFragment() {
        return new PGameFragment();
    }

    /**
     * Opens the screen without a game id, so no H5 login happens.
     */
    public static void startActivity(Context context) {
        HttpClient.startActivity(context, PGameActivity.class);
    }
}
