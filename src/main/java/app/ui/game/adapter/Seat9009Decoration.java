/*
 * Two-column grid spacing that uses the caller's horizontal and vertical gaps as given, without
 * scaling.
 */
package app.ui.game.adapter;

import android.app.Activity;

import app.widget.recycler.item.decoration.GridSpacingItemDecoration;

/**
 * Seat spacing of the 9009 machines: two columns.
 */
public class Seat9009Decoration extends GridSpacingItemDecoration {

    public Seat9009Decoration(Activity activity, int horizontalSpacing, int verticalSpacing) {
        super(2, horizontalSpacing, verticalSpacing);
    }
}
