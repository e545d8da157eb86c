/*
 * Mutable per-client view state: flags, a position starting at the origin, view size, extras, and
 * FloatViewLocation entries in a concurrent map keyed by integer.
 */
package com.huawei.caasservice.util;

import android.graphics.Point;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClientState {
    public Map<Integer, FloatViewLocation> services = new ConcurrentHashMap<>();

    public int flags;

    public Point position = new Point(0, 0);

    public int viewWidth;

    public int viewHeight;

    public Bundle extras;
}
