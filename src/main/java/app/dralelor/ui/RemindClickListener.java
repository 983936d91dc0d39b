/*
 * Shows a new MachineTiXingDialog on the fragment's activity on each click.
 */
package app.dralelor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.MachineTiXingDialog;

/**
 * btn_tixing: shows the machine reminder dialog.
 */
public class RemindClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public RemindClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new MachineTiXingDialog(fragment.getActivity()).show();
    }
}
