/*
 * Drives the storage screens under Robolectric, from login through the device settings to
 * StorageStateActivity and StorageActivity, against the test server and LanDevice's card records.
 * The first test gives the device V17 and cloud support and marks its card before the app reads
 * it. It follows the cloud page's links over HTTP through link, then formats the card from the
 * list. The second test gives only disk support and starts a format on the device itself. Both
 * poll the list through subInfo until the progress has moved past 0%.
 */
package com.calteza.annkevision.devicemgt.storage;

import static com.calteza.annkevision.AppTestSupport.addOwnDevice;
import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.firstOf;
import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.DeviceSettingActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.hikvision.netsdk.LanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The storage screens show the device's card and its cloud; the cloud's page turns the cloud
 * on, and an unformatted card is formatted there. A device without V17 shows the cards as the cloud
 * lists them, with the progress of a format.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void unformattedCardIsFormattedAndTheCloudPageOpens() throws Exception {
        addOwnDevice("storage37", "C10000037", "camera", 1,
                "support_disk", 1, "support_v17", 1, "support_cloud", 1, "support_cloud_version", 1);
        LanDevice lan = LanDevice.bySerial("C10000037");
        // The card's status changes before login, so the first read of the device already sees it,
        // and the state screen is then expected to show the unformatted text.
        lan.storages.get(0).status = 2;
        DeviceSettingActivity settings = openFromCameraList(loginAndOpen("storage37", "pass1234", MainTabActivity.class).get(),
                "C10000037", DeviceSettingActivity.class).get();
        settings.findViewById(R.id.storage_layout).performClick();
        StorageStateActivity state = openNext(settings, StorageStateActivity.class).get();
        assertEquals(state.getString(R.string.storage_unformatted),
                ((TextView) state.findViewById(R.id.disk_state)).getText().toString());

        state.findViewById(R.id.cloud_layout).performClick();
        CloudManageActivity cloud = openNext(state, CloudManageActivity.class).get();
        WebView web = firstOf(cloud.getWindow().getDecorView(), WebView.class);
        String page = shadowOf(web).getLastLoadedUrl();
        // The assertion message is the address itself, so a failure shows what was loaded.
        assertTrue(page, page.contains("serial=C10000037"));
        // the user taps the page's link, which turns the cloud on, and then the link back to the app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(link(page))));
        cloud.finish();
        // The cloud page's result reaches the state screen only through deliverResult, after which
        // the cloud row is polled until it reads the normal-use text.
        deliverResult(state, cloud);
        TextView cloudState = (TextView) state.findViewById(R.id.cloud_state);
        waitFor("the cloud in use", () -> state.getString(R.string.normal_use).equals(cloudState.getText().toString()));

        state.findViewById(R.id.disk_layout).performClick();
        ActivityController<StorageActivity> storagePage = openNext(state, StorageActivity.class);
        StorageActivity storage = storagePage.get();
        ListView list = (ListView) storage.findViewById(R.id.storage_list);
        waitFor("the storage list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The handle is clicked on a row built straight from the adapter, not one taken from the
        // list's children.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.handle).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The wait checks the card record itself, so it proves the confirmed dialog reached the
        // device and not only the screen.
        waitFor("the card to be formatting", () -> lan.storages.get(0).status == LanDevice.Storage.FORMATTING);
        assertTrue(((TextView) row.findViewById(R.id.sub_info)).getText().toString()
                .startsWith(storage.getString(R.string.storage_fomatting_dot)));
        // the page follows the format's progress until it is left
        String formatting = storage.getString(R.string.storage_fomatting_dot);
        // Only a text past 0% proves the page read the progress again after the format started,
        // rather than showing its first value.
        waitFor("the card's progress", () -> subInfo(list).startsWith(formatting)
                && !subInfo(list).equals(formatting + "0%"));
        storagePage.destroy();
    }

    @Test
    public void theCloudListsTheCardsOfADeviceWithoutV17WithTheirProgress() throws Exception {
        server().addAccount("storage37b", "pass1234", "", "");
        server().addDevice("storage37b", "C20000037", "Hall", "camera", 1);
        // Only support_disk is set, with no support_v17 as in the first test, so this device takes
        // the path where the cloud lists its cards.
        server().support("C20000037", "support_disk", 1);
        // the card formats, started on the device itself
        LanDevice.Storage card = LanDevice.bySerial("C20000037").storages.get(0);
        card.formatStart = System.currentTimeMillis();
        // Start time and status are both set before login, so the very first listing already finds
        // a format under way, and the wait below needs no action in the app.
        card.status = LanDevice.Storage.FORMATTING;
        MainTabActivity main = loginAndOpen("storage37b", "pass1234", MainTabActivity.class).get();
        DeviceSettingActivity settings = openFromCameraList(main, "C20000037", DeviceSettingActivity.class).get();
        settings.findViewById(R.id.storage_layout).performClick();
        StorageStateActivity state = openNext(settings, StorageStateActivity.class).get();
        state.findViewById(R.id.disk_layout).performClick();
        ActivityController<StorageActivity> storagePage = openNext(state, StorageActivity.class);
        StorageActivity storage = storagePage.get();
        ListView list = (ListView) storage.findViewById(R.id.storage_list);
        String formatting = storage.getString(R.string.storage_fomatting_dot);
        // The count, the prefix and a value past 0% share one condition, so the wait ends only
        // once the list has loaded and the progress has moved.
        waitFor("the card's progress", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && subInfo(list).startsWith(formatting) && !subInfo(list).equals(formatting + "0%"));
        storagePage.destroy();
    }

    /** Where the link of the page at url leads, as its web view loads the page from the server. */
    private static String link(String url) throws Exception {
        // The page is read over a plain URL connection, as the web view would load it, and the
        // stream closes on every exit, the failed assertion included.
        try (InputStream in = new URL(url).openStream()) {
            // Only the first href is taken: every character up to the next double quote.
            Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(url, href.find());
            return URI.create(url).resolve(href.group(1).replace("&amp;", "&")).toString();
        }
    }

    /**
     * Reads the first row's sub-info from a view newly built by the adapter, so each call sees the
     * adapter's current data rather than a view kept from earlier.
     */
    private static String subInfo(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sub_info)).getText().toString();
    }
}
