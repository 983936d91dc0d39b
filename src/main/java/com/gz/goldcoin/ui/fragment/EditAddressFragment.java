/*
 * Edits or creates a delivery address. initData parses the "data" extra with Gson into
 * AddressBean.AddressData and prefills the fields and the default checkbox. save posts every field
 * plus the remembered addressId. On success it shows the server message and finishes the activity;
 * on failure it only shows the message.
 */
package com.gz.goldcoin.ui.fragment;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bean.AddressBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.google.gson.Gson;
import com.gz.goldcoin.R;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 编辑地址: the form for one address. The activity's "data" extra is the address as JSON (empty for
 * a new one); 保存 sends it to saveAddress and, when saved, closes the screen.
 */
public class EditAddressFragment extends BaseFragment {
    public EditText nameEt;
    public EditText phoneEt;
    public EditText addressEt;
    public CheckBox defaultCb;
    public TextView saveTv;
    /**
     * Stays empty when no address was passed in, so save sends an empty address_id for a new
     * address.
     */
    public String addressId = "";

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_edit_address;
    }

    @Override
    public void initView() {
        nameEt = mView.findViewById(R.id.et_name);
        phoneEt = mView.findViewById(R.id.et_phone);
        addressEt = mView.findViewById(R.id.et_address);
        defaultCb = mView.findViewById(R.id.cb_default);
        saveTv = mView.findViewById(R.id.tv_save);
    }

    @Override
    public void initData() {
        String data = getActivity().getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            AddressBean.AddressData address = new Gson().fromJson(data, AddressBean.AddressData.class);
            addressId = address.getAddress_id();
            nameEt.setText(address.getName());
            phoneEt.setText(address.getPhone());
            addressEt.setText(address.getAddress());
            // Only is_default "1" checks the box; any other value, null included, leaves it
            // unchecked.
            defaultCb.setChecked("1".equals(address.getIs_default()));
        }
    }

    @Override
    public void initListener() {
        saveTv.setOnClickListener(v -> save());
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Sends the fields exactly as typed, with no trimming or local checks, and the checkbox as "1"
     * or "0"; the server's message is shown on success and on failure alike.
     */
    public void save() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("address_id", addressId);
        body.add("name", nameEt.getText().toString());
        body.add("phone", phoneEt.getText().toString());
        body.add("address", addressEt.getText().toString());
        body.add("is_default", defaultCb.isChecked() ? "1" : "0");
        ApiUtil.getTtlApi().saveAddress(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object bean, String msg) {
                showToast(msg);
                // Finishing the host activity closes the editor and returns to the screen that
                // opened it.
                getActivity().finish();
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }
}
