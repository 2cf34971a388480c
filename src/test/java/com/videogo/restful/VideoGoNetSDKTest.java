/*
 * Checks the form parameters built for REST requests and the error a login gets when no server
 * answers. Order is checked by name: the six public parameters come first, led by the session ID
 * set in setUp, then the request's own fields. The second test starts a server and stops it at
 * once, so its URL has nothing listening, and points the custom server URL at it. tearDown clears
 * both globals for other tests.
 */
package com.videogo.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.req.vod.TerminalBindReq;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.accountmgr.LoginReq;
import com.videogo.util.LocalInfo;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class VideoGoNetSDKTest {

    /**
     * These fill indexes 0 to 5, so a request's own fields start at index 6.
     */
    private static final List<String> PUBLIC_PARAMS =
            Arrays.asList("sessionId", "clientType", "osVersion", "clientVersion", "netType", "clientNo");

    @Before
    public void setUp() {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        VideoGoNetSDK.getInstance().setSessionID("s-1");
    }

    @After
    public void tearDown() {
        LocalInfo.CUSTOM_SERVER_URL = "";
        VideoGoNetSDK.getInstance().setSessionID("");
    }

    @Test
    public void requestsSendThePublicParamsFirst() {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount("user");
        List<NameValuePair> login = new LoginReq().buidParams(loginInfo);
        List<String> expected = new ArrayList<String>(PUBLIC_PARAMS);
        expected.addAll(Arrays.asList("account", "password", "imageCode", "featureCode", "smCode", "cuName", "oAuth"));
        assertEquals(expected, names(login));
        assertEquals("s-1", login.get(0).getValue());
        // The account is at index 6, the first field after the six public ones.
        assertEquals("user", login.get(6).getValue());

        // a bean with @HttpParam fields: the BaseInfo fields first, then its own in declaration order
        TerminalBindReq bind = new TerminalBindReq();
        bind.setSmsCode("1234");
        List<NameValuePair> bindParams = ReflectionUtils.convObjectToHttpParams(bind);
        expected = new ArrayList<String>(PUBLIC_PARAMS);
        expected.addAll(Arrays.asList("phoneNumber", "smsCode", "featureCode", "cuName"));
        assertEquals(expected, names(bindParams));
        assertEquals("s-1", bindParams.get(0).getValue());
        // smsCode is at index 7, after the six public parameters and phoneNumber.
        assertEquals("1234", bindParams.get(7).getValue());
    }

    @Test
    public void loginWithTheServerDownIsANetworkError() throws Exception {
        CloudServer down = CloudServer.start(0);
        down.stop();
        // Requests go to the custom server URL, here an address with nothing listening.
        LocalInfo.CUSTOM_SERVER_URL = down.url();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount("user");
        loginInfo.setPassword("pwd");
        try {
            VideoGoNetSDK.getInstance().login(loginInfo);
            fail("login succeeded without a server");
        } catch (VideoGoNetSDKException e) {
            // The failed connection reaches the caller as the SDK's network exception code, not as
            // a raw I/O error.
            assertEquals(VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION, e.getErrorCode());
        }
    }

    /**
     * Returns the parameter names in order, so a whole list's order is checked with one equals.
     */
    private static List<String> names(List<NameValuePair> nvps) {
        List<String> names = new ArrayList<String>();
        for (NameValuePair nvp : nvps) {
            names.add(nvp.getName());
        }
        return names;
    }
}
