/*
 * Shows the user's member level and the privileges of every level. initView finds the logo, name
 * and list views. initData posts the user id to getMemberCenter, and one pass over the privilege
 * list both picks out the user's level and builds a text row for each level. The rows go into a
 * plain ArrayAdapter, and a callback that arrives after the fragment has lost its activity is
 * dropped.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.http.bean.MemberCenterBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * 会员中心: from getMemberCenter, the user's level (logo and name of the privilege row whose id is
 * member_level) and the privileges of every level.
 */
public class MemberCenterFragment extends BaseFragment {
    public NetWorkImageView levelLogoIv;
    public TextView levelNameTv;
    public ListView lv;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_member_center;
    }

    @Override
    public void initView() {
        levelLogoIv = mView.findViewById(R.id.iv_level_logo);
        levelNameTv = mView.findViewById(R.id.tv_level_name);
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getMemberCenter(body.toJson()).enqueue(new MyRetrofitCallback<MemberCenterBean>() {
            @Override
            public void onSuccess(MemberCenterBean bean, String msg) {
                // getActivity() is needed to build the adapter, so a late response after the
                // fragment is detached is ignored.
                if (getActivity() == null) {
                    return;
                }
                // This default name is kept when no privilege row matches member_level, and in
                // that case the logo is left as the layout has it.
                levelNameTv.setText("当前等级：普通会员");
                List<String> levels = new ArrayList<>();
                for (int i = 0; i < bean.getPrivilege().size(); i++) {
                    MemberCenterBean.MebmerCenterData level = bean.getPrivilege().get(i);
                    // member_level is turned to text and compared with each row's id, so level 2
                    // matches id "2"; if several rows match, the last one sets the name and logo.
                    if (String.valueOf(bean.getMember_level()).equals(level.getMember_level_id())) {
                        levelNameTv.setText("当前等级：" + level.getMember_level_name());
                        levelLogoIv.setImageURI(level.getMember_level_logo());
                    }
                    // Every level gets a row, the user's own included, as name：privilege.
                    levels.add(level.getMember_level_name() + "：" + level.getMember_level_privilege());
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, levels));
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
