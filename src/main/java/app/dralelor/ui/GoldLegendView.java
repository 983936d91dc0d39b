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
import app.ui.countdown.CountdownDialog;

/**
 * View of the GoldLegend room (GoldLegendFragment): balance, points and price, the start panel,
 * the reservation buttons, the fire/push/lock/double controls, three "+n" coin tips and the chat.
 */
public class GoldLegendView extends BaseView {
    public InputMethodManager inputMethodManager;
    public EditText inputEdit;
    public ListView chatList;
    public ChatAdapter chatAdapter;
    public TextView coinTipView1;
    public TextView coinTipView2;
    public TextView coinTipView3;
    public Animation coinTipAnim1;
    public Animation coinTipAnim2;
    public Animation coinTipAnim3;
    /** One dialog kept and reused for the last ten seconds of a session. */
    public CountdownDialog countdownDialog;

    @Override
    public int getLayoutId() {
        return R.layout.gold_legend_fragment;
    }

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputEdit = findView(R.id.test_chat_edt);
        chatList = findView(R.id.room_chat_list);
        coinTipView1 = findView(R.id.room_add_coin_1);
        coinTipView2 = findView(R.id.room_add_coin_2);
        coinTipView3 = findView(R.id.room_add_coin_3);
        coinTipAnim1 = createCoinAnimation(coinTipView1);
        coinTipAnim2 = createCoinAnimation(coinTipView2);
        coinTipAnim3 = createCoinAnimation(coinTipView3);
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

    public void showCoinTip(TextView view, String coin, Animation animation) {
        view.setVisibility(View.VISIBLE);
        view.setText("+" + coin);
        view.startAnimation(animation);
    }

    public String getInputText() {
        return inputEdit.getText().toString().trim();
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    public void scrollChatToBottom() {
        chatList.setSelection(chatAdapter.getCount() - 1);
    }

    public View getStartGameLayout() {
        return findView(R.id.push_coin_machine_start_game_btn_ly);
    }

    /** Someone plays the machine: the start button offers a reservation; free, it offers a game. */
    public void setReserved(boolean reserved) {
        ((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText(reserved ? "预约游戏" : "开始游戏");
        if (!reserved) {
            setStartVisible(true);
            setPlaying(false);
        }
    }

    /** In game: the fire and push controls replace the start panel. */
    public void setPlaying(boolean playing) {
        findView(R.id.control_ly).setVisibility(playing ? View.VISIBLE : View.GONE);
        findView(R.id.push_coin_machine_coin_btn_ly).setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    public void setStartVisible(boolean visible) {
        getStartGameLayout().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Back to idle: the coin tips are cleared. */
    public void reset() {
        coinTipView1.clearAnimation();
        coinTipView2.clearAnimation();
        coinTipView3.clearAnimation();
        coinTipView1.setVisibility(View.GONE);
        coinTipView2.setVisibility(View.GONE);
        coinTipView3.setVisibility(View.GONE);
    }

    public void setMachinePrice(int price) {
        ((TextView) findView(R.id.push_coin_machine_start_game_cost)).setText(price + "币/次");
        ((TextView) findView(R.id.push_coin_machine_coin_btn_cost)).setText(price + "币/次");
        ((TextView) findView(R.id.open_fire_btn_cost)).setText(price + "币/次");
    }

    public void setUserCost(int cost) {
        ((TextView) findView(R.id.tv_user_cost)).setText(String.valueOf(cost));
    }

    public void setUserIntegral(int integral) {
        ((TextView) findView(R.id.tv_user_integral)).setText(String.valueOf(integral));
    }

    /** Reservation made: the cancel-reservation button is offered. */
    public void showReserveSuccess() {
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    /** Not reserved yet: the reservation button is offered. */
    public void showReserving() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    public void setQueueNumber(Integer queueNum) {
        ((TextView) findView(R.id.tv_queue_num)).setText(String.format("当前排队人数：%d", queueNum));
    }
}
