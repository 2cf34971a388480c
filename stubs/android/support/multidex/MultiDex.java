/*
 * Stand-in for the support library's MultiDex. The app runs on a host that loads all of its
 * classes from one class path, so there is no secondary dex to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
        // Nothing to install: every class is already on the class path.
    }
}
