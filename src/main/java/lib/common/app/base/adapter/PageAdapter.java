/*
 * Backs a ViewPager with a fragment list: page i is the list's i-th fragment, and the page count
 * is the list's size.
 */
package lib.common.app.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 页面适配器：一页一个 fragment，按列表顺序。
 */
public class PageAdapter extends FragmentPagerAdapter {
    public List<Fragment> mFragments;

    public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is held, not copied, so page count and pages follow its current contents.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
