/*
 * Manages a home-screen shortcut by broadcasting the launcher install and uninstall actions, each
 * carrying an Intent from launchIntent. hasShortcut probes known launcher providers for a matching
 * title. updateUserMicroportalShortcut stores the last microportal type in private preferences;
 * when the current type differs, it removes the old shortcut and adds one for LoadingActivity.
 */
package com.calteza.annkevision.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.calteza.annkevision.R;
import com.calteza.annkevision.login.LoadingActivity;
import com.videogo.util.LocalInfo;

/**
 * 桌面快捷方式
 */
public class ShortcutUtils {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    /** 各版本桌面保存快捷方式的 ContentProvider */
    private static final String[] LAUNCHER_AUTHORITIES = {"com.android.launcher.settings",
            "com.android.launcher2.settings", "com.android.launcher3.settings"};
    private static final String PREFS_NAME = "shortcut";
    private static final String KEY_MICROPORTAL_TYPE = "microportal_type";

    private ShortcutUtils() {
    }

    /**
     * 桌面上是否已有此名称的快捷方式；桌面不允许查询时为 false
     */
    public static boolean hasShortcut(Context context, String name) {
        ContentResolver resolver = context.getContentResolver();
        // Tries each authority in turn and returns on the first with a row of this title; a
        // missing provider or refused query throws and moves on to the next.
        for (String authority : LAUNCHER_AUTHORITIES) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
                cursor = resolver.query(uri, new String[] {"title"}, "title=?", new String[] {name}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return true;
                }
            } catch (Exception e) {
                // 该桌面不存在或不允许查询
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * 添加启动 className 的快捷方式
     *
     * @param name 名称，为 null 时用应用名
     */
    public static void addShortcut(Context context, String name, String className) {
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name != null ? name : context.getString(R.string.app_name));
        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, className));
        int icon = context.getApplicationInfo().icon;
        // A zero icon id means the application declares no icon, so no icon resource is attached.
        if (icon != 0) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, icon));
        }
        context.sendBroadcast(shortcut);
    }

    /**
     * 删除启动 className 的、名称为 name 的快捷方式
     */
    public static void delShortcut(Context context, String name, String className) {
        Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // The launch intent is built the same way as in addShortcut.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, className));
        context.sendBroadcast(shortcut);
    }

    /**
     * 登录后按当前用户的微门户类型更新快捷方式：类型变了，去掉上一类型的快捷方式，微门户用户（类型非 0）建立新的
     */
    public static void updateUserMicroportalShortcut() {
        Context context = LocalInfo.getInstance().getContext();
        if (context == null) {
            return;
        }
        int type = LocalInfo.getInstance().getUserMicroportalType();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default of 0 means the first run with a non-zero type only adds, without deleting.
        int oldType = prefs.getInt(KEY_MICROPORTAL_TYPE, 0);
        if (type == oldType) {
            return;
        }
        String name = context.getString(R.string.app_name);
        String className = LoadingActivity.class.getName();
        // E.g. type 2 to 0 only deletes, 0 to 2 only adds, and 1 to 2 deletes then re-adds the
        // same name and target.
        if (oldType != 0) {
            delShortcut(context, name, className);
        }
        if (type != 0) {
            addShortcut(context, name, className);
        }
        // Stored after the broadcasts, so the next call compares against the type just applied.
        prefs.edit().putInt(KEY_MICROPORTAL_TYPE, type).commit();
    }

    private static Intent launchIntent(Context context, String className) {
        // ACTION_MAIN with the LAUNCHER category, aimed at className in this app's package.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context, className);
        return intent;
    }
}
