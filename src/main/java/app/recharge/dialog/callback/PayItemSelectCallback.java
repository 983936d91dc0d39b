package app.recharge.dialog.callback;

import com.bean.PayItem;

/**
 * Told which pay item was tapped in the recharge grid.
 */
public interface PayItemSelectCallback {
    void onSelect(PayItem payItem);
}
