/*
 * BaseView screen for the bouncing-ball game whose layout comes from getLayoutId. Its public
 * fields for announcement text, avatar URL, baoji flag and room avatar adapter start empty, false
 * or null until callers set them.
 */
package app.game;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.game.view.CustomScrollBar;
import com.huwang.live.qisheng.R;

import app.frame.base.BaseView;
import app.ui.game.adapter.RoomAvatarAdapter;

public class BouncingBallGameActivity extends BaseView {
    public CustomScrollBar announcementView;
    public String announcement = "";
    public String avatarUrl = "";
    public boolean baojiActive = false;
    public RoomAvatarAdapter adapter;

    @Override
    public void initView() {
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bouncingball_game_activity;
    }
}
