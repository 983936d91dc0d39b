package app.ui.game.adapter;

import android.app.Activity;

import app.utils.UiUtils;
import app.widget.recycler.item.decoration.GridSpacingItemDecoration;

/**
 * Seat spacing of the 9011 machines: three columns, the design's 100 x 575 gaps.
 */
public class Seat9011Decoration extends GridSpacingItemDecoration {

    public Seat9011Decoration(Activity activity) {
        super(3, (int) UiUtils.scaleWidth(activity, 100), (int) UiUtils.scaleHeight(activity, 575));
    }
}
