/*
 * Lists past search strings, each in tv_record, with the delete mark tv_record_del shown only
 * while isDelete is true.
 */
package com.gz.goldcoin.ui.adapter.task;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 搜索记录；删除模式下每条显示删除标记。
 */
public class SerchHisAdapter extends BaseListAdapter<String> {
    public boolean isDelete = false;

    public SerchHisAdapter(RecyclerView recyclerView, List<String> dataLists) {
        super(recyclerView, dataLists);
    }

    /**
     * Only stores the flag; rows already on screen keep their old mark until they are bound again,
     * so the list has to be refreshed after a change.
     */
    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_serch_history;
    }

    @Override
    public void bindData(ViewHolder holder, String item, int position) {
        TextView recordTv = holder.getView(R.id.tv_record);
        recordTv.setText(item);
        holder.getView(R.id.tv_record_del).setVisibility(isDelete ? View.VISIBLE : View.GONE);
    }
}
