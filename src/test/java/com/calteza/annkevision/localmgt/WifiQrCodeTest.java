/*
 * Checks that the Wi-Fi config flow turns the phone's network name and a typed password into a
 * readable QR code. The test first fakes a connected Wi-Fi network with SSID home, then opens the
 * gather screen from the More tab, types the password and confirms. The QR screen's bitmap is
 * decoded with ZXing and compared with the expected text. Confirming on the QR screen gives a
 * result that the test delivers back by hand, which closes the gather screen too.
 */
package com.calteza.annkevision.localmgt;

import static com.calteza.annkevision.AppTestSupport.loginAndOpen;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.localmgt.confwifi.GatherWifiInfoActivity;
import com.calteza.annkevision.localmgt.confwifi.GenQRCode;
import com.calteza.annkevision.main.MainTabActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * More -> Wi-Fi config takes the phone's Wi-Fi name and a typed password and
 * shows them as a QR code for a camera to read; confirming closes both screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiQrCodeTest {

    @Test
    public void phoneWifiAndPasswordBecomeAQrCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Connectivity and Wi-Fi info are faked before login so the gather screen finds a
        // connected Wi-Fi network when it opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // Android reports SSIDs wrapped in double quotes; the field is expected to show the name
        // without them.
        shadowOf(wifiInfo).setSSID("\"home\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        MainTabActivity main = loginAndOpen(MainTabActivity.class).get();
        main.findViewById(R.id.tab_more_layout).performClick();
        Activity more = main.getLocalActivityManager().getActivity("more");
        more.findViewById(R.id.wifi_config_layout).performClick();
        GatherWifiInfoActivity gather = openNext(more, GatherWifiInfoActivity.class).get();
        assertEquals("home", ((EditText) gather.findViewById(R.id.wifi_ssid)).getText().toString());
        ((EditText) gather.findViewById(R.id.wifi_pwd)).setText("home5678");
        // The title bar's third child holds the right-hand buttons; its first child is the confirm
        // button, as on the QR screen below.
        ViewGroup titleBar = (ViewGroup) gather.findViewById(R.id.titleBar);
        ((ViewGroup) titleBar.getChildAt(2)).getChildAt(0).performClick();

        GenQRCode qr = openNext(gather, GenQRCode.class).get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // The pixels are copied row by row into one int array, width times height long, the form
        // RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // decoding throws if no code is found.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The SSID and password are expected joined by "&&", so "home" and "home5678" give
        // "home&&home5678".
        assertEquals("home&&home5678", text);

        ViewGroup qrTitleBar = (ViewGroup) qr.findViewById(R.id.titleBar);
        ((ViewGroup) qrTitleBar.getChildAt(2)).getChildAt(0).performClick();
        // Robolectric does not pass a finished activity's result back by itself, so the QR
        // screen's result code is handed to the gather screen here.
        shadowOf(gather).receiveResult(qr.getIntent(), shadowOf(qr).getResultCode(), null);
        assertTrue(gather.isFinishing());
    }
}
