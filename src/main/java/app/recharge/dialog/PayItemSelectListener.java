/*
 * Keeps one pay item selected in the recharge grid. It unchecks every item whose recharge type id
 * differs from the chosen one, checks the chosen item, stores it as selectedItem and refreshes the
 * adapter.
 */
package app.recharge.dialog;

import app.recharge.dialog.callback.PayItemSelectCallback;

import com.bean.PayItem;

public class PayItemSelectListener implements PayItemSelectCallback {

    public final RechargeDialog dialog;

    public PayItemSelectListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelect(PayItem payItem) {
        for (PayItem curPayItem : dialog.payItems) {
            if (curPayItem.getRecharge_type_id().equals(payItem.getRecharge_type_id())) {
                continue;
            }
            curPayItem.setCheck(false);
        }

        dialog.selectedItem = payItem;
        payItem.setCheck(true);

        dialog.adapter.notifyDataSetChanged();
    }
}
