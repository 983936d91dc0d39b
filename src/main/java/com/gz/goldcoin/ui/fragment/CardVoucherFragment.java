/*
 * Shows the vouchers for one use status at a time. selectTab records the status, colours the two
 * tab labels, swaps in a new empty list, clears the ListView and asks for page 0. Each non-empty
 * answer appends formatted lines, rebinds the adapter and requests the next page, so pages load
 * one after another. The identity of the list object acts as a generation token, so answers
 * belonging to an earlier tab selection are ignored.
 */
package com.gz.goldcoin.ui.fragment;

import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.CardVoucherBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.RechargeActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 卡券: the user's vouchers from getCardVoucherList, unused (use_status "2") or used ("1") as the
 * tab says, every page from page 0 until one comes back empty. An unused voucher is spent on a
 * recharge, so a tap on one opens the shop.
 */
public class CardVoucherFragment extends BaseFragment {
    public TextView unusedTv;
    public TextView usedTv;
    public ListView lv;
    /**
     * Current tab's use_status; the item click listener also reads it to decide whether a tap
     * opens the shop.
     */
    public String useStatus = "2";
    /**
     * Replaced rather than cleared on every tab change, so requests still holding the old list can
     * tell they are stale.
     */
    public List<String> vouchers = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_card_voucher;
    }

    @Override
    public void initView() {
        unusedTv = mView.findViewById(R.id.tv_unused);
        usedTv = mView.findViewById(R.id.tv_used);
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        selectTab("2");
    }

    @Override
    public void initListener() {
        unusedTv.setOnClickListener(v -> selectTab("2"));
        usedTv.setOnClickListener(v -> selectTab("1"));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if ("2".equals(useStatus)) {
                RechargeActivity.startActivity(getActivity());
            }
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    public void selectTab(String status) {
        useStatus = status;
        unusedTv.setTextColor("2".equals(status) ? Color.RED : Color.GRAY);
        usedTv.setTextColor("1".equals(status) ? Color.RED : Color.GRAY);
        vouchers = new ArrayList<>();
        lv.setAdapter(null);
        getVoucherList(status, 0);
    }

    public void getVoucherList(String status, int page) {
        // Captures the list that is current when the request is sent; if selectTab has since
        // swapped in a new one, the check in onSuccess fails. Example: tapping 已使用 while page 2 of
        // 未使用 is in flight drops that answer and ends the old chain.
        List<String> list = vouchers;
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("use_status", status);
        body.add("page", String.valueOf(page));
        ApiUtil.getTtlApi().getCardVoucherList(body.toJson()).enqueue(new MyRetrofitCallback<CardVoucherBean>() {
            @Override
            public void onSuccess(CardVoucherBean bean, String msg) {
                // an answer for a screen or tab left or a tab reselected meanwhile is dropped
                if (getActivity() == null || list != vouchers || !status.equals(useStatus)
                        || bean.getVoucherList().isEmpty()) {
                    return;
                }
                for (int i = 0; i < bean.getVoucherList().size(); i++) {
                    CardVoucherBean.CardVoucherData voucher = bean.getVoucherList().get(i);
                    // Example: name 首充券 with voucher_num 10 gives "首充券  充值加赠10%", and a used
                    // voucher also gets "（已使用）".
                    vouchers.add(voucher.getVoucher_name() + "  充值加赠" + voucher.getVoucher_num() + "%"
                            + ("1".equals(voucher.getUse_status()) ? "（已使用）" : ""));
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, vouchers));
                getVoucherList(status, page + 1);
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }
}
