/*
 * Exposes first and second int positions and a getPositionPair call taking a selector position and
 * a scroll position.
 */
package com.huawei.meetime.vendor.api.view;

import com.huawei.meetime.vendor.ApiFactory;

public interface PositionPairApi {
    static PositionPairApi create() {
        return ApiFactory.create("Vendor", PositionPairApi.class);
    }

    int first();

    int second();

    void getPositionPair(Integer SelectorPosition, Integer aScrollPosition);
}
