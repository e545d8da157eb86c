package com.huawei.hicontacts.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hicontacts.R;
import com.huawei.hiuikit.widget.BubblePopupWindow;

/**
 * The one-time tips that tell the user a contact's photo ring means the contact posted a story:
 * one on the contact list, one on the contact detail screen. Each is shown once, then remembered.
 */
public class ContactStoryUtils {
    private static final String KEY_LIST_STORY_TIP_SHOWN = "contact_list_story_tip_shown";
    private static final String KEY_DETAIL_STORY_TIP_SHOWN = "contact_detail_story_tip_shown";

    private ContactStoryUtils() {
    }

    public static boolean isContactListStoryTipShown(Context context) {
        return context == null || SharedPreferencesUtils.getBoolean(context, KEY_LIST_STORY_TIP_SHOWN, false);
    }

    public static boolean isContactDetailStoryTipShown(Context context) {
        return context == null || SharedPreferencesUtils.getBoolean(context, KEY_DETAIL_STORY_TIP_SHOWN, false);
    }

    public static void markContactDetailStoryTip(Context context) {
        if (context != null) {
            SharedPreferencesUtils.put(context, KEY_DETAIL_STORY_TIP_SHOWN, true);
        }
    }

    /**
     * Shows the list tip over the row's photo once the row is laid out, and remembers it.
     *
     * @param isNearTop whether the row is at the top of the list, where the tip goes below the photo
     */
    public static void showContactListStoryTip(View itemView, BubblePopupWindow popupWindow, ImageView anchorView,
            boolean isNearTop) {
        if (itemView == null || popupWindow == null || anchorView == null) {
            return;
        }
        Context context = itemView.getContext();
        if (isContactListStoryTipShown(context)) {
            return;
        }
        anchorView.post(() -> {
            if (anchorView.getWindowToken() == null || isContactListStoryTipShown(context)) {
                return;
            }
            popupWindow.showBySelfAdaption(anchorView, isNearTop ? Gravity.BOTTOM : Gravity.TOP,
                    R.string.guide_tips_contact_story);
            SharedPreferencesUtils.put(context, KEY_LIST_STORY_TIP_SHOWN, true);
        });
    }
}
