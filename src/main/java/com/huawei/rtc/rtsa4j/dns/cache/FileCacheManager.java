/*
 * Keeps resolved DNS records across runs by turning each DomainResult into JSON with Gson and
 * storing it under its host name in a private SharedPreferences file. Every public method first
 * gets that file through getPreferences, which needs ContextHolder to hold a context. Until it
 * does, reads return an empty map or null, and writes and removals do nothing. Reads go through
 * parse, which drops values that are not strings or are not valid JSON instead of throwing. Writes
 * use apply, so the disk write happens in the background.
 */
package com.huawei.rtc.rtsa4j.dns.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.rtc.rtsa4j.dns.dnresolver.DomainResult;
import com.huawei.rtc.rtsa4j.dns.log.Logger;
import com.huawei.rtc.rtsa4j.dns.util.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The DNS records kept across runs: one JSON record per host in the resolver's preferences file.
 */
public final class FileCacheManager {
    private static final String TAG = "FileCacheManager";

    private static final String FILE_NAME = "rtsa_dns_cache";

    private static final Gson GSON = new Gson();

    private FileCacheManager() {
    }

    private static SharedPreferences getPreferences() {
        Context context = ContextHolder.getAppContext();
        // Null when ContextHolder was never given a context or was given null; every caller treats
        // this as an empty cache.
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every kept record, by host.
     */
    public static Map<String, DomainResult> getAll() {
        Map<String, DomainResult> records = new HashMap<>();
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return records;
        }
        // Entries that parse rejects are skipped, so the map can hold fewer hosts than the file.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            DomainResult result = parse(entry.getValue());
            if (result != null) {
                records.put(entry.getKey(), result);
            }
        }
        return records;
    }

    /**
     * The kept record of a host, or null.
     */
    public static DomainResult query(String host) {
        SharedPreferences preferences = getPreferences();
        return preferences == null || host == null ? null : parse(preferences.getString(host, null));
    }

    public static void insertOrUpdateAddress(String host, DomainResult result) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null && host != null && result != null) {
            // apply updates the in-memory preferences at once, so a later query in the same
            // process sees the record before it reaches disk.
            preferences.edit().putString(host, GSON.toJson(result)).apply();
        }
    }

    public static void remove(String host) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null && host != null) {
            preferences.edit().remove(host).apply();
        }
    }

    public static void removeAll() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }

    private static DomainResult parse(Object value) {
        // Also covers null, which is what query passes for a host with no record.
        if (!(value instanceof String)) {
            return null;
        }
        try {
            return GSON.fromJson((String) value, DomainResult.class);
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "drop a broken record");
            return null;
        }
    }
}
