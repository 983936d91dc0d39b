package app.game.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.module.core.ModuleRegistry;
import app.evvenor.room.BaseGameFragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static Activity current = null;


    /**
     * displayFragment is the container view id. The first call adds the fragment; later calls show
     * the already added one.
     */
    public void showFragment(final BaseGameFragment fragment, int displayFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (!fragment.isAdded()) {
            // Add the fragment to FragmentManager
            fragmentManager.beginTransaction().add(displayFragment, fragment).commit();
        } else {
            // Show the fragment. A fragment attached to another FragmentManager cannot be shown
            // through this activity's manager (show throws IllegalStateException).
            fragmentManager.beginTransaction().show(fragment).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The room builds its pages again in onCreate, so the pages saved at a rotation or a
        // process restore are not brought back: they would run beside the new ones.
        super.onCreate(null);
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

    @Override
    public void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

}
