/*
 * Lists machines on the search screen with its own row layout but fills each row through
 * GameMachineAdapter.bindMachine. Seat buttons and their OnOtherClickListener calls therefore
 * behave as in the main machine list.
 */
package com.gz.goldcoin.ui.adapter.home;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.GameMachineBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 搜索页的机台（搜索结果、新上机台、最近玩过）；点机位把该机器 id 交给 OnOtherClickListener。
 */
public class SerchGameMachineAdapter extends BaseListAdapter<GameMachineBean.GameMachineData> {

    public SerchGameMachineAdapter(RecyclerView recyclerView, List<GameMachineBean.GameMachineData> dataLists) {
        super(recyclerView, dataLists);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_serch_machine;
    }

    @Override
    public void bindData(ViewHolder holder, GameMachineBean.GameMachineData item, int position) {
        GameMachineAdapter.bindMachine(this, holder, item);
    }
}
