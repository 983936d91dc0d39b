/*
 * Shows the machine page for one group, with a coin and integral header and a prize marquee, and
 * sends the user into a game room. The launcher passes a name, a group id and a group type. The
 * group id and group type go to the hosted TBGSPageMachineFragment. On view setup the activity
 * fills the balances, then sends an unfinished-game check and an index-data request. A confirmed
 * resume and a tapped marquee item both call enterRoom. enterRoom looks the machine up and opens
 * the room only on code "200". GameState.channelId is cleared before the check and set only when
 * the user resumes.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import java.io.IOException;

import app.activity.GameState;
import lib.shared.app.core.util.LogUtil;
import lib.app.core.common.util.SessionHelper;
import app.ui.base.BaseFragmentActivity;

import common.util.AppUtils;

import core.ext.app.helper.HttpClient;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.UserManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TBGSGameMachineActivity extends BaseFragmentActivity<TBGSPageMachineFragment> {
    public TextView coinTv;
    public TextView diamondTv;

    private void checkUserIsInGame() {
        // Reset so channelId is empty unless the resume prompt below is confirmed.
        GameState.channelId = "";
        final HttpBody body = HttpBody.getBody();
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().checkUserIsInGame(body.toJson()).enqueue(new MyRetrofitCallback<CheckUserBean>() {

            @Override
            public void onSuccess(CheckUserBean model, String msg) {
                // Any value other than -1 means an unfinished game: the prompt shows, and the
                // resume runs only on confirm.
                if (model.getIsBool() != -1) {
                    /*弹出确认弹窗*/
                    TipsDialog dialog = new TipsDialog(TBGSGameMachineActivity .this, "提示", "您有未完成的游戏，请立即前往。", "确定", true);
                    dialog.show();
                    dialog.setOnClickSubmitListener(new SubmitListener() {
                        @Override
                        public void onSubmit() {
                            // The resumed game's log id is stored before the room lookup is sent.
                            GameState.channelId = model.getUser_cost_log_id();
                            enterRoom(model.getMachine_id());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg, String code) {
            }
        });
    }

    private void initIndexData(final IndexBean model) {
        // Null model, null list or empty list: the marquee is not started and has no click
        // listener.
        if (model != null && model.getPrizeList() != null && model.getPrizeList().size() > 0) {
            MarqueeView mqv = findViewById(R.id.mqv);
            mqv.startWithList(model.getPrizeList());
            mqv.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // position maps straight into the prize list the marquee shows, so tapping
                    // entry 2 opens prizeList.get(2)'s machine.
                    enterRoom(model.getPrizeList().get(position).getMachine_id());
                }
            });
        }
    }

    /**
     * Static and shared by all instances; written both here at launch and again in initData from
     * the intent.
     */
    public static String mGroupType = "";
    /**
     * Sets the static group type before the activity exists, so the value is in place whichever
     * base-class hook reads it first. It also puts the same three values in the intent for
     * initData and getFragment.
     */
    public static void startActivity(Context context,String name, String groupId, String groupType) {
        mGroupType=groupType;
        Intent intent=new Intent(context,TBGSGameMachineActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("group_id",groupId);
        intent.putExtra("group_type",groupType);
        context.startActivity(intent);
    }

    private void getIndexData() {
        final HttpBody body = HttpBody.getBody();
        HttpClient.createApi(body, "user_id").getIndexData(body.toJson()).enqueue(new MyRetrofitCallback<IndexBean>() {

            @Override
            public void onSuccess(IndexBean model, String msg) {
                initIndexData(model);
            }

            @Override
            public void onFailure(String msg, String code) {
            }
        });
    }

    @Override
    public void enterRoom(final String machineId){
        // The loading indicator is cleared in both callbacks, ahead of the null-body early return.
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineId);
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(body.toJson(), SessionHelper.of(this).getToken(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dissmissLoading();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    dissmissLoading();
                    if (response.body() == null) {
                        return;
                    }
                    // The body is consumed once into strResult, which serves both for parsing the
                    // code and as the payload for AppUtil.enterRoom.
                    String strResult = response.body().string();
                    GameItem gameItem = AppUtils.fromJson(strResult, GameItem.class);
                    String code = gameItem.getCode();
                    // Any code other than "200", a null body or a failed call ends without opening
                    // a room.
                    if ("200".equals(code)) {
                        // 开始游戏
                        AppUtil.enterRoom(TBGSGameMachineActivity.this, strResult);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.log("findMachineById JSONException= " + e.getLocalizedMessage());
                }
            }
        });
    }
    @Override
    public void initData() {
        String name = getIntent().getStringExtra("name");
        mGroupType=getIntent().getStringExtra("group_type");
        setTitle("");
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        coinTv = findViewById(R.id.tv_coin);
        // Balances are set only when logged in. Tapping the coin view opens recharge regardless.
        if (UserManager.getInstance().isLogin()) {
            coinTv.setText(UserManager.getInstance().getUserInfo().getUser_cost());
        }
        coinTv.setOnClickListener(view -> RechargeActivity.startActivity(this));
        diamondTv = findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()) {
            diamondTv.setText(UserManager.getInstance().getUserInfo().getUser_integral());
        }
        // The two requests run concurrently and their callbacks may land in either order.
        checkUserIsInGame();
        // 获取跑马灯数据
        getIndexData();
    }

    @Override
    public TBGSPageMachineFragment getFragment() {
        // The group_id comes from the intent extra and the group type from the static field, so
        // the fragment lists machines of the group chosen at launch.
        return new TBGSPageMachineFragment(getIntent().getStringExtra("group_id"),mGroupType);
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_without_coin_bottom;
    }
}
