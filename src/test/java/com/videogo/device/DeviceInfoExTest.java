package com.videogo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.videogo.cameralist.CameraUtil;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExTest {

    private static DeviceInfoEx parse(String json) throws Exception {
        DeviceItem item = new DeviceItem();
        ReflectionUtils.convJSONToObject(new JSONObject(json), item);
        return item.convToDeviceInfo();
    }

    @Test
    public void stateAsTheCloudReportsIt() throws Exception {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        String encryptPwd = MD5Util.getMD5String(MD5Util.getMD5String("ABCDEF"));
        DeviceInfoEx device = parse("{\"deviceSerialNo\":\"C1\",\"model\":\"CS-C2C-1A1WFR\",\"deviceStatus\":1,"
                + "\"defence\":1,\"isEncrypt\":1,\"encryptPwd\":\"" + encryptPwd + "\",\"isNeedUpgrade\":2,"
                + "\"supportExt\":\"{\\\"support_defence\\\":1,\\\"support_v17\\\":1}\"}");
        assertTrue(device.isOnline());
        assertTrue(device.isDefenceOn());
        assertTrue(device.hasUpgrade());
        assertTrue(device.isNeedUpgradeInterim());
        assertEquals(1, device.getSupportDefence());
        // the upgrade state is taken only from devices of the new protocol
        assertEquals(-1, new DeviceInfoEx().getUpgradeStatus());
        assertEquals(DeviceModel.C2C, device.getEnumModel());
        // an encrypted picture needs the password whose double MD5 the cloud holds
        assertFalse(CameraUtil.isSupportCapture(device));
        device.setPassword("ABCDEF");
        assertTrue(CameraUtil.isSupportCapture(device));

        // a storage box of type SCP always reports related devices (4), an unknown model is OTHER
        DeviceInfoEx box = parse("{\"deviceSerialNo\":\"R9\",\"model\":\"XX-1\",\"type\":\"SCP\",\"deviceStatus\":0,"
                + "\"supportExt\":\"{}\"}");
        assertFalse(box.isOnline());
        assertFalse(box.isDefenceOn());
        assertEquals(4, box.getSupportRelatedDevice());
        assertEquals(DeviceModel.OTHER, box.getEnumModel());

        // a device refreshed in place takes the defence plan and infrared switches of the fresh record
        box.copy(parse("{\"deviceSerialNo\":\"R9\",\"switches\":[{\"type\":6,\"enable\":1},{\"type\":10,\"enable\":1}]}"));
        assertEquals(1, box.getDefencePlanEnable());
        assertEquals(1, box.getInfraredLightStatus());
    }
}
