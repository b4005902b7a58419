/*
 * Resolves host names for OkHttp and for a websocket client through one process-wide HostCache.
 * The in-memory cache is tried first. On a miss the system resolver runs and non-empty results are
 * stored. If the resolver throws, the disk copy is used. Callers can evict a host with
 * markBadHostname, which is skipped while the device is offline.
 */
package com.sollelix.android.common.dnscache;

import com.sollelix.android.common.dnscache.cache.HostCache;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.NetworkUtils;
import com.sollelix.android.common.utils.StringUtils;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * DNS 缓存
 * 除了 InetAddress.getByName(hostName) ，Android还有一套 okhttp 的 Dns 机制。这个 Dns 机制默认是调用 Dns.SYSTEM.lookup(hostName) 进行实现的。
 */
public final class DnsCache {

    /**
     * Shared by both lookup paths, so addresses resolved for OkHttp also serve websocket lookups
     * of the same host.
     */
    private HostCache cache = new HostCache();

    /**
     * 单例
     */
    public static DnsCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes the single creation thread-safe.
     */
    private static final class InstanceHolder {

        private static final DnsCache instance = new DnsCache();

    }

    private DnsCache() {
    }

    /**
     * okhttp dns cache
     */
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("lookup hostname == null");


        // An empty cached list counts as a miss, just like null, so the system resolver runs
        // again.
        List<InetAddress> lookup = cache.getCachedAddresses(hostname);

        if (lookup == null || lookup.size() == 0) {
            try {
                long now = System.currentTimeMillis();
                // Only a non-empty result is stored, so an empty answer never replaces a usable
                // cache entry.
                lookup = Dns.SYSTEM.lookup(hostname);
                if (lookup != null) {
                    if (lookup.size() > 0) {
                        cache.putAddresses(hostname, lookup);
                    }
                }
                Logger.debug("HttpDns okhttp api refresh dns host=" + hostname);
            } catch (final UnknownHostException e) {
                e.printStackTrace();
                // When the resolver fails, the last addresses saved on disk are used; if none
                // exist, the check below throws.
                lookup = cache.getAddressesFromDisk(hostname);
            }
        } else {
            Logger.debug("HttpDns okhttp use dns cache host=" + hostname);
        }

        // OkHttp expects an exception, not an empty list, when resolution fails, so both null and
        // empty end here.
        if (lookup == null || lookup.size() == 0) {
            throw new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
        }

        return lookup;
    }

    /**
     * webSocketClient dns cache
     */
    public final InetAddress lookupUri(URI uri) throws UnknownHostException {
        if (uri == null || uri.getHost() == null)
            throw new UnknownHostException("lookup uri == null");

        String hostname = uri.getHost();
        List<InetAddress> lookup = cache.getCachedAddresses(hostname);

        if (lookup == null || lookup.size() == 0) {
            try {
                long now = System.currentTimeMillis();
                // InetAddress.getByName yields a single address, which is wrapped in a one-element
                // list so it can share the cache format with the OkHttp path.
                InetAddress address = InetAddress.getByName(hostname);
                if (address != null) {
                    lookup = new ArrayList<>();
                    lookup.add(address);
                    cache.putAddresses(hostname, lookup);
                    Logger.debug("HttpDns websocket api refresh dns host=" + hostname);
                }
            } catch (final SecurityException | UnknownHostException e) {
                e.printStackTrace();
                // A SecurityException is handled like an unknown host, and both fall back to the
                // disk copy.
                lookup = cache.getAddressesFromDisk(hostname);
            }
        } else {
            Logger.debug("HttpDns websocket use dns cache host=" + hostname);
        }

        if (lookup == null || lookup.size() == 0) {
            throw new UnknownHostException("Broken system behaviour for dns lookup uri of " + hostname);
        }

        // Only the first address is returned, even when the cached list holds several from an
        // OkHttp lookup.
        return lookup.get(0);
    }

    /**
     * Null or empty input is ignored, and so is any failure while the device has no connection, so
     * being offline never evicts cached hosts.
     */
    public final void markBadHostname(String baseUrl) {
        if (StringUtils.isEmpty(baseUrl)) {
            return;
        }
        //网络连接异常不算badNum
        if (!NetworkUtils.isConnected(AppHelper.getContext())) {
            return;
        }
        Logger.errorWithCaller("HttpDns badRequest hostname=" + baseUrl);
        // Drops the cached entry so the next lookup for it goes back to the system resolver.
        cache.removeDomain(baseUrl);
    }

}
