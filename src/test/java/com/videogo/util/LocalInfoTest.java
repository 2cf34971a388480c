package com.videogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.calteza.annkevision.AppTestSupport;
import com.videogo.pre.biz.user.impl.LoginBiz;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalInfoTest {

    @Before
    @After
    public void noCustomServer() {
        LocalInfo.CUSTOM_SERVER_URL = "";
    }

    @Test
    public void loginAndSettingsSurviveARestart() {
        Application app = RuntimeEnvironment.getApplication();
        LocalInfo.init(app);
        // what a login saves (LoginBiz) and what the settings screen switches off
        new LoginBiz().saveData("13800000000", "secret1", "", "86");
        LocalInfo.getInstance().setLoginInfo("alice", "13800000000", "secret1");
        LocalInfo.getInstance().setIsMessagePush(false, true);
        LocalInfo.getInstance().setServAddr("area.example");

        // a restart builds a new instance over the same preferences
        LocalInfo.init(app);
        LocalInfo info = LocalInfo.getInstance();
        assertEquals("13800000000", info.getUserName());
        assertEquals("secret1", info.getPassword());
        assertEquals("alice", info.getRealUserName());
        assertEquals("86", info.getRegonText());
        assertEquals(1, info.getLoginType());
        assertFalse(info.isMessagePush());
        assertEquals("area.example", info.getDomain());
        assertEquals("https://area.example", info.getServAddr());
    }

    @Test
    public void serverAddressHasNoTrailingSlashAndTheCustomAddressWins() throws Exception {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        LocalInfo info = LocalInfo.getInstance();
        String defaultAddr = info.getServAddr(true);

        // the area domain and the custom address are both the stand-in server's
        String url = AppTestSupport.server().url();
        LocalInfo.CUSTOM_SERVER_URL = "";
        info.setServAddr(url + "/");
        assertEquals(url, info.getServAddr());
        assertEquals(defaultAddr, info.getServAddr(true));

        // no area domain: the default address is used
        info.setServAddr("null");
        assertEquals(defaultAddr, info.getServAddr());

        LocalInfo.CUSTOM_SERVER_URL = url + "/";
        assertEquals(url, info.getServAddr());
        assertEquals(url, info.getServAddr(true));
    }
}
