/*
 * Stand-in for the plugin framework's activity base class. The host runs no plugins, so it is a
 * plain Activity.
 */
package com.dianping.app;

import android.app.Activity;

public class MyActivity extends Activity {
}
