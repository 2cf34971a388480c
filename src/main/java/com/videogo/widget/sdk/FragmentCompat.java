/*
 * Forwards the user-visible hint to a platform Fragment only on API level 15 and above; on older
 * versions the call does nothing.
 */
package com.videogo.widget.sdk;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;

/**
 * Helper for accessing features in {@link Fragment}.
 */
public class FragmentCompat {

    @TargetApi(15)
    static class SDK15 {
        public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (Build.VERSION.SDK_INT >= 15) {
            SDK15.setUserVisibleHint(fragment, isVisibleToUser);
        }
    }
    
}
