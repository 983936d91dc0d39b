package app.common.base.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.http.bean.EveryDayGifBean;
import com.gz.common.R;

/**
 * The daily gift ("每日礼包") window, opened with the server's getEveryDayGift answer: the coins
 * given and the coins the user now has. An empty button text leaves only "关闭".
 */
public class EveryDayGiftDialog extends Dialog {
    public EveryDayGifBean mBean;

    public EveryDayGiftDialog(Context context, EveryDayGifBean bean, String title, String btn) {
        super(context);
        mBean = bean;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_every_day_gift);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_msg)).setText("获得" + bean.getGift_coins() + "金币，当前金币：" + bean.getUser_cost());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        TextView submitTv = findViewById(R.id.tv_submit);
        submitTv.setText(btn);
        submitTv.setVisibility(btn.isEmpty() ? View.GONE : View.VISIBLE);
        submitTv.setOnClickListener(v -> dismiss());
    }
}
