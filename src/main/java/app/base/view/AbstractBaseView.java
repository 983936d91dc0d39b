package app.base.view;

import android.app.Activity;
import android.view.View;

import app.base.mvp.BasePresenter;

/**
 * The inflated view of a screen: its root view and the activity that hosts it.
 */
public abstract class AbstractBaseView implements BasePresenter {
    public View rootView;
    public Activity hostActivity;

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) rootView.findViewById(id);
    }
}
