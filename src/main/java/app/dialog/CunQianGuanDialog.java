package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.bean.CunQianGuanBean;
import com.gz.common.R;

/**
 * The piggy bank ("存钱罐") window, opened with the server's cunQianGuan answer: the activity's
 * name and the coins saved in it.
 */
public class CunQianGuanDialog extends Dialog {
    public CunQianGuanBean mBean;

    public CunQianGuanDialog(Context context, CunQianGuanBean bean) {
        super(context);
        mBean = bean;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cun_qian_guan);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.tv_title)).setText(bean.getName());
        ((TextView) findViewById(R.id.tv_msg)).setText("已存金币：" + bean.getSave_coins());
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
    }
}
