/*
 * Two tests share encryptionOn, which logs in with a camera that supports encryption and a
 * password change, switches encryption on from its settings and checks the cloud's flag. The first
 * test turns encryption off again: a wrong SMS code must be refused before the real one, read from
 * the test server, is accepted. The second changes the encryption password: a wrong old password
 * is refused, the code held by the LAN device is accepted, and the new password must reach the
 * cloud as a double MD5.
 */
package com.calteza.annkevision.devicemgt;

import static com.calteza.annkevision.AppTestSupport.loginWithOwnDevice;
import static com.calteza.annkevision.AppTestSupport.openFromCameraList;
import static com.calteza.annkevision.AppTestSupport.openNext;
import static com.calteza.annkevision.AppTestSupport.pressDialogButton;
import static com.calteza.annkevision.AppTestSupport.server;
import static com.calteza.annkevision.AppTestSupport.waitFor;
import static com.calteza.annkevision.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.devicemgt.safemode.CheckOldSafeModeActivity;
import com.calteza.annkevision.devicemgt.safemode.SetNewSafeModeActivity;
import com.hikvision.netsdk.LanDevice;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** Video encryption on and off (with the SMS code), and its password changed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEncryptTest {

    /**
     * Each caller passes its own user and serial; the settings are returned still open, so the
     * test continues from the same screen.
     */
    private static DeviceSettingActivity encryptionOn(String user, String serial) throws Exception {
        DeviceSettingActivity settings = openFromCameraList(loginWithOwnDevice(user, serial, "camera", 1,
                "support_encrypt", 1, "support_change_safe_passwd", 1), serial, DeviceSettingActivity.class).get();
        settings.findViewById(R.id.encrypt_button).performClick();
        // In this dialog the negative button is the one that goes ahead, as the success toast that
        // follows confirms.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitForToast(settings, R.string.encrypt_password_open_success);
        assertEquals(1, VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo(serial).getIsEncrypt());
        return settings;
    }

    @Test
    public void encryptionTurnedOnThenOffWithTheSmsCode() throws Exception {
        DeviceSettingActivity settings = encryptionOn("encrypt33", "C10000033");
        settings.findViewById(R.id.encrypt_button).performClick();
        // With encryption on, the same button's dialog goes on with its positive button, to the
        // close screen that asks for the SMS code.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        DeviceEncryptCloseActivity close = openNext(settings, DeviceEncryptCloseActivity.class).get();
        CloudServer cloud = server();
        // The close screen asks for a code when it opens; waiting until the server has recorded
        // one keeps the reads below from getting null.
        waitFor("the SMS code", () -> cloud.lastVerifyCode("encrypt33") != null);
        EditText code = (EditText) close.findViewById(R.id.phone_no_et);
        // Picks a code that cannot match: 1111 when the real code is 0000, and 0000 otherwise.
        code.setText("0000".equals(cloud.lastVerifyCode("encrypt33")) ? "1111" : "0000");
        close.findViewById(R.id.finish_btn).performClick();
        // The refusal toast carries the server's error code in parentheses after the string, so
        // the whole text is compared.
        String refused = close.getString(R.string.register_verify_code_is_incorrect) + " (101011)";
        waitFor(refused, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        code.setText(cloud.lastVerifyCode("encrypt33"));
        close.findViewById(R.id.finish_btn).performClick();
        // The close screen finishes only once the right code is accepted.
        waitFor("encryption to be off", close::isFinishing);
        assertEquals(0, VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000033").getIsEncrypt());
    }

    @Test
    public void encryptionPasswordChangedAfterTheOldOneIsChecked() throws Exception {
        DeviceSettingActivity settings = encryptionOn("encrypt34", "C10000034");
        settings.findViewById(R.id.modify_password_layout).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        CheckOldSafeModeActivity check = openNext(settings, CheckOldSafeModeActivity.class).get();
        EditText old = (EditText) check.findViewById(R.id.old_safemode_passwd_et);
        old.setText("WRONG1");
        check.findViewById(R.id.next_btn).performClick();
        waitForToast(check, R.string.common_passwd_error);
        // the code printed on the device
        old.setText(LanDevice.bySerial("C10000034").verifyCode);
        check.findViewById(R.id.next_btn).performClick();

        SetNewSafeModeActivity set = openNext(check, SetNewSafeModeActivity.class).get();
        ((EditText) set.findViewById(R.id.new_safemode_passwd_et)).setText("Secret99");
        set.findViewById(R.id.complete_btn).performClick();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitForToast(set, R.string.modify_safemode_new_sucess_tx);
        // The cloud holds the MD5 of the MD5 of the plain password; both sides are lowercased, so
        // a difference in hex case does not fail the test.
        assertEquals(MD5Util.getMD5String(MD5Util.getMD5String("Secret99")).toLowerCase(),
                VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo("C10000034").getEncryptPwd().toLowerCase());
    }
}
