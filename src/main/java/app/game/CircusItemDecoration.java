/*
 * RecyclerView decoration that shifts every item after the first 10dp left so avatars overlap. The
 * circus screen's host activity supplies the Context for converting dp to pixels.
 */
package app.game;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.activity.DimenUtils;

public class CircusItemDecoration extends RecyclerView.ItemDecoration {

    public final CircusGameActivity activity;

    public CircusItemDecoration(CircusGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView recyclerView,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect,
                view,
                recyclerView,
                state);
        // Position 0 keeps the zero offset from super; every later item gets a negative left inset
        // of 10dp in pixels.
        if (recyclerView.getChildLayoutPosition(view) != 0) {
            outRect.left =
                    DimenUtils.dpToPx(activity.getHostActivity(),
                            -10);
        }
    }
}
