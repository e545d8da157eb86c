/*
 * Computes a call notification's large icon, title, text and small icon once, in the constructor,
 * from NotificationUtils, and holds them in public final fields.
 */
package com.huawei.hicallmanager.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.ContactInfoCache;

public class NotificationBaseInfo {
    public final Drawable mLargeIconDrawable;

    public final String mContentTitle;

    public final String mContentText;

    public final int mSmallIconId;

    public NotificationBaseInfo(Context context, Call call, ContactInfoCache.ContactCacheEntry contactInfo) {
        mLargeIconDrawable = NotificationUtils.getContactLargeIcon(context, call, contactInfo);
        mContentTitle = NotificationUtils.getContentTitle(context, call, contactInfo);
        // In live mode the text is the call state text and the icon is the live banner icon;
        // otherwise both come from the contact and phone helpers.
        if (NotificationUtils.isMobileLive()) {
            mContentText = NotificationUtils.getCallStateContentText(context, call);
            mSmallIconId = NotificationUtils.getLiveBannerSmallIcon(context);
        } else {
            mContentText = NotificationUtils.getContentText(context, call, contactInfo);
            mSmallIconId = NotificationUtils.getPhoneSmallIcon(call);
        }
    }
}
