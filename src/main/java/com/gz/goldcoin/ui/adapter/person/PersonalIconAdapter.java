/*
 * Fills the personal centre's icon grid. For each PersonalIndex it loads icon_img into iv_icon,
 * with ttl_personal_icon passed as loadImage's default picture, and shows icon_name under it.
 * bindData sets no click handler.
 */
package com.gz.goldcoin.ui.adapter.person;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.PersonalBean;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;

import java.util.List;

import lib.shared.app.core.adapter.BaseListAdapter;

/**
 * 个人中心的图标格：icon_img over icon_name.
 */
public class PersonalIconAdapter extends BaseListAdapter<PersonalBean.PersonalIndex> {

    public PersonalIconAdapter(RecyclerView recyclerView, List<PersonalBean.PersonalIndex> dataLists) {
        super(recyclerView, dataLists);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_item_personal_icon;
    }

    @Override
    public void bindData(ViewHolder holder, PersonalBean.PersonalIndex item, int position) {
        ((NetWorkImageView) holder.getView(R.id.iv_icon)).loadImage(item.getIcon_img(), R.mipmap.ttl_personal_icon);
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getIcon_name());
    }
}
