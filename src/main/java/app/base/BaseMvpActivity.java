package app.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.frame.base.BaseView;

/**
 * MVP activity: creates its view delegate from getViewClass(), shows the delegate's layout, then
 * bindBackButton() wires the screen's buttons.
 */
public abstract class BaseMvpActivity<T extends BaseView> extends AppCompatActivity {
    public T baseView;

    public abstract Class<T> getViewClass();

    public abstract void bindBackButton();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The room builds its pages again in onCreate, so the pages saved at a rotation or a
        // process restore are not brought back: they would run beside the new ones.
        super.onCreate(null);
        try {
            baseView = getViewClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        setContentView(baseView.create(getLayoutInflater(), null, this));
        baseView.initView();
        bindBackButton();
    }
}
