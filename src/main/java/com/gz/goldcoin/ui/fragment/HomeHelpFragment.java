/*
 * Receives the question groups through its constructor and flattens them into adapter rows in
 * initView. Each question becomes one row, and only a group's first question carries the group
 * name; the rest carry null. The click listener opens HelpQuestionDetailsActivity with the tapped
 * row's question title and content. Nothing is loaded from the network here.
 */
package com.gz.goldcoin.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.HomeHelpBean;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.adapter.person.HomeHelpAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;

/**
 * 常见问题: the questions of getQuestionGroup by group; a question opens its answer (HTML or a
 * page) titled with the question.
 */
public class HomeHelpFragment extends BaseFragment {
    public HomeHelpBean mData;
    public RecyclerView questionRlv;
    public HomeHelpAdapter adapter;

    /**
     * The data must be given up front, since initView reads mData directly.
     */
    public HomeHelpFragment(HomeHelpBean data) {
        this.mData = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_home_help;
    }

    @Override
    public void initView() {
        questionRlv = mView.findViewById(R.id.rv);
        questionRlv.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<HomeHelpAdapter.Row> rows = new ArrayList<>();
        for (HomeHelpBean.QuestionGroup group : mData.getGroupList()) {
            for (int i = 0; i < group.getQuestionList().size(); i++) {
                // Example: group G with questions q1 and q2 yields rows (G, q1) and (null, q2). A
                // group without questions adds no row, so its name never shows.
                rows.add(new HomeHelpAdapter.Row(i == 0 ? group.getGroup_name() : null, group.getQuestionList().get(i)));
            }
        }
        adapter = new HomeHelpAdapter(questionRlv, rows);
        questionRlv.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((view, position) -> {
            HomeHelpBean.Question question = adapter.getItem(position).question;
            HelpQuestionDetailsActivity.startActivity(getActivity(), question.getQuestion_title(), question.getQuestion_content());
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
