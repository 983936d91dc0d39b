package com.gz.goldcoin.ui.fragment;

import com.example.bean.GameMachineBean;

/**
 * 空闲中机器变化: the in-room list opened when free machines of the room's group change; it shows
 * only the free machines.
 */
public class RemainGamePageMachineFragment extends InGamePageMachineFragment {

    public RemainGamePageMachineFragment() {
    }

    @Override
    public void resultLoadData(GameMachineBean gameMachineBean) {
        super.resultLoadData(gameMachineBean);
        mAdapter.setDataLists(gameMachineBean.getKongXianList());
    }
}
