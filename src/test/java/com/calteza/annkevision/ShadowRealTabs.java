package com.calteza.annkevision;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for the main tab: Robolectric's own TabActivity and TabHost shadows keep tabs in
 * a list and never start a tab's screen. These shadows implement nothing, so the platform's
 * TabActivity and TabHost run and start each tab's screen through LocalActivityManager, as on a
 * phone.
 */
public final class ShadowRealTabs {

    private ShadowRealTabs() {
    }

    @Implements(TabActivity.class)
    public static class ShadowRealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class ShadowRealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
