/*
 * Checks that PhoneNoUtil splits mobile numbers into spaced groups for display and joins them
 * back, leaving other numbers as typed.
 */
package com.videogo.register.onestep;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneNoUtilTest {

    @Test
    public void mobileNumbersAreSpacedForDisplayAndJoinedBack() {
        // Eleven digits split 3-4-4, and a partial seven digits splits 3-4.
        assertEquals("138 1234 1234", PhoneNoUtil.getDisplayNo("13812341234"));
        assertEquals("138 1234", PhoneNoUtil.getDisplayNo("1381234"));
        assertEquals("13812341234", PhoneNoUtil.getRealNo("138 1234 1234"));
    }

    @Test
    public void otherNumbersStayAsTyped() {
        // An eight-digit number starting 12 and a bare three-digit prefix come back unchanged.
        assertEquals("12345678", PhoneNoUtil.getDisplayNo("12345678"));
        assertEquals("138", PhoneNoUtil.getDisplayNo("138"));
    }
}
