package com.calteza.annkevision;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calteza.annkevision.login.LoginActivity;
import com.videogo.util.LocalInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.CloudServer;

/** What the app's tests share: the seeded stand-in cloud server, waiting, and logging in as a user does. */
public final class AppTestSupport {

    private static CloudServer sServer;

    private AppTestSupport() {
    }

    /**
     * The stand-in cloud server of this run, seeded with the demo account, and the app pointed at
     * it. One server serves the whole run: the app's Retrofit client keeps its first address.
     */
    public static synchronized CloudServer server() throws IOException {
        if (sServer == null) {
            sServer = CloudServer.start(0).seedDemo();
        }
        LocalInfo.CUSTOM_SERVER_URL = sServer.url();
        return sServer;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }

    /** Opens the login screen, types the account and password and presses the login button. */
    public static ActivityController<LoginActivity> typeLogin(String user, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.username_et)).setText(user);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return controller;
    }

    /** Logs in with the demo account and opens the screen that the login started. */
    public static <T extends Activity> ActivityController<T> loginAndOpen(Class<T> expected) throws IOException {
        return loginAndOpen(CloudServer.DEMO_USER, CloudServer.DEMO_PASSWORD, expected);
    }

    /** Logs in on the login screen and opens the screen that the login started. */
    public static <T extends Activity> ActivityController<T> loginAndOpen(String user, String password, Class<T> expected)
            throws IOException {
        server();
        final LoginActivity login = typeLogin(user, password).get();
        final Intent[] next = new Intent[1];
        waitFor("the login to start the next screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("login opened " + next[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    /** The screen that the activity started last, opened with the intent it gave. */
    public static <T extends Activity> ActivityController<T> openNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The first view of the given type in the tree, depth first. */
    public static <V extends View> V firstOf(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = firstOf(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
