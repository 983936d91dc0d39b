/*
 * Shows one head for each seat in dataList. A seat with an empty user id gets the default avatar
 * and a blank name; any other seat loads the player's image, with the default as placeholder, and
 * shows their nickname. setData swaps the list and redraws every row. A null list gives zero rows.
 */
package app.ui.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.image.glide.loader.ImageLoader;

/**
 * 机位头像：每个机位上的玩家头像和昵称，空机位显示默认头像
 */
public class PosHeadsAdapter extends RecyclerView.Adapter<PosHeadsAdapter.Holder> {
    public Context context;
    /** 机位列表；null 时没有机位 */
    public List<GameStartReturn.PositionDataBean> dataList;
    /** 当前用户的头像 */
    public String userImg;
    public PosHeadsAdapterListener listener;

    public PosHeadsAdapter(Context context, List<GameStartReturn.PositionDataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Keeps the caller's list reference without copying it and redraws all rows. nickname is not
     * stored; userImg is stored but binding does not read it.
     */
    public void setData(List<GameStartReturn.PositionDataBean> dataList, String nickname, String userImg) {
        this.dataList = dataList;
        this.userImg = userImg;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pos_head, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GameStartReturn.PositionDataBean seat = dataList.get(position);
        // isEmpty treats both null and "" as a free seat.
        if (TextUtils.isEmpty(seat.getUser_id())) {
            ImageLoader.loadResource(holder.avatar, R.drawable.ttl_default_avatar);
            // Cleared because holders are recycled; otherwise a free seat would keep the previous
            // player's nickname.
            holder.name.setText("");
        } else {
            ImageLoader.loadWithPlaceholder(holder.avatar, seat.getUser_img(), R.drawable.ttl_default_avatar);
            holder.name.setText(seat.getUser_nickname());
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the third seat has id 2 whoever sits there.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero seats rather than failing.
        return dataList == null ? 0 : dataList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;

        public Holder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.pos_head_avatar);
            name = (TextView) itemView.findViewById(R.id.pos_head_name);
        }
    }

    public interface PosHeadsAdapterListener {
    }
}
