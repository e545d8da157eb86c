/*
 * Hands out int request cookies, counting up from Integer.MIN_VALUE and reusing freed values
 * before issuing new ones. freeCookie, next and reset all lock FREE_COOKIES, so each returned
 * value comes from either the free list or the counter.
 */
package com.huawei.caas.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * calculate cookie for each request.
 */
public class CaasCookieManager {
    private static AtomicInteger cookie = new AtomicInteger(Integer.MIN_VALUE);

    private static final List<Integer> FREE_COOKIES = Collections.synchronizedList(new ArrayList<Integer>());

    private CaasCookieManager() {
    }

    /**
     * release unused cookie.
     *
     * @param preCookie previous cookie
     */
    public static void freeCookie(int preCookie) {
        synchronized (FREE_COOKIES) {
            // Ignoring duplicate frees keeps one value from being handed out twice from the list.
            if (!FREE_COOKIES.contains(preCookie)) {
                FREE_COOKIES.add(preCookie);
            }
        }
    }

    /**
     * next cookie.
     *
     * @return cookie for this request
     */
    public static int next() {
        synchronized (FREE_COOKIES) {
            if (FREE_COOKIES.isEmpty()) {
                // After 2^32 issues the counter wraps from Integer.MAX_VALUE back to
                // Integer.MIN_VALUE.
                return cookie.getAndIncrement();
            }
            // Freed values are reused oldest first: free 5, then 9, and next returns 5.
            return FREE_COOKIES.remove(0);
        }
    }

    /**
     * reset cookie
     */
    public static void reset() {
        synchronized (FREE_COOKIES) {
            cookie = new AtomicInteger(Integer.MIN_VALUE);
            FREE_COOKIES.clear();
        }
    }
}
