/*
 * Base fragment that inflates the layout from getLayoutId, binds its views with ButterKnife and,
 * when isRegisterEventBus returns true, registers with EventBus for the life of the view.
 * onActivityCreated runs initView, then initData either at once or through the lazy-load gate,
 * then initListener. On the lazy path, data loads only once the fragment is both visible and has
 * its view, and onDestroyView resets the gate so a recreated view loads again.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.dialog.LoadingDialog;
import common.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    public abstract void initListener();

    public abstract void initData();

    public abstract void initView();

    /**
     * Read both when registering and when unregistering, so it must return the same value for the
     * whole life of a view.
     */
    public abstract boolean isRegisterEventBus();


    public View mView = null;
    public Unbinder unbinder;

    public boolean isViewInitiated;
    public boolean isVisibleToUser;
    public boolean isDataInitiated;

    //----------------------------Lazy Load----------------------------
    public Boolean isLazyLoad() {
        // A subclass returns true to hold initData back until setUserVisibleHint reports the
        // fragment visible.
        return false;
    }

    /**
     * initData runs at most once per view, and only when the fragment is visible and its view is ready.
     */
    public void prepareFetchData() {
        if (this.isVisibleToUser && this.isViewInitiated && !this.isDataInitiated) {
            initData();
            this.isDataInitiated = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Visibility may arrive before the view exists; prepareFetchData then does nothing, and
        // onActivityCreated tries again once the view is ready.
        if (isVisibleToUser && isLazyLoad()) {
            prepareFetchData();
        }
    }
    //-------------------------------------------

    @Override
    @Subscribe
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of zero or less falls back to Fragment's default view and skips both
        // EventBus registration and ButterKnife binding, so unbinder stays null.
        if (getLayoutId() > 0) {
            if (isRegisterEventBus()) {
                EventBus.getDefault().register(this); //注册到事件主线
            }

            // Inflated against getViewParent, null by default, without attaching; the container
            // argument is not used here.
            mView = inflater.inflate(getLayoutId(), getViewParent(), false);
            unbinder = ButterKnife.bind(this, mView);
            return mView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        if (isLazyLoad()) {
            isViewInitiated = true;
            prepareFetchData();
        } else {
            initData();
        }
        initListener();
    }

    @Override
    @Subscribe
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind(); //解除绑定
        }
        isViewInitiated = false;
        isDataInitiated = false;
    }

    public ViewGroup getViewParent() {
        return null;
    }

    public LoadingDialog xLoadingDialog;

    public void showLoading() {
        // Unlike BaseActivity, an existing loading dialog is reused and shown again rather than
        // replaced.
        if (xLoadingDialog == null) {
            xLoadingDialog = new LoadingDialog(getActivity());
        }
        xLoadingDialog.show();
    }

    public void dissmissLoading() {
        if(xLoadingDialog != null) {
            xLoadingDialog.dismiss();
            xLoadingDialog = null;
        }
    }

    public void showToast(final String _msg) {
        // Returns without a toast when the fragment is detached or its host activity is destroyed.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AppUtils.showToast(getActivity(), _msg);
            }
        });

    }


    public void addFragment(int containerViewId, Fragment fragment) {
        // Uses the child fragment manager, so the added fragment belongs to this fragment; no back
        // stack entry is added.
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(containerViewId, fragment);
        mFragmentTransaction.commit();
    }
}
