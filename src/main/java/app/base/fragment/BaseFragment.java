/*
 * Fragment base that creates its view delegate by reflection in onCreateView and returns the
 * delegate's inflated view. Once the view exists, it runs initView and then bindViews.
 */
package app.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.frame.base.BaseView;

/**
 * MVP fragment: creates its view delegate from getViewClass() and shows its layout; once the view
 * exists, bindViews() wires the controls.
 */
public abstract class BaseFragment<V extends BaseView> extends Fragment {
    public V viewDelegate;

    public abstract Class<V> getViewClass();

    public abstract void bindViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // newInstance needs a public no-arg constructor; any failure is rethrown as
            // RuntimeException, so the fragment fails to create.
            viewDelegate = getViewClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return viewDelegate.create(inflater, container, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before bindViews, so subclasses wire controls that the delegate has
        // already set up.
        viewDelegate.initView();
        bindViews();
    }
}
