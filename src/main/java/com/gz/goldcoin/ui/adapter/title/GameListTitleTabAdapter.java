/*
 * Adds nothing to TBGSMachineTitleTabAdapter: same layout, binding and selected index, under its
 * own type for the machine list's title bar.
 */
package com.gz.goldcoin.ui.adapter.title;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 机台列表内的标题栏（搜索/全部/收藏/VIP专区），与分组标题栏同样显示。
 */
public class GameListTitleTabAdapter extends TBGSMachineTitleTabAdapter {

    public GameListTitleTabAdapter(RecyclerView recyclerView, List<String> dataLists, int currentNum) {
        super(recyclerView, dataLists, currentNum);
    }
}
