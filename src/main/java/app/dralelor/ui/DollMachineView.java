package app.dralelor.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.huwang.live.qisheng.R;

import app.chat.ChatAdapter;
import app.frame.base.BaseView;
import app.live.TrtcPlayer;

/**
 * View of the claw-machine room (WaWaJiFragment): balance and price, the start panel, the
 * direction and grab controls, the queue and reservation buttons and the chat.
 */
public class DollMachineView extends BaseView {
    public EditText chatInput;
    /** The keyboard service, used to close the keyboard after a chat message. */
    public InputMethodManager chatEditText;
    public ListView chatRecyclerView;
    public ChatAdapter chatAdapter;
    public TrtcPlayer rtcPlayer;
    public boolean reserveMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.doll_machine_fragment;
    }

    @Override
    public void initView() {
        chatInput = findView(R.id.test_chat_edt);
        chatEditText = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        chatRecyclerView = findView(R.id.doll_machine_chat_recycler);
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

    /** The start panel; hidden while this user plays, shown when the machine is free for them. */
    public View getQueueLayout() {
        return findView(R.id.push_coin_machine_start_game_btn_ly);
    }

    /** Direction keys and grab button. */
    public void setControlsEnabled(boolean enabled) {
        findView(R.id.control_ly).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.push_coin_machine_coin_btn).setEnabled(enabled);
    }

    public void setMoveEnabled(boolean enabled) {
        findView(R.id.doll_machine_upward_btn).setEnabled(enabled);
        findView(R.id.doll_machine_down_btn).setEnabled(enabled);
        findView(R.id.doll_machine_left_btn).setEnabled(enabled);
        findView(R.id.doll_machine_right_btn).setEnabled(enabled);
    }

    /** Back to the idle claw: the start panel is offered again. */
    public void setClawVisible(boolean visible) {
        getQueueLayout().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Coins won by the last grab. */
    public void setCoinCount(int count) {
        TextView coinText = findView(R.id.doll_machine_coin_count);
        coinText.setText("+" + count);
        coinText.setVisibility(View.VISIBLE);
    }

    /** Someone plays the machine: the start button offers a place in the queue. */
    public void setReserveMode(boolean reserve) {
        reserveMode = reserve;
        ((TextView) findView(R.id.push_coin_machine_start_game_btn)).setText(reserve ? "预约游戏" : "开始游戏");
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
    public void showQueueHint() {
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    /** Not in the queue: the reservation button is offered. */
    public void hideQueueHint() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
    }

    public void setQueueNum(Integer queueNum) {
        ((TextView) findView(R.id.tv_queue_num)).setText(String.format("当前排队人数：%d", queueNum));
    }
}
