/*
 * Recharge picker that parses the "pay_list" argument as JSON into PayItem entries and shows them
 * in a three-column grid. It offers Alipay and WeChat buttons whose visibility comes from the same
 * JSON. The listeners share this fragment's public fields. PayItemSelectListener updates
 * selectedItem and refreshes adapter. The pay listeners read userId and selectedItem to build
 * their requests and pass results on through callback.
 */
package app.recharge.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recharge.adapter.PayItemAdapter;

import com.bean.PayItem;
import com.huwang.live.qisheng.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDialog extends DialogFragment {

    /**
     * Set from the "user_id" argument only when pay_list is non-empty, and placed into the pay
     * request URLs.
     */
    public String userId;
    /**
     * Null until parsing yields at least one entry; both pay buttons do nothing while it is null.
     */
    public PayItem selectedItem;
    public PayItemAdapter adapter;
    public PayCallback callback;
    /**
     * Stays null when there are no arguments or pay_list is empty, and PayItemAdapter is then
     * constructed with null.
     */
    public List<PayItem> payItems;
    public IWXAPI wxApi;

    @Override
    public void show(FragmentManager manager, String tag) {
        // No Exception from the transaction or from super.show escapes; it is only printed.
        try {
            // A separate remove transaction is committed before super.show adds the fragment, so
            // an instance that is already added is removed first.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.red_package_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_add_money, container, false);

        wxApi = WXAPIFactory.createWXAPI(getContext(), null);
        wxApi.registerApp("YOUR_WX_APP_ID");

        Bundle args = getArguments();
        if (args != null) {
            String payList = args.getString("pay_list", "");
            // Both pay listeners and the item list are set up only for a non-empty pay_list;
            // otherwise no pay listener is attached.
            if (!TextUtils.isEmpty(payList)) {
                userId = args.getString("user_id", "");
                dialogView.findViewById(R.id.pay_ali).setOnClickListener(new AliPayClickListener(this));
                dialogView.findViewById(R.id.pay_wx).setOnClickListener(new WxPayClickListener(this));

                try {
                    payItems = new ArrayList<>();
                    if (!TextUtils.isEmpty(payList)) {
                        JSONObject root = new JSONObject(payList);
                        // getJSONObject throws JSONException when "data" is missing. The catch
                        // below absorbs it, leaving payItems empty and nothing selected.
                        JSONObject dataJson = root.getJSONObject("data");
                        String payInfo = dataJson.optString("pay_info");
                        String isWxOpen = dataJson.optString("wx_isOpen");
                        String isAliOpen = dataJson.optString("aliPay_isOpen");

                        // optString returns the array's JSON text, which is parsed again here. A
                        // missing list gives an empty string, which JSONArray rejects with a
                        // JSONException.
                        String list = dataJson.optString("list");
                        JSONArray array = new JSONArray(list);

                        // An empty or missing pay_info leaves tv_time as inflated.
                        if (null != payInfo && !payInfo.isEmpty()) {
                            TextView tvTime = dialogView.findViewById(R.id.tv_time);
                            tvTime.setText(payInfo);
                        }

                        // Each pay button is visible only when its flag is the string "1"; a
                        // missing flag yields an empty string and hides the button.
                        if (null != isWxOpen && isWxOpen.equals("1")) {
                            dialogView.findViewById(R.id.pay_wx).setVisibility(View.VISIBLE);
                        } else {
                            dialogView.findViewById(R.id.pay_wx).setVisibility(View.GONE);
                        }

                        if (null != isAliOpen && isAliOpen.equals("1")) {
                            dialogView.findViewById(R.id.pay_ali).setVisibility(View.VISIBLE);
                        } else {
                            dialogView.findViewById(R.id.pay_ali).setVisibility(View.GONE);
                        }

                        // Keys map into the PayItem constructor in the order list_id, list_name,
                        // list_get_num, zt, list_money, bz. Missing keys become empty strings.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            String zt = jsonObject.optString("zt");
                            String list_id = jsonObject.optString("list_id");
                            String list_name = jsonObject.optString("list_name");
                            String list_get_num = jsonObject.optString("list_get_num");
                            String list_money = jsonObject.optString("list_money");
                            String bz = jsonObject.optString("bz");

                            payItems.add(new PayItem(list_id, list_name, list_get_num, zt, list_money, bz));
                        }

                        // When there is at least one entry, the first starts checked and selected.
                        if (!payItems.isEmpty()) {
                            payItems.get(0).setCheck(true);
                            selectedItem = payItems.get(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        RecyclerView rv = (RecyclerView) dialogView.findViewById(R.id.rv);
        // Three items per row.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(lm);
        PayItemAdapter adapter = new PayItemAdapter(getActivity(), payItems);
        rv.setAdapter(adapter);
        // The listener is attached before the adapter is stored in the field, and
        // PayItemSelectListener refreshes through dialog.adapter, which is set on the next line.
        adapter.listener = new PayItemSelectListener(this);
        this.adapter = adapter;

        dialogView.findViewById(R.id.dialog_add_money_back).setOnClickListener(new CloseClickListener(this));
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface PayCallback {
        void onSelect(String payStr, int requestCode);
    }
}
