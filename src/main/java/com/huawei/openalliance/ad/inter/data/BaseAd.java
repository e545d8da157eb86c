package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.beans.metadata.MetaData;

/**
 * Base of the ads made from a content record.
 */
public abstract class BaseAd implements IAd {
    protected AdContentData adContentData;

    protected BaseAd(AdContentData adContentData) {
        this.adContentData = adContentData;
    }

    @Override
    public AdContentData getAdContentData() {
        return adContentData;
    }

    /**
     * Gets the metadata of the ad's content.
     *
     * @return the metadata, or null when the ad has no content
     */
    public MetaData getMetaData() {
        return adContentData == null ? null : adContentData.getMetaData();
    }
}
