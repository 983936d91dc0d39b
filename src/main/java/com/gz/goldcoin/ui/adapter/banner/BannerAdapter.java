/*
 * Binds each page of a BGABanner to one image address, loading it into the page's NetWorkImageView
 * with ttl_banner_default as the default picture.
 */
package com.gz.goldcoin.ui.adapter.banner;

import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * 首页轮播图：每页是 ttl_item_banner_image，数据是图片地址
 */
public class BannerAdapter implements BGABanner.Adapter<NetWorkImageView, String> {

    @Override
    public void fillBannerItem(BGABanner banner, NetWorkImageView itemView, String model, int position) {
        itemView.loadImage(model, R.drawable.ttl_banner_default);
    }
}
