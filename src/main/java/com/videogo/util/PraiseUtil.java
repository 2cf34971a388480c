/*
 * Records which square items the user has praised, as boolean entries in a private
 * SharedPreferences file keyed by the item id in decimal. praise sets an entry, and isPraised
 * reads it, returning false when the entry is absent.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 
 * 说关广场赞工具类
 */
public class PraiseUtil {
    /** 点赞记录对应SharedPreferences名字 */
    private static final String PRAISE_PREFERENCES = "PraisePreferences";

    /**
     * 是否已点赞
     * 
     * @param squareId
     * @return
     */
    public static boolean isPraised(Context context, int squareId) {
        SharedPreferences praisePreferences = context.getSharedPreferences(PRAISE_PREFERENCES, Context.MODE_PRIVATE);
        return praisePreferences.getBoolean(String.valueOf(squareId), false);
    }

    /**
     * 设置已点赞
     * 
     * @param squareId
     */
    public static void praise(Context context, int squareId) {
        if (null != context) {
            SharedPreferences praisePreferences = context.getSharedPreferences(PRAISE_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = praisePreferences.edit();
            edit.putBoolean(String.valueOf(squareId), true);
            // commit writes synchronously and returns whether it succeeded; that result is
            // ignored. A null context makes praise do nothing.
            edit.commit();
        }
    }

}
