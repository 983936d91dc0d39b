package app.dralelor.ui;

import android.widget.TextView;

import com.huwang.live.qisheng.R;

import app.ui.dialog.ConfirmDialog;

/**
 * View of the Circus room (CircusFragment): the GoldLegend room's views (GoldLegendView) in the
 * Circus layout, which has no fire button.
 */
public class CircusViewDelegate extends GoldLegendView {
    /** One dialog kept and reused for the last ten seconds of a session. */
    public ConfirmDialog confirmDialog;

    @Override
    public int getLayoutId() {
        return R.layout.circus_fragment;
    }

    @Override
    public void setMachinePrice(int price) {
        ((TextView) findView(R.id.push_coin_machine_start_game_cost)).setText(price + "币/次");
        ((TextView) findView(R.id.push_coin_machine_coin_btn_cost)).setText(price + "币/次");
    }
}
