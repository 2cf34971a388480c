/*
 * Reads the language code from the context's current resource configuration, falling back to the
 * JVM default locale when the configuration has no locale.
 */
package com.calteza.annkevision.util;

import android.content.Context;

import java.util.Locale;

/**
 * 当前界面语言
 */
public class LanguageMode {

    private final Context mContext;

    public LanguageMode(Context context) {
        mContext = context;
    }

    /**
     * @return 当前语言的 ISO 639 代码，如 "zh"、"en"、"fr"、"it"、"es"
     */
    public String getLanguageMode() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }
}
