/*
 * Keeps DraleLorSettingDialog's rate label and progress field in step with its rate seek bar. Each
 * change shows (progress + 1) times the multiplier, followed by the unit, and stores the raw
 * progress.
 */
package app.recharge.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

public class PushTimesSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final DraleLorSettingDialog dialog;
    public final TextView textView;
    public final int multiplier;
    public final String unit;

    public PushTimesSeekBarListener(DraleLorSettingDialog dialog,
                                    TextView textView, int multiplier,
                                    String unit) {
        this.dialog = dialog;
        this.textView = textView;
        this.multiplier = multiplier;
        this.unit = unit;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 3 with multiplier 2 shows 8 plus the unit.
        textView.setText((progress + 1) * multiplier + unit);
        dialog.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
