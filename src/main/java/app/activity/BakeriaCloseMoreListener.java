package app.activity;

import android.view.View;

import com.huwang.live.qisheng.R;
import com.prilaVo.BakeriaActivity;

/**
 * Collapses the extra button row: showmore is shown, while morely and closemore become INVISIBLE.
 */
public class BakeriaCloseMoreListener implements View.OnClickListener {
    public final BakeriaActivity activity;

    public BakeriaCloseMoreListener(BakeriaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.showmore).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.morely).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.closemore).setVisibility(View.INVISIBLE);
    }
}
