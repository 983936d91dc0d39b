package app.ui.game.adapter;

import android.app.Activity;

import app.utils.UiUtils;
import app.widget.recycler.item.decoration.GridSpacingItemDecoration;

/**
 * Seat spacing of the 9013 machines: two columns, the design's 100 x 575 gaps.
 */
public class Seat9013Decoration extends GridSpacingItemDecoration {

    public Seat9013Decoration(Activity activity) {
        super(2, (int) UiUtils.scaleWidth(activity, 100), (int) UiUtils.scaleHeight(activity, 575));
    }
}
