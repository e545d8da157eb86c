package com.huawei.hms.scene.jni;

/**
 * Native call that returns the engine's int fluid operation type, used with addOrReduceFluid.
 */
public class FluidOperateTypeJNI {
    public static native int getFluidOperateType();
}
