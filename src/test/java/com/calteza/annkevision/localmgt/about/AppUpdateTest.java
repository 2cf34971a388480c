/*
 * Checks the app update flow through three version checks against the test cloud. The first check
 * runs with nothing published, the second after an older version is published; both must give the
 * no-update dialog. The third, after a newer version is published, starts the update screen. Its
 * offer dialog shows the release note, and accepting it downloads the package and starts the
 * installer with a file whose bytes equal the published package. Each check waits on the About
 * activity started earlier, and each step depends on what the cloud holds at that moment.
 */
package com.calteza.annkevision.localmgt.about;

import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.calteza.annkevision.AppTestSupport;
import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.LocalMgtActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.update.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * About -> check version says there is none while the cloud has no newer version;
 * once one is published it opens the update screen, which downloads the package from the cloud and
 * hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void aPublishedVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MainTabActivity main = AppTestSupport.loginAndOpen(MainTabActivity.class).get();
        main.findViewById(R.id.tab_more_layout).performClick();
        LocalMgtActivity more = (LocalMgtActivity) main.getLocalActivityManager().getActivity("more");
        more.findViewById(R.id.about_layout).performClick();
        AboutActivity about = openNext(more, AboutActivity.class).get();

        about.findViewById(R.id.version_check_layout).performClick();
        String none = about.getString(R.string.about_page_version_no_update);
        // The first check runs with no version published, so only the no-update message can
        // appear.
        waitFor("the no-update message", () -> none.equals(message(ShadowDialog.getLatestDialog())));
        // a version older than the one the app runs is not offered
        byte[] apk = "the new app".getBytes(StandardCharsets.UTF_8);
        // The first dialog is kept because the second check shows the same text; only a different
        // dialog object proves a new check ran.
        Dialog first = ShadowDialog.getLatestDialog();
        // 1.0.9 is taken as older than the running app, so publishing it must still produce the
        // no-update message.
        server().publishAppVersion("1.0.9", "Older", apk, false);
        about.findViewById(R.id.version_check_layout).performClick();
        waitFor("the no-update message again", () -> ShadowDialog.getLatestDialog() != first
                && none.equals(message(ShadowDialog.getLatestDialog())));

        // 9.9.9 is a newer version, which should start the update screen instead of a dialog.
        server().publishAppVersion("9.9.9", "Faster live view", apk, false);
        about.findViewById(R.id.version_check_layout).performClick();
        // peekNextStartedActivity leaves the intent in place so that openNext can still take it.
        waitFor("the update screen", () -> shadowOf(about).peekNextStartedActivity() != null);
        // Storage is mounted before the update screen opens so its download has somewhere to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone's storage has its Download folder; Robolectric puts the public one elsewhere.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        UpdateActivity update = openNext(about, UpdateActivity.class).get();
        // The newest dialog is now the update screen's offer, whose content ends with the release
        // note.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.content)).getText().toString().endsWith("Faster live view"));

        // In this offer dialog the negative button is the one that starts the download.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the installer", () -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the installer is pointed at must hold exactly the published package bytes,
        // proving the download wrote them.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /**
     * Gives null when there is no dialog yet or it has no standard message view, so the waits poll
     * without throwing.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
