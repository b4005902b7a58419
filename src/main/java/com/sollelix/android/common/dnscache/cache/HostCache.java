/*
 * Caches resolved addresses per hostname in two layers: a ConcurrentHashMap in memory, and a
 * SharedPreferences store reached through SpManager.getNetModuleSp(). On disk each entry sits
 * under the key "dns_" plus the hostname, as Base64 text of compressed JSON. putAddresses turns
 * InetAddress results into a DomainModel stamped with the current time and a five-minute TTL. It
 * stores that model in memory and writes it to disk only when the memory entry changed.
 * getCachedAddresses reads memory first, falls back to disk, drops expired entries from memory and
 * rebuilds InetAddress objects from the stored strings. Every public method synchronizes on the
 * instance, so both layers change under one monitor.
 */
package com.sollelix.android.common.dnscache.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollelix.android.common.settings.PrefsBase;
import com.sollelix.android.common.settings.SpManager;
import com.sollelix.android.common.dnscache.Ipv4Parser;
import com.sollelix.android.common.dnscache.model.DomainModel;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.common.utils.CompressUtils;
import com.sollelix.android.common.utils.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DNS Cache
 */
public final class HostCache {
    /** How long a resolved address list is served from the cache: 5 minutes. */
    private static final long TTL_MILLIS = 5 * 60 * 1000;

    private final int initialCapacity = 8;
    private final int loadFactor = 32;
    /**
     * Keyed by the exact hostname string passed in. The values are the DomainModel objects
     * themselves, so expiry is judged from their own time and ttl fields.
     */
    private ConcurrentHashMap<String, DomainModel> memoryCache = new ConcurrentHashMap(initialCapacity, loadFactor);

    /**
     * Returns null for an empty hostname, when neither layer holds a model with at least one IP,
     * or when the model has expired. Otherwise it returns a list, which is empty if no stored IP
     * string gives an address.
     */
    public final synchronized List<InetAddress> getCachedAddresses(String hostname) {
        if (StringUtils.isEmpty(hostname)) {
            return null;
        }

        //从内存中获取
        DomainModel domainModel = memoryCache.get(hostname);
        Logger.debug("HttpDns getDnsFromCache mem host=" + hostname + ",has mem=" + (domainModel != null));

        //如果内存中没有，就去sp里找
        boolean isFromDiskCache = false;
        // A miss in memory falls back to disk, and the flag makes a fresh disk hit get copied into
        // memory below so the next lookup skips decoding.
        if (domainModel == null) {
            domainModel = readModelFromDisk(hostname);
            Logger.debug("HttpDns getDnsFromCache disk host=" + hostname + ",has disk=" + (domainModel != null));
            isFromDiskCache = true;
        }

        if (domainModel == null || domainModel.ips == null || domainModel.ips.size() <= 0) {
            return null;
        }

        List<InetAddress> cachedResults = null;

        //是否过期
        boolean isExpired = true;
        if (domainModel != null) {
            long curTime = domainModel.time;
            // Expired only when strictly more than ttl milliseconds have passed: with time=1000
            // and ttl=300000, a read at 301000 is still served and a read at 301001 is expired.
            isExpired = (System.currentTimeMillis() - curTime > 0 + domainModel.ttl);//如果缓存过期了，从内存中也要移除
        }

        if (isExpired) {
            // Only the memory entry is dropped. The disk entry stays, getAddressesFromDisk still
            // returns it, and later calls here reload it from disk, find it expired again and
            // return null.
            removeFromMemoryCache(hostname);
            Logger.debug("HttpDns getDnsFromCache is expired host=" + hostname);
        } else {
            cachedResults = new ArrayList();
            for (String ip : domainModel.ips) {//排除掉不可解析的ip
                try {
                    byte[] ipValue = Ipv4Parser.parse(ip);
                    if (ipValue != null) {
                        // getByAddress builds the address from raw bytes without a lookup and
                        // attaches the stored domain as its host name. An entry whose parse gives
                        // null or throws is skipped rather than failing the call.
                        InetAddress resultIpAddresses = InetAddress.getByAddress(domainModel.domain, ipValue);
                        if (resultIpAddresses != null) {
                            cachedResults.add(resultIpAddresses);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //获取完地址更新一遍缓存
            if (isFromDiskCache) {
                // A disk hit is only promoted while still fresh, and it keeps its original time,
                // so it expires in memory at the same moment as on disk.
                updateMemoryCache(hostname, domainModel);
            }
        }

        return cachedResults;
    }

    /**
     * Reads the disk layer directly, ignoring ttl and leaving memory untouched, so it can return
     * addresses that getCachedAddresses treats as expired.
     */
    public final synchronized List<InetAddress> getAddressesFromDisk(String hostname) {
        if (StringUtils.isEmpty(hostname)) {
            return null;
        }
        //从sp里的缓存
        DomainModel domainModel = readModelFromDisk(hostname);
        if (domainModel == null || domainModel.ips == null || domainModel.ips.size() <= 0) {
            return null;
        }
        List<InetAddress> cachedResults = new ArrayList();
        for (String ip : domainModel.ips) {//排除掉不可解析的ip
            try {
                byte[] ipValue = Ipv4Parser.parse(ip);
                if (ipValue != null) {
                    InetAddress resultIpAddresses = InetAddress.getByAddress(domainModel.domain, ipValue);
                    if (resultIpAddresses != null) {
                        cachedResults.add(resultIpAddresses);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedResults;
    }

    /**
     * Returns null when nothing is stored, when Base64 decoding, decompression or JSON parsing
     * throws, or when the parsed model has an empty domain or no IPs. Callers therefore only ever
     * get a model with at least one IP string.
     */
    private synchronized DomainModel readModelFromDisk(String hostname) {
        String key = "dns_" + hostname;
        String sd = (String) SpManager.getNetModuleSp().getValue(AppHelper.getContext(), key, "");
        DomainModel domainModel = null;
        if (StringUtils.isNotEmpty(sd)) {
            Gson gson = new GsonBuilder().create();
            try {
                byte[] de = CompressUtils.decode(Base64Utils.decode(sd));
                domainModel = gson.fromJson(new String(de), DomainModel.class);
                if (domainModel == null) {
                    return domainModel;
                }
                if (StringUtils.isEmpty(domainModel.domain)) {
                    domainModel = null;
                    return null;
                }
                if (domainModel.ips == null) {
                    domainModel = null;
                    return null;
                }
                if (domainModel.ips.size() == 0) {
                    domainModel = null;
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return domainModel;
    }

    /**
     * Reverse of readModelFromDisk: JSON, then UTF-8 bytes, then CompressUtils, then Base64, under
     * the same "dns_" key. Failures are printed and swallowed, leaving any older disk value in
     * place.
     */
    private synchronized void writeModelToDisk(String hostname, DomainModel domainModel) {
        Gson gson = new GsonBuilder().create();
        try {
            String json = gson.toJson(domainModel);
            if (StringUtils.isNotEmpty(json)) {
                json = Base64Utils.encode(CompressUtils.encode(json.getBytes("utf-8")));
                String key = "dns_" + hostname;
                SpManager.getNetModuleSp().putValue(AppHelper.getContext(), key, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一条dns缓存
     */
    public final synchronized void putAddresses(String hostname, List<InetAddress> cachedAddresses) {
        // Empty input leaves both layers as they were; it does not clear the entry.
        if (StringUtils.isEmpty(hostname) || cachedAddresses == null || cachedAddresses.size() == 0) {
            return;
        }
        DomainModel domainModel = new DomainModel();
        domainModel.domain = hostname;
        domainModel.ttl = TTL_MILLIS;
        domainModel.time = System.currentTimeMillis();
        for (InetAddress inetAddress : cachedAddresses) {
            String ip = inetAddress.getHostAddress();
            // Addresses with an empty getHostAddress are skipped. If all are skipped, ips stays
            // empty, updateMemoryCache rejects the model, and nothing is stored.
            if(StringUtils.isNotEmpty(ip)){
                if (domainModel.ips == null) {
                    domainModel.ips = new ArrayList();
                }
                domainModel.ips.add(ip);
            }
        }
        // Disk is written only when memory changed. If memory already holds the same IP set, the
        // older entry keeps its original time, so neither layer's expiry moves later.
        boolean isUpdate = updateMemoryCache(hostname, domainModel);
        if (isUpdate) {
            writeModelToDisk(hostname, domainModel);
        }
    }

    /**
     * Not synchronized itself; it is only called from the synchronized methods above, which keeps
     * the get, compare and put steps together. Returns false for a model without IPs or when the
     * IP set matches the current memory entry.
     */
    private boolean updateMemoryCache(String hostname, DomainModel domainModel) {
        if (hostname == null || domainModel == null || domainModel.ips == null || domainModel.ips.size() == 0) {
            return false;
        }
        DomainModel oldDomainModel = memoryCache.get(hostname);

        boolean isUpdate = true;//更新的必要条件是 model不相同
        boolean simple = false;
        // An old entry with a different IP set is removed and replaced by the new model; an old
        // entry with no IPs counts as different.
        if (oldDomainModel != null) {
            if (oldDomainModel.ips != null && oldDomainModel.ips.size() > 0) {
                simple = sameIps(oldDomainModel.ips, domainModel.ips);//比较新旧ip是否一样
            }
            if (simple) {//如果一样，无需刷新内存缓存
                isUpdate = false;
            } else {//否则从内存缓存中移除，变成这次的
                removeFromMemoryCache(hostname);
            }
        }

        if (isUpdate) {
            memoryCache.put(hostname, domainModel);
        }
        Logger.info("HttpDns addMemoryCache hostname=" + hostname + ",isUpdate=" + isUpdate + ",domainModel=" + (domainModel != null ? domainModel.toString() : null));
        return isUpdate;
    }

    private static boolean sameIps(List<String> a, List<String> b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.size() == b.size()) {
            for (String aip : a) {
                if (!b.contains(aip)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private synchronized void removeFromMemoryCache(String hostname) {
        if (hostname == null) {
            return;
        }
        memoryCache.remove(hostname);
    }

    /**
     * Removes the memory entry and the "dns_" key on disk. An empty but non-null host, or a
     * missing Context, still clears memory but returns before the disk step.
     */
    public final synchronized void removeDomain(String host) {
        if (host == null) {
            return;
        }
        removeFromMemoryCache(host);
        PrefsBase prefs = SpManager.getNetModuleSp();
        Context ctx = AppHelper.getContext();
        if(ctx == null || TextUtils.isEmpty(host)){
            return;
        }
        // Opens the store by the name PrefsBase reports, in MODE_PRIVATE, and removes the key with
        // apply(). That updates the in-memory preferences at once and writes the file
        // asynchronously.
        SharedPreferences sp = ctx.getSharedPreferences(prefs.getSpName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("dns_" + host);
        editor.apply();
    }
}
