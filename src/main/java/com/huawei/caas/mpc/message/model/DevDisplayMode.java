package com.huawei.caas.mpc.message.model;

/**
 * The display mode a device announces in a party's media info. The engine sends it without
 * settings of its own, so all instances are equal.
 */
public class DevDisplayMode {
    @Override
    public boolean equals(Object o) {
        return o instanceof DevDisplayMode;
    }

    @Override
    public int hashCode() {
        return DevDisplayMode.class.hashCode();
    }
}
