/*
 * Maps each placement user action to the event string that getEvent returns.
 */
package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.annotations.InnerApi;

@InnerApi
public enum PlacementEvent {
    /**
     * The trailing comma before the semicolon is legal Java and adds no constant.
     */
    VIP("clickvip"), CLOSE("userclose"),;

    private final String event;

    PlacementEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return this.event;
    }
}
