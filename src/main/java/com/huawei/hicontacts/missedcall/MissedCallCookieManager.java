/*
 * Hands out integer cookies from a process-wide pool: freed cookies are reused oldest-first, and
 * only then does the counter, which starts at 1, yield a new one. For example, next gives 1, then
 * 2; after freeCookie(1), next gives 1 and then 3.
 */
package com.huawei.hicontacts.missedcall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MissedCallCookieManager {
    private static final int INIT_VALUE = 1;
    private static AtomicInteger cookie = new AtomicInteger(1);
    private static final List<Integer> S_FREECOOKIES = Collections.synchronizedList(new ArrayList<>());

    private MissedCallCookieManager() {
    }

    public static void freeCookie(int cook) {
        // Locking the list makes the contains check and the add atomic, so a cookie freed twice is
        // queued once.
        synchronized (S_FREECOOKIES) {
            if (!S_FREECOOKIES.contains(Integer.valueOf(cook))) {
                S_FREECOOKIES.add(Integer.valueOf(cook));
            }
        }
    }

    public static int next() {
        synchronized (S_FREECOOKIES) {
            if (S_FREECOOKIES.isEmpty()) {
                return cookie.getAndIncrement();
            }
            return S_FREECOOKIES.remove(0).intValue();
        }
    }

    public static void reset() {
        synchronized (S_FREECOOKIES) {
            cookie = new AtomicInteger(1);
            S_FREECOOKIES.clear();
        }
    }
}
