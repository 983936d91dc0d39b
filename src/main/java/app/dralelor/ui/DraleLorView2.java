/*
 * Holds the push-coin room screen's widgets and offers small methods that change them: balance,
 * integral, prices, queue size, and which of the start, yuyue, quxiaoyuyue and control layouts is
 * showing. initView must run first, because it fills the view fields the other methods use and
 * sets the chat panel to close on a root tap or a keyboard-hide event. Coin gains appear as
 * floating tips in three TextView slots. A slot is busy from showCoinAnimation until its animation
 * ends and sets it back to GONE.
 */
package app.dralelor.ui;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huwang.live.qisheng.R;
import com.prilaVo.fragment.TextEditTextView;

import app.frame.base.BaseView;
import app.chat.ChatAdapter;
import app.ui.dialog.ConfirmDialog;

public class DraleLorView2 extends BaseView {

    // 输入法管理
    public InputMethodManager inputMethodManager;
    // 根布局
    public RelativeLayout rootLayout;
    // 聊天布局
    public LinearLayout chatLayout;
    // 游戏控制按键布局
    public LinearLayout controlLayout;
    //    聊天输入框
    public TextEditTextView chatInput;
    // 聊天列表
    public ListView chatListView;

    public TextView addCoin1Tv;
    public TextView addCoin2Tv;
    public TextView addCoin3Tv;

    public Animation addCoin1Anim;
    public Animation addCoin2Anim;
    public Animation addCoin3Anim;

    public ChatAdapter chatAdapter = null;


    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        controlLayout = (LinearLayout) findView(R.id.control_ly);

        rootLayout = (RelativeLayout) findView(R.id.traceroute_rootview);
        chatInput = (TextEditTextView) findView(R.id.test_chat_edt);
        // The chat list is looked up through the host activity rather than through findView.
        chatListView = (ListView) getHostActivity().findViewById(R.id.push_coin_machine_chat_lv);

        addCoin1Tv = (TextView) findView(R.id.frt_push_coin_machine_game_add_coin_1);
        addCoin2Tv = (TextView) findView(R.id.frt_push_coin_machine_game_add_coin_2);
        addCoin3Tv = (TextView) findView(R.id.frt_push_coin_machine_game_add_coin_3);
        // Each slot gets its own Animation, loaded from the same resource, because the end
        // listener is bound to a single view; one shared instance would only ever hide the view it
        // was built for.
        addCoin1Anim = createCoinAnimation(addCoin1Tv, R.anim.jinbi);
        addCoin2Anim = createCoinAnimation(addCoin2Tv, R.anim.jinbi);
        addCoin3Anim = createCoinAnimation(addCoin3Tv, R.anim.jinbi);

        // chatLayout stays null until toggleChatPanel first looks it up, so both the key-hide
        // handler and the root-tap handler check for null before hiding it.
        chatInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int code, KeyEvent event) {
                if (chatLayout != null && chatLayout.getVisibility() == View.VISIBLE) {
                    chatLayout.setVisibility(View.GONE);
                }
            }
        });

        // 点击根布局时收起聊天面板和输入法
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatLayout != null && chatLayout.getVisibility() == View.VISIBLE) {
                    chatLayout.setVisibility(View.GONE);
                    //寻求输入法管理对象以控制输入法
                    InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏输入法
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.push_coins_fragment;
    }

    /**
     * The text is trimmed, so input made only of spaces returns an empty string.
     */
    public String getChatInput() {
        return chatInput.getText().toString().trim();
    }


    /**
     * The returned animation hides view when it ends, which is how a coin slot becomes free again
     * for showAddCoin.
     */
    public final Animation createCoinAnimation(View view, int resId) {
        Animation a = AnimationUtils.loadAnimation(getHostActivity(), resId);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return a;
    }

    public FrameLayout getStartGameLayout() {
        return (FrameLayout) findView(R.id.push_coin_machine_start_game_btn_ly);
    }


    // 滚动到聊天列表的第一条
    public void scrollChatToTop() {
        chatListView.setSelection(0);
    }

    /**
     * A visible panel becomes INVISIBLE here, while the root-tap and key-hide handlers set it
     * GONE. Either way it no longer counts as VISIBLE, so the next call shows it again and gives
     * the input focus.
     */
    public void toggleChatPanel() {
        // 控制聊天面板的显示与隐藏
        chatLayout = (LinearLayout) findView(R.id.test_chat_ll);
        if (chatLayout.getVisibility() == View.VISIBLE) {
            chatLayout.setVisibility(View.INVISIBLE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            chatInput.setFocusable(true);
            chatInput.setFocusableInTouchMode(true);
            chatInput.requestFocus();
        }
    }

    /**
     * Picks the first slot whose tip is GONE. For example, with slot 1 still animating and slot 2
     * free, coin 5 shows as "5" in slot 2. When all three slots are busy, the value is not shown.
     */
    public void showAddCoin(int coin) {
        if (addCoin1Tv.getVisibility() == View.GONE) {
            this.showCoinAnimation(addCoin1Tv, String.valueOf(coin), addCoin1Anim);
        } else if (addCoin2Tv.getVisibility() == View.GONE) {
            this.showCoinAnimation(addCoin2Tv, String.valueOf(coin), addCoin2Anim);
        } else if (addCoin3Tv.getVisibility() == View.GONE) {
            this.showCoinAnimation(addCoin3Tv, String.valueOf(coin), addCoin3Anim);
        }
    }

    /**
     * Both labels get the price plus the per-play suffix, so price 5 reads "5币/次".
     */
    public void showCoinCost(int price) {
        ((TextView) findView(R.id.push_coin_machine_start_game_cost)).setText(price + "币/次");
        ((TextView) findView(R.id.push_coin_machine_coin_btn_cost)).setText(price + "币/次");
    }

    /**
     * Visibility is set before the animation starts because the end listener from
     * createCoinAnimation returns it to GONE, which marks the slot free.
     */
    public final void showCoinAnimation(TextView textView, String coin, Animation coinAnim) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(coin);
        textView.startAnimation(coinAnim);
    }

    /**
     * Only a false argument changes anything: the start layout is shown and the control layout is
     * hidden through setControlVisible. A true argument leaves the screen as it is.
     */
    public void setStartGameVisible(boolean isBusy) {
        TextView startGameTv = (TextView) findView(R.id.push_coin_machine_start_game_btn);
        if (!isBusy) {
            findView(R.id.push_coin_machine_start_game_btn_ly).setVisibility(View.VISIBLE);
            setControlVisible(false);
        }
    }

    public void showBalance(int debi) {
        TextView balanceTv = (TextView) findView(R.id.push_coin_machine_balance_coin_tv);
        balanceTv.setText("" + debi);
    }

    public void showIntegral(int jifen) {
        TextView integralTv = (TextView) findView(R.id.push_coin_machine_integral_tv);
        integralTv.setText("" + jifen);
    }


    /**
     * Writes the same count to both the yuyue and quxiaoyuyue labels, so 3 gives "当前人数:3" on each,
     * whichever layout is showing.
     */
    public void showPlayerCount(int userQueue) {
        ((TextView) findView(R.id.push_coin_machine_yuyue_game_cost)).setText(String.format("当前人数:%d", userQueue));
        ((TextView) findView(R.id.push_coin_machine_quxiaoyuyue_game_cost)).setText(String.format("当前人数:%d", userQueue));
    }

    /**
     * Shows the quxiaoyuyue layout in place of the yuyue one. showReservationGame does the
     * reverse, and both hide the start layout.
     */
    public void showReservationHidden() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.VISIBLE);
        getStartGameLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * The change is posted to controlLayout's queue, so it runs later on the UI thread. A
     * visibility read right after this call still sees the old state.
     */
    public void setControlVisible(boolean isShow) {
        Log.i("showSwingRodAndCoinView", "isShow=" + isShow);
        controlLayout.post(() -> {
            if (isShow) {
                controlLayout.setVisibility(View.VISIBLE);
            } else {
                controlLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showReservationGame() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
        getStartGameLayout().setVisibility(View.INVISIBLE);
    }

    /** Hides the coin tips that are still showing. */
    public void resetViews() {
        addCoin1Tv.setVisibility(View.GONE);
        addCoin2Tv.setVisibility(View.GONE);
        addCoin3Tv.setVisibility(View.GONE);
    }

    /**
     * Unlike setStartGameVisible, this touches only the start layout, and it hides it with
     * INVISIBLE, so the layout keeps its space.
     */
    public void setStartButtonVisible(boolean visible) {
        getStartGameLayout().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Enables or disables only the control layout itself; its child buttons keep their own enabled
     * state.
     */
    public void setGameControlsEnabled(boolean enabled) {
        controlLayout.setEnabled(enabled);
    }

    public void clearChatText() {
        chatInput.setText("");
    }

    public ConfirmDialog countdownDialog;
}
