package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.videogo.cameralist.CameraUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.resp.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevPwdUtilTest {

    /** MD5 of the MD5 of "ABCDEF", as the server keeps an encryption password */
    private static final String ENCRYPT_PWD = "aa37ad52a5a65df39791a95818fb3298";

    @Test
    public void aSavedEncryptionPasswordComesBackWithTheDeviceAndUnlocksIt() {
        Application app = RuntimeEnvironment.getApplication();
        LocalInfo.init(app);
        LocalInfo.getInstance().setLoginInfo("alice", "alice", "secret1");
        DeviceItem item = new DeviceItem();
        item.setDeviceSerialNo("123456789");
        item.setIsEncrypt(1);
        item.setEncryptPwd(ENCRYPT_PWD);

        assertEquals("", item.convToDeviceInfo().getPassword());

        // the user types the password once (the encryption dialog saves it)
        DevPwdUtil.savePwd(app, "123456789", "ABCDEF", "alice", 0);
        DeviceInfoEx device = item.convToDeviceInfo();
        assertEquals("ABCDEF", device.getPassword());
        assertTrue(CameraUtil.isSupportCapture(device));

        // another account's list does not see it; a wrong password locks the device
        LocalInfo.getInstance().setLoginInfo("bob", "bob", "secret2");
        assertEquals("", item.convToDeviceInfo().getPassword());
        DevPwdUtil.savePwd(app, "123456789", "abcdef", "bob", 0);
        assertFalse(CameraUtil.isSupportCapture(item.convToDeviceInfo()));
    }
}
