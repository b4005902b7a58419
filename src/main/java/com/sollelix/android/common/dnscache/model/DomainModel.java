/*
 * Holds one hostname's cached IP strings together with the millisecond time they were stored and
 * their ttl, as serialized to JSON by HostCache.
 */
package com.sollelix.android.common.dnscache.model;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.ArrayList;

public class DomainModel implements BaseEntity {
    public String domain = "";
    public long ttl = 0;//缓存有效期,毫秒
    public long time = 0;//缓存时间,毫秒
    public String ip = "";
    /**
     * Starts as an empty list, but JSON read back from disk can set it to null.
     */
    public ArrayList<String> ips = new ArrayList<>();

    @Override
    public String toString() {
        return "DomainModel{" +
                "domain='" + domain + '\'' +
                ", ttl=" + ttl +
                ", time=" + time +
                ", ip='" + ip + '\'' +
                ", ips=" + ips +
                '}';
    }
}
