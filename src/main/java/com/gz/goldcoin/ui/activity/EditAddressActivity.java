/*
 * Hosts EditAddressFragment under a fixed title. The launcher puts a caller-supplied string under
 * the "data" extra; this class only sets the title and supplies the fragment, keeping the base
 * class's layout because initLayoutId is not overridden.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;

import app.ui.base.BaseFragmentActivity;

import com.gz.goldcoin.ui.fragment.EditAddressFragment;

public class EditAddressActivity extends BaseFragmentActivity<EditAddressFragment> {
    public static void startActivity(Context context, String data) {
        Intent intent = new Intent(context, EditAddressActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        setTitle("编辑地址");
    }

    @Override
    public EditAddressFragment getFragment() {
        return new EditAddressFragment();
    }
}
