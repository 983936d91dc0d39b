/*
 * Mirrors DraleLorSettingDialog's duration seek bar. Each change shows progress + 1 followed by
 * the unit and stores the raw progress in selectedIndex, which the dialog sends to its callback.
 */
package app.recharge.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

public class MinuteSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final DraleLorSettingDialog dialog;
    public final TextView textView;
    public final String unit;

    public MinuteSeekBarListener(DraleLorSettingDialog dialog,
                                 TextView textView,
                                 String unit) {
        this.dialog = dialog;
        this.textView = textView;
        this.unit = unit;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 4 shows 5 plus the unit.
        textView.setText((progress + 1) + unit);
        dialog.selectedIndex = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
