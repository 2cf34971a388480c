/*
 * Declares Service-style create, bind, start, unbind, rebind, memory and configuration callbacks
 * for a plugin service.
 */
package org.kymjs.kjframe.plugin;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.dianping.loader.model.SiteSpec;

public interface I_CJService {

    void onCreate();

    /**
     * Attaches the host Service with the plugin's path and its SiteSpec.
     */
    void setProxy(Service proxyService, String pluginPath, SiteSpec siteSpec);

    void onDestroy();

    IBinder onBind(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    void onTaskRemoved(Intent rootIntent);

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    boolean onUnbind(Intent intent);

    void onRebind(Intent intent);
}
