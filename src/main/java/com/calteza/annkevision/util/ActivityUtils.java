/*
 * Static helpers that open the login, main tab, re-login and hardware-verification screens, each
 * building an Intent with the flags that navigation needs; the class keeps no state and cannot be
 * instantiated.
 */
package com.calteza.annkevision.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.login.LoginAgainActivity;
import com.calteza.annkevision.login.VerifyHardwareSignatresActivity;
import com.calteza.annkevision.main.MainTabActivity;

/**
 * 界面跳转的公共处理
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * 回到登录界面，之前打开的界面全部关闭
     */
    public static void goToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task before login starts, so Back
        // cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * 回到主界面，主界面之上的界面关闭
     */
    public static void goToMainTab(Activity activity) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        // CLEAR_TOP finishes the activities above an existing main tab in the task; setFlags
        // replaces any flags rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 会话失效(99997)：进入重新登录界面
     */
    public static void handleSessionException(Activity activity) {
        // A null or finishing activity launches nothing, so no screen is started from one that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, LoginAgainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 终端未验证(106002)：进入硬件特征码短信验证界面；bundle 带上账号、密码和推送消息，可为 null
     */
    public static void handleHardwareError(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VerifyHardwareSignatresActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A non-Activity context, such as the application context, has no task to join, so
        // starting from it needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
