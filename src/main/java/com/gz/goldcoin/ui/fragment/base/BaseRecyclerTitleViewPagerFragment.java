/*
 * Links a horizontal tab RecyclerView and a ViewPager in both directions: a tab tap sets the page,
 * and a page change moves the tab highlight and scrolls that tab into view. Subclasses supply the
 * pages and the titles, which must match in count and order, since both are indexed by the same
 * position.
 */
package com.gz.goldcoin.ui.fragment.base;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.adapter.title.TBGSMachineTitleTabAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.common.app.base.adapter.PageAdapter;

/**
 * A row of title tabs over a ViewPager: one page per getFragments() entry, titled by the
 * getTabTitles() entry at the same position. A tab tap turns the page; a page turn moves the
 * highlighted tab.
 */
public abstract class BaseRecyclerTitleViewPagerFragment extends BaseFragment {
    public RecyclerView titleRlv;
    public ViewPager mViewPager;
    public TBGSMachineTitleTabAdapter titleTabAdapter;

    public abstract List<BaseFragment> getFragments();

    public abstract List<String> getTabTitles();

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_page_machine;
    }

    @Override
    public void initView() {
        mViewPager = mView.findViewById(R.id.vp_rank);
        titleRlv = mView.findViewById(R.id.rlv_title);
        titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Tab 0 starts highlighted, matching the pager's first page.
        titleTabAdapter = new TBGSMachineTitleTabAdapter(titleRlv, getTabTitles(), 0);
        titleRlv.setAdapter(titleTabAdapter);
        // A tap on a different tab changes the page, and that fires onPageSelected below, which
        // moves the highlight.
        titleTabAdapter.setOnItemClickListener((view, position) -> mViewPager.setCurrentItem(position));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleTabAdapter.setCurrentNum(position);
                // The adapter is redrawn after the index changes so the highlight moves to the new
                // tab.
                titleTabAdapter.notifyDataSetChanged();
                titleRlv.scrollToPosition(position);
            }
        });
        // The copy is needed because a List<BaseFragment> cannot be passed where a List<Fragment>
        // is expected in Java generics.
        List<Fragment> fragments = new ArrayList<Fragment>(getFragments());
        // Every page is kept alive, so switching tabs never recreates a page's fragment.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new PageAdapter(getChildFragmentManager(), fragments));
    }
}
