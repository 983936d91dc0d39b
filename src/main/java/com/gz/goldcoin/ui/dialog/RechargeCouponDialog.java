/*
 * Builds the voucher picker for one recharge amount. The constructor adds a built-in "none" entry
 * and starts getUserCoupon, which fetches pages of unused vouchers from page 0 and calls itself
 * again after every non-empty page. addCoupon turns each voucher into a row, enabled or not by
 * comparing money with getLimitMoney's threshold. A tap on an enabled row calls the
 * ICouponListener, which must be set by then, and closes the dialog.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bean.CouponBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import common.util.AppUtils;
import lib.shared.app.core.UserManager;

/**
 * Picks a voucher for a recharge of the given money: "不使用优惠券" first, then the user's unused
 * vouchers (getUserCoupon, page after page until an empty one). A voucher whose money limit the
 * recharge does not reach is listed with its limit and cannot be picked. The pick goes to the
 * ICouponListener and closes the dialog.
 */
public class RechargeCouponDialog extends Dialog {
    public ICouponListener couponListener;
    /**
     * The recharge amount as text. It has to parse as a float, because addCoupon compares it with
     * Float.valueOf for every voucher.
     */
    public String money;
    public LinearLayout llCoupon;
    /**
     * The next page to request. It only grows, once after each page that brought vouchers.
     */
    public int couponPage = 0;

    public interface ICouponListener {
        void selectCoupon(CouponBean.CouponData couponData);
    }

    public RechargeCouponDialog(Context context, String money) {
        super(context);
        this.money = money;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttl_dialog_recharge_coupon);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        llCoupon = findViewById(R.id.ll_coupon);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // voucher_num "0" gives no limit, so this entry is always enabled. Its empty voucher_id is
        // what the listener receives when the user picks no voucher.
        CouponBean.CouponData none = new CouponBean.CouponData();
        none.voucher_id = "";
        none.voucher_name = "不使用优惠券";
        none.voucher_num = "0";
        addCoupon(none);
        getUserCoupon();
    }

    public void setCouponListener(ICouponListener couponListener) {
        this.couponListener = couponListener;
    }

    public void getUserCoupon() {
        HttpBody httpBody = HttpBody.getBody();
        httpBody.add("user_id", UserManager.getInstance().getUserId());
        httpBody.add("type", "1");
        httpBody.add("use_status", "2");
        httpBody.add("page", couponPage + "");
        ApiUtil.getTtlApi().getUserCoupon(httpBody.toJson()).enqueue(new MyRetrofitCallback<CouponBean>() {
            @Override
            public void onSuccess(CouponBean bean, String msg) {
                // A null or empty list ends the paging, so requests stop after the first page with
                // nothing on it. A failure shows the server's message and also stops the paging.
                if (bean.getVoucherList() != null && bean.getVoucherList().size() > 0) {
                    for (CouponBean.CouponData data : bean.getVoucherList()) {
                        addCoupon(data);
                    }
                    couponPage++;
                    getUserCoupon();
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                AppUtils.showToast(getContext(), msg);
            }
        });
    }

    public void addCoupon(final CouponBean.CouponData data) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ttl_item_recharge_coupon, llCoupon, false);
        String limit = getLimitMoney(data.getVoucher_num());
        // With no limit the row is enabled. With money "100" and voucher_num "120", the limit is
        // "298"; since 100 < 298, the row is disabled and shows that limit.
        if (limit == null || Float.valueOf(money) >= Float.valueOf(limit)) {
            tv.setText(data.getVoucher_name());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    couponListener.selectCoupon(data);
                    dismiss();
                }
            });
        } else {
            tv.setText(data.getVoucher_name() + "（充值满" + limit + "元可用）");
            tv.setEnabled(false);
        }
        llCoupon.addView(tv);
    }

    /**
     * The least recharge a voucher of voucher_num percent needs, as RechargeCoinDialog's
     * getVoucherLimitTips has it; null for none.
     */
    public static String getLimitMoney(String voucherNum) {
        // Thresholds are checked from the highest down: 250 gives "998", 120 gives "298", 60 gives
        // "98", and anything under 50, such as 0, gives null. voucherNum must parse as a float.
        float num = Float.valueOf(voucherNum);
        if (num >= 200) {
            return "998";
        } else if (num >= 100) {
            return "298";
        } else if (num >= 50) {
            return "98";
        }
        return null;
    }
}
