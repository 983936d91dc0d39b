/*
 * Lists the H5 games and starts the one the user taps. initData fetches the game list for the
 * user, keeps it in mGames and shows only each entry's icon_explain in a plain list. The click
 * listener from initListener maps the tapped position back into mGames. It passes link_fun, parsed
 * as an integer, to the host PGameActivity, so this fragment has to be hosted by that activity.
 */
package com.gz.goldcoin.ui.fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.bean.IndexBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.PGameActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.base.BaseFragment;
import lib.shared.app.core.UserManager;

/**
 * The H5 games from getH5GameList, one icon entry each (icon_explain the name, link_fun the game
 * id). A tap logs into the game through PGameActivity.h5GameXXLLogin.
 */
public class PGameFragment extends BaseFragment {
    public ListView lv;
    /**
     * Same order as the list rows, so a row position indexes it directly.
     */
    public List<IndexBean.indexIconList> mGames;

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_list;
    }

    @Override
    public void initView() {
        lv = mView.findViewById(R.id.lv);
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getH5GameList(body.toJson()).enqueue(new MyRetrofitCallback<List<IndexBean.indexIconList>>() {
            @Override
            public void onSuccess(List<IndexBean.indexIconList> games, String msg) {
                // A response that arrives after the fragment lost its activity is dropped before
                // mGames or the list change.
                if (getActivity() == null) {
                    return;
                }
                // Set in the same callback that creates the rows, so any row that can be tapped
                // has its game in mGames.
                mGames = games;
                List<String> names = new ArrayList<>();
                for (int i = 0; i < games.size(); i++) {
                    names.add(games.get(i).getIcon_explain());
                }
                lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(String msg, String errCode) {
                showToast(msg);
            }
        });
    }

    @Override
    public void initListener() {
        // Integer.valueOf reads link_fun as a decimal number: "3" gives game id 3.
        lv.setOnItemClickListener((parent, view, position, id) ->
                ((PGameActivity) getActivity()).h5GameXXLLogin(Integer.valueOf(mGames.get(position).getLink_fun())));
    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }
}
