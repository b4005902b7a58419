package com.sollelix.android.common.dnscache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Ipv4ParserTest {

    @Test
    public void parsesDottedAndShortFormsAndRejectsBadOnes() {
        assertArrayEquals(new byte[]{127, 0, 0, 1}, Ipv4Parser.parse("127.0.0.1"));
        // the last part fills the remaining bytes
        assertArrayEquals(new byte[]{10, 0, 1, 2}, Ipv4Parser.parse("10.258"));
        assertNull(Ipv4Parser.parse("256.1.1.1"));
        assertNull(Ipv4Parser.parse("1.2.3.4.5"));
        assertNull(Ipv4Parser.parse("a.b.c.d"));
    }
}
