package com.huawei.hicontacts.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;

public class TalkBackManager {

    private static final String TAG = "TalkBackManager";
    /**
     * set view description
     * @param view contact detail view
     * @param description contact detail description
     */
    public static void setDescription(View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }
    /**
     * set view description
     * @param view contact detail view
     * @param resId description resource id
     */
    public static void setDescription(View view, int resId, Context context) {
        if (view != null && context != null) {
            String description = context.getResources().getString(resId);
            setDescription(view, description);
        }
    }
    /**
     * Set description
     *
     * @param context Context
     * @param view Contact's view
     * @param mimeType mime type of the data
     * @param prefix text shown in front of the data
     * @param forceSetIfNotNull set the description whatever the mime type is
     * @param dataStr Caption data to be displayed
     * @return boolean idicate description is set or not.
     */
    public static boolean setDescription(Context context, View view, String mimeType, final String prefix, boolean forceSetIfNotNull, String dataStr) {
        if (context == null || view == null) {
            Log.warn(TAG, "context is null or view is null");
            return false;
        }
        // The numbers 1, 5 and 9 are passed to the cache's mime-type comparison together with each
        // type string.
        boolean isPhoneMimeType = ContactStaticCache.isMimeTypeEqual(mimeType, 1, "vnd.android.cursor.item/phone_v2");
        boolean isImMimeType = ContactStaticCache.isMimeTypeEqual(mimeType, 5, "vnd.android.cursor.item/im");
        boolean isRelationMimeType = ContactStaticCache.isMimeTypeEqual(mimeType, 9, "vnd.android.cursor.item/relation");
        //set description for Im mimeType
        if (isImMimeType) {
            setDescription(view, prefix + dataStr);
            return true;
        }
        //set description if forceSetIfNotNull equals true
        if (forceSetIfNotNull) {
            setDescription(view, prefix + dataStr);
            return true;
        }
        //set description for Relation mimeType
        if (isRelationMimeType) {
            setDescription(view, prefix + dataStr);
            return true;
        }
        //set description for Phone mimeType
        if (isPhoneMimeType && !dataStr.contains(prefix) ) {
            CharSequence nonPhoneCaption = context.getResources().getString(R.string.non_phone_caption);
            setDescription(view, nonPhoneCaption + dataStr);
            return true;
        }
        return false;
    }
    /**
     * send talkback
     * @param context contact detail context
     * @param description contact detail description
     */
    public static void maybeSendAccessibilityEvent(Context context, String description) {
        if (null == context) {
            return;
        }
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Nothing is announced when accessibility is off or the text is empty.
        if (accessibilityManager == null || !accessibilityManager.isEnabled()
                || TextUtils.isEmpty(description)) {
            return;
        }

        // An announcement event makes TalkBack read the text aloud without moving focus.
        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setPackageName(context.getPackageName());
        event.getText().clear();
        event.getText().add(description);
        accessibilityManager.sendAccessibilityEvent(event);
    }
}
