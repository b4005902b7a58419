package com.sollelix.android.common.dnscache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sollelix.android.common.dnscache.cache.HostCache;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

/** The DNS cache the HTTP client resolves hosts through. */
@RunWith(RobolectricTestRunner.class)
public class DnsCacheTest {

    @Before
    public void host() throws Exception {
        CoreTestSupport.startBackend().stop();
    }

    @Test
    public void lookupResolvesAndCachesForItsLifetime() throws Exception {
        List<InetAddress> first = DnsCache.getInstance().lookup("localhost");
        assertFalse(first.isEmpty());
        assertEquals(true, first.get(0).isLoopbackAddress());

        HostCache cache = new HostCache();
        cache.putAddresses("api.example", Collections.singletonList(InetAddress.getByAddress("api.example", new byte[]{127, 0, 0, 1})));
        Thread.sleep(20);
        assertNotNull("an entry is served from memory within its lifetime", cache.getCachedAddresses("api.example"));
    }

    @Test
    public void aBadHostIsDroppedFromTheDiskCopyToo() throws Exception {
        HostCache cache = new HostCache();
        cache.putAddresses("bad.example", Collections.singletonList(InetAddress.getByAddress("bad.example", new byte[]{127, 0, 0, 2})));
        assertNotNull(cache.getAddressesFromDisk("bad.example"));
        cache.removeDomain("bad.example");
        assertNull(cache.getAddressesFromDisk("bad.example"));
    }
}
