package com.gz.goldcoin.ui.adapter.person;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.ExperienceLevelBean;
import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 经验等级：each level with the experience it needs and its reward. tv_status tells whether the
 * reward can be taken; a tap on it reaches the item listener with tv_status as the view.
 */
public class ExperienceLevelAdapter extends BaseListAdapter<ExperienceLevelBean.ExperienceLevelData> {
    public Activity mActivity;

    public ExperienceLevelAdapter(Activity activity, RecyclerView recyclerView, List<ExperienceLevelBean.ExperienceLevelData> dataLists) {
        super(recyclerView, dataLists);
        this.mActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_experience_level;
    }

    @Override
    public void bindData(ViewHolder holder, ExperienceLevelBean.ExperienceLevelData item, int position) {
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getExperience_level_name());
        ((TextView) holder.getView(R.id.tv_value)).setText("经验" + item.getExperience_value());
        ((TextView) holder.getView(R.id.tv_reward)).setText("奖励" + item.getReward_coin() + "金币");
        TextView statusTv = holder.getView(R.id.tv_status);
        // "1": reached, the reward waits; "2": taken; otherwise not reached yet.
        statusTv.setText("1".equals(item.getStatus()) ? "领取" : "2".equals(item.getStatus()) ? "已领取" : "未达成");
        statusTv.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder.getLayoutPosition() - getHeaderCount());
            }
        });
    }
}
