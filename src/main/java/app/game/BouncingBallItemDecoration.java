/*
 * RecyclerView decoration that pulls every item after the first 10dp to the left so neighbouring
 * avatars overlap. The held activity's host supplies the Context for the dp-to-pixel conversion.
 */
package app.game;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.activity.DimenUtils;

public class BouncingBallItemDecoration extends RecyclerView.ItemDecoration {

    public final BouncingBallGameActivity activity;

    public BouncingBallItemDecoration(BouncingBallGameActivity activity) {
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
        // Position 0 keeps the zero offset set by super, so the row starts flush; each later item
        // gets a negative left inset of 10dp converted to pixels.
        if (recyclerView.getChildLayoutPosition(view) != 0) {
            outRect.left =
                    DimenUtils.dpToPx(activity.getHostActivity(),
                            -10);
        }
    }
}
