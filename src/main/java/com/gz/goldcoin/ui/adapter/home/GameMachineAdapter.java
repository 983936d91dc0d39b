/*
 * Shows machines as cards. bindMachine fills one card and is static, so SerchGameMachineAdapter
 * draws its rows the same way. Each seat of a machine becomes a button, and tapping it passes that
 * seat's machine id, not the row position, to the owning adapter's OnOtherClickListener.
 */
package com.gz.goldcoin.ui.adapter.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.GameMachineBean;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 机台列表：每项一组机台，显示图片、名称、价格和每台机器的机位按钮；点机位把该机器 id 交给
 * OnOtherClickListener。
 */
public class GameMachineAdapter extends BaseListAdapter<GameMachineBean.GameMachineData> {
    public String mGroupType;
    public boolean isCollect = false;

    public GameMachineAdapter(RecyclerView recyclerView, List<GameMachineBean.GameMachineData> dataLists, String groupType) {
        super(recyclerView, dataLists);
        this.mGroupType = groupType;
    }

    public GameMachineAdapter(RecyclerView recyclerView, List<GameMachineBean.GameMachineData> dataLists, String groupType, boolean isCollect) {
        this(recyclerView, dataLists, groupType);
        this.isCollect = isCollect;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_game_machine;
    }

    @Override
    public void bindData(ViewHolder holder, GameMachineBean.GameMachineData item, int position) {
        bindMachine(this, holder, item);
    }

    /**
     * 机台卡片的显示，搜索页的机台列表同样使用
     */
    public static void bindMachine(BaseListAdapter<?> adapter, ViewHolder holder, GameMachineBean.GameMachineData item) {
        // The adapter is passed in so that seat taps reach whichever list owns the row.
        NetWorkImageView machineIv = holder.getView(R.id.iv_machine);
        machineIv.loadImage(item.getMachine_img(), R.drawable.ttl_machine_default);
        TextView nameTv = holder.getView(R.id.tv_machine_name);
        nameTv.setText(item.getMachine_name());
        TextView priceTv = holder.getView(R.id.tv_machine_price);
        priceTv.setText(item.getMachine_price() + "币/次");
        TextView levelTv = holder.getView(R.id.tv_machine_level);
        // The VIP label is hidden when member_level is 0 or less, but its text is still set, e.g.
        // "VIP0".
        levelTv.setVisibility(item.getMember_level() > 0 ? View.VISIBLE : View.GONE);
        levelTv.setText("VIP" + item.getMember_level());

        // 机位按编号排列，如 1号、2号
        LinearLayout seatsLy = holder.getView(R.id.ll_seats);
        // Rows are recycled, so seat buttons from a previous item are cleared before the new ones
        // are added.
        seatsLy.removeAllViews();
        List<String> seats = new ArrayList<>(item.getMachineIdS().keySet());
        // Keys are compared as integers, so "10" sorts after "2"; a string sort would put it
        // first. Every key must parse as an integer or Integer.valueOf throws.
        Collections.sort(seats, (a, b) -> Integer.valueOf(a).compareTo(Integer.valueOf(b)));
        for (String seat : seats) {
            // The id is captured per seat, so each button's lambda sends its own machine.
            final String machineId = item.getMachineIdS().get(seat);
            TextView seatTv = (TextView) View.inflate(holder.itemView.getContext(), R.layout.ttl_item_machine_seat, null);
            seatTv.setText(seat + "号");
            seatTv.setOnClickListener(v -> {
                if (adapter.mOnOtherClickListener != null) {
                    adapter.mOnOtherClickListener.onOtherClick(v, machineId);
                }
            });
            seatsLy.addView(seatTv);
        }
    }
}
