/*
 * BaseView screen on the push-coin layout whose public methods refresh parts of it from server
 * data: the scrolling announcement, the baoji countdown, the repair button, the current player
 * slot and the row of watcher avatars. The announcement view and the avatar adapter are created on
 * first use and reused afterwards. The announcement and avatarUrl fields remember the last values
 * given, so repeated calls with the same text can skip work. Most methods take a GameStartReturn
 * or one of its nested beans and look their views up by id on every call.
 */
package app.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.DimenUtils;

import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import java.util.List;

import app.frame.base.BaseView;
import app.image.glide.loader.ImageLoader;
import app.ui.game.adapter.RoomAvatarAdapter;

public class DraleLorGameActivity extends BaseView {

    public CustomScrollBar announcementView;

    public String announcement = "";

    public String avatarUrl = "";

    public boolean baojiActive = false;

    @Override
    public void initView() {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.push_coin_game_activity;
    }

    public void showAnnouncement(final String anno) {

        // Looked up once and cached in the field, so later calls skip findView.
        if (announcementView == null) {
            announcementView = (CustomScrollBar) findView(R.id.push_coin_tv_announcement);
        }
        // Null or empty text hides the bar but keeps the stored announcement, so if the same text
        // arrives again afterwards the equals check below skips it and the bar stays hidden until
        // different text comes.
        if (anno == null || anno.isEmpty()) {
            announcementView.setVisibility(View.GONE);
        } else if (!this.announcement.equals(anno)) {

            this.announcement = anno;
            announcementView.setVisibility(View.VISIBLE);
            announcementView.setText(anno);
        }
    }

    /**
     * Picks the countdown source: the game user's own baoji_cutdown_time when it is non-empty,
     * which also sets baojiActive; otherwise the baoji_cutdown_time of the position entry whose
     * user_id matches the game user's.
     */
    public void showBaojiInfo(GameStartReturn response) {
        TextView baojiTime = (TextView) findView(R.id.tv_baoji);
        String buyMachineEndTime = "";
        Log.d("setBaoJiUserInfo = ", response.getGameUser() == null ? "" : response.getGameUser().getBaoji_end_time());
        // getBaoji_cutdown_time must not return null here, because equals is called on its result.
        if (response.getGameUser() != null && !response.getGameUser().getBaoji_cutdown_time().equals("")) {
            buyMachineEndTime = response.getGameUser().getBaoji_cutdown_time();
            // This method only ever sets baojiActive to true; it never clears it.
            baojiActive = true;
        } else {
            // If several positions match, the last one wins; with no game user, no user id or no
            // match the time stays empty and the label is hidden below.
            for (int i = 0; i < response.getPositionData().size(); i++) {
                if (response.getGameUser() != null
                        && response.getGameUser().getUser_id() != null) {
                    if (response.getPositionData().get(i).getUser_id() != null &&
                            response.getPositionData().get(i).getUser_id().equals(response.getGameUser().getUser_id())) {
                        buyMachineEndTime = response.getPositionData().get(i).getBaoji_cutdown_time();
                    }
                }
            }
        }

        if (!buyMachineEndTime.equals("")) {
            // The value is in seconds and is turned into milliseconds for the splits below; a
            // non-numeric string throws NumberFormatException. Example: "3725" gives 3,725,000 ms,
            // so hour 1, min 2, second 5 and the text 包机中01:02:05, while "125" gives hour 0 and
            // only 02:05.
            long buyTime = Long.valueOf(buyMachineEndTime) * 1000;
            // A zero or negative time leaves the label's text and visibility as they were.
            if (buyTime > 0) {
                long hour = buyTime / (1000 * 60 * 60);
                long min = buyTime % (1000 * 60 * 60) / (1000 * 60);
                long secord = buyTime % (1000 * 60) / 1000;
                String times = String.format("%02d:%02d:%02d", hour, min, secord);
                if (hour == 0) times = String.format("%02d:%02d", min, secord);
                baojiTime.setText("包机中" + times);
                baojiTime.setVisibility(View.VISIBLE);
                baojiTime.setTextColor(Color.parseColor("#fffedd"));
            }
        } else {
            // INVISIBLE rather than GONE, so the label keeps its space in the layout.
            baojiTime.setVisibility(View.INVISIBLE);
        }
    }

    public void setFixButtonVisible(boolean b) {
        // Found through the host activity instead of findView; true shows the button, false
        // removes it from the layout with GONE.
        ImageButton imageButton = (ImageButton) getHostActivity().findViewById(R.id.push_coin_machine_fix_btn);
        imageButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the player slot. With no user or a false state it shows default images, the 虚位以待
     * placeholder name and a hidden tip and frame. Otherwise it loads the user's avatar with a
     * default placeholder, the nickname and, when one exists, the privilege frame image.
     */
    public void showGameUser(boolean state, GameStartReturn.GameUserBean user) {
        ImageView userImg = (ImageView) findView(R.id.push_coin_machine_game_user);
        ImageView frame = (ImageView) findView(R.id.push_coin_machine_game_userframe);
        TextView name = (TextView) findView(R.id.tv_name);
        TextView tip = (TextView) findView(R.id.tv_tip);

        if (user == null || !state) {
            // Both the avatar and the frame get the default drawable, and the frame is then
            // hidden.
            ImageLoader.loadResource(userImg, R.drawable.ttl_default_avatar);
            ImageLoader.loadResource(frame, R.drawable.ttl_default_avatar);
            name.setText("虚位以待");
            tip.setText("");
            tip.setVisibility(View.GONE);
            tip.setTextColor(Color.parseColor("#ffffff"));
            frame.setVisibility(View.INVISIBLE);
        } else {
            // Only records the latest avatar URL; the image below is reloaded whether or not it
            // changed.
            if (!avatarUrl.equals(user.getUser_img())) {

                avatarUrl = user.getUser_img();
            }

            ImageLoader.loadWithPlaceholder(userImg,
                    user.getUser_img(),
                    R.drawable.ttl_default_avatar);

            name.setText(user.getUser_nickname());
            tip.setText("");
            tip.setVisibility(View.GONE);
            // getPrivilege_logo must be non-null; an empty string hides the frame with INVISIBLE
            // so the slot keeps its size.
            if (!user.getPrivilege_logo().equals("")) {
                ImageLoader.load(frame,
                        user.getPrivilege_logo());
                frame.setVisibility(View.VISIBLE);
            } else {
                frame.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Null until the first showRoomViewers call builds it; reused by every later call.
     */
    public RoomAvatarAdapter adapter;

    public void showRoomViewers(final List<GameStartReturn.RoomDataBean> roomData,
                                final String emo,
                                final String roomMode) {
        TextView count = (TextView) findView(R.id.view_room_count_tv_person_count);
        // The count comes from the list size, so roomData must be non-null; three viewers show
        // 3人围观.
        count.setText(roomData.size() + "人围观");
        final LinearLayout moreLayout = (LinearLayout) findView(R.id.more);
        final RecyclerView recyclerView = (RecyclerView) findView(R.id.view_room_count_img_recycler_view);
        // The first call builds the adapter, a horizontal layout manager and the overlap
        // decoration. Later calls only swap the data and notify, so the decoration is never added
        // a second time.
        if (adapter == null) {
            adapter = new RoomAvatarAdapter(getHostActivity(), roomData);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect,
                                           View view,
                                           RecyclerView parent,
                                           RecyclerView.State state) {
                    super.getItemOffsets(outRect,
                            view,
                            parent,
                            state);
                    // Every item after position 0 is pushed 10dp left so it overlaps its
                    // neighbour, matching the separate item decoration classes.
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.left =
                                DimenUtils.dpToPx(DraleLorGameActivity.this.getHostActivity(),
                                        -10);
                    }
                }
            });
        } else {
            adapter.roomData = roomData;
            // roomMode is written into the adapter's userImg field only on refresh calls; the
            // first call passes just the list.
            adapter.userImg = roomMode;
            adapter.notifyDataSetChanged();
        }
    }
}
