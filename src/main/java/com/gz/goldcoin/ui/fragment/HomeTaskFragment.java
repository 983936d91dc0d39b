package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.bean.HomeTaskBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 免费金币: the user's tasks from getTaskList. A task whose zt is "1" has its reward ready, as the
 * home screen's red dot reads it.
 */
public class HomeTaskFragment extends BaseFragment {
    public ListView lv;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getTaskList(body.toJson()).enqueue(new MyRetrofitCallback<HomeTaskBean>() {
            @Override
            public void onSuccess(HomeTaskBean bean, String msg) {
                List<String> tasks = new ArrayList<>();
                for (int i = 0; i < bean.getTaskList().size(); i++) {
                    tasks.add(bean.getTaskList().get(i).getTask_name() + ("1".equals(bean.getTaskList().get(i).getZt()) ? "（可领取）" : ""));
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, tasks));
            }

            @Override
            public void onFailure(String msg, String errCode) {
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
