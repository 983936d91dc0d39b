package app.dralelor.ui;

import android.widget.TextView;

import com.huwang.live.qisheng.R;

/**
 * The jump-ball room's controls: the push-coin view (DraleLorView2) in the jump-ball layout, with
 * the room's countdown text.
 */
public class DraleLorBinding extends DraleLorView2 {
    // 倒计时
    public TextView countdownTv;

    @Override
    public int getLayoutId() {
        return R.layout.jump_ball_fragment;
    }

    @Override
    public void initView() {
        super.initView();
        countdownTv = (TextView) findView(R.id.push_coin_machine_down_time_tv);
    }
}
