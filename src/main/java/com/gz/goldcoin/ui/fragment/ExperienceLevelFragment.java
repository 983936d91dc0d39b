/*
 * Shows the user's experience-level page. initView fills the avatar and level texts from the
 * cached UserManager user info. initData then calls getData, whose response overwrites those views
 * and fills the level list. Tapping a row's status view calls receiveExperienceReward for that
 * level, and a successful claim calls getData again so the page shows the new state. The callbacks
 * write to view fields assigned in initView, so those fields must be set before a response is
 * handled.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.ExperienceLevelBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.UserEditActivity;
import com.gz.goldcoin.ui.adapter.person.ExperienceLevelAdapter;

import core.ext.app.helper.HttpClient;
import lib.shared.app.core.UserManager;
import lib.shared.app.core.adapter.BaseListAdapter;
import app.ui.base.BaseFragment;
import app.common.base.core.util.JsonUtils;
import lib.shared.app.core.util.LogUtil;

public class ExperienceLevelFragment extends BaseFragment {
    public RecyclerView levelRlv;
    public TextView level;
    public TextView levelTipsTv;
    public NetWorkImageView avatarIv;
    /**
     * Created on the first response that has a non-empty list and reused after that, so the item
     * click listener is attached only once.
     */
    public ExperienceLevelAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_experience_level;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // These lookups are kept in fields because the network callbacks in getData update the
        // same views later.
        level = mView.findViewById(R.id.tv_level);
        levelTipsTv = mView.findViewById(R.id.tv_level_tips);
        avatarIv = mView.findViewById(R.id.iv_avatar);
        levelRlv = mView.findViewById(R.id.rv);
        levelRlv.setLayoutManager(new LinearLayoutManager(getActivity()));
        LogUtil.log("ExperienceLevelFragment","UserInfoUtil.getInstance().getUserInfo()="+ JsonUtils.toJson(UserManager.getInstance().getUserInfo()));
        // Cached user info fills the header at once; the getData response later replaces it. The
        // level view shows the member level name here but the experience level name after the
        // response.
        avatarIv.loadImage(UserManager.getInstance().getUserInfo().getUser_img(), R.mipmap.ttl_default_avatar);
        levelTipsTv.setText(UserManager.getInstance().getUserInfo().getExperience_level_name());
        level.setText(UserManager.getInstance().getUserInfo().getMember_level_name());
        // Tapping the avatar opens the profile edit screen.
        avatarIv.setOnClickListener(v -> {
            UserEditActivity.startActivity(getActivity());
        });
        level.setText(UserManager.getInstance().getUserInfo().getMember_level_name());
    }

    @Override
    public void initData() {
        getData();
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    private void getData() {
        HttpBody body = HttpBody.getBody();
        // The body from HttpBody.getBody() is passed with the key "user_id" to
        // HttpClient.createApi, and the same body is serialized as the request payload.
        HttpClient.createApi(body, "user_id").getExperienceLevel(body.toJson()).enqueue(new MyRetrofitCallback<ExperienceLevelBean>() {
            @Override
            public void onSuccess(ExperienceLevelBean data, String msg) {
                // A null payload leaves the views showing the cached user values.
                if (data == null) {
                    return;
                }
                avatarIv.loadImage(data.getUserMap().getUser_img(), R.mipmap.ttl_default_avatar);
                // With a level_difference of 30 and a level_total of 100, the tip reads
                // 所需经验：30/100.
                levelTipsTv.setText("所需经验：" + data.getUserMap().getLevel_difference() + "/" + data.getUserMap().getLevel_total());
                level.setText(data.getUserMap().getExperience_level_name());
                // A null or empty list only shows a toast, and any rows already shown stay
                // unchanged.
                if (data.getExperienceLevelList() != null && data.getExperienceLevelList().size() > 0) {
                    if (adapter == null) {
                        adapter = new ExperienceLevelAdapter(getActivity(), levelRlv, data.getExperienceLevelList());
                        levelRlv.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Only clicks on the tv_status view start a claim. The position is
                                // looked up in the adapter's current list, which the else branch
                                // may have replaced.
                                if (view.getId() == R.id.tv_status) {
                                    receiveExperienceReward(adapter.getItem(position).getExperience_level_id());
                                }
                            }
                        });
                    } else {
                        // The list is replaced and every row is redrawn, because the adapter keeps
                        // its click listener.
                        adapter.dataLists = data.getExperienceLevelList();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("没有数据");
                }
            }

            @Override
            public void onFailure(String message, String code) {
                showToast(message);
            }
        });
    }

    /**
     * Sends the user id and level id. On success it shows the server message and reloads through
     * getData. On failure it only shows the message, so the list stays as it was.
     */
    private void receiveExperienceReward(String id) {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        body.add("experience_level_id", id);
        ApiUtil.getTtlApi().receiveExperienceRewards(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showToast(msg);
                getData();
            }

            @Override
            public void onFailure(String message, String code) {
                showToast(message);
            }
        });
    }
}
