/*
 * Lists the user's delivery addresses and opens the edit screen. onResume, not initData, calls
 * getAddressList, which posts the user id and on success keeps the whole response in mAddressBean
 * while building one text row per address. The item click reads mAddressBean by list position, so
 * the rows and the stored bean have to come from the same response, and both are set in the same
 * onSuccess. Adding passes an empty string to EditAddressActivity, while editing passes the tapped
 * address serialized with Gson.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.AddressBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.google.gson.Gson;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.EditAddressActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 我的地址: the user's delivery addresses (getAddressList). A tap edits one (EditAddressActivity with
 * the address as JSON), "新增地址" adds one (empty data). The list is asked for each time the screen
 * shows, so it follows what was saved there.
 */
public class MyAddressFragment extends BaseFragment {
    public ListView lv;
    public TextView addTv;
    /**
     * Holds the latest response; a list position indexes straight into its getAddressList().
     */
    public AddressBean mAddressBean;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_my_address;
    }

    @Override
    public void initView() {
        lv = mView.findViewById(R.id.lv);
        addTv = mView.findViewById(R.id.tv_add);
    }

    @Override
    public void initData() {
        // loaded in onResume
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, the first one included, which is why initData
        // loads nothing.
        getAddressList();
    }

    @Override
    public void initListener() {
        // The empty string is the add case for EditAddressActivity; the item click below passes a
        // Gson string for the edit case.
        addTv.setOnClickListener(v -> EditAddressActivity.startActivity(getActivity(), ""));
        // The position is a row index in the adapter built from mAddressBean's list, so the same
        // index picks the address to edit.
        lv.setOnItemClickListener((parent, view, position, id) ->
                EditAddressActivity.startActivity(getActivity(), new Gson().toJson(mAddressBean.getAddressList().get(position))));
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    public void getAddressList() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getAddressList(body.toJson()).enqueue(new MyRetrofitCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean bean, String msg) {
                if (getActivity() == null) {
                    return;
                }
                // Stored in the same callback that builds the rows, so click positions and rows
                // refer to one list.
                mAddressBean = bean;
                List<String> addresses = new ArrayList<>();
                for (int i = 0; i < bean.getAddressList().size(); i++) {
                    AddressBean.AddressData address = bean.getAddressList().get(i);
                    // Each row holds name and phone, plus 默认 when is_default is "1", with the
                    // address on a second line.
                    addresses.add(address.getName() + "  " + address.getPhone()
                            + ("1".equals(address.getIs_default()) ? "  默认" : "") + "\n" + address.getAddress());
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, addresses));
            }

            @Override
            public void onFailure(String msg, String errCode) {
                // On failure only a toast shows, and the list and mAddressBean keep whatever the
                // last successful load left.
                showToast(msg);
            }
        });
    }
}
