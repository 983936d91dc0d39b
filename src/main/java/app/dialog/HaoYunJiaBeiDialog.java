/*
 * Shows a fixed layout in a title-less dialog with a transparent background; its only button
 * closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.gz.common.R;

/**
 * The "好运加倍" activity window, opened from its lobby entry.
 */
public class HaoYunJiaBeiDialog extends Dialog {

    public HaoYunJiaBeiDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window feature requests made
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hao_yun_jia_bei);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
    }
}
