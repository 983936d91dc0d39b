/*
 * getTaskList loads the tasks, keeps the answer in mTaskBean and lists their names, marking the
 * claimable ones. A tap on a claimable row calls receiveTaskReward, whose answer carries the new
 * user_cost. That value is written into the saved UserInfo and shown in the hosting
 * HomeTaskActivity's coin text. The list is then fetched again so the markers follow the server's
 * state.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.bean.HomeTaskBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.HomeTaskActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 免费金币: the user's tasks from getTaskList. A task whose zt is "1" has its reward ready, as the
 * home screen's red dot reads it; a tap on it claims the reward (receiveTaskReward), then the coin
 * bar and the saved user take the new balance and the list reloads.
 */
public class HomeTaskFragment extends BaseFragment {
    public ListView lv;
    /**
     * The last task answer; row positions index its task list directly. It is null before the
     * first answer.
     */
    public HomeTaskBean mTaskBean;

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
        getTaskList();
    }

    public void getTaskList() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getTaskList(body.toJson()).enqueue(new MyRetrofitCallback<HomeTaskBean>() {
            @Override
            public void onSuccess(HomeTaskBean bean, String msg) {
                if (getActivity() == null) {
                    return;
                }
                mTaskBean = bean;
                List<String> tasks = new ArrayList<>();
                for (int i = 0; i < bean.getTaskList().size(); i++) {
                    // Example: task T with zt "1" reads "T（可领取）"; any other zt shows the bare
                    // name.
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
        lv.setOnItemClickListener((parent, view, position, id) -> {
            HomeTaskBean.HomeTaskData task = mTaskBean.getTaskList().get(position);
            // Rows that are not claimable ignore taps, so no request is sent for them.
            if ("1".equals(task.getZt())) {
                receiveTaskReward(task.getTask_id());
            }
        });
    }

    public void receiveTaskReward(String taskId) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("task_id", taskId);
        ApiUtil.getTtlApi().receiveTaskReward(body.toJson()).enqueue(new MyRetrofitCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo bean, String msg) {
                showToast(msg);
                // Only user_cost is copied onto the stored user, so every other saved field keeps
                // its value.
                UserInfo user = UserManager.getInstance().getUserInfo();
                user.setUser_cost(bean.getUser_cost());
                UserManager.getInstance().saveUserInfo(user);
                ((HomeTaskActivity) getActivity()).coinTv.setText(bean.getUser_cost());
                // Reloaded so that the claimed task's marker reflects the server's state.
                getTaskList();
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
