package com.videogo.util;

import static org.junit.Assert.assertEquals;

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
    public void serverAddressHasNoTrailingSlashAndTheCustomAddressWins() {
        LocalInfo.init(RuntimeEnvironment.getApplication());
        LocalInfo info = LocalInfo.getInstance();
        String defaultAddr = info.getServAddr(true);

        info.setServAddr("http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080", info.getServAddr());
        assertEquals(defaultAddr, info.getServAddr(true));

        // no area domain: the default address is used
        info.setServAddr("null");
        assertEquals(defaultAddr, info.getServAddr());

        LocalInfo.CUSTOM_SERVER_URL = "http://127.0.0.1:9/";
        assertEquals("http://127.0.0.1:9", info.getServAddr());
        assertEquals("http://127.0.0.1:9", info.getServAddr(true));
    }
}
