package com.gz.goldcoin.ui.adapter.person;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.HomeHelpBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 常见问题：the questions in order; a question that starts a group shows the group's name above it.
 */
public class HomeHelpAdapter extends BaseListAdapter<HomeHelpAdapter.Row> {

    public HomeHelpAdapter(RecyclerView recyclerView, List<Row> dataLists) {
        super(recyclerView, dataLists);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_home_help;
    }

    @Override
    public void bindData(ViewHolder holder, Row item, int position) {
        TextView groupTv = holder.getView(R.id.tv_group);
        groupTv.setVisibility(item.groupName != null ? View.VISIBLE : View.GONE);
        groupTv.setText(item.groupName);
        ((TextView) holder.getView(R.id.tv_question)).setText(item.question.getQuestion_title());
    }

    /**
     * One question; groupName is set on the first question of its group only.
     */
    public static class Row {
        public String groupName;
        public HomeHelpBean.Question question;

        public Row(String groupName, HomeHelpBean.Question question) {
            this.groupName = groupName;
            this.question = question;
        }
    }
}
