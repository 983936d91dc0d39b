/*
 * Shows TBGSPageMachineFragment for one machine group whose id and type arrive as intent extras,
 * and fills the coin and diamond counters from the logged-in user. On opening it checks for an
 * unfinished game and offers to resume it through enterRoom. It also loads index data and, if
 * there are prizes, runs them in a marquee whose items also lead to enterRoom. enterRoom fetches
 * the machine with the session token and hands the raw JSON to AppUtil.enterRoom only on code
 * "200". The group type is kept in the static mGroupType shared with getFragment.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.gz.goldcoin.widgit.MarqueeView;

import common.util.AppUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameMachineActivity extends BaseFragmentActivity<TBGSPageMachineFragment> {
    public static String mGroupType = "";
    public TextView coinTv;
    public TextView diamondTv;

    public static void startActivity(Context context, String groupName, String groupId, String groupType) {
        // The static is set at launch and the same value travels in the intent, so initData can
        // restore it from this activity's own extras.
        mGroupType = groupType;
        Intent intent = new Intent(context, GameMachineActivity.class);
        intent.putExtra("name", groupName);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_type", groupType);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        String groupName = getIntent().getStringExtra("name");
        // Re-reads group_type from this intent into the static field that getFragment passes to
        // the fragment, so the value comes from this launch's extras.
        mGroupType = getIntent().getStringExtra("group_type");
        setTitle("");
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        coinTv = findViewById(R.id.tv_coin);
        // The counters are filled only when logged in; otherwise they keep the layout's text.
        if (UserManager.getInstance().isLogin()) {
            coinTv.setText(UserManager.getInstance().getUserInfo().getUser_cost());
        }
        // Tapping the coin counter opens RechargeActivity.
        coinTv.setOnClickListener(v -> {
            RechargeActivity.startActivity(this);
        });
        diamondTv = findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()) {
            diamondTv.setText(UserManager.getInstance().getUserInfo().getUser_integral());
        }

        // 检测游戏进来后未出来的，再次进去
        checkUserIsInGame();
        // Started right after the in-game check; both calls are asynchronous and do not wait on
        // each other.
        getIndexData();
    }

    @Override
    public TBGSPageMachineFragment getFragment() {
        // group_id comes from the extras, while the group type comes from the static field set in
        // startActivity and initData.
        return new TBGSPageMachineFragment(getIntent().getStringExtra("group_id"), mGroupType);
    }


    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_without_coin;
    }


    private void checkUserIsInGame() {
        // Cleared first so an older cost-log id is not carried into a new room; it is set only
        // when the user confirms resuming.
        GameState.channelId = "";
        HttpBody body = HttpBody.getBody();
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().checkUserIsInGame(body.toJson())
                .enqueue(new MyRetrofitCallback<CheckUserBean>() {
                    @Override
                    public void onSuccess(CheckUserBean model, String msg) {
                        // Every isBool value except -1 is taken as an unfinished game and shows
                        // the resume dialog.
                        if (model.getIsBool() != -1) {
                            TipsDialog dialog = new TipsDialog(GameMachineActivity.this, "提示", "您有未完成的游戏，请立即前往。", "确定", true);
                            dialog.show();
                            dialog.setOnClickSubmitListener(new SubmitListener() {
                                @Override
                                public void onSubmit() {
                                    // Stored before enterRoom so the resume id is in GameState by
                                    // the time the room is entered.
                                    GameState.channelId = model.getUser_cost_log_id();
                                    enterRoom(model.getMachine_id());
                                }
                            });
                        }
                    }

                    // A failed check is ignored with no message.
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
        // The marquee starts only for a non-null, non-empty prize list; otherwise it is left
        // untouched.
        if (model != null && model.getPrizeList() != null && model.getPrizeList().size() > 0) {
            MarqueeView marqueeView = findViewById(R.id.mqv);
            marqueeView.startWithList((List) model.getPrizeList());
            // The clicked position indexes the same prize list, e.g. tapping the third item enters
            // the machine of getPrizeList().get(2).
            marqueeView.setOnItemClickListener((position, textView) -> enterRoom(((IndexBean.PrizeList) model.getPrizeList().get(position)).getMachine_id()));
        }
    }

    @Override
    public void enterRoom(String machine_id) {
        Log.d("findMachineById", "BBBmachine_id=" + machine_id);
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machine_id);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());

        String token = SessionHelper.of(this).getToken();
        ApiUtil.getTtlApi().findMachineById(body.toJson(), token, "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The loading indicator is also cleared on network failure, with no message.
                dissmissLoading();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Cleared before checking the body, so an empty body or a non-200 code ends
                    // quietly.
                    dissmissLoading();
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) return;
                    String s = responseBody.string();
                    GameItem item = AppUtils.fromJson(s, GameItem.class);
                    // Only code "200" enters the room; other codes leave the user here.
                    if ("200".equals(item.getCode())) AppUtil.enterRoom(GameMachineActivity.this, s);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.log("findMachineById JSONException= " + e.getLocalizedMessage());
                }
            }
        });
    }
}
