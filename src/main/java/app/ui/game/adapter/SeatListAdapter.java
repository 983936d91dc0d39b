/*
 * Binds seats the same way as PosHeadsAdapter, reusing its Holder and item_pos_head layout. It
 * takes its list through the public dataList field and inflates with the parent's context, so it
 * needs no constructor arguments. A null list shows no rows.
 */
package app.ui.game.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.image.glide.loader.ImageLoader;

/**
 * 机位列表：每个机位上的玩家头像和昵称，空机位显示默认头像
 */
public class SeatListAdapter extends RecyclerView.Adapter<PosHeadsAdapter.Holder> {
    public List<GameStartReturn.PositionDataBean> dataList;
    /** 当前用户的头像 */
    public String userImg;

    @Override
    public PosHeadsAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosHeadsAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pos_head, parent, false));
    }

    @Override
    public void onBindViewHolder(PosHeadsAdapter.Holder holder, int position) {
        GameStartReturn.PositionDataBean seat = dataList.get(position);
        // A null or "" user id means a free seat: it gets the default avatar and a blank name, so
        // a recycled row loses the previous nickname.
        if (TextUtils.isEmpty(seat.getUser_id())) {
            ImageLoader.loadResource(holder.avatar, R.drawable.ttl_default_avatar);
            holder.name.setText("");
        } else {
            ImageLoader.loadWithPlaceholder(holder.avatar, seat.getUser_img(), R.drawable.ttl_default_avatar);
            holder.name.setText(seat.getUser_nickname());
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
