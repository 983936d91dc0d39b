/*
 * Opens the recharge screen with the is_baoji extra set to true, finding the activity class by
 * name when clicked.
 */
package app.dralelor.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * push_coin_machine_baoji_btn (包机): opens the recharge screen on its charter offers.
 */
public class BaojiClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public BaojiClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // The class is resolved at run time; if it is absent, the exception is only printed
            // and no screen opens.
            Class<?> rechargeClass = Class.forName("com.gz.goldcoin.ui.activity.RechargeActivity");
            Intent intent = new Intent(fragment.getActivity(), rechargeClass);
            intent.putExtra("is_baoji", true);
            fragment.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
