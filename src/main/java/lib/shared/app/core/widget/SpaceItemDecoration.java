/*
 * Splits space across columns so that every column gets the same total inset and every gap,
 * including the edges, is space wide. This assumes each item takes one span.
 */
package lib.shared.app.core.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：同一行的列之间、行与行之间都留 space 像素。
 * The column count is the grid's own span count when the list is a grid, else spanCount.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int space;

    public SpaceItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = spanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            count = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position % count;
        // For example, with space 30 and 3 columns, column 0 gets left 30 and right 10, column 1
        // gets 20 and 20, and column 2 gets 10 and 30. Each column then has 40, and each gap is
        // 30.
        outRect.left = space - column * space / count;
        outRect.right = (column + 1) * space / count;
        // Only the first row gets a top inset; each row gets a bottom one.
        if (position < count) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
