/*
 * Stand-in for the H5 engine's argument bundle (com.huawei.health.h5pro.core.H5ProBundle): the
 * launch option's customize arguments, handed to each JS module when it is created.
 */
package com.huawei.health.h5pro.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class H5ProBundle {
    private final Map<String, String> args = new LinkedHashMap<>();

    public void putString(String key, String value) {
        args.put(key, value);
    }
}
