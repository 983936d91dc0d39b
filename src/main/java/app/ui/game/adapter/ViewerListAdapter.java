/*
 * Shows viewer avatars like RoomAvatarAdapter, reusing its Holder and layout. The list is set
 * through dataList and the context comes from the parent, and a null list gives zero rows instead
 * of failing.
 */
package app.ui.game.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.image.glide.loader.ImageLoader;

/**
 * 围观用户头像列表
 */
public class ViewerListAdapter extends RecyclerView.Adapter<RoomAvatarAdapter.Holder> {
    public List<GameStartReturn.RoomDataBean> dataList;
    /** 当前用户的头像 */
    public String userImg;

    @Override
    public RoomAvatarAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomAvatarAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomAvatarAdapter.Holder holder, int position) {
        // Each bind reloads the avatar, with the default image as placeholder.
        ImageLoader.loadWithPlaceholder(holder.avatar, dataList.get(position).getUser_img(), R.drawable.ttl_default_avatar);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
