package app.dralelor.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huwang.live.qisheng.R;

import app.chat.ChatAdapter;
import app.frame.base.BaseView;
import app.ui.dialog.ConfirmDialog;

/**
 * View of the Circus room (CircusFragment): balance, points and price, the start panel, the
 * reservation buttons, the push controls, three "+n" coin tips and the chat.
 */
public class CircusViewDelegate extends BaseView {
    public InputMethodManager inputMethodManager;
    public EditText inputText;
    public ListView chatRecyclerView;
    public ChatAdapter chatAdapter;
    public TextView coinCountView1;
    public TextView coinCountView2;
    public TextView coinCountView3;
    public Animation coinEffectView1;
    public Animation coinEffectView2;
    public Animation coinEffectView3;
    /** One dialog kept and reused for the last ten seconds of a session. */
    public ConfirmDialog confirmDialog;

    @Override
    public int getLayoutId() {
        return R.layout.circus_fragment;
    }

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputText = findView(R.id.test_chat_edt);
        chatRecyclerView = findView(R.id.room_chat_list);
        coinCountView1 = findView(R.id.room_add_coin_1);
        coinCountView2 = findView(R.id.room_add_coin_2);
        coinCountView3 = findView(R.id.room_add_coin_3);
        coinEffectView1 = createCoinAnimation(coinCountView1);
        coinEffectView2 = createCoinAnimation(coinCountView2);
        coinEffectView3 = createCoinAnimation(coinCountView3);
    }

    /** The tip goes back to GONE when its animation ends, so its slot is free again. */
    public Animation createCoinAnimation(final View view) {
        Animation animation = AnimationUtils.loadAnimation(getHostContext(), R.anim.room_coin_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        return animation;
    }

    public void showCoinAnimation(TextView view, String coin, Animation animation) {
        view.setVisibility(View.VISIBLE);
        view.setText("+" + coin);
        view.startAnimation(animation);
    }

    public String getInputText() {
        return inputText.getText().toString().trim();
    }

    public void onMessageSent() {
        inputText.setText("");
    }

    public void scrollChatToBottom() {
        chatRecyclerView.setSelection(chatAdapter.getCount() - 1);
    }

    public View getStartPanel() {
        return findView(R.id.push_coin_machine_start_game_btn_ly);
    }

    /** Someone plays the machine: the start button offers a reservation; free, it offers a game. */
    public void setReserved(boolean reserved) {
        ((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText(reserved ? "预约游戏" : "开始游戏");
        if (!reserved) {
            getStartPanel().setVisibility(View.VISIBLE);
            setPlaying(false);
        }
    }

    /** In game: the push controls replace the start panel. */
    public void setPlaying(boolean playing) {
        findView(R.id.control_ly).setVisibility(playing ? View.VISIBLE : View.GONE);
        findView(R.id.push_coin_machine_coin_btn_ly).setVisibility(playing ? View.VISIBLE : View.GONE);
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

    /** Reservation made: the cancel-reservation button is offered. */
    public void showQueued() {
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    /** Not reserved yet: the reservation button is offered. */
    public void showUnqueued() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    public void setQueueNumber(Integer queueNum) {
        ((TextView) findView(R.id.tv_queue_num)).setText(String.format("当前排队人数：%d", queueNum));
    }
}
