/*
 * Draws a count badge to the left of a TextView by building an HwEventBadge drawable and
 * installing it as the view's left compound drawable.
 */
package com.huawei.meetime.vendor.hihonor.drawable;

import android.content.Context;
import android.widget.TextView;

import com.hihonor.android.graphics.drawable.HwEventBadge;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.drawable.EventBadgeApi;

/**
 * 使用HwEventBadge在TextView左侧显示角标
 *
 */
@Singleton
@ApiDefine(uri = EventBadgeApi.class)
public class EventBadgeHonor implements EventBadgeApi {
    private HwEventBadge hwEventBadge;

    @Override
    public void setCompoundDrawables(Context context, TextView textView, int contacts_count) {
        // A new badge is created on each call and replaces any left drawable already set, while
        // the top, right and bottom drawables are cleared to null.
        HwEventBadge badge = new HwEventBadge(context);
        badge.setBadgeCount(contacts_count);
        textView.setCompoundDrawablesWithIntrinsicBounds(badge, null, null, null);
    }
}
