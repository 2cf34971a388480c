package com.videogo.pre.biz.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.calteza.annkevision.AppTestSupport;
import com.videogo.main.AppManager;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordBizTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // the run's one server: the Retrofit client keeps the first address it is given
        server = AppTestSupport.server();
        AppManager.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void resetCodeGoesThroughRetrofitAndServerCodesAreMapped() {
        IPasswordBiz biz = BizFactory.create(IPasswordBiz.class);

        // form POST with the common fields, Gson reply, Rx adapter: the server sends the code
        assertNotNull(biz.getVerCodeForReset(CloudServer.DEMO_USER, "", "").toBlocking().single());
        assertNotNull(server.lastVerifyCode(CloudServer.DEMO_USER));

        // the server's 1013 (no such account) reaches the subscriber as the app's 101013
        try {
            biz.getVerCodeForReset("nobody", "", "").toBlocking().single();
            fail("an unknown account got a code");
        } catch (RuntimeException e) {
            VideoGoNetSDKException cause = (VideoGoNetSDKException) e.getCause();
            assertEquals(VideoGoNetSDKException.VIDEOGONETSDK_USERNAME_NOT_EXIST, cause.getErrorCode());
        }
    }
}
