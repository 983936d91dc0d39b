package app.dralelor.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.huwang.live.qisheng.R;

import app.chat.ChatAdapter;
import app.frame.base.BaseView;
import app.ui.dialog.ConfirmDialog;

/**
 * View of the coin-pusher rooms BouncingBall, DieDieLe and SkyPower (their fragments call the
 * same views by different names): balance and price, the start panel, the push controls, queue
 * and reservation, the won-coin tips and the chat.
 */
public class DraleLorView extends BaseView {
    public View contentView;
    public EditText chatInput;
    public InputMethodManager inputMethodManager;
    public ListView chatRecyclerView;
    public ChatAdapter chatAdapter;
    /** the "continue?" countdown dialog, kept while the room lives */
    public ConfirmDialog confirmDialog;

    /** the three won-coin tips and their float animations */
    public TextView coinSlot1;
    public TextView coinSlot2;
    public TextView coinSlot3;
    public Animation coinText1;
    public Animation coinText2;
    public Animation coinText3;

    public boolean playing = false;
    public boolean gameOver = false;

    @Override
    public int getLayoutId() {
        return R.layout.drale_lor_fragment;
    }

    @Override
    public void initView() {
        contentView = rootView;
        chatInput = findView(R.id.test_chat_edt);
        inputMethodManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        chatRecyclerView = findView(R.id.push_coin_machine_chat_recycler);
        coinSlot1 = findView(R.id.frt_push_coin_machine_game_add_coin_1);
        coinSlot2 = findView(R.id.frt_push_coin_machine_game_add_coin_2);
        coinSlot3 = findView(R.id.frt_push_coin_machine_game_add_coin_3);
        coinText1 = floatUp();
        coinText2 = floatUp();
        coinText3 = floatUp();
    }

    private Animation floatUp() {
        Animation animation = new TranslateAnimation(0, 0, 0, -120);
        animation.setDuration(1000);
        return animation;
    }

    /** Shows "+count" on a free tip, floats it up, then frees the tip again. */
    public void showCoinTip(final TextView tip, String count, Animation animation) {
        tip.setText("+" + count);
        tip.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                tip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        tip.startAnimation(animation);
    }

    public String getChatText() {
        return chatInput.getText().toString().trim();
    }

    public void clearChatInput() {
        chatInput.setText("");
    }

    public void scrollChatToBottom() {
        chatRecyclerView.setSelection(chatAdapter.getCount() - 1);
    }

    public View getStartGameLayout() {
        return findView(R.id.push_coin_machine_start_game_btn_ly);
    }

    public View getCoinControlLayout() {
        return findView(R.id.push_coin_machine_coin_btn_ly);
    }

    /** This user plays: the play keys replace the start panel. */
    public void setStartButtonVisible(boolean visible) {
        showControlPanel(visible);
        getStartGameLayout().setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /** The push controls. */
    public void showControlPanel(boolean show) {
        findView(R.id.control_ly).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /** This user plays: the coin button takes presses. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        findView(R.id.push_coin_machine_coin_btn).setEnabled(playing);
    }

    /** Game over: the round clock is put away. */
    public void setGameOver(boolean over) {
        gameOver = over;
        findView(R.id.clock_ly).setVisibility(over ? View.INVISIBLE : View.VISIBLE);
    }

    /** Someone plays the machine: the start button offers a place in the queue; free, it offers a game. */
    public void setReserved(boolean reserved) {
        ((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText(reserved ? "预约游戏" : "开始游戏");
        if (!reserved) {
            setStartButtonVisible(false);
        }
    }

    public void setAutoPushEnabled(boolean enabled) {
        findView(R.id.auto_push_tips_btn).setSelected(enabled);
    }

    public void setMachinePrice(int price) {
        ((TextView) findView(R.id.push_coin_machine_start_game_cost)).setText(price + "币/次");
        ((TextView) findView(R.id.push_coin_machine_coin_btn_cost)).setText(price + "币/次");
    }

    public void setUserCost(int cost) {
        ((TextView) findView(R.id.tv_user_cost)).setText(String.valueOf(cost));
    }

    public void setUserIntegral(int integral) {
        ((TextView) findView(R.id.tv_user_integral)).setText(String.valueOf(integral));
    }

    /** In the queue: the cancel-reservation button is offered. */
    public void showCancelReserve() {
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    /** Not in the queue: the reservation button is offered. */
    public void showReserve() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    public void setQueueNums(Integer queueNum) {
        ((TextView) findView(R.id.tv_queue_num)).setText(String.format("当前排队人数：%d", queueNum));
    }

    /** After a game: tips cleared and the push controls put away. */
    public void clearGameState() {
        coinSlot1.setVisibility(View.GONE);
        coinSlot2.setVisibility(View.GONE);
        coinSlot3.setVisibility(View.GONE);
        showControlPanel(false);
    }
}
