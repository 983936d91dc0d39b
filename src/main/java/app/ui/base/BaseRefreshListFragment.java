/*
 * A fragment base for a pull-to-refresh list that loads pages through a subclass-supplied Retrofit
 * call. refreshData resets paging and bumps a generation counter, then requestListData enqueues
 * the call; callbacks whose generation is stale are ignored. On success the bean goes to
 * resultLoadData, and setList (callable from there) replaces or appends items, advances mPage and
 * decides whether load-more continues. Status view, refresh header and adapter footer are kept in
 * step by dismissLoading, showError and showNoMoreData. The fragment also shows optional event
 * buttons, each visible only when GameState reports it active, that open dialogs.
 */
package app.ui.base;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.classic.common.MultipleStatusView;
import com.example.bean.CunQianGuanBean;
import com.example.bean.JpWheelBean;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.activity.GameState;
import lib.shared.app.core.adapter.BaseListAdapter;
import app.dialog.CunQianGuanDialog;
import app.dialog.HaoYunJiaBeiDialog;
import app.ui.dialog.JpWheelDialog;
import app.dialog.XuHangHaoLiDialog;
import common.util.AppUtils;
import core.ext.app.helper.HttpClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @Function 有刷新
 */
public abstract class BaseRefreshListFragment<Bean, Item> extends BaseFragment {
    public LinearLayout ll_base_view;
    public FrameLayout ly_cunQianGuan;
    public ImageView cunQianGuanTv;
    public FrameLayout ly_xuHangHaoLi;
    public ImageView xuHangHaoLiTv;
    public FrameLayout ly_haoYunJiaBei;
    public ImageView haoYunJiaBeiTv;
    public FrameLayout jpWheelLy;
    public ImageView jpWheelTv;
    public MultipleStatusView mLayoutStatusView;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public BaseListAdapter<Item> mAdapter;
    public boolean isSuccessLoadedData = false;
    public boolean isRefresh = false; //是否正在刷新
    public boolean loadingMore = false;//是否正在加载更多
    public boolean isShowEmpty = true;//是否显示真的空数据状态，默认为true
    /**
     * Counts pages already loaded; 0 means the next list received replaces the adapter contents
     * instead of appending.
     */
    public int mPage = 0;//第几页
    /**
     * A page shorter than mSize ends paging; with the default 0 no page is shorter, so paging
     * stops only on an empty page.
     */
    public int mSize = 0;//每页展示多少条数据
    public boolean isLoadSinglePage = false;
    /**
     * Shared request parameters read through getRequestBody and filled by the addRequestBody
     * methods.
     */
    public HttpBody mHttpBody = HttpBody.getBody();
    /**
     * Incremented by every refreshData; each request captures the value so responses from an older
     * refresh or load-more are dropped.
     */
    private int mRequestGeneration = 0;

    /**
     * 获取请求数据
     *
     * @return 请求
     */
    public abstract Call<JsonResult<Bean>> getRequestApi();

    public abstract BaseListAdapter<Item> initAdapter();

    public abstract void resultLoadData(Bean bean);

    public abstract boolean isLoadMore();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_refresh_list;
    }

    @Override
    public void initListener() {
        mLayoutStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData(true);
            }
        });
    }

    @Override
    public void initView() {
        mLayoutStatusView = mView.findViewById(R.id.multipleStatusView);
        mRefreshLayout = mView.findViewById(R.id.mRefreshLayout);
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //添加数据view
        ll_base_view = (LinearLayout) mView.findViewById(R.id.ll_base_view);
        mAdapter = initAdapter();

        if (isLoadMore()) {
            mAdapter.setOnLoadMoreListener(new BaseListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Skips the request while a refresh or another load-more is running, so two
                    // pages are never fetched at once.
                    if (!loadingMore && !isRefresh) {
                        loadingMore = true;
                        requestListData(false);
                    }
                }

                @Override
                public void onRetry() {
                    // Restarts from page 0 without the full-screen loading state.
                    refreshData(false);
                }
            });
        }
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View holder, int position) {
                    // The clicked view's id is forwarded, so subclasses can tell child views of
                    // one item apart.
                    onClickItemView(holder.getId(), position);
                }
            });

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refreshData(true);
                }
            });
        }
        //点击事件
        ly_cunQianGuan = (FrameLayout) mView.findViewById(R.id.cunQianGuanLy);
        // Each event entry is optional in the layout and is hidden unless GameState reports that
        // event active.
        if (ly_cunQianGuan != null) {
            ly_cunQianGuan.setVisibility(GameState.isCunQianActive() ? View.VISIBLE : View.GONE);
            cunQianGuanTv = (ImageView) mView.findViewById(R.id.cunQianGuanBtn);
            if (cunQianGuanTv != null) {
                cunQianGuanTv.setOnClickListener(view -> {
                    getCunQianGuan();
                });
            }
        }
        ly_xuHangHaoLi = (FrameLayout) mView.findViewById(R.id.xuhanghaoliLy);
        if (ly_xuHangHaoLi != null) {
            ly_xuHangHaoLi.setVisibility(GameState.isXuHangActive() ? View.VISIBLE : View.GONE);
            xuHangHaoLiTv = (ImageView) mView.findViewById(R.id.xuhanghaoliBtn);
            if (xuHangHaoLiTv != null) {
                xuHangHaoLiTv.setOnClickListener(view -> {
                    getXuHangHaoLi();
                });
            }
        }
        ly_haoYunJiaBei = (FrameLayout) mView.findViewById(R.id.haoYunJiaBeiLy);
        if (ly_haoYunJiaBei != null) {
            ly_haoYunJiaBei.setVisibility(GameState.isHaoYunActive() ? View.VISIBLE : View.GONE);
            haoYunJiaBeiTv = (ImageView) mView.findViewById(R.id.haoYunJiaBeiBtn);
            if (haoYunJiaBeiTv != null) {
                haoYunJiaBeiTv.setOnClickListener(view -> {
                    getHaoYunJiaBei();
                });
            }
        }
        jpWheelLy = (FrameLayout) mView.findViewById(R.id.jpWheelLy);
        if (jpWheelLy != null) {
            jpWheelLy.setVisibility(GameState.isJPWheelActive() ? View.VISIBLE : View.GONE);
            jpWheelTv = (ImageView) mView.findViewById(R.id.jpWheelBtn);
            if (jpWheelLy != null) {
                jpWheelLy.setOnClickListener(view -> {
                    getJpWheel();
                });
            }
        }

    }

    /**
     * Builds a fresh body rather than mHttpBody; on success casts the data to CunQianGuanBean and
     * shows the dialog only for a non-null bean, and on failure shows the message as a toast.
     */
    public void getCunQianGuan() {
        HttpBody body = HttpBody.getBody();
        HttpClient.createApi(body, "user_id").cunQianGuan(body.toJson()
        ).enqueue(new MyRetrofitCallback() {

            @Override
            public void onFailure(String msg, String code) {
                AppUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                CunQianGuanBean bean = (CunQianGuanBean) data;
                if (bean != null) {
                    new CunQianGuanDialog(getActivity(), bean).show();
                }
            }
        });
    }

    public void getXuHangHaoLi() {
        new XuHangHaoLiDialog(getActivity()).show();
    }

    public void getHaoYunJiaBei() {
        HaoYunJiaBeiDialog d = new HaoYunJiaBeiDialog(getActivity());
        d.show();
    }

    public void getJpWheel() {
        HttpBody body = HttpBody.getBody();
        HttpClient.createApi(body, "user_id").getJpWheelInfo(body.toJson()
        ).enqueue(new MyRetrofitCallback() {

            @Override
            public void onFailure(String msg, String code) {
                AppUtils.showToast(getActivity(), msg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                JpWheelBean bean = (JpWheelBean) data;
                if (bean != null) {
                    openJpWheel(bean);
                }
            }
        });
    }

    public void openJpWheel(JpWheelBean bean) {
        JpWheelDialog d = new JpWheelDialog(getActivity(), bean);
        d.show();
        // The callback is assigned after show and has an empty body.
        d.callback = new JpWheelDialog.WheelCallback() {
            @Override
            public void execute() {
            }
        };
    }

    public boolean isShowEmpty() {
        return isShowEmpty;
    }

    public void setIsShowEmpty(boolean empty) {
        isShowEmpty = empty;
    }

    public void onClickItemView(int id, int position) {

    }

    /**
     * Removes the child at index 0 only when there is more than one child, so the last remaining
     * child is never removed.
     */
    public void removeTopView() {
        if (ll_base_view.getChildCount() > 1) {
            ll_base_view.removeViewAt(0);
        }
    }

    /**
     * Index 0 places the view above all existing children; the empty state is turned off so an
     * empty list does not cover the added view.
     */
    public void addTopView(View view) {
        isShowEmpty = false;
        ll_base_view.addView(view, 0);
    }

    public void addBottomView(View view) {
        isShowEmpty = false;
        // Index 1 inserts the view directly after whatever child is currently first.
        ll_base_view.addView(view, 1);
    }

    @Override
    public void addFragment(int container, Fragment fragment) {
        // The child fragment manager nests the added fragment inside this fragment rather than in
        // the activity.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(container, fragment);
        ft.commit();
    }

    public void addHeaderView(View v) {
        isShowEmpty = false;
        mAdapter.addHeaderView(v);
    }

    public void addFooterView(View view) {
        isShowEmpty = false;
        mAdapter.addFooterView(view);
    }

    /**
     * 加载数据
     */
    public void refreshData(boolean isShow) {
        // A refresh already in flight makes repeated pulls or retries no-ops; isRefresh is cleared
        // only in the request callbacks or when there is no call.
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        // The bump comes before the new request so any pending load-more response is discarded,
        // and mPage resets so setList replaces the list.
        mRequestGeneration++;
        loadingMore = false;
        mPage = 0;
        mAdapter.showLoadComplete();
        requestListData(isShow);
    }

    /**
     * 请求数据
     */
    public void requestListData(boolean isLoading) {
        if (isLoading) {
            mLayoutStatusView.showLoading();//正在加载
        }
        Log.i("BaseListFragment", "requestListData");
        Call<JsonResult<Bean>> callRequest = getRequestApi();
        // A null call is treated as a finished load with no data: state is reset and
        // resultLoadData is not called.
        if (callRequest == null) {
            isRefresh = false;
            isSuccessLoadedData = true;

            mLayoutStatusView.showContent();
            loadingMore = false;
            mAdapter.showLoadComplete();
            return;
        }
        final int generation = mRequestGeneration;
        callRequest.enqueue(new MyRetrofitCallback<Bean>() {

            @Override
            public void onFailure(String msg, String code) {
                if (generation != mRequestGeneration) {
                    return;
                }
                isRefresh = false;
                showToast(msg);
                // The code must be numeric. showError treats 1004 as no network, which
                // MyRetrofitCallback reports as -3 (connect) or -4 (unknown host, timeout).
                int errorCode = Integer.parseInt(code);
                // For example, code "-4" becomes 1004 and shows the no-network view, while "500"
                // shows the generic error view.
                showError(msg, (errorCode == -3 || errorCode == -4) ? 1004 : errorCode);
            }

            @Override
            public void onSuccess(Bean bean, String msg) {
                if (generation != mRequestGeneration) {
                    return;
                }
                isRefresh = false;
                isSuccessLoadedData = true;
                resultLoadData(bean);
                // In single-page mode load-more is switched off after every successful response.
                if (isLoadSinglePage) {
                    mAdapter.isLoadMore(false);
                }
            }
        });
    }

    /**
     * Example with mSize 20: the first 20 items replace the list and mPage becomes 1; a following
     * page of 7 items is appended, mPage becomes 2, and since 7 < 20 load-more stops. An empty or
     * null list on page 0 clears the adapter and shows the empty view if isShowEmpty; on a later
     * page it only stops paging.
     */
    public void setList(List<Item> list) {
        dismissLoading();
        if (list == null || list.isEmpty()) {
            // 正确处理 首次页面无数据的显示
            if (mPage == 0) {
                mAdapter.setDataLists(new ArrayList<>());
                if (isShowEmpty()) {
                    mLayoutStatusView.showEmpty();
                }
            }
            showNoMoreData();
            return;
        }
        // Must run before mPage++, because setMoreData uses mPage == 0 to choose replace over
        // append.
        setMoreData(list);
        // 更新分页
        mPage++;
        if (isLoadMore()) {
            // reach last page?
            if (list.size() < mSize) {
                showNoMoreData();
            }
        } else {
            showNoMoreData();
        }

    }

    /**
     * 显示加载更多数据 （完整逻辑）
     *
     * @param listData
     */
    public void setMoreData(List<Item> listData) {
        mLayoutStatusView.showContent();
        loadingMore = false;
        mAdapter.showLoadComplete();
        // Without load-more every page replaces the list, so only the latest response is shown.
        if (isLoadMore()) {
            if (mPage == 0) {
                mAdapter.setDataLists(listData);
            } else {
                mAdapter.addAll(listData);
            }
        } else {
            mAdapter.setDataLists(listData);
        }

    }

    /**
     * 没有更多数据了
     */
    public void showNoMoreData() {
        loadingMore = false;
        mAdapter.isLoadMore(false);
        mAdapter.showLoadComplete();
    }

    public void showError(String error, int code) {
        dismissLoading();
        showToast(error);
        // Puts the adapter footer in its error state as well, so a failed load-more can be retried
        // from the list.
        mAdapter.showLoadError();
        // 1004: no network
        if (code == 1004) {
            mLayoutStatusView.showNoNetwork();
        } else {
            mLayoutStatusView.showError();
        }
    }

    public void dismissLoading() {
        mLayoutStatusView.showContent();
        // The refresh header is finished only when the layout provides one.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 获取请求公共参数
     *
     * @return
     */
    public HttpBody getRequestBody() {
        return mHttpBody;
    }

    /*@param key
     * @param value
     * @return 设置请求公共参数
     */
    public HttpBody addRequestBody(String key, String value) {
        return mHttpBody.add(key, value);
    }

    /**
     * @param body
     * @return 批量设置请求公共参数
     */
    public HttpBody addRequestBody(HttpBody body) {
        // Copies each key and value of the given body into mHttpBody and returns the shared body.
        for (String keys : body.keySet()) {
            String value = body.get(keys);
            mHttpBody.add(keys, value);
        }
        return mHttpBody;
    }

}
