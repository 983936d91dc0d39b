package app.game.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.module.core.ModuleRegistry;
import app.evvenor.room.BaseGameFragment;
import g.o.a.a;
import g.o.a.d0;
import g.o.a.l_2;

public abstract class BaseActivity extends l_2 {
    /**
     * Holds the most recently created instance. It is set in onCreate and never cleared here.
     */
    public static Activity current = null;


    /**
     * displayFragment is the container view id. The first call adds the fragment; later calls show
     * the already added one.
     */
    public void showFragment(final BaseGameFragment fragment, int displayFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        a transaction = new a(fragmentManager);

        if (!fragment.isAdded()) {
            // Add the fragment to FragmentManager
            transaction.j(displayFragment, fragment, null, 1);
            transaction.e();
        } else {
            // Show the fragment.
            FragmentManager mf = fragment.mFragmentManager;
            // A fragment attached to another FragmentManager cannot be shown through this
            // activity's manager.
            if (mf != null && mf != transaction.r) {
                throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment " + fragment.toString() + " is already attached to a FragmentManager.");
            }
            transaction.c(new d0.a(5, fragment));
            transaction.e();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager();
        current = this;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so the registry holds the activity
        // only while it is started.
        ModuleRegistry.INSTANCE.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        ModuleRegistry.INSTANCE.unregister(this);
    }

}
