/*
 * Loads the weekly jackpot once, when the fragment's data is initialised. A single getWeekJackpot
 * request for the current user fills the pool amount, the start-to-end period and a plain text
 * list of winners. Nothing is reloaded and no row reacts to taps.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.WeekJackpotBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 每周奖池: this week's pool and its period, and last week's winners, from getWeekJackpot.
 */
public class EveryDayJackpotFragment extends BaseFragment {
    public TextView jackpotTv;
    public TextView timeTv;
    public ListView lv;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_every_day_jackpot;
    }

    @Override
    public void initView() {
        jackpotTv = mView.findViewById(R.id.tv_jackpot);
        timeTv = mView.findViewById(R.id.tv_time);
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getWeekJackpot(body.toJson()).enqueue(new MyRetrofitCallback<WeekJackpotBean>() {
            @Override
            public void onSuccess(WeekJackpotBean bean, String msg) {
                // The answer can arrive after the fragment has left its activity; with no activity
                // there is no context for the adapter, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                jackpotTv.setText("本周奖池：" + bean.getJackpot_num() + "金币");
                // Both times are shown as the server sends them, joined by " 至 ".
                timeTv.setText("活动时间：" + bean.getStart_time() + " 至 " + bean.getEnd_time());
                List<String> winners = new ArrayList<>();
                for (int i = 0; i < bean.getWinList().size(); i++) {
                    WeekJackpotBean.WinData win = bean.getWinList().get(i);
                    // One line per winner: nickname A with win_num 500 reads "A  获得500金币". An
                    // empty win list leaves the ListView empty.
                    winners.add(win.getUser_nickname() + "  获得" + win.getWin_num() + "金币");
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, winners));
            }

            @Override
            public void onFailure(String msg, String errCode) {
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
