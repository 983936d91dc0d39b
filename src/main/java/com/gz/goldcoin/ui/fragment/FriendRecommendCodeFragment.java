/*
 * Shows one code-redemption form in two modes, picked by the constructor type: 0 is a friend
 * referral code and any other value is a gift redemption code. initView sets the title and label
 * for that mode and wires the copy and submit buttons. Submit reads the code field, rejects empty
 * input with a prompt for that mode, and passes the code to one of two request methods. Both
 * methods send the user id and the code under different keys to different endpoints, and both
 * clear the field on success.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import common.util.AppUtils;
import lib.shared.app.core.UserManager;
import app.ui.base.BaseFragment;

public class FriendRecommendCodeFragment extends BaseFragment {
    /**
     * 0 selects the referral mode and any other value selects the gift mode; initView and the
     * submit handler both read it.
     */
    public int mType;

    public FriendRecommendCodeFragment(int type) {
        mType = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_friend_recomment_code;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        TextView tvCode = mView.findViewById(R.id.tv_code);
        TextView tv_title = mView.findViewById(R.id.tv_title);
        TextView tv_code_name = mView.findViewById(R.id.tv_code_name);
        // Copies the current contents of the tv_code view; the toast appears before the copy call.
        mView.findViewById(R.id.tv_copy).setOnClickListener(view -> {
            showToast("已复制");
            AppUtils.copyToClipboard(getActivity(), tvCode.getText().toString());
        });
        mView.findViewById(R.id.tv_receive).setOnClickListener(view -> {
            // The submit handler reads the same tv_code view as an EditText, so copy and submit
            // see the same text.
            String code = ((EditText) mView.findViewById(R.id.tv_code)).getText().toString();
            // An empty code shows the prompt for the current mode and sends no request.
            if (AppUtils.isEmpty(code)) {
                showToast(mType == 0 ? "请输入推荐码" : "请输入兑奖码");
                return;
            }
            if (mType == 0) {
                receiveFriendRecommendReward(code);
            } else {
                receiveGiftReward(code);
            }
        });
        if (mType == 0) {
            tv_title.setText("填写好友的邀请码，且您的账号在绑定成功48小时内有充值记录，双方才可获得奖励");
            tv_code_name.setText("好友推荐码：");
        } else {
            tv_title.setText("联系客服获得礼品兑奖码即可领取奖励");
            tv_code_name.setText("礼品兑奖码：");
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Sends the code as user_code to receivedReward. Success shows the server message and clears
     * the field; failure keeps the text so it can be corrected.
     */
    private void receiveFriendRecommendReward(String code) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("user_code", code);
        ApiUtil.getTtlApi().receivedReward(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showToast(msg);
                ((EditText) mView.findViewById(R.id.tv_code)).setText("");
            }

            @Override
            public void onFailure(String message, String code) {
                showToast(message);

            }
        });
    }

    /**
     * Sends the code as code_num to receivedGoldCoins. The returned string is ignored, and only
     * the server message is shown before the field is cleared.
     */
    private void receiveGiftReward(String code) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("code_num", code);
        ApiUtil.getTtlApi().receivedGoldCoins(body.toJson()).enqueue(new MyRetrofitCallback<String>() {
            @Override
            public void onSuccess(String gold, String msg) {
                showToast(msg);
                ((EditText) mView.findViewById(R.id.tv_code)).setText("");
            }

            @Override
            public void onFailure(String message, String code) {
                showToast(message);
            }
        });
    }
}
