/*
 * Checks RegexUtils.matchesPattern against one eleven-digit number and three near misses.
 */
package com.brarilin.te_hw.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilsTest {
    @Test
    public void acceptsAMobileNumberAndRefusesOthers() {
        assertTrue(RegexUtils.matchesPattern("13800138000"));
        // Ten digits, a leading 2 and a trailing letter are each refused.
        assertFalse(RegexUtils.matchesPattern("1380013800"));
        assertFalse(RegexUtils.matchesPattern("23800138000"));
        assertFalse(RegexUtils.matchesPattern("1380013800a"));
    }
}
