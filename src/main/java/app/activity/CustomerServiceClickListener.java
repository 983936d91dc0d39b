package app.activity;

import android.content.Intent;
import android.view.View;

import app.game.GameActivity;

/**
 * btn_kefu: opens the online customer service screen, looked up by name; when it is absent only
 * the error is printed.
 */
public class CustomerServiceClickListener implements View.OnClickListener {
    public final GameActivity<?> activity;

    public CustomerServiceClickListener(GameActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Class<?> serviceClass = Class.forName("com.gz.goldcoin.ui.activity.OnlineCustomerServiceActivity");
            activity.startActivity(new Intent(activity, serviceClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
