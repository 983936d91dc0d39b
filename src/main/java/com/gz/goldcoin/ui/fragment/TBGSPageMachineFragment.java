/*
 * Builds a tabbed pager of GameMachineFragment pages, one per entry in
 * AppUtil.getIndexGroupList(), with a horizontal RecyclerView title strip above it. Tapping a
 * title moves the pager. Selecting a page marks that title and scrolls the strip to it. The
 * group-id constructor picks the starting page, and the no-argument constructor instead flags
 * every page as a collect page.
 */
package com.gz.goldcoin.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.adapter.title.TBGSMachineTitleTabAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.common.app.base.adapter.PageAdapter;
import app.ui.base.BaseFragment;
import ui.tab.TabItem;

public class TBGSPageMachineFragment extends BaseFragment {
    public RecyclerView titleRlv;
    public ViewPager mViewPager;
    public List<TabItem> data = new ArrayList<>();
    /**
     * Set only by the no-argument constructor; initView passes it on as the third
     * GameMachineFragment argument for every page.
     */
    public boolean isCollect = false;
    /**
     * Index of the page opened first; it stays 0 when no group id matches.
     */
    public int mIndex = 0;
    /**
     * Linear search for the first group whose id equals groupId. For example, ids a, b, c with
     * groupId b gives mIndex 1.
     */
    public TBGSPageMachineFragment(String groupId,String groupType){
        for(int i=0;i<AppUtil.getIndexGroupList().size();i++){
            if (AppUtil.getIndexGroupList().get(i).getGroup_id().equals(groupId)){
                mIndex = i;
                break;
            }
        }
    }
    public TBGSPageMachineFragment(){
        isCollect = true;
    }
    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_page_machine;
    }

    @Override
    public void initListener() {
        // Needs initView to have run first, since mViewPager and titleRlv are assigned there. It
        // keeps the selected title in view whenever the page changes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleRlv.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView() {
        mViewPager = mView.findViewById(R.id.vp_rank);
        titleRlv = mView.findViewById(R.id.rlv_title);
        titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        // Titles come from getIndexGroupStringNameList(), which must line up index for index with
        // getIndexGroupList(), because a title position is used directly as a page index.
        TBGSMachineTitleTabAdapter titleTabAdapter = new TBGSMachineTitleTabAdapter(titleRlv,AppUtil.getIndexGroupStringNameList(),0);
        titleRlv.setAdapter(titleTabAdapter);
        // A tap marks the tapped title, redraws the strip and switches page. When the page
        // differs, the switch also fires onPageSelected below.
        titleTabAdapter.setOnItemClickListener((view, position) -> {
            titleTabAdapter.setCurrentNum(position);
            titleTabAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(position);
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleTabAdapter.setCurrentNum(position);
                titleTabAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        // One page per group in list order, so page i belongs to group i.
        for(int i = 0;i<AppUtil.getIndexGroupList().size();i++){
            if (!isCollect){
                fragments.add(new GameMachineFragment(AppUtil.getIndexGroupList().get(i).getGroup_id(),AppUtil.getIndexGroupList().get(i).getGroup_type()));
            }else{
                fragments.add(new GameMachineFragment(AppUtil.getIndexGroupList().get(i).getGroup_id(),AppUtil.getIndexGroupList().get(i).getGroup_type(),true));
            }
        }
        PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager(), fragments);
        // A limit equal to the page count keeps every page's fragment alive instead of recreating
        // it when it is swiped out of range.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(pageAdapter);
        // Set after the adapter, because setCurrentItem needs the pages to exist. scrollToPosition
        // then brings the matching title into view.
        mViewPager.setCurrentItem(mIndex);
        titleRlv.scrollToPosition(mIndex);
    }

    @Override
    public void initData() {

    }


    @Override
    public boolean isRegisterEventBus() {
        return false;
    }


}
