/*
 * Shows the points ranking under a header with the user's own points. initView fills that header
 * from the cached UserInfo and finds the list. initData posts the user id to getIntegralRank, and
 * the returned list goes into an inline ArrayAdapter whose getView binds every row itself. The row
 * order is the server's order, so the first entry is ranked 1.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 今日排行榜: the players ranked by points (getIntegralRank, best first: rank, avatar, nickname,
 * points), under the user's own points.
 */
public class IntegralRankFragment extends BaseFragment {
    public ListView lv;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        TextView headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        // The points come from the user cached by UserManager, not from this request, so they are
        // the value stored at the last save.
        headerTv.setText("我的积分：" + UserManager.getInstance().getUserInfo().getUser_integral());
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        // The list is loaded once, with no paging; an empty result gives an adapter with no rows.
        ApiUtil.getTtlApi().getIntegralRank(body.toJson()).enqueue(new MyRetrofitCallback<List<UserInfo>>() {
            @Override
            public void onSuccess(List<UserInfo> users, String msg) {
                // one row a player: rank, avatar, nickname, points
                lv.setAdapter(new ArrayAdapter<UserInfo>(getActivity(), R.layout.ttl_item_rank, users) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A recycled row is reused when the ListView offers one, otherwise
                        // ttl_item_rank is inflated; every field is set again below, so a reused
                        // row keeps nothing of the player it showed before.
                        View row = convertView != null ? convertView
                                : LayoutInflater.from(getContext()).inflate(R.layout.ttl_item_rank, parent, false);
                        // The rank shown is position + 1, not a field of UserInfo: the first entry
                        // reads 1, the tenth reads 10.
                        UserInfo user = getItem(position);
                        ((TextView) row.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
                        ((NetWorkImageView) row.findViewById(R.id.iv_avatar)).loadImage(user.getUser_img(), R.drawable.default_avatar);
                        ((TextView) row.findViewById(R.id.tv_name)).setText(user.getUser_nickname());
                        ((TextView) row.findViewById(R.id.tv_score)).setText(user.getUser_integral() + "积分");
                        return row;
                    }
                });
            }

            @Override
            public void onFailure(String msg, String errCode) {
                // On failure only a toast shows and the list stays empty.
                showToast(msg);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
