/*
 * Handler base that keeps its Context only through a WeakReference, so the handler by itself does
 * not keep that Context from being collected.
 */
package com.calteza.annkevision.fileupdate.util;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {

    final WeakReference<Context> context;

    public BaseHandler(Context context) {
        this.context = new WeakReference<Context>(context);
    }
    
}
