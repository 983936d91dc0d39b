package app.recharge.dialog;

import android.view.View;

/**
 * The speed picker (DraleLorSettingDialog) under the name the room fragments use. Besides
 * callback, it reports to settingCallback or onPickListener, the names some fragments set.
 */
public class ProgressPickerDialog extends DraleLorSettingDialog {

    public DraleLorSettingCallback settingCallback;
    public OnPickListener onPickListener;

    public interface OnPickListener {
        void onPick(boolean enabled, int speedIndex, int minuteIndex);
    }

    @Override
    public void onClick(View v) {
        if (settingCallback != null) {
            callback = settingCallback;
        }
        if (onPickListener != null) {
            callback = onPickListener::onPick;
        }
        super.onClick(v);
    }
}
