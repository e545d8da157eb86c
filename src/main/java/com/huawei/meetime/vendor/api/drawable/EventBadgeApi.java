/*
 * Sets compound drawables on a TextView from a drawable resource id, with a Context passed
 * alongside, through an implementation obtained from ApiFactory.
 */
package com.huawei.meetime.vendor.api.drawable;

import android.content.Context;
import android.widget.TextView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Public Api for vendor implementation of EventBadge
 */
public interface EventBadgeApi {
    static EventBadgeApi create() {
        return ApiFactory.create("Vendor", EventBadgeApi.class);
    }

    void setCompoundDrawables(Context context, TextView textView, int drawableResId);
}
