/*
 * ListView adapter over a list of chat beans. Each row shows the avatar, the nickname followed by
 * a colon, and the text. The nickname is #FFD200 when it equals the current user's nickname and
 * #8FE3FF otherwise.
 */
package app.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.image.glide.loader.ImageLoader;

/**
 * 房间聊天列表：头像、昵称和内容；自己发的消息昵称用另一种颜色
 */
public class ChatAdapter extends BaseAdapter {
    public Context context;
    /**
     * The list is held, not copied; after callers change it, they need notifyDataSetChanged for
     * the rows to refresh.
     */
    public List<GameStartReturn.ChatDataBean> chatList;
    /** 当前用户的昵称和头像 */
    public String nickname;
    public String userImg;

    public ChatAdapter(Context context, List<GameStartReturn.ChatDataBean> chatList, String nickname, String userImg) {
        this.context = context;
        this.chatList = chatList;
        this.nickname = nickname;
        this.userImg = userImg;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when convertView is null, and every field is
        // set again below so a reused row shows nothing from its earlier message.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_chat, parent, false);
        }
        GameStartReturn.ChatDataBean chat = chatList.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.chat_item_name);
        TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
        // Loads the sender's avatar, with the default avatar drawable as the placeholder.
        ImageLoader.loadWithPlaceholder(avatar, chat.getUser_img(), R.drawable.ttl_default_avatar);
        name.setText(chat.getUser_nickname() + "：");
        // A null current nickname matches nobody, so every name is #8FE3FF. For example, with
        // nickname "A", a message from "A" is #FFD200 and one from "B" is #8FE3FF.
        name.setTextColor(Color.parseColor(nickname != null && nickname.equals(chat.getUser_nickname()) ? "#FFD200" : "#8FE3FF"));
        text.setText(chat.getInfo_text());
        return convertView;
    }
}
