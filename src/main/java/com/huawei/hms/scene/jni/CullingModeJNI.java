/*
 * Exposes four native int culling-mode constants, each through its own getter.
 */
package com.huawei.hms.scene.jni;

public final class CullingModeJNI {
    public static native int getFrontMode();

    public static native int getBackMode();

    public static native int getNoneMode();

    public static native int getFrontAndBackMode();
}
