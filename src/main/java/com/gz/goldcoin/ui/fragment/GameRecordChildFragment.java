/*
 * Shows one paged tab of the user's game records. Each request sends mType as the group id,
 * together with the user code and the current page. isLoadMore returns true, so the base list
 * fragment may ask for more pages, and every response goes through resultLoadData into setList.
 */
package com.gz.goldcoin.ui.fragment;

import com.example.bean.GameRecordBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.gz.goldcoin.ui.adapter.person.GameRecordAdapter;

import java.util.ArrayList;

import lib.shared.app.core.UserManager;
import lib.shared.app.core.adapter.BaseListAdapter;
import lib.shared.app.core.util.LogUtil;
import app.ui.base.BaseRefreshListFragment;

import retrofit2.Call;

public class GameRecordChildFragment extends BaseRefreshListFragment<GameRecordBean, GameRecordBean.GameRecordData> {
    /**
     * Last response received, replaced on every load.
     */
    public GameRecordBean mData = null;
    /**
     * Group id sent with each request; the only constructor always replaces the default.
     */
    public String mType = "1";

    public GameRecordChildFragment(String tabType) {
        this.mType = tabType;
    }


    @Override
    public Call<JsonResult<GameRecordBean>> getRequestApi() {
        HttpBody httpBody = getRequestBody();
        //返回用户游戏记录
        httpBody.add("group_id", mType);
        httpBody.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        // mPage is sent as a string and carries the page the base class is currently loading.
        httpBody.add("page", mPage+"");
        LogUtil.d("GameRecordChildFragment", "body=" + httpBody.toJson());
        return ApiUtil.getTtlApi().getGameRecord(httpBody.toJson());
    }

    @Override
    public BaseListAdapter<GameRecordBean.GameRecordData> initAdapter() {
        GameRecordAdapter adapter = new GameRecordAdapter(mRecyclerView, new ArrayList<GameRecordBean.GameRecordData>(), getActivity());
        return adapter;
    }

    @Override
    public void initData() {
        requestListData(true);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClickItemView(int position, int type) {
        super.onClickItemView(position, type);
    }

    @Override
    public void resultLoadData(GameRecordBean gameRecordBean) {
        mData = gameRecordBean;
        // The record rows come from the response's machine list.
        setList(gameRecordBean.getMachineList());
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
