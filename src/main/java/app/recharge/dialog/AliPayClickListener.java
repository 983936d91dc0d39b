package app.recharge.dialog;

import android.util.Log;
import android.view.View;

import com.huwang.live.qisheng.R;

import java.util.ArrayList;

/**
 * Requests an Alipay order for the selected pay item and passes the raw response string to the
 * dialog's callback.
 */
public class AliPayClickListener implements View.OnClickListener {

    public final RechargeDialog dialog;

    public AliPayClickListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Needs selectedItem set, which happens only after the pay list parsed with at least one
        // entry.
        String urlAli = dialog.getString(R.string.ali_pay) + "?user_id=" + this.dialog.userId
                + "&list_id=" + this.dialog.selectedItem.getRecharge_type_id();

        ArrayList<l.i0.a.a.d.b_2.a> params = new ArrayList<>();
        new l.i0.a.a.f.f_2(new l.i0.a.a.f.e(urlAli, null, null, null, params, 0)).a(new l.i0.a.a.e.b_2() {
            @Override
            public void a(o.j_2 call, Exception e, int id) {
                Log.e("onError-->", "a");
            }

            @Override
            public void b(Object response, int id) {
                String result = (String) response;
                // With no callback set, the response is dropped.
                if (dialog.callback != null) {
                    dialog.callback.onSelect(result, id);
                }
            }
        });
    }
}
