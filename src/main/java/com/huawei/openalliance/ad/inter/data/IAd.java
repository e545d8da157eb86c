package com.huawei.openalliance.ad.inter.data;

/**
 * An ad as the loaders hand it out; its content record is what events and downloads work on.
 */
public interface IAd {
    /**
     * Gets the content record that this ad was made from.
     *
     * @return the content record
     */
    AdContentData getAdContentData();
}
