/*
 * An activity base that shows one fragment, supplied by a subclass through getFragment, inside a
 * shared layout that has a toolbar. initView creates and adds the fragment, then looks up the
 * optional toolbar views; initListener makes the back icon close the activity. setTitle and
 * setRightTitle do nothing when the layout lacks those text views.
 */
package app.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.common.R;

public abstract class BaseFragmentActivity<T extends BaseFragment> extends BaseActivity {
    public BaseFragment mFragment;
    public ImageView backIv;
    public TextView titleTv;
    public TextView titleRightTv;
    public ImageView toolbarRightIv;

    @Override
    public int initLayoutId() {
        return R.layout.activity_fragment_base;
    }

    @Override
    public void initListener() {
        // backIv is assigned only in initView, so if initListener runs first no back handler is
        // attached.
        if (backIv != null) {
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public void initView() {
        //页面效果
        mFragment = getFragment();
        // The fragment is added to the container before the toolbar views are looked up.
        addFragment(R.id.fl_container, mFragment);
        if (findViewById(R.id.fl) != null) {
            findViewById(R.id.fl).setOnTouchListener(null);
        }
        backIv = findViewById(R.id.back_page);
        titleTv = findViewById(R.id.tv_title);
        titleRightTv = findViewById(R.id.tv_toolbar_right);
        toolbarRightIv = (ImageView) findViewById(R.id.iv_toolbar_right);

    }

    public void setRightTitle(String rightTitle) {
        if (titleRightTv != null) {
            titleRightTv.setText(rightTitle);
        }
    }

    public void setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public abstract T getFragment();
}
