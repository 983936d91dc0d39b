/*
 * Binds a list of PayItem entries into a RecyclerView grid, inflating one item_pay_list row for
 * each entry. Each row shows the coin count followed by "币", the price after "¥" and the bz text,
 * and is marked selected from the item's check flag. Taps are handed to listener. The adapter
 * keeps the caller's list and reads it on every bind, so changed check flags appear only after the
 * caller notifies the adapter.
 */
package app.recharge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.PayItem;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.recharge.dialog.callback.PayItemSelectCallback;

/**
 * Grid of recharge options: coins got, price and remark; the checked one is highlighted. A tap
 * hands the item to listener.
 */
public class PayItemAdapter extends RecyclerView.Adapter<PayItemAdapter.Holder> {
    public final Activity activity;
    public final List<PayItem> list;
    /**
     * May be set or replaced after construction, because it is read when a row is tapped; while it
     * is null, taps do nothing.
     */
    public PayItemSelectCallback listener;

    public PayItemAdapter(Activity activity, List<PayItem> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_pay_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PayItem item = list.get(position);
        holder.nameTv.setText(item.getList_get_num() + "币");
        holder.moneyTv.setText("¥" + item.getList_money());
        holder.bzTv.setText(item.getBz());
        // The selected state is set on every bind, so a recycled row never keeps the previous
        // item's highlight.
        holder.itemView.setSelected(item.isCheck());
        // The lambda captures this row's item, and each rebind replaces the row's earlier click
        // listener.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView nameTv;
        public final TextView moneyTv;
        public final TextView bzTv;

        public Holder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_name);
            moneyTv = itemView.findViewById(R.id.tv_money);
            bzTv = itemView.findViewById(R.id.tv_bz);
        }
    }
}
