/*
 * Lists the machines of one group in a grid and lets the user filter them by tab or enter one.
 * Each load fetches either the full or the favourites list for groupId, depending on isCollect.
 * resultLoadData keeps the response in gameMachineBean, shows the list that matches the shared
 * GameState.isSubmitting flag, and rebuilds the tab bar from the member levels found. Tab clicks
 * filter that stored response locally, except favourites, which is fetched again. Tapping a
 * machine asks the server in enterRoom, while zhiKanKongXian flips the shared flag and broadcasts
 * an event so every subscribed instance reloads.
 */
package com.gz.goldcoin.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.GameItem;
import com.example.bean.GameMachineBean;
import com.example.bean.ZhiKanKongXianBean;
import com.example.event.HttpEvent;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.activity.SerchMachineActivity;
import com.gz.goldcoin.ui.adapter.home.GameMachineAdapter;
import com.gz.goldcoin.ui.adapter.title.GameListTitleTabAdapter;
import com.gz.goldcoin.ui.dialog.CommonToastWithTitleDialog;

import common.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lib.shared.app.core.UserManager;
import app.ui.game.panel.SubmitListener;
import lib.shared.app.core.adapter.BaseListAdapter;
import app.common.base.core.dialog.RealNameDialog;
import lib.shared.app.core.widget.SpaceItemDecoration;
import app.common.base.core.util.DeviceInfo;
import app.activity.DimenUtils;
import app.activity.EventType;
import app.activity.GameState;
import app.ui.base.BaseRefreshListFragment;
import lib.widget.common.view.helper.ViewUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameMachineFragment extends BaseRefreshListFragment<GameMachineBean, GameMachineBean.GameMachineData> {
    public RecyclerView titleRlv;
    public ImageView refreshTv;
    public ImageView zhiKanKongXianTv;
    /**
     * Chooses the grid column count in initData and is handed to the adapter, so it must be
     * non-null by then.
     */
    public String mGroupType = ""; //  groupId对应的列表分类
    /**
     * Distinct positive member levels of the last load, in ascending order on API 24 and up; entry
     * i belongs to tab i + 3.
     */
    public List<Integer> mlevelArray = new ArrayList<>();
    public String groupId;
    public boolean isCollect = false;  //是否显示收藏机台
    public List<GameMachineBean.GameMachineData> mGameMachineDatas;
    public boolean isShowAll = false; //等级大于0，就显示专区

    public GameMachineFragment(String groupId, String groupType) {
        this.groupId = groupId;
        this.mGroupType = groupType;
    }

    public GameMachineFragment(String groupId, String groupType, boolean isCollect) {
        this.groupId = groupId;
        this.mGroupType = groupType;
        this.isCollect = isCollect;
    }

    public GameMachineFragment() {

    }

    public GameMachineFragment(List<GameMachineBean.GameMachineData> gameMachineDatas) {
        this.mGameMachineDatas = gameMachineDatas;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_machine_list_refresh_with_tab;
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Latest server response, replaced on every load; tab clicks read it, and the tab bar only
     * exists once the first load has set it.
     */
    public GameMachineBean gameMachineBean;

    /**
     * Rebuilds the tab list from the machines just loaded: search, all and favourites always
     * occupy positions 0 to 2, followed by one VIP tab per distinct positive level. For example,
     * levels 0, 3, 1, 3 give mlevelArray [1, 3] and the tabs search, all, favourites, VIP1专区,
     * VIP3专区.
     */
    private void getTitleData(GameMachineBean data) {
        mlevelArray.clear(); //清空列表里原有的数据
        List<String> titles = new ArrayList<>();

        for (int i = 0; i < data.getMachineList().size(); i++) {
            // Level 0 is skipped because the all tab already covers it, and the contains check
            // keeps each level to a single tab.
            if (data.getMachineList().get(i).getMember_level() > 0 && !mlevelArray.contains(data.getMachineList().get(i).getMember_level())) {   //1.等级大于0 2.列表中没有
                mlevelArray.add(data.getMachineList().get(i).getMember_level());
            }
        }

        // The sort is only applied on Android N and later; on older versions the levels keep the
        // order they were first seen in, and the VIP tabs follow that order.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mlevelArray.sort(Comparator.naturalOrder());
        }

        isShowAll = mlevelArray.size() != 0;

        if (isShowAll) {
            titles.add("搜索");
            titles.add("全部");
            titles.add("收藏");
            for (int i = 0; i < mlevelArray.size(); i++) {
                titles.add(String.format("VIP%d专区", mlevelArray.get(i)));
            }
        } else {
            titles.add("搜索");
            titles.add("全部");
            titles.add("收藏");
        }

        titleRlv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The third argument is 2 for a favourites fragment and 1 otherwise, which matches the
        // positions of the favourites and all tabs. A fresh adapter is built on every load, so the
        // whole tab bar is rebuilt after each refresh.
        GameListTitleTabAdapter titleTabAdapter = new GameListTitleTabAdapter(titleRlv, titles, isCollect ? 2 : 1);

        titleRlv.setAdapter(titleTabAdapter);

        titleTabAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                titleTabAdapter.setCurrentNum(position);  //选中
                titleTabAdapter.notifyDataSetChanged();
                mPage = 0;  // 每个标签从头显示自己的列表，空列表也清掉原有机台
                if (isShowAll) {
                    if (position == 0) {
                        SerchMachineActivity.startActivity(getActivity());
                    } else if (position == 1) {
                        // The all tab passes level 0, since only positive levels get their own
                        // tab; the shared flag decides which variant of the list is returned.
                        setList(gameMachineBean.getMachineListByLevel(0, GameState.isSubmitting));    //设置全部数据
                    } else if (position == 2) {
                        // Favourites are not part of the stored response, so they are requested
                        // from the server again.
                        getCollectMachine();
                    } else {
                        position -= 3;  // 先跳过搜索啊，全部啊，收藏模块。
                        // Turns the tab position into a level index, e.g. position 4 becomes index
                        // 1, which is level 3 in the example above; positions beyond the known
                        // levels do nothing.
                        if (position < mlevelArray.size()) {
                            setList(gameMachineBean.getMachineListByLevel(mlevelArray.get(position), GameState.isSubmitting));
                        }
                    }
                } else {
                    if (position == 0) {
                        SerchMachineActivity.startActivity(getActivity());
                    } else if (position == 1) {
                        setList(gameMachineBean.getMachineListByLevel(0, GameState.isSubmitting));    //设置全部数据
                    } else if (position == 2) {
                        getCollectMachine();
                    }
                }
            }
        });

    }

    /**
     * Both endpoints take the same body of group and user id. No page is sent because load-more is
     * turned off.
     */
    @Override
    public Call<JsonResult<GameMachineBean>> getRequestApi() {
        HttpBody httpBody = getRequestBody();
        httpBody.add("group_id", groupId);
        httpBody.add("user_id", UserManager.getInstance().getUserId());
        if (isCollect) {
            return ApiUtil.getTtlApi().getCollectMachineList(httpBody.toJson());
        } else {
            return ApiUtil.getTtlApi().getMachineList(httpBody.toJson());
        }
    }

    @Override
    public BaseListAdapter<GameMachineBean.GameMachineData> initAdapter() {
        GameMachineAdapter adapter;
        // Favourites fragments build the adapter with an extra true argument; everything else is
        // the same.
        if (isCollect) {
            adapter = new GameMachineAdapter(mRecyclerView, new ArrayList<>(), mGroupType, true);
        } else {
            adapter = new GameMachineAdapter(mRecyclerView, new ArrayList<>(), mGroupType);
        }
        return adapter;
    }

    @Override
    public void initData() {
        // Two columns are used only when the style is "1" and the group type is "1" or "2"; every
        // other combination gets a single column.
        if (AppUtil.getStyle().equals("1")) {
            if (mGroupType.equals("2")) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            } else if (mGroupType.equals("1")) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            }
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        }
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2, DimenUtils.dpToPx(getActivity(), 10.0F)));
        // Starts the first load; its result arrives in resultLoadData, which also builds the tabs.
        requestListData(true);
    }

    @Override
    public void initListener() {
        super.initListener();
        // A plain item click does nothing; entering a machine goes through the other-click
        // callback below.
        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
            }
        });
        mAdapter.setOnOtherClickListener(new BaseListAdapter.OnOtherClickListener() {
            @Override
            public void onOtherClick(View view, Object data) {
                // The adapter must pass the machine id as a String here, otherwise the cast fails.
                String machineId = (String) data;
                enterRoom(machineId);
            }
        });
        refreshTv.setOnClickListener(view -> {
            // The refresh button is hidden while the reload runs.
            ViewUtils.setVisible(refreshTv,false);
            refreshData(true);
        });
        // The toggle icon is optional in the layout, so every use of it is null-checked.
        if (zhiKanKongXianTv != null) {
            zhiKanKongXianTv.setOnClickListener(view -> zhiKanKongXian());
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleRlv = mView.findViewById(R.id.rlv_title);
        refreshTv = mView.findViewById(R.id.refresh);
        zhiKanKongXianTv = mView.findViewById(R.id.zhikankongxian);
        if (zhiKanKongXianTv != null) {
            // The icon mirrors the shared GameState.isSubmitting flag, so a newly created fragment
            // starts out consistent with the others.
            zhiKanKongXianTv.setImageResource(GameState.isSubmitting ? R.drawable.icon_jjgs_zkkx_checked_new : R.drawable.icon_jjgs_zkkx_new);
        }
    }

    /**
     * Runs on the main thread because it touches views. Both event codes reload the list, and the
     * toggle event also re-syncs the icon, since any instance may have flipped the shared flag.
     * That includes this one, which posts the event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(HttpEvent event) {
        if (event.getStatus() == EventType.FrameReFresh.code) {
            refreshData(true);
        } else if (event.getStatus() == EventType.FrameReFreshZhiKanKongZian.code) {
            if (zhiKanKongXianTv != null) {
                zhiKanKongXianTv.setImageResource(GameState.isSubmitting ? R.drawable.icon_jjgs_zkkx_checked_new : R.drawable.icon_jjgs_zkkx_new);
            }
            refreshData(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Scans the id map of each loaded machine for the given id and passes the first machine that
     * matches to GameState.handleGameMachine; if nothing matches, nothing happens. It needs
     * gameMachineBean to be loaded already.
     */
    public void getEnterMachineData(final String machineid) {
        for (int i = 0; i < gameMachineBean.getMachineList().size(); i++) {
            GameMachineBean.GameMachineData gameMachineData = gameMachineBean.getMachineList().get(i);
            for (String s : gameMachineData.getMachineIdS().keySet()) {
                String machineId = gameMachineData.getMachineIdS().get(Integer.toString(Integer.valueOf(s) - 1 + 1));
                Log.d("getEnterMachineData", machineid + "---" + machineId);
                if (machineId.equals(machineid)) {
                    GameState.handleGameMachine(gameMachineData);
                    return;
                }
            }
        }
    }

    /**
     * Asks the server whether the toggle is allowed, using a fresh body that carries only the user
     * id. The list itself is not reloaded here: that happens when the posted event comes back
     * through onGetMessage.
     */
    public void zhiKanKongXian() {
        HttpBody ttlRequestBody = new HttpBody();
        ttlRequestBody.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().zhiKanKongXian(ttlRequestBody.toJson()).enqueue(
                new MyRetrofitCallback<ZhiKanKongXianBean>() {
                    @Override
                    public void onFailure(String msg, String code) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(ZhiKanKongXianBean data, String msg) {
                        // Only an enable value of 1 flips the shared flag. Any other value shows
                        // the server's info text and leaves the flag as it was.
                        if (data.isEnable() == 1) {
                            GameState.isSubmitting = !GameState.isSubmitting;
                            if (zhiKanKongXianTv != null) {
                                zhiKanKongXianTv.setImageResource(GameState.isSubmitting ? R.drawable.icon_jjgs_zkkx_checked_new : R.drawable.icon_jjgs_zkkx_new);
                            }
                            // An empty info text is not shown as a toast, so a silent toggle shows
                            // nothing.
                            if (!data.getInfo().isEmpty()) {
                                showToast(data.getInfo());
                            }
                            EventBus.getDefault().post(new HttpEvent(EventType.FrameReFreshZhiKanKongZian.code));
                        } else {
                            showToast(data.getInfo());
                        }

                    }
                });
    }

    /**
     * Looks up a machine before entering it. The loading indicator is dismissed on both the
     * failure path and the response path.
     */
    public void enterRoom(String machineid) {
        showLoading();
        HttpBody httpBody = HttpBody.getBody();
        httpBody.add("machine_id", machineid);
        httpBody.add("user_code", UserManager.getInstance().getUserInfo().getUser_code());
        // The device id and the "android" platform string are sent alongside the JSON body.
        ApiUtil.getTtlApi().findMachineById(httpBody.toJson(), DeviceInfo.getInstance(getActivity()).getDeviceId(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dissmissLoading();
                showToast(t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    dissmissLoading();
                    // no body (an HTTP error) or the screen left meanwhile: nothing to show or enter
                    if (response.body() == null || getActivity() == null) {
                        return;
                    }
                    // A response body can be read only once, so the raw string is kept: it is
                    // parsed here for the code and passed unchanged to AppUtil.enterRoom.
                    String responseResult = response.body().string();   //返回
                    GameItem gameItem = AppUtils.fromJson(responseResult, GameItem.class);
                    // Code "200" enters the room, "401" is broadcast as an HttpEvent for a
                    // subscriber to handle, and any other code shows the server's info in a
                    // dialog.
                    if ("200".equals(gameItem.getCode())) {
                        AppUtil.enterRoom(getActivity(), responseResult);
                    } else if ("401".equals(gameItem.getCode())) {
                        EventBus.getDefault().post(new HttpEvent(401));
                    } else {
                        CommonToastWithTitleDialog dialog = new CommonToastWithTitleDialog(getActivity(),
                                gameItem.getInfo());
                        dialog.setCancelable(true);
                        dialog.show();
                        dialog.setNoCancel();
                        dialog.setOnOkclickListener(new CommonToastWithTitleDialog.onOkclickListener() {
                            @Override
                            public void onClick(boolean ok) {
                                // Confirming the dialog opens brck_url in a viewer when the server
                                // sent one; otherwise, if realName is "1", it opens the real-name
                                // dialog instead.
                                if (ok && gameItem.getBrck_url() != null) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(gameItem.getBrck_url());
                                    intent.setData(content_url);
                                    startActivity(intent);
                                } else if(ok && "1".equals(gameItem.getRealName())){
                                    RealNameDialog x = new RealNameDialog(getActivity(), "实名认证", "确定");
                                    x.show();
                                    x.submitListener = new SubmitListener() {
                                        @Override
                                        public void onSubmit() {
                                            showToast("已提交实名认证！");
                                        }
                                    };

                                }
                            }
                        });

                    }
                } catch (IOException e) {
                    // A body that cannot be read is only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void resultLoadData(GameMachineBean gameMachineBean) {
        this.gameMachineBean = gameMachineBean;
        if (isCollect) {
            if (!gameMachineBean.getCollectMachineList().isEmpty()) {
                setList(gameMachineBean.getCollectMachineList());
            } else {
                // An empty favourites response still replaces the list, so older rows do not stay
                // on screen.
                setList(new ArrayList<>());
            }
        } else {
            if (GameState.isSubmitting) {
                setList(gameMachineBean.getKongXianList());
            } else {
                setList(gameMachineBean.getMachineList());
            }

        }

        getTitleData(gameMachineBean);
    }

    //显示收藏
    public void getCollectMachine() {
        // Uses the same body as getRequestApi but always the favourites endpoint, whatever
        // isCollect is set to.
        HttpBody httpBody = getRequestBody();
        httpBody.add("group_id", groupId);
        httpBody.add("user_id", UserManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getCollectMachineList(httpBody.toJson()).enqueue(new MyRetrofitCallback<GameMachineBean>() {
            @Override
            public void onFailure(String msg, String code) {
                Log.d("getCollectMachine", "empty");
                // A failure is handled the same way as an empty result: the rows are cleared and
                // the empty view appears if the base class allows it.
                mAdapter.setDataLists(new ArrayList<>());
                if (isShowEmpty()) {
                    mLayoutStatusView.showEmpty();
                }
            }

            @Override
            public void onSuccess(GameMachineBean data, String msg) {
                if (!data.getCollectMachineList().isEmpty()) {
                    Log.d("getCollectMachine", "size=" + data.getCollectMachineList().size());
                    setList(data.getCollectMachineList());
                } else {
                    Log.d("getCollectMachine", "empty");
                    mAdapter.setDataLists(new ArrayList<>());
                    if (isShowEmpty()) {
                        mLayoutStatusView.showEmpty();
                    }
                }

            }
        });
    }
}
