/*
 * Binds one game record to a row. Machine name and create_time are shown as given, while cost and
 * winnings get the prefixes 消耗 and 获得, so user_cost 10 and user_get 25 read "消耗10" and "获得25".
 */
package com.gz.goldcoin.ui.adapter.person;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.GameRecordBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 上机记录：one game a row, the machine, when it was played, coins paid and coins won.
 */
public class GameRecordAdapter extends BaseListAdapter<GameRecordBean.GameRecordData> {
    public Activity mActivity;

    public GameRecordAdapter(RecyclerView recyclerView, List<GameRecordBean.GameRecordData> dataLists, Activity activity) {
        super(recyclerView, dataLists);
        this.mActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_game_record;
    }

    @Override
    public void bindData(ViewHolder holder, GameRecordBean.GameRecordData item, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getMachine_name());
        ((TextView) holder.getView(R.id.tv_time)).setText(item.getCreate_time());
        ((TextView) holder.getView(R.id.tv_cost)).setText("消耗" + item.getUser_cost());
        ((TextView) holder.getView(R.id.tv_get)).setText("获得" + item.getUser_get());
    }
}
