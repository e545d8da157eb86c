package com.huawei.hicontacts.mpc;

/**
 * Empty marker class.
 */
public final class MpcMarkerGamma {
}
