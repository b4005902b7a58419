package com.sollelix.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The version order the update check rests on. */
public class StringUtilsTest {

    @Test
    public void compareVersionsComparesPartsAsNumbers() {
        assertTrue(StringUtils.compareVersions("1.2", "1.10") < 0);
        assertTrue(StringUtils.compareVersions("2.1.0", "2.0.9") > 0);
        assertEquals(0, StringUtils.compareVersions("2.0", "2.0.0"));
        assertTrue(StringUtils.compareVersions("", "1.0") < 0);
    }
}
