package com.huawei.caas.messages.engine.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>a spare cookie management module</p>
 *
 */
public class CaasCookieManager {
    private static final String TAG = CaasCookieManager.class.getSimpleName();

    private static final List<Integer> FREE_COOKIES = Collections
            .synchronizedList(new ArrayList<Integer>());

    /**
     * Fresh cookies are counted upward from Integer.MIN_VALUE, leaving the whole int range before
     * wrap-around.
     */
    private static AtomicInteger cookie = new AtomicInteger(Integer.MIN_VALUE);

    private CaasCookieManager() {

    }

    /**
     * add a cookie that is no longer used into the spare cookie list
     *
     * @param freeCookie cookie that is no longer in use
     */
    public static void freeCookie(int freeCookie) {
        Log.d(TAG, "freeCookie");
        // Check and add are done under one lock so a cookie cannot enter the free list twice.
        synchronized (FREE_COOKIES) {
            if (!FREE_COOKIES.contains(Integer.valueOf(freeCookie))) {
                FREE_COOKIES.add(Integer.valueOf(freeCookie));
            }
        }
    }

    /**
     * return a free cookie, if spare cookie list is empty, will return a new cookie
     *
     * @return a cookie
     */
    public static int next() {
        synchronized (FREE_COOKIES) {
            // Freed cookies are reused first, oldest freed first; a new value is drawn only when
            // none are free.
            if (FREE_COOKIES.isEmpty()) {
                return cookie.getAndIncrement();
            }
            return FREE_COOKIES.remove(0).intValue();
        }
    }

    /**
     * reset cookie manager, clear spare cookies and
     * restart cookie allocation from the minimum integer
     *
     */
    public static void reset() {
        synchronized (FREE_COOKIES) {
            // The counter is replaced rather than set, under the same lock that next() uses, so
            // next() never sees a half-reset state.
            cookie = new AtomicInteger(Integer.MIN_VALUE);
            FREE_COOKIES.clear();
        }
    }
}
