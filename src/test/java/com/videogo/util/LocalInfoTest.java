/*
 * Checks how LocalInfo picks the server address. An area domain given with a trailing slash is
 * used without it, and the string "null" falls back to the default. A non-empty CUSTOM_SERVER_URL
 * overrides both forms of getServAddr. CUSTOM_SERVER_URL is static, so it is reset around each
 * test.
 */
package com.videogo.util;

import static org.junit.Assert.assertEquals;

import com.calteza.annkevision.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalInfoTest {

    /**
     * Running before and after keeps the static custom address from leaking into other tests.
     */
    @Before
    @After
    public void noCustomServer() {
        LocalInfo.CUSTOM_SERVER_URL = "";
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
        // getServAddr(true) ignores the area domain and keeps returning the default.
        assertEquals(defaultAddr, info.getServAddr(true));

        // no area domain: the default address is used
        info.setServAddr("null");
        assertEquals(defaultAddr, info.getServAddr());

        // Once set, the custom address beats both the area domain and the default, again without
        // its trailing slash.
        LocalInfo.CUSTOM_SERVER_URL = url + "/";
        assertEquals(url, info.getServAddr());
        assertEquals(url, info.getServAddr(true));
    }
}
