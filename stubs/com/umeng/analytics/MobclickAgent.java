/*
 * Stand-in for the analytics SDK's page statistics. It reports nothing anywhere: page visits
 * are accepted and dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
