/*
 * Binds each title string to tv_tab_title and marks as selected the one whose bind position equals
 * currentNum, so the layout can draw it differently.
 */
package com.gz.goldcoin.ui.adapter.title;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 机台分组标题栏：横向一排标题，currentNum 为选中的一项。
 */
public class TBGSMachineTitleTabAdapter extends BaseListAdapter<String> {
    public int currentNum;

    public TBGSMachineTitleTabAdapter(RecyclerView recyclerView, List<String> dataLists, int currentNum) {
        super(recyclerView, dataLists);
        this.currentNum = currentNum;
    }

    /**
     * Like the constructor argument, this only stores the index; the highlight moves once the rows
     * are bound again.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_machine_title_tab;
    }

    @Override
    public void bindData(ViewHolder holder, String item, int position) {
        TextView titleTv = holder.getView(R.id.tv_tab_title);
        titleTv.setText(item);
        titleTv.setSelected(position == currentNum);
    }
}
