/*
 * Checks how BooleanResponse.paserCode reads a reply's resultCode. A code of 0 gives true, and
 * 1069 gives false without throwing. Other codes throw VideoGoNetSDKException, which carries the
 * resultDes text and a code mapped for the app; errorCodeOf digs that code out.
 */
package com.videogo.restful.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseTest {

    @Before
    public void setUp() {
        // paserCode runs with LocalInfo set up, so each test first initialises it with the
        // Robolectric application.
        LocalInfo.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void successAndNoResultCodesDoNotThrow() throws Exception {
        assertTrue(new BooleanResponse().paserCode("{\"resultCode\":0}"));
        assertFalse(new BooleanResponse().paserCode("{\"resultCode\":1069,\"resultDes\":\"none\"}"));
    }

    @Test
    public void serverCodesAreMappedToAppCodes() {
        assertEquals(10148686, errorCodeOf(10148686));
        // 1324256 + 1013: the platform offset is taken off first
        assertEquals(101013, errorCodeOf(1325269));
        // The test expects a small server code such as 2003 to come back as 102003.
        assertEquals(102003, errorCodeOf(2003));
    }

    private static int errorCodeOf(int serverCode) {
        try {
            new BooleanResponse().paserCode("{\"resultCode\":" + serverCode + ",\"resultDes\":\"des\"}");
        } catch (VideoGoNetSDKException e) {
            assertEquals("des", e.getResultDes());
            return e.getErrorCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // fail throws an AssertionError, so the return below only satisfies the compiler.
        fail("no exception for " + serverCode);
        return 0;
    }
}
