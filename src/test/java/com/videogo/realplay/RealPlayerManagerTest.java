/*
 * Plays a cloud camera's live stream through RealPlayerHelper and RealPlayerManager, and judges
 * the result by the message codes the manager posts to a main-looper handler. The device's access
 * server is pointed at the test server. The test waits for play success, checks that RTSP was
 * chosen, captures a picture and stops. The device is then marked encrypted, and a wrong password
 * must bring the encrypt-password error instead of success. tearDown removes the LAN device and
 * clears the session so later tests in the run don't see them.
 */
package com.videogo.realplay;

import static com.calteza.annkevision.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hikvision.netsdk.LanDevice;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealPlayerManagerTest {

    /**
     * Every message code the handler receives, in arrival order; it is cleared before the second
     * play.
     */
    private final List<Integer> mMessages = new ArrayList<Integer>();

    @After
    public void tearDown() {
        // The LAN device and the session are global, so they are reset after each test.
        LanDevice.remove("D100");
        VideoGoNetSDK.getInstance().setSessionID("");
    }

    /**
     * Polls at most 100 times, 50 ms apart, so about five seconds, idling the main looper each
     * time so posted messages reach the handler.
     */
    private void waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 100 && !mMessages.contains(what); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The failure message lists the codes that did arrive.
        assertTrue("message " + what + " not in " + mMessages, mMessages.contains(what));
    }

    @Test
    public void liveViewPlaysThroughTheCloudAndChecksTheEncryptPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalInfo.init(app);
        VideoGoNetSDK.getInstance().setSessionID("s-1");
        // a camera of the cloud, on the LAN of the device stand-ins, and reached through the cloud's access server
        server().addUnboundDevice("D100", "Camera", "camera", 1);
        DeviceInfoEx device = new DeviceInfoEx();
        device.setDeviceID("D100");
        device.setDeviceStatus(1);
        // The device's access server address and port point at the test server, which serves the
        // stream.
        device.setCasIp(server().host());
        device.setCasPort(server().port());
        CameraInfoEx camera = new CameraInfoEx();
        camera.setDeviceSN("D100");
        camera.setChannelNo(1);
        camera.setStatus(1);

        RealPlayerManager manager = new RealPlayerManager(app);
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mMessages.add(msg.what);
            }
        });
        manager.setCameraInfo(camera, device);
        RealPlayerHelper helper = RealPlayerHelper.getInstance(app);

        // no LAN, no port mapping and no P2P: the stream comes through the cloud by RTSP
        helper.startRealPlayTask(manager, null);
        waitFor(RealPlayer.MSG_PLAY_SUCCESS);
        assertEquals(RealPlayerManager.VIDEO_PLAY_TYPE_RTSP, manager.getRealPlayType());
        assertEquals(RealPlayer.STATUS_PLAY, manager.getStatus());
        // A picture taken from the playing stream is written under the app's files directory and
        // must not be empty.
        String picture = manager.capturePicture(app.getFilesDir().getPath(), null, 0);
        assertTrue(new File(picture).length() > 0);
        manager.stopAllPlay();
        assertEquals(RealPlayer.STATUS_STOP, manager.getStatus());

        // an encrypted device is not played with a wrong password
        device.setIsEncrypt(1);
        // The device stores the double MD5 of ABCDEF, which "123456" does not match.
        device.setEncryptPwd(MD5Util.getMD5String(MD5Util.getMD5String("ABCDEF")));
        mMessages.clear();
        helper.startRealPlayTask(manager, "123456");
        waitFor(RealPlayerHelper.MSG_REALPLAY_ENCRYPT_PASSWORD_ERROR);
        // The wrong password must stop play before any success is reported.
        assertTrue(!mMessages.contains(RealPlayer.MSG_PLAY_SUCCESS));
    }
}
