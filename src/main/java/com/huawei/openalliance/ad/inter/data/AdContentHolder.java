/*
 * Lets an ad expose its underlying content data and an integer content type.
 */
package com.huawei.openalliance.ad.inter.data;

interface AdContentHolder extends IAd {

    @Override
    AdContentData getAdContentData();

    int getContentType();
}
