/*
 * Shows a settings dialog with one seek bar for an automatic rate, configured from its arguments
 * Bundle. onCreateView reads type, progress, title, desc, mult, max and notchoose, sets the bar
 * range and labels, then attaches an AmountSeekBarListener that rewrites the progress field as the
 * user drags. The ok and close buttons pass that field to AutoPushSettingCallback with confirm
 * true or false; the back layout only dismisses.
 */
package app.recharge.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.VoiceSwitchHelper;

import com.huwang.live.qisheng.R;

import androidx.fragment.app.DialogFragment;

public class AutoPushSettingDialog extends DialogFragment implements View.OnClickListener {

    public AutoPushSettingCallback callback;
    /**
     * Zero-based bar position, seeded from the "progress" argument in onCreateView and overwritten
     * by AmountSeekBarListener on each change.
     */
    public int progress;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_normal_ok) {
            if (callback != null) {
                callback.onResult(true, progress);
            }
            dismiss();
        } else if (id == R.id.dialog_normal_close) {
            if (callback != null) {
                callback.onResult(false, progress);
            }
            dismiss();
        } else if (id == R.id.dialog_back_layout) {
            // The back layout closes the dialog without calling the callback, so the caller gets
            // no result in this case.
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
        View dialogView = inflater.inflate(R.layout.dialog_auto_push_coin_setting, container, false);
        // getArguments() is used without a null check, so an arguments Bundle must be set before
        // the dialog is shown.
        int type = getArguments().getInt("type");
        int progress = getArguments().getInt("progress");
        String title = getArguments().getString("title");
        String desc = getArguments().getString("desc");
        int mult = getArguments().getInt("mult", 1);
        int max = getArguments().getInt("max", 0);
        int notchoose = getArguments().getInt("notchoose", 0);

        // A max of 0, which is also the default when the key is absent, picks the range from type.
        // Type 0 gives 2, type 1 gives 4 and any other type gives 9, which means 3, 5 or 10 bar
        // positions.
        if (max == 0) {
            if (type == 0) {
                max = 2;
            } else if (type == 1) {
                max = 4;
            } else {
                max = 9;
            }
        }

        this.progress = progress;

        dialogView.findViewById(R.id.dialog_normal_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_normal_close).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_back_layout).setOnClickListener(this);

        TextView tvDescrip = dialogView.findViewById(R.id.tv_descrip);
        TextView tvSpeedDescrip = dialogView.findViewById(R.id.tv_speed_descrip);
        SeekBar seekBar = dialogView.findViewById(R.id.seekbar);

        String tvUnit;
        // Types 0 and 1 set identical texts and unit; every other type uses the firing texts and
        // unit.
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
        }

        // A title or desc argument, when present, replaces the text chosen by type.
        if (null != title) {
            tvSpeedDescrip.setText(title);
        }

        if (null != desc) {
            tvDescrip.setText(desc);
        }

        TextView curSelectCoinTv = dialogView.findViewById(R.id.tv_push_times);
        // Example: progress 2 with mult 10 shows 30 followed by the unit.
        curSelectCoinTv.setText((progress + 1) * mult + tvUnit);

        // With notchoose equal to 1, the bar is hidden and the label shows otherdesc. Nothing can
        // then change progress, so the callback receives the initial value.
        if (notchoose == 1) {
            seekBar.setVisibility(View.INVISIBLE);
            String desc2 = getArguments().getString("otherdesc", "");
            curSelectCoinTv.setText(desc2);
        }
        // Progress is set before the listener is attached, so this initial value does not pass
        // through AmountSeekBarListener.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new AmountSeekBarListener(this, curSelectCoinTv, mult, tvUnit));

        dialogView.findViewById(R.id.iv_switch_voice).setOnClickListener(v -> new VoiceSwitchHelper().switchVoice(getActivity()));

        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface AutoPushSettingCallback {
        void onResult(boolean confirm, int progress);
    }
}
