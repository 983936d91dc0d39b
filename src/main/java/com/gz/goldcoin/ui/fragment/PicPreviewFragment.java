/*
 * Shows a swipeable full-screen preview of the given pictures. The constructor stores the list,
 * and initData sets a PagerAdapter that builds a NetWorkImageView for each page on demand and
 * removes it when the pager drops it. initListener keeps the counter in step with the selected
 * page, and a tap on any page finishes the host activity.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import java.util.List;

import app.ui.base.BaseFragment;

/**
 * Full-screen preview of the pictures given (their addresses), one a page, swiped through; the
 * counter shows the page, a tap on a picture closes the preview.
 */
public class PicPreviewFragment extends BaseFragment {
    /**
     * A raw list; each element is turned into an address with String.valueOf, so elements of any
     * type can be passed.
     */
    public List mList;
    public ViewPager vp;
    public TextView indexTv;

    public PicPreviewFragment(List list) {
        mList = list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_pic_preview;
    }

    @Override
    public void initView() {
        vp = mView.findViewById(R.id.vp);
        indexTv = mView.findViewById(R.id.tv_index);
    }

    @Override
    public void initData() {
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the list size, so an empty list gives no pages.
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so a view matches only
                // itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                NetWorkImageView imageView = new NetWorkImageView(container.getContext());
                imageView.loadImage(String.valueOf(mList.get(position)), R.mipmap.ic_pic_placeholder);
                imageView.setOnClickListener(v -> getActivity().finish());
                // The view has to be in the container before it is returned; it fills the pager at
                // match-parent size.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem returned, so pages the pager drops leave
                // the container.
                container.removeView((View) object);
            }
        });
        // The counter starts at 1 because the pager opens on page 0: with three pictures it reads
        // 1/3, and after one swipe 2/3.
        indexTv.setText("1/" + mList.size());
    }

    @Override
    public void initListener() {
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, hence the + 1.
                indexTv.setText((position + 1) + "/" + mList.size());
            }
        });
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
