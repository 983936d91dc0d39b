/*
 * Maps one position range onto four bands in order: header views, data items, an optional
 * load-more row, then footer views. getItemCount, getItemViewType and onBindViewHolder all walk
 * these bands with the same offsets. Header and footer views are stored under their view types, so
 * onCreateViewHolder hands the stored view itself to a holder. mLoadState goes from COMPLETE to
 * LOADING when the load-more row is bound. Callers end a load with showLoadComplete or
 * showLoadError, and that rebinds the row.
 */
package lib.shared.app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据项之上可加头部 view，之下可加尾部 view，数据末尾可显示"加载更多"一行。
 * Subclasses give the item layout and bind one item; item clicks report the clicked view and the
 * position in dataLists, "other" clicks report a value picked inside an item (e.g. a machine id).
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOAD_MORE = 1;
    /**
     * Header keys are 100000 plus mViewTypeSeq and footer keys are 200000 plus mViewTypeSeq. Both
     * share the counter, which only grows, so two added views never get the same type. For
     * example, two headers and then a footer get 100000, 100001 and 200002.
     */
    public static final int TYPE_HEADER = 100000;
    public static final int TYPE_FOOTER = 200000;

    /**
     * COMPLETE lets the next bind of the load-more row ask for a page, LOADING means a request is
     * out, and ERROR shows the retry text.
     */
    public static final int STATE_COMPLETE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;

    public Context mContext;
    public RecyclerView mRecyclerView;
    public List<T> dataLists;
    /** Keyed by view type; keys grow with each add, so the order is the order of adding. */
    public SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    public SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();
    public int mViewTypeSeq = 0;

    public OnItemClickListener mOnItemClickListener;
    public OnOtherClickListener mOnOtherClickListener;
    public OnLoadMoreListener mOnLoadMoreListener;
    /** 是否还能加载更多；为 false 时不显示加载更多一行 */
    public boolean isLoadMore = false;
    public int mLoadState = STATE_COMPLETE;

    public BaseListAdapter(RecyclerView recyclerView, List<T> dataLists) {
        this.mRecyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.dataLists = dataLists;
    }

    /**
     * @return 数据项布局
     */
    public abstract int getLayoutId();

    /**
     * 绑定一项数据
     */
    public abstract void bindData(ViewHolder holder, T item, int position);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnOtherClickListener {
        void onOtherClick(View view, Object data);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onRetry();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnOtherClickListener(OnOtherClickListener listener) {
        mOnOtherClickListener = listener;
    }

    /**
     * Setting a listener turns load-more on.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        // isLoadMore(true) only redraws when load-more was off before.
        isLoadMore(true);
    }

    public T getItem(int position) {
        return dataLists.get(position);
    }

    public List<T> getDataLists() {
        return dataLists;
    }

    /**
     * New data starts paging over: with a load-more listener set, loading more is on again.
     */
    public void setDataLists(List<T> list) {
        dataLists = list;
        mLoadState = STATE_COMPLETE;
        if (mOnLoadMoreListener != null) {
            // The field is set directly because notifyDataSetChanged follows anyway.
            isLoadMore = true;
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // Appends into the same list object dataLists refers to, so the caller's list grows too.
        // Unlike getDataCount, this expects the list to be non-null.
        dataLists.addAll(list);
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        mHeaderViews.put(TYPE_HEADER + mViewTypeSeq++, view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int index = mHeaderViews.indexOfValue(view);
        if (index >= 0) {
            // Keys are never reused, so the remaining headers keep their order and later adds
            // still sort after them.
            mHeaderViews.removeAt(index);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        mFooterViews.put(TYPE_FOOTER + mViewTypeSeq++, view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return mHeaderViews.size();
    }

    /**
     * 是否还有更多数据
     */
    public void isLoadMore(boolean loadMore) {
        if (isLoadMore != loadMore) {
            isLoadMore = loadMore;
            notifyDataSetChanged();
        }
    }

    /**
     * 本次加载结束，加载更多一行回到可加载状态（仍在屏幕上时会接着加载下一页）
     */
    public void showLoadComplete() {
        mLoadState = STATE_COMPLETE;
        // Only notifies when the row exists; otherwise getLoadMorePosition would point at a footer
        // or past the end.
        if (hasLoadMoreRow()) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    /**
     * 加载失败，加载更多一行显示点击重试
     */
    public void showLoadError() {
        mLoadState = STATE_ERROR;
        if (hasLoadMoreRow()) {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    /** The row shows only after at least one item, so the first page is never asked for twice. */
    public boolean hasLoadMoreRow() {
        return isLoadMore && mOnLoadMoreListener != null && dataLists != null && !dataLists.isEmpty();
    }

    public int getDataCount() {
        return dataLists == null ? 0 : dataLists.size();
    }

    public int getLoadMorePosition() {
        return getHeaderCount() + getDataCount();
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 5 items, the load-more row and 1 footer give 2 + 5 + 1 + 1 = 9.
        return getHeaderCount() + getDataCount() + (hasLoadMoreRow() ? 1 : 0) + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // keyAt goes by ascending key, which is the order of adding.
            return mHeaderViews.keyAt(position);
        }
        position -= getHeaderCount();
        if (position < getDataCount()) {
            return getItemType(position);
        }
        // For example, with 2 headers and 5 items, position 7 becomes 5 and then 0 here, which is
        // the load-more row; position 8 becomes footer index 0.
        position -= getDataCount();
        if (hasLoadMoreRow()) {
            if (position == 0) {
                return TYPE_LOAD_MORE;
            }
            position--;
        }
        return mFooterViews.keyAt(position);
    }

    /**
     * 数据项类型，默认一种
     */
    public int getItemType(int position) {
        // Types returned here must avoid 1 and the header and footer keys. onCreateViewHolder
        // checks headers, footers and load-more before it inflates getLayoutId.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {
            return new ViewHolder(mHeaderViews.get(viewType));
        }
        if (mFooterViews.get(viewType) != null) {
            return new ViewHolder(mFooterViews.get(viewType));
        }
        if (viewType == TYPE_LOAD_MORE) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(android.view.Gravity.CENTER);
            // Turns 12 dp into pixels; for example, a density of 2.0 gives 24 px on each side.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            return new ViewHolder(tv);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Header and footer views are shown as they were added, and nothing is bound to them.
        if (mHeaderViews.get(viewType) != null || mFooterViews.get(viewType) != null) {
            return;
        }
        if (viewType == TYPE_LOAD_MORE) {
            bindLoadMore((TextView) holder.itemView);
            return;
        }
        final int dataPosition = position - getHeaderCount();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Uses the layout position at click time, so the reported position follows
                    // later inserts and removals instead of the bind-time dataPosition.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition() - getHeaderCount());
                }
            }
        });
        bindData((ViewHolder) holder, dataLists.get(dataPosition), dataPosition);
    }

    /**
     * 加载更多一行被显示时开始加载下一页；失败时点击重试
     */
    public void bindLoadMore(TextView tv) {
        if (mLoadState == STATE_ERROR) {
            tv.setText("加载失败，点击重试");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is set to LOADING before onRetry so that a rebind meanwhile does
                    // not start a second load. It is called directly because a click never arrives
                    // during layout.
                    mLoadState = STATE_LOADING;
                    tv.setText("正在加载...");
                    tv.setOnClickListener(null);
                    mOnLoadMoreListener.onRetry();
                }
            });
            return;
        }
        tv.setText("正在加载...");
        tv.setOnClickListener(null);
        // Only COMPLETE starts a request; a rebind while LOADING just redraws the text.
        if (mLoadState == STATE_COMPLETE) {
            mLoadState = STATE_LOADING;
            // Posted, so the listener never changes the adapter during the RecyclerView's layout.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mOnLoadMoreListener.onLoadMore();
                }
            });
        }
    }
}
