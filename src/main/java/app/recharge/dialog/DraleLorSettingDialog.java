/*
 * Settings dialog with a rate seek bar and, for firing types, an optional duration seek bar,
 * configured from its arguments Bundle. onCreateView sizes the rate bar and wires
 * PushTimesSeekBarListener and MinuteSeekBarListener. These listeners write the shared progress
 * and selectedIndex fields as the user drags. The ok and close buttons send both fields to
 * DraleLorSettingCallback with confirm true or false; the back layout only dismisses without a
 * result.
 */
package app.recharge.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.DialogFragment;

public class DraleLorSettingDialog extends DialogFragment implements View.OnClickListener {

    public DraleLorSettingCallback callback;
    public int progress;
    /**
     * Stays -1 unless the duration bar is set up. That happens only for a type other than 0 and 1,
     * when showfiretime is not 1 and the layout has ly_time; in every other case callers receive
     * -1.
     */
    public int selectedIndex = -1;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_normal_ok) {
            if (callback != null) {
                callback.onResult(true, progress, selectedIndex);
            }
            dismiss();
        } else if (id == R.id.dialog_normal_close) {
            if (callback != null) {
                callback.onResult(false, progress, selectedIndex);
            }
            dismiss();
        } else if (id == R.id.dialog_back_layout) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_push_coin_setting, container, false);
        // getArguments() is read without a null check, so arguments must be set before the dialog
        // is shown.
        int type = getArguments().getInt("type");
        int max = getArguments().getInt("max", 0);
        // A missing or zero max falls back by type: 0 gives 2, 1 gives 4 and other values give 9.
        if (max == 0) {
            if (type == 0) {
                max = 2;
            } else if (type == 1) {
                max = 4;
            } else {
                max = 9;
            }
        }
        int progress = getArguments().getInt("progress");
        String title = getArguments().getString("title");
        String desc = getArguments().getString("desc");
        int mult = getArguments().getInt("mult", 1);
        // A showfiretime value of 1 suppresses the duration selector below; the default 0 lets it
        // appear.
        int hideTimeSel = getArguments().getInt("showfiretime", 0);
        this.progress = progress;

        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_back_layout).setOnClickListener(this);

        TextView tvDescrip = dialogView.findViewById(R.id.tv_descrip);
        TextView tvSpeedDescrip = dialogView.findViewById(R.id.tv_speed_descrip);
        SeekBar seekBar = dialogView.findViewById(R.id.seekbar);

        String tvUnit;
        // Types 0 and 1 share the same texts and unit; other types use the firing texts and also
        // may get the duration selector.
        if (type == 0) {
            seekBar.setMax(max);
            tvDescrip.setText("点击上票键即可取消自动上票");
            tvSpeedDescrip.setText("上票速度");
            tvUnit = "币每秒";
        } else if (type == 1) {
            seekBar.setMax(max);
            tvDescrip.setText("点击上票键即可取消自动上票");
            tvSpeedDescrip.setText("上票速度");
            tvUnit = "币每秒";
        } else {
            seekBar.setMax(max);
            tvDescrip.setText("点击发炮键即可取消自动发炮");
            tvSpeedDescrip.setText("发炮速度");
            tvUnit = "次每秒";

            if (1 != hideTimeSel) {
                final LinearLayout time_ly = dialogView.findViewById(R.id.ly_time);
                // If ly_time is absent from the layout, the duration selector is skipped and
                // selectedIndex stays -1.
                if (null !=  time_ly){
                    time_ly.setVisibility(View.VISIBLE);
                    // Starts at index 0, shown as 1 minute; a max of 9 lets the user pick from 1
                    // to 10 minutes.
                    selectedIndex = 0;
                    SeekBar selectTimeLySeekBar = dialogView.findViewById(R.id.fire_time_seekbar);
                    selectTimeLySeekBar.setMax(9);
                    TextView curSelectTimeTv = dialogView.findViewById(R.id.tv_fire_time_times);
                    curSelectTimeTv.setText((selectedIndex + 1) + "分钟");
                    // Progress is set before the listener is attached, so this initial value does
                    // not pass through MinuteSeekBarListener.
                    selectTimeLySeekBar.setProgress(selectedIndex);
                    selectTimeLySeekBar.setOnSeekBarChangeListener(new MinuteSeekBarListener(this, curSelectTimeTv, "分钟"));
                }
            }
        }

        // A title or desc argument, when present, overrides the text chosen by type.
        if (null != title) {
            tvSpeedDescrip.setText(title);
        }

        if (null != desc) {
            tvDescrip.setText(desc);
        }

        TextView curSelectCoinTv = dialogView.findViewById(R.id.tv_push_times);
        // Example: progress 0 with mult 1 shows 1 plus the unit, and progress 4 with mult 2 shows
        // 10.
        curSelectCoinTv.setText((progress + 1) * mult + tvUnit);

        seekBar.setProgress(progress);
        // Attached after setProgress, so only later changes update the progress field through
        // PushTimesSeekBarListener.
        seekBar.setOnSeekBarChangeListener(new PushTimesSeekBarListener(this, curSelectCoinTv, mult, tvUnit));

        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface DraleLorSettingCallback {
        void onResult(boolean confirm, int progress, int selectedIndex);
    }
}
