package com.videogo.pre.biz.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.videogo.main.AppManager;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;

import org.junit.After;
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
        server = CloudServer.start(0).seedDemo();
        LocalInfo.CUSTOM_SERVER_URL = server.url();
        AppManager.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalInfo.CUSTOM_SERVER_URL = "";
        server.stop();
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
            assertEquals(101013, cause.getErrorCode());
        }
    }
}
