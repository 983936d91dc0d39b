package app.widget.recycler.item.decoration;

import android.content.Context;

/**
 * Grid spacing for the two-column seat grid.
 */
public class ContextGridSpacingItemDecoration extends GridSpacingItemDecoration {

    public ContextGridSpacingItemDecoration(Context context, int horizontalSpacing, int verticalSpacing) {
        super(2, horizontalSpacing, verticalSpacing);
    }
}
