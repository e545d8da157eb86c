/*
 * Registered as the singleton EventBadgeApi implementation, it shows a count badge on a TextView
 * using HwEventBadge.
 */
package com.huawei.meetime.vendor.emui.drawable;

import android.content.Context;
import android.widget.TextView;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.drawable.EventBadgeApi;

import huawei.android.graphics.drawable.HwEventBadge;

@ApiDefine(uri = EventBadgeApi.class)
@Singleton
public class EventBadgeEmui implements EventBadgeApi {
    private HwEventBadge hwEventBadge;
    @Override
    public void setCompoundDrawables(Context context, TextView textView, int badgeCount) {
        // A new badge drawable is built on each call and placed at the left position, replacing
        // any existing left drawable and clearing the top, right and bottom ones.
        HwEventBadge badge = new HwEventBadge(context);
        badge.setBadgeCount(badgeCount);
        textView.setCompoundDrawablesWithIntrinsicBounds(badge, null, null, null);
    }
}
