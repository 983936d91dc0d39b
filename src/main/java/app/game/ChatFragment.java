/*
 * Builds the game room's chat panel from a layout resource and finds the chat list view in it, and
 * scrollToTop jumps that list to its first row.
 */
package app.game;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import app.chat.ChatAdapter;
import app.frame.base.BaseView;
import app.ui.game.adapter.RoomAvatarAdapter;

import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

/**
 * Game room chat panel
 */
public class ChatFragment extends BaseView {
    public String draftText = "";
    public String nickname = "";
    public RoomAvatarAdapter adapter;
    public ChatAdapter pendingTask = null;

    public ListView chatList;
    public CustomScrollBar scrollBar;

    @Override
    public int getLayoutId() {
        return R.layout.jump_ball_game_activity;
    }

    @Override
    public void initView() {
        InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // chatList stays null until initView has run, so scrollToTop must only be called after
        // initView.
        chatList = (ListView) findView(R.id.push_coin_machine_chat_lv);
    }

    // Scroll to top
    public void scrollToTop() {
        chatList.setSelection(0);
    }
}
