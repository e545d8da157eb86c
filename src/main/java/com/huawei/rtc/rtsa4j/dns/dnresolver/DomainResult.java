/*
 * Holds one domain's resolved addresses with their record type, creation time, source, TTL and
 * cache marker, and judges how fresh they are. getStatus compares the age to the TTL and to a
 * fixed one-day window. compareTo decides whether this result should win over another, based on
 * emptiness and source value. toString asks DNManager to name the source.
 */
package com.huawei.rtc.rtsa4j.dns.dnresolver;

import com.huawei.rtc.rtsa4j.dns.DNManager;
import com.huawei.rtc.rtsa4j.dns.DnsConfig;

import java.util.ArrayList;
import java.util.List;

public class DomainResult {
    public static final String TYPE_A = "A";
    public static final String TYPE_AAAA = "AAAA";
    public static final String TYPE_CNAME = "CNAME";
    /**
     * One day in milliseconds (24 * 3600 * 1000 = 86,400,000); ages between the TTL and this bound
     * count as NEED_UPDATE.
     */
    public static final long TIME_TO_UPDATE = 24 * 3600 * 1000;
    public static final int VALID = 0;
    public static final int NEED_UPDATE = 1;
    public static final int INVALID = 2;

    public String domain = "";
    public String type = TYPE_A;
    public List<String> ipList = new ArrayList<>();
    public long createTime = System.currentTimeMillis();
    public int source;
    public long ttl = DnsConfig.getDefaultCacheTtl();
    public int cache = -1;

    public int getStatus() {
        long currentTime = System.currentTimeMillis();
        // Math.abs turns a createTime in the future into a positive age. Example: with ttl 60000,
        // an age of 120000 gives NEED_UPDATE and an age of 90,000,000 gives INVALID.
        long durTime = Math.abs(currentTime - createTime);
        if (durTime < ttl) {
            return VALID;
        } else if (durTime < TIME_TO_UPDATE) {
            return NEED_UPDATE;
        } else {
            return INVALID;
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void addIpList(String ip) {
        ipList.add(ip);
    }

    public void addIpList(List<String> ipList) {
        this.ipList.addAll(ipList);
    }

    public List<String> getIpList() {
        // Returns a copy, so changes made by callers do not reach the stored list.
        return new ArrayList<>(ipList);
    }

    public void setIpList(List<String> ipList) {
        // Null becomes an empty list so isEmpty and addIpList keep working; a non-null list is
        // stored as given, so the caller's later changes show through here.
        if (ipList == null) {
            this.ipList = new ArrayList<>();
        } else {
            this.ipList = ipList;
        }
    }

    public void setTTL(long ttl) {
        this.ttl = ttl;
    }

    public long getTTL() {
        return ttl;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCache() {
        return cache;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public boolean isEmpty() {
        return ipList.isEmpty();
    }

    public boolean compareTo(DomainResult other) {
        // True when this result should be kept over other: other is null or empty, or this source
        // value is at least other's. Example: source 3 against 1 gives true; 1 against 3 gives
        // false unless other is empty.
        return other == null || other.isEmpty() || this.source >= other.getSource();
    }

    @Override
    public String toString() {
        // Reports only whether addresses exist, not the addresses themselves.
        return "DomainResult{" +
                "type='" + type + '\'' +
                (isEmpty() ? ", addressList isEmpty" : ", addressList is not Empty") +
                ", createTime=" + createTime +
                ", source=" + DNManager.getInstance().getResolverAlph(source) +
                ", cache=" + cache +
                '}';
    }
}
