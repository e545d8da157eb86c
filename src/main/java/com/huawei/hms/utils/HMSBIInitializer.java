package com.huawei.hms.utils;

import android.content.Context;

/**
 * Starts the analytics reporting of the HMS client code once per process, through
 * {@link HMSBIInit}.
 */
public class HMSBIInitializer {
    private static HMSBIInitializer instance;

    private final Context context;

    private final HMSBIInit biInit = new HMSBIInit();

    private HMSBIInitializer(Context context) {
        this.context = context;
    }

    public static synchronized HMSBIInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new HMSBIInitializer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isInit() {
        return biInit.isInit();
    }

    /** Sets analytics up without device identifiers; a second call changes nothing. */
    public void initBI() {
        if (!biInit.isInit()) {
            biInit.init(context, false, false, false, "");
        }
    }
}
