package com.huawei.openalliance.ad.beans.parameter;

/**
 * Stand-in for the ad SDK's ad slot request parameters: the slot ids of a request.
 */
public class AdSlotParam {
    private final String[] adIds;

    public AdSlotParam(String[] adIds) {
        this.adIds = adIds == null ? new String[0] : adIds.clone();
    }
}
