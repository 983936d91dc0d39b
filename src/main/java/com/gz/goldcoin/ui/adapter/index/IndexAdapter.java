/*
 * Lists the lobby's machine groups, binding only each group's name into tv_group_name of
 * ttl_item_index_group.
 */
package com.gz.goldcoin.ui.adapter.index;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.IndexBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 首页机台分组列表，每项一个分组
 */
public class IndexAdapter extends BaseListAdapter<IndexBean.GroupList> {

    public IndexAdapter(RecyclerView recyclerView, List<IndexBean.GroupList> dataLists) {
        super(recyclerView, dataLists);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_index_group;
    }

    @Override
    public void bindData(ViewHolder holder, IndexBean.GroupList item, int position) {
        // No other field of GroupList is shown, so rows differ only by name.
        TextView nameTv = holder.getView(R.id.tv_group_name);
        nameTv.setText(item.getGroup_name());
    }
}
