/*
 * Declares Activity-style lifecycle, state, intent, result, key, touch, back and window callbacks
 * for a plugin activity, plus setProxy to bind it to a host Activity.
 */
package org.kymjs.kjframe.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dianping.loader.model.SiteSpec;

public interface I_CJActivity {

    /**
     * Supplies the host Activity with the plugin's path and SiteSpec; the other methods share
     * names and signatures with Activity callbacks.
     */
    void setProxy(Activity proxy, String pluginPath, SiteSpec siteSpec);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    void onBackPressed();

    void onWindowAttributesChanged(WindowManager.LayoutParams params);
}
