package app.telvetra.ifund.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputFormatCheckUtilTest {

    @Test
    public void acceptsAGoodAndRefusesABadValueOfEachKind() {
        assertTrue(InputFormatCheckUtil.isMobile("13800000001"));
        assertFalse(InputFormatCheckUtil.isMobile("23800000001"));
        assertFalse(InputFormatCheckUtil.isMobile("1380000000"));

        assertTrue(InputFormatCheckUtil.isValidSecurityCode("012345"));
        assertFalse(InputFormatCheckUtil.isValidSecurityCode("12345a"));

        assertTrue(InputFormatCheckUtil.isValidPassword("abc12#"));
        assertFalse(InputFormatCheckUtil.isValidPassword("abc12"));
        assertFalse(InputFormatCheckUtil.isValidPassword("abc 123"));
        assertFalse(InputFormatCheckUtil.isValidPassword("12345678901234567"));

        assertTrue(InputFormatCheckUtil.isValidIdCode("11010519491231002X"));
        assertTrue(InputFormatCheckUtil.isValidIdCode("11010519491231002x"));
        assertTrue(InputFormatCheckUtil.isValidIdCode("110105199201010015"));
        assertFalse(InputFormatCheckUtil.isValidIdCode("110105194912310021"));
        assertFalse(InputFormatCheckUtil.isValidIdCode("11010519491231002"));
    }
}
