package com.huawei.openalliance.ad.inter.data;

/**
 * An ad made from a bare content record, for the calls (downloads) that take an IAd.
 */
public class AdContentWrapper implements IAd {
    private final AdContentData adContentData;

    public AdContentWrapper(AdContentData adContentData) {
        this.adContentData = adContentData;
    }

    @Override
    public AdContentData getAdContentData() {
        return adContentData;
    }

    public AppInfo getAppInfo() {
        return adContentData == null ? null : adContentData.getAppInfo();
    }
}
