/*
 * Saves, loads and erases access-token data in SharedPreferences, keeping one preferences file per
 * auth type whose name is the fixed prefix plus that type. write derives the file name from the
 * token's own auth type, so a later read or clear must pass the same type string to reach the same
 * file. Each method does nothing, or returns null, when the context or type is missing.
 */
package com.calteza.annkevision.open.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

/**
 * <p>
 * Title: OpenAccessInfoKeeper
 * </p>
 * <p>
 * Description:open flow
 * </p>
 * 
 */
public class OpenAccessInfoKeeper {

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRE_TIME = "expire_time";
    private static final String KEY_AUTH_TYPE = "auth_type";
    private static final String PREFERENCES_NAME = "VIDEOGO_OPEN_";

    /**
     * 保存 Token 对象到 SharedPreferences。
     * 
     * @param context 应用程序上下文环境
     * @param token Token 对象
     */
    public static void write(Context context, OpenAccessInfo token) {
        if (context == null || token == null) {
            return;
        }

        // The file is chosen by token.getAuthType(), so tokens of different types never overwrite
        // each other.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + token.getAuthType(),
                Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUserId());
        editor.putString(KEY_ACCESS_TOKEN, token.getAccessToken());
        editor.putString(KEY_AUTH_TYPE, token.getAuthType());
        editor.putLong(KEY_EXPIRE_TIME, token.getExpireTime());
        // commit writes synchronously, so a read right after write sees the new values.
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     * 
     * @param context 应用程序上下文环境
     * 
     * @return 返回 Token 对象
     */
    public static OpenAccessInfo read(Context context, String authType) {
        if (context == null || TextUtils.isEmpty(authType)) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authType,
                Context.MODE_APPEND);
        OpenAccessInfo token = null;
        // A token is rebuilt only when a non-empty access token is stored; otherwise null is
        // returned. A missing expire time reads as 0.
        if (!TextUtils.isEmpty(pref.getString(KEY_ACCESS_TOKEN, null))) {
            token = new OpenAccessInfo(pref.getString(KEY_AUTH_TYPE, null));
            token.setUserId(pref.getString(KEY_UID, null));
            token.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, null));
            token.setExpireTime(pref.getLong(KEY_EXPIRE_TIME, 0));
        }
        return token;
    }

    /**
     * 清空 SharedPreferences 中 Token信息。
     * 
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context, String authType) {
        if (context == null || TextUtils.isEmpty(authType)) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + authType,
                Context.MODE_APPEND);
        Editor editor = pref.edit();
        // Removes every key in this auth type's file; the files of other types are left untouched.
        editor.clear();
        editor.commit();
    }
}
