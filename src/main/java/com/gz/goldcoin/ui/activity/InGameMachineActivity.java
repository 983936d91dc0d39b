/*
 * Shows the machine list for one group, passing the group_id and group_type extras into a
 * TBGSPageMachineFragment. initView also fetches index data and, if it holds prizes, runs them in
 * a marquee. Tapping a marquee item calls enterRoom, which looks the machine up by id. The room
 * opens only when the reply's code is "200". The group type is kept in a static field that both
 * startActivity and initData write, so all instances share it.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bean.GameItem;
import com.example.bean.IndexBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.fragment.TBGSPageMachineFragment;
import com.gz.goldcoin.widgit.MarqueeView;

import java.io.IOException;

import core.ext.app.helper.HttpClient;
import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragmentActivity;
import core.sdk.app.common.util.ActivityHelper;
import lib.shared.app.core.util.LogUtil;
import common.util.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InGameMachineActivity extends BaseFragmentActivity<TBGSPageMachineFragment> {

    public TextView coinTv;
    public TextView diamondTv;
    /**
     * Static and shared by every instance; a later launch overwrites the value an earlier one set.
     * startActivity writes it before the intent is sent, so it already holds the new group type
     * whether getFragment runs before or after initData.
     */
    public static String mGroupType = "";


    @Override
    public void initView() {
        super.initView();
        coinTv = (TextView) findViewById(R.id.tv_coin);
        if (UserManager.getInstance().isLogin()){
            coinTv.setText(UserManager.getInstance().getUserInfo().getUser_cost());
        }
        coinTv.setOnClickListener(v -> RechargeActivity.startActivity(this));
        diamondTv = (TextView) findViewById(R.id.tv_diamond);
        if (UserManager.getInstance().isLogin()){
            diamondTv.setText(UserManager.getInstance().getUserInfo().getUser_integral());
        }
        // The request is asynchronous, so the marquee fills in some time after the view is set up,
        // or never if the call fails.
        getIndexData();
    }

    @Override
    public void initData() {
        String name = getIntent().getStringExtra("name");
        // Re-reads the group type from this launch's intent; it becomes null if the extra is
        // absent.
        mGroupType = getIntent().getStringExtra("group_type");
        setTitle("");
        findViewById(R.id.cl_integral).setVisibility(View.INVISIBLE);
        findViewById(R.id.cl_coin).setVisibility(View.INVISIBLE);
    }



    @Override
    public TBGSPageMachineFragment getFragment() {
        // group_id is taken straight from the intent; mGroupType is the shared static described
        // above.
        return new TBGSPageMachineFragment(getIntent().getStringExtra("group_id"),mGroupType);
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_activity_fragment_base_without_coin;
    }

    public static void startActivity(Context context, String name,String groupId,String groupType) {
        mGroupType = groupType;
        Intent intent = new Intent(context, InGameMachineActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("group_id",groupId);
        intent.putExtra("group_type",groupType);
        context.startActivity(intent);
    }

    private void getIndexData() {
        HttpBody body = HttpBody.getBody();
        // The body is sent as its JSON string form; the "user_id" argument is passed through to
        // createApi as given.
        HttpClient.createApi(body,"user_id").getIndexData(body.toJson())
                .enqueue((new MyRetrofitCallback<IndexBean>() {
                    @Override
                    public void onSuccess(IndexBean model, String code) {
                        initIndexData(model);
                    }

                    // Failures are ignored, so the marquee simply stays unstarted.
                    @Override
                    public void onFailure(String msg, String code) {
                    }
                }));
    }

    /**
     * 初始化首页数据
     *
     */
    private void initIndexData(IndexBean model){
        // The marquee is started only for a non-null model with at least one prize. The click
        // handler indexes the same list by position, so positions map one-to-one to prizes:
        // position 2 enters the machine of the third prize.
        if (model != null){
            if (model.getPrizeList() != null && model.getPrizeList().size() > 0){
                MarqueeView mMarqueeView = (MarqueeView) findViewById(R.id.mqv);
                mMarqueeView.startWithList(model.getPrizeList());
                mMarqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View textView) {
                        enterRoom(model.getPrizeList().get(position).getMachine_id());
                    }
                });
            }

        }
    }

    /**
     * 进入房间
     *
     * @param machineId
     */
    @Override
    public void enterRoom(String machineId){
        // Loading is shown here and dismissed in both callbacks, so every outcome, including a
        // null body, clears it.
        showLoading();
        HttpBody body = HttpBody.getBody();
        body.add("machine_id", machineId);
        // The body carries the machine id and the current user's code; the device id and the
        // literal "android" go as separate call arguments.
        body.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        ApiUtil.getTtlApi().findMachineById(body.toJson(),
                ActivityHelper.of(this).getDeviceId(), "android")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dissmissLoading();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            dissmissLoading();
                            // With no body the method returns silently after loading is already
                            // dismissed.
                            if (response.body() == null) return;
                            // The body can be read only once, so it is stored. It is then used
                            // twice: parsed as a GameItem to check the code, and passed raw to
                            // AppUtil.enterRoom.
                            String result = response.body().string();
                            // Any code other than "200" ends here without feedback to the user.
                            if ("200".equals(AppUtils.fromJson(result, GameItem.class).getCode())) {
                                AppUtil.enterRoom(InGameMachineActivity.this, result);
                            }
                        } catch (IOException e) {
                            // Reading the body can throw IOException; it is printed and logged
                            // rather than rethrown.
                            e.printStackTrace();
                            LogUtil.log("findMachineById JSONException= " + e.getLocalizedMessage());
                        }

                    }
                });
    }
}
