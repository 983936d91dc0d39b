/*
 * Builds the coin-pusher fragment's screen from push_coins_fragment and gives the fragment setters
 * for balance, points, price, queue size and which of the start, reserve and cancel-reserve panels
 * shows. initView fills every field that the coin-tip, chat and input methods read, so it must run
 * before any of them. Each of the three coin tips has its own animation, and that animation hides
 * its own tip when it ends. A tip shown by showCoinTip is therefore freed for reuse once its float
 * finishes. Setters look their views up on each call instead of caching them.
 */
package app.dralelor.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huwang.live.qisheng.R;
import com.prilaVo.fragment.TextEditTextView;

import app.chat.ChatAdapter;
import app.frame.base.BaseView;
import app.ui.dialog.ConfirmDialog;

/**
 * View of the Bakeria coin-pusher fragment (DraleLorMachineFragment), on layout push_coins_fragment.
 */
public class DraleLorMachinePresenter extends BaseView {

    public InputMethodManager inputMethodManager;
    public TextEditTextView chatInput;
    public ListView chatList;
    public ChatAdapter chatAdapter;

    /**
     * Tips and animations pair by number. Each animation's end listener hides the view it was
     * built for, so passing the first tip with the second animation would hide the second tip
     * instead.
     */
    public TextView firstCoinTip;
    public TextView secondCoinTip;
    public TextView thirdCoinTip;
    public Animation firstCoinAnim;
    public Animation secondCoinAnim;
    public Animation thirdCoinAnim;

    /** The 10 s "continue?" dialog, created once and reused. */
    public ConfirmDialog confirmDialog;

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        chatInput = (TextEditTextView) findView(R.id.test_chat_edt);
        // The chat list sits in the host activity's layout.
        chatList = (ListView) getHostActivity().findViewById(R.id.push_coin_machine_chat_lv);
        firstCoinTip = (TextView) findView(R.id.frt_push_coin_machine_game_add_coin_1);
        secondCoinTip = (TextView) findView(R.id.frt_push_coin_machine_game_add_coin_2);
        thirdCoinTip = (TextView) findView(R.id.frt_push_coin_machine_game_add_coin_3);
        firstCoinAnim = coinAnimation(firstCoinTip);
        secondCoinAnim = coinAnimation(secondCoinTip);
        thirdCoinAnim = coinAnimation(thirdCoinTip);
    }

    @Override
    public int getLayoutId() {
        return R.layout.push_coins_fragment;
    }

    /** When the animation ends the tip goes back to GONE, so its slot is free again. */
    public final Animation coinAnimation(View view) {
        // Each call loads a fresh Animation, so each tip keeps its own listener. One shared
        // instance would let the last setAnimationListener overwrite the others.
        Animation a = AnimationUtils.loadAnimation(getHostActivity(), R.anim.jinbi);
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

    /**
     * The coin string is shown exactly as passed, so the caller adds any sign or prefix.
     */
    public void showCoinTip(TextView tip, String coin, Animation anim) {
        tip.setVisibility(View.VISIBLE);
        tip.setText(coin);
        tip.startAnimation(anim);
    }

    /**
     * The balance is shown in plain decimal; for example, 1500 shows as "1500".
     */
    public void setUserCost(int cost) {
        ((TextView) findView(R.id.push_coin_machine_balance_coin_tv)).setText(String.valueOf(cost));
    }

    public void setUserIntegral(int integral) {
        ((TextView) findView(R.id.push_coin_machine_integral_tv)).setText(String.valueOf(integral));
    }

    /**
     * Both the start button and the coin button show the same label; for example, a price of 20
     * gives "20币/次" on each.
     */
    public void setMachinePrice(int price) {
        ((TextView) findView(R.id.push_coin_machine_start_game_cost)).setText(price + "币/次");
        ((TextView) findView(R.id.push_coin_machine_coin_btn_cost)).setText(price + "币/次");
    }

    /** Only false acts: the start layout shows and the controls hide. */
    public void setReserved(boolean reserved) {
        // Passing true changes nothing here; the reserve and cancel-reserve panels are switched
        // only by showReserve and showCancelReserve.
        if (!reserved) {
            getStartGameLayout().setVisibility(View.VISIBLE);
            // This hides the play controls, using INVISIBLE through the posted change in
            // setGameStarted.
            setGameStarted(false);
        }
    }

    public FrameLayout getStartGameLayout() {
        return (FrameLayout) findView(R.id.push_coin_machine_start_game_btn_ly);
    }

    /** Shows the game controls while playing; INVISIBLE keeps their space otherwise. */
    public void setGameStarted(boolean started) {
        View controls = findView(R.id.control_ly);
        // The change is posted to the view's queue, so reading control_ly's visibility straight
        // after this call still returns the old value.
        controls.post(() -> controls.setVisibility(started ? View.VISIBLE : View.INVISIBLE));
    }

    public void showCancelReserve() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.INVISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.VISIBLE);
        // Both reservation states hide the start panel, so only one of start, reserve or
        // cancel-reserve is offered at a time.
        getStartGameLayout().setVisibility(View.INVISIBLE);
    }

    public void showReserve() {
        findView(R.id.push_coin_machine_yuyue_game_ly).setVisibility(View.VISIBLE);
        findView(R.id.push_coin_machine_quxiaoyuyue_game_ly).setVisibility(View.INVISIBLE);
        getStartGameLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * Both labels get the same text; for example, 3 gives "当前人数:3", and a null count formats as
     * "null".
     */
    public void setQueueCount(Integer count) {
        ((TextView) findView(R.id.push_coin_machine_yuyue_game_cost)).setText(String.format("当前人数:%d", count));
        ((TextView) findView(R.id.push_coin_machine_quxiaoyuyue_game_cost)).setText(String.format("当前人数:%d", count));
    }

    public void scrollChatToBottom() {
        chatList.setSelection(0);
    }

    public String getInputText() {
        // The text is trimmed, so input of only spaces returns an empty string.
        return chatInput.getText().toString().trim();
    }

    public void resetInput() {
        chatInput.setText("");
    }
}
