package com.huawei.agconnect.apms;

/**
 * Stands in for the app performance monitor (com.huawei.agconnect.apms): it keeps its settings;
 * with no collector nothing is measured or sent.
 */
public class APMS {
    private static final APMS INSTANCE = new APMS();

    private volatile boolean collectionEnabled;

    private volatile String collectionUrl;

    private volatile String userIdentifier;

    public static APMS getInstance() {
        return INSTANCE;
    }

    public void enableCollectionByUser(boolean enable) {
        this.collectionEnabled = enable;
    }

    public void setCollectionUrl(String url) {
        this.collectionUrl = url;
    }

    public void setUserIdentifier(String identifier) {
        this.userIdentifier = identifier;
    }

    public void onReport() {
    }
}
