/*
 * Opens a camera's settings with time zone and language support; the language support value lists
 * ENGLISH and GERMAN. It checks the starting zone text and that the daylight saving switch is
 * hidden. It then picks entry 13 in the zone chooser and entry 1 in the language chooser, handing
 * each chooser's result back to the settings with deliverResult. The cloud must then hold zone
 * code 13 and GERMAN.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.deliverResult;
import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.tap;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicelist.ChooseLanguageActivity;
import com.calteza.annkevision.devicelist.ChooseTimeZoneActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.VideoGoNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device's time zone and language are chosen in its settings and kept by the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeAndLanguageTest {

    @Test
    public void chosenTimeZoneAndLanguageReachTheDevice() throws Exception {
        DeviceSettingActivity settings = openFromCameraList(loginWithOwnDevice("time35", "C10000035", "camera", 1,
                "support_timezone", 1, "support_language", "ENGLISH,GERMAN"), "C10000035",
                DeviceSettingActivity.class).get();
        TextView zone = (TextView) settings.findViewById(R.id.timeZone);
        assertEquals("UTC+08:00", zone.getText().toString());
        assertFalse(settings.findViewById(R.id.daylightSavingBtn).isShown());

        tap(settings.findViewById(R.id.timeZoneLly));
        ChooseTimeZoneActivity zones = openNext(settings, ChooseTimeZoneActivity.class).get();
        // Entry 13 must show as UTC+01:00 and be stored as zone code 13, so here the list index
        // and the cloud's code are the same number.
        pick(zones, (ListView) zones.findViewById(R.id.time_zone_list), 13);
        // The waitFor below depends on this step, since the zone text can change only after the
        // settings receive the chooser's result.
        deliverResult(settings, zones);
        waitFor("the new zone", () -> "UTC+01:00".equals(zone.getText().toString()));

        tap(settings.findViewById(R.id.deviceLanguageLly));
        ChooseLanguageActivity languages = openNext(settings, ChooseLanguageActivity.class).get();
        // Index 1 follows the order of the support value ENGLISH,GERMAN, so it picks GERMAN.
        pick(languages, (ListView) languages.findViewById(R.id.language_list), 1);
        deliverResult(settings, languages);
        TextView language = (TextView) settings.findViewById(R.id.deviceLanguage);
        waitFor("the new language", () -> "GERMAN".equals(language.getText().toString()));

        DeviceInfoEx device = VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000035");
        assertEquals(13, device.getTzCode());
        assertEquals("GERMAN", device.getLanguage());
    }

    /**
     * Clicks with the adapter's own view for the row, passing the position as both the position
     * and the id.
     */
    private static void pick(Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
