/*
 * Loads the recharge packages for the logged-in user, shows one text row per package and opens the
 * purchase dialog for a tapped row. The callback fills lv, which initView looks up, and the same
 * callback serves both the normal and the charter request, so both must answer with a
 * RechargeBean.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.RechargeBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.dialog.RechargeCoinDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 商城: the user's coins and the recharge packages, each as "name ¥money 得 coins", the coins
 * counting the extra gold. Opened from a room with the extra is_baoji, it shows the charter (包机)
 * packages instead (getRecharge_BaojiList, as the open-fire room asks for them). A tap opens
 * RechargeCoinDialog for that package: first recharge (is_first) on a one-time package (is_limit
 * "1") pays double.
 */
public class RechargeFragment extends BaseFragment {
    public ListView lv;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        TextView headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        // The balance is read once, when the view is built; nothing in this class refreshes it
        // later.
        headerTv.setText("我的金币：" + UserManager.getInstance().getUserInfo().getUser_cost());
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        MyRetrofitCallback<RechargeBean> callback = new MyRetrofitCallback<RechargeBean>() {
            @Override
            public void onSuccess(final RechargeBean bean, String msg) {
                // The answer can arrive after the fragment has left its activity, and the adapter
                // and dialog both need that activity as context.
                if (getActivity() == null) {
                    return;
                }
                List<String> rows = new ArrayList<>();
                for (RechargeBean.RechargeList item : bean.getList()) {
                    // The coin figure adds the base amount and the bonus, e.g. get_num 100 and
                    // extra_gold 20 give "¥10 得 120金币" for a 10-yuan package.
                    rows.add(item.getList_name() + "  ¥" + item.getList_money() + " 得 " + (item.getList_get_num() + item.getList_extra_gold()) + "金币");
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows were built in list order, so the tapped position indexes straight
                        // into the same list held by the captured bean.
                        RechargeBean.RechargeList item = bean.getList().get(position);
                        // Only the exact string "1" counts as true for both flags; null or any
                        // other value means not first and not limited.
                        new RechargeCoinDialog(getActivity(), item, "1".equals(bean.getIs_first()), "1".equals(item.getIs_limit())).show();
                    }
                });
            }

            @Override
            public void onFailure(String msg, String errCode) {
                // On failure only the server message is shown, and the list stays without an
                // adapter.
                showToast(msg);
            }
        };
        // The flag comes from the hosting activity's intent and defaults to false, which selects
        // the normal list.
        if (getActivity().getIntent().getBooleanExtra("is_baoji", false)) {
            body.add("type", "1");
            body.add("is_baoji", "4");
            ApiUtil.getTtlApi().getRecharge_BaojiList(body.toJson()).enqueue(callback);
        } else {
            ApiUtil.getTtlApi().getRechargeList(body.toJson()).enqueue(callback);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
