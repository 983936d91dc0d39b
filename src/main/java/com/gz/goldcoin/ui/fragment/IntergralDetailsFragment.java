/*
 * Loads every page of points or recharge records into one list. initView picks the header text
 * from the activity's intent, and initData starts getRecord at page 0. Each successful page
 * appends its rows to the shared records list and requests the next page, so loading runs as a
 * chain of requests, one at a time. The chain stops at the first empty page, on a failure, or once
 * the fragment has no activity, and rows stay in page order.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bean.IntegralRecordBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * Records of one kind, chosen by the activity's "type" extra: "2" (from the points exchange) are
 * points records, any other type recharge records. The header shows the balance they change; the
 * list holds every page of getIntegralRecord, asked for from page 0 until one comes back empty.
 */
public class IntergralDetailsFragment extends BaseFragment {
    public ListView lv;
    /**
     * Grows across pages and is never cleared here, so each new adapter shows every row fetched so
     * far.
     */
    public List<String> records = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        UserInfo user = UserManager.getInstance().getUserInfo();
        TextView headerTv = mView.findViewById(R.id.tv_header);
        headerTv.setVisibility(View.VISIBLE);
        headerTv.setText("2".equals(getActivity().getIntent().getStringExtra("type"))
                ? "当前积分：" + user.getUser_integral() : "当前金币：" + user.getUser_cost());
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        getRecord(0);
    }

    public void getRecord(int page) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        // The same intent type that chose the header goes to the server, so header and records
        // follow one choice.
        body.add("type", getActivity().getIntent().getStringExtra("type"));
        body.add("page", String.valueOf(page));
        ApiUtil.getTtlApi().getIntegralRecord(body.toJson()).enqueue(new MyRetrofitCallback<IntegralRecordBean>() {
            @Override
            public void onSuccess(IntegralRecordBean bean, String msg) {
                // A response that arrives after the fragment lost its activity is dropped, which
                // also ends the chain.
                if (getActivity() == null) {
                    return;
                }
                // An empty page ends the chain without touching the adapter, so the rows of
                // earlier pages stay shown.
                if (bean.getRecordList().isEmpty()) {
                    return;
                }
                for (int i = 0; i < bean.getRecordList().size(); i++) {
                    IntegralRecordBean.RecordData record = bean.getRecordList().get(i);
                    // One row per record: name, two spaces and the amount on the first line, the
                    // time on the second.
                    records.add(record.getRecord_name() + "  " + record.getRecord_num() + "\n" + record.getRecord_time());
                }
                // A fresh adapter over the whole records list replaces the old one after each
                // page; with pages 0 and 1 holding 10 and 4 records, the list shows 10 rows and
                // then 14.
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, records));
                // The next request goes out only after this page is shown, so pages arrive in
                // order and never overlap.
                getRecord(page + 1);
            }

            @Override
            public void onFailure(String msg, String errCode) {
                // A failed page stops the chain; rows already loaded stay in the list.
                showToast(msg);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
