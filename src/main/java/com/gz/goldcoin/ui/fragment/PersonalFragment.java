/*
 * Shows the personal center and opens the screens behind its icons. initView sets up a four-column
 * grid with an empty PersonalIconAdapter and paints the header from the cached UserInfo, so the
 * screen shows something before any request. initData's getPersonalData then copies six fields
 * from userMap into that cached user, saves it, repaints through showUser and hands the icon list
 * to the adapter. onResume repaints from the cache again, and openIcon turns a tapped icon into a
 * web page or an activity.
 */
package com.gz.goldcoin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bean.PersonalBean;
import com.example.bean.UserInfo;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.NetWorkImageView;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.CardVoucherActivity;
import com.gz.goldcoin.ui.activity.EveryDayJackpotActivity;
import com.gz.goldcoin.ui.activity.ExperienceLevelActivity;
import com.gz.goldcoin.ui.activity.GameRecordActivity;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;
import com.gz.goldcoin.ui.activity.IntegralOrderActivity;
import com.gz.goldcoin.ui.activity.MemberCenterActivity;
import com.gz.goldcoin.ui.activity.MyAddressActivity;
import com.gz.goldcoin.ui.activity.MyInvationCodeActivity;
import com.gz.goldcoin.ui.activity.SettingActivity;
import com.gz.goldcoin.ui.activity.UserEditActivity;
import com.gz.goldcoin.ui.adapter.person.PersonalIconAdapter;

import java.util.ArrayList;

import app.ui.base.BaseFragment;
import core.ext.app.helper.HttpClient;
import lib.shared.app.core.UserManager;

/**
 * 个人中心: avatar with the VIP frame, nickname, id, coins, points and level, first from the saved
 * user and then from getPersonalData (PersonalBean), which is saved in turn; under them the grid of
 * PersonalBean.getMyIndexIcon(). An icon with an outer link opens its page, any other the screen
 * its icon_id names. An avatar tap opens the profile.
 */
public class PersonalFragment extends BaseFragment {
    /**
     * Icon ids are strings matched in openIcon's switch; an id with no constant here, such as "4"
     * or "10", opens nothing.
     */
    public static final String ICON_SETTING = "1";
    public static final String ICON_GAME_RECORD = "2";
    public static final String ICON_EXPERIENCE_LEVEL = "3";
    public static final String ICON_MEMBER_CENTER = "5";
    public static final String ICON_CARD_VOUCHER = "6";
    public static final String ICON_MY_ADDRESS = "7";
    public static final String ICON_INTEGRAL_ORDER = "8";
    public static final String ICON_MY_INVATION_CODE = "9";
    public static final String ICON_EVERY_DAY_JACKPOT = "11";

    public NetWorkImageView avatarIv;
    public NetWorkImageView headFrameIv;
    public RecyclerView iconRlv;
    public PersonalIconAdapter iconAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_personal;
    }

    @Override
    public void initView() {
        avatarIv = mView.findViewById(R.id.iv_avatar);
        headFrameIv = mView.findViewById(R.id.iv_headframe);
        iconRlv = mView.findViewById(R.id.rv_icon);
        // With four columns, ten icons fill two full rows plus two on a third.
        iconRlv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The grid starts empty; initData fills it through setDataLists.
        iconAdapter = new PersonalIconAdapter(iconRlv, new ArrayList<PersonalBean.PersonalIndex>());
        iconRlv.setAdapter(iconAdapter);
        // The header is painted from the cache first, so it is filled while the request runs.
        showUser(UserManager.getInstance().getUserInfo());
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        // createApi receives the body and the key user_id before toJson runs, so whatever it adds
        // to the body is sent.
        HttpClient.createApi(body, "user_id").getPersonalData(body.toJson()).enqueue(new MyRetrofitCallback<PersonalBean>() {
            @Override
            public void onSuccess(PersonalBean data, String msg) {
                // Only the six fields below are copied; user_code and everything else on the
                // cached user stay as they were.
                UserInfo user = UserManager.getInstance().getUserInfo();
                user.setUser_nickname(data.getUserMap().getUser_nickname());
                user.setUser_img(data.getUserMap().getUser_img());
                user.setMember_level_logo(data.getUserMap().getMember_level_logo());
                user.setUser_cost(data.getUserMap().getUser_cost());
                user.setUser_integral(data.getUserMap().getUser_integral());
                user.setExperience_level_name(data.getUserMap().getExperience_level_name());
                // The user is saved before showUser, so the repaint in onResume shows the new
                // values too.
                UserManager.getInstance().saveUserInfo(user);
                showUser(user);
                // The icon grid is filled only here; if the request fails it stays empty and the
                // header keeps the cached user.
                iconAdapter.setDataLists(data.getMyIndexIcon());
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }

    @Override
    public void initListener() {
        avatarIv.setOnClickListener(v -> UserEditActivity.startActivity(getActivity()));
        // The adapter's item at the clicked position goes to openIcon.
        iconAdapter.setOnItemClickListener((view, position) -> openIcon(iconAdapter.getItem(position)));
    }

    @Override
    public void onResume() {
        // The base class runs first; the repaint that follows reads the cached user again.
        super.onResume();
        // back from the profile: the saved user may have a new avatar or nickname
        showUser(UserManager.getInstance().getUserInfo());
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * Every header field is set on each call, so repeated calls from initView, initData and
     * onResume simply overwrite one another.
     */
    private void showUser(UserInfo user) {
        // The second argument is the default avatar resource handed to loadImage with the address.
        avatarIv.loadImage(user.getUser_img(), R.mipmap.ttl_default_avatar);
        // The VIP frame shows only for a level with a logo.
        if (user.getMember_level_logo() != null && !user.getMember_level_logo().equals("")) {
            headFrameIv.setImageURI(user.getMember_level_logo());
            headFrameIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the frame's space in the layout, so the avatar does
            // not shift when the frame hides.
            headFrameIv.setVisibility(View.INVISIBLE);
        }
        ((TextView) mView.findViewById(R.id.tv_name)).setText(user.getUser_nickname());
        ((TextView) mView.findViewById(R.id.tv_id)).setText("ID：" + user.getUser_code());
        ((TextView) mView.findViewById(R.id.tv_coin)).setText("金币：" + user.getUser_cost());
        ((TextView) mView.findViewById(R.id.tv_integral)).setText("积分：" + user.getUser_integral());
        ((TextView) mView.findViewById(R.id.tv_level)).setText(user.getExperience_level_name());
    }

    /**
     * An outer link (is_outer_chain "1") opens icon_link as a page titled icon_name; otherwise
     * icon_id picks the screen.
     */
    public void openIcon(PersonalBean.PersonalIndex icon) {
        // The outer-link check comes first, so an outer link never reaches the switch, even when
        // its icon_id is listed there.
        if ("1".equals(icon.getIs_outer_chain())) {
            HelpQuestionDetailsActivity.startActivity(getActivity(), icon.getIcon_name(), icon.getIcon_link());
            return;
        }
        // A String switch hashes icon_id, so it must not be null; with no default case, an
        // unlisted id falls through and the tap does nothing.
        switch (icon.getIcon_id()) {
            case ICON_SETTING:
                SettingActivity.startActivity(getActivity());
                break;
            case ICON_GAME_RECORD:
                GameRecordActivity.startActivity(getActivity());
                break;
            case ICON_EXPERIENCE_LEVEL:
                ExperienceLevelActivity.startActivity(getActivity());
                break;
            case ICON_MEMBER_CENTER:
                MemberCenterActivity.startActivity(getActivity());
                break;
            case ICON_CARD_VOUCHER:
                CardVoucherActivity.startActivity(getActivity());
                break;
            case ICON_MY_ADDRESS:
                MyAddressActivity.startActivity(getActivity());
                break;
            case ICON_INTEGRAL_ORDER:
                IntegralOrderActivity.startActivity(getActivity());
                break;
            case ICON_MY_INVATION_CODE:
                MyInvationCodeActivity.startActivity(getActivity());
                break;
            case ICON_EVERY_DAY_JACKPOT:
                EveryDayJackpotActivity.startActivity(getActivity());
                break;
        }
    }
}
