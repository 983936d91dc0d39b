package app.frame.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.view.AbstractBaseView;

/**
 * MVP view delegate: inflates getLayoutId() for its activity or fragment, then initView() looks
 * up its views.
 */
public abstract class BaseView extends AbstractBaseView {

    public abstract int getLayoutId();

    public void initView() {
    }

    /** 加载布局 */
    public View create(LayoutInflater inflater, ViewGroup container, Activity activity) {
        hostActivity = activity;
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public Context getHostContext() {
        return hostActivity;
    }
}
