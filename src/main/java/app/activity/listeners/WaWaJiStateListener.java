/*
 * Stores the panel values in isRequesting, isAutoScroll and progressStep, applies isLoading
 * through setGrabbingState, then mirrors them into effectEnabled and posChoose and lays out the
 * fragment's controls; musicEnable is not written here.
 */
package app.activity.listeners;

import com.prilaVo.WaWaJiActivity;

import app.dralelor.ui.WaWaJiFragment;
import app.ui.game.panel.view.StateView;

public class WaWaJiStateListener implements StateView.StateListener {
    public final WaWaJiActivity activity;

    public WaWaJiStateListener(WaWaJiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isLoading, boolean isPushPrepared, int coinSelected) {
        activity.isRequesting = isLoading;
        activity.isAutoScroll = isPushPrepared;
        activity.progressStep = coinSelected;
        WaWaJiActivity.setGrabbingState(activity, isLoading);
        // Copied from the fields just set, so effectEnabled ends up equal to isPushPrepared and
        // posChoose to coinSelected.
        activity.effectEnabled = activity.isAutoScroll;
        activity.posChoose = (activity.progressStep);
        ((WaWaJiFragment) WaWaJiActivity.contentFragment).layoutControls(activity.posChoose);
    }
}
