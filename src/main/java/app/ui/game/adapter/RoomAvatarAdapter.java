/*
 * Lists viewers' avatars from roomData, loading each user image with the default avatar as
 * placeholder; no names are shown. The list comes from the constructor and must not be null, since
 * getItemCount reads its size directly.
 */
package app.ui.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.image.glide.loader.ImageLoader;

/**
 * 围观用户头像列表
 */
public class RoomAvatarAdapter extends RecyclerView.Adapter<RoomAvatarAdapter.Holder> {
    public Context context;
    public List<GameStartReturn.RoomDataBean> roomData;
    /** 当前用户的头像 */
    public String userImg;

    public RoomAvatarAdapter(Context context, List<GameStartReturn.RoomDataBean> roomData) {
        this.context = context;
        this.roomData = roomData;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_room_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every bind reloads into the recycled ImageView, so a row never keeps the previous
        // viewer's picture.
        ImageLoader.loadWithPlaceholder(holder.avatar, roomData.get(position).getUser_img(), R.drawable.ttl_default_avatar);
    }

    @Override
    public int getItemCount() {
        // A null roomData would throw here, unlike ViewerListAdapter.
        return roomData.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public Holder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.room_avatar_img);
        }
    }
}
