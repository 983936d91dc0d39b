package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.example.bean.CunQianGuanBean;
import com.gz.common.R;

/**
 * The piggy bank ("存钱罐") window, opened with the server's cunQianGuan answer.
 */
public class CunQianGuanDialog extends Dialog {
    public CunQianGuanBean mBean;

    public CunQianGuanDialog(Context context, CunQianGuanBean bean) {
        super(context);
        mBean = bean;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cun_qian_guan);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_submit).setOnClickListener(v -> dismiss());
    }
}
