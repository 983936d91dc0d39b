/*
 * Builds a tabbed pager of game records, with one tab per entry of the given list. getFragments
 * and getTabTitles walk the same list in the same order, so tab i shows group_name of entry i
 * above a child fragment loading that entry's group_id.
 */
package com.gz.goldcoin.ui.fragment;

import com.example.bean.GameRecordBean;
import com.gz.goldcoin.ui.fragment.base.BaseRecyclerTitleViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;

public class GameRecordFragment extends BaseRecyclerTitleViewPagerFragment {

    /**
     * Must be non-null before the pager asks for tabs; an empty list gives no tabs.
     */
    public List<GameRecordBean.GameRecordData> mGameRecordDatas;

    public GameRecordFragment(List<GameRecordBean.GameRecordData> gameRecordDatas) {
        this.mGameRecordDatas = gameRecordDatas;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public List<BaseFragment> getFragments() {
        List<BaseFragment> list = new ArrayList<>();
        for (GameRecordBean.GameRecordData data : mGameRecordDatas) {
            list.add(new GameRecordChildFragment(data.getGroup_id()));
        }
        return list;
    }

    @Override
    public List<String> getTabTitles() {
        List<String> list = new ArrayList<>();
        for (GameRecordBean.GameRecordData data : mGameRecordDatas) {
            list.add(data.getGroup_name());
        }
        return list;
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
