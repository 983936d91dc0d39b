// Stand-in for the OpenInstall SDK's core (shrunk name m.a.a.a, not served by any registry): one
// instance (a_2.a) keeping the application context, the configuration and the launching activity.
package m.a.a;

import android.content.Context;

import java.lang.ref.WeakReference;

import l.p.a.b_2;

public class a {
    public Context a;
    public b_2 config;
    public WeakReference activity;

    /**
     * Registers the configuration and the activity.
     */
    public void b(b_2 config, WeakReference activity) {
        this.config = config;
        this.activity = activity;
    }

    public static class a_2 {
        public static final a a = new a();
    }
}
