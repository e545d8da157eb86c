package com.huawei.hicaas.mediaeffect.effectmode.wideangle;

/**
 * Get WideAngleFactory instance
 */
public class WideAngleFactory {
    private static final String TAG = "WideAngleFactory";

    private WideAngleFactory(){
    }

    /**
     * getInstance of WideAngleFactory
     *
     * @return the IWideAngleAPI derived class which instanced
     */
    public static IWideAngleAPI getInstance() {
        // Always returns the shared WideAngle singleton. It never creates a separate instance.
        return getWideAngleInstance();
    }

    private static IWideAngleAPI getWideAngleInstance() {
        return WideAngle.getInstance();
    }
}
