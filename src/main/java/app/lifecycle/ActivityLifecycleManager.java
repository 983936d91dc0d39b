package app.lifecycle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The live game screens: each adds itself in onCreate and removes itself in onDestroy.
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance;

    public final List<ActivityLifecycleListener> listeners = new ArrayList<>();

    public static synchronized ActivityLifecycleManager get(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }
}
