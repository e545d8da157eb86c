/*
 * Turns a kick-out type code into the title and body strings of the kick-out dialog. Types 1, 2
 * and 5 are mapped, and any other type or a null context yields an empty string.
 */
package com.huawei.meetime.utils;

import android.content.Context;

import com.huawei.meetime.R;
import com.huawei.meetime.util.AppConfig;

public final class KickOutUtils {
    private static final String PAD_UPDATE = "pad_update";

    private KickOutUtils() { }

    /**
     * Get kick out title .
     *
     * @param context the parent context.
     * @param type the type of kickout.
     */
    public static String getKickOutTiTle(Context context, int type) {
        if (context == null) {
            return "";
        }
        // 0 marks no match; Android resource ids are never 0, so content != 0 means a string was
        // chosen.
        int content = 0;
        String title = "";
        switch (type) {
            case 1:
                content = R.string.hi_relogin_upgrade_dialog_title;
                break;
            case 2:
                content = R.string.hi_kickout_dialog_title;
                break;
            // Type 5 reuses the type 1 title but gets its own body text in getKickOutContent.
            case 5:
                content = R.string.hi_relogin_upgrade_dialog_title;
                break;
            default:
                break;
        }
        if (content != 0) {
            title = context.getResources().getString(content);
        }
        return title;
    }

    /**
     * Get kick out tips for kick out activity .
     *
     * @param context context the parent context.
     * @param type the type of kickout.
     */
    public static String getKickOutContent(Context context, int type) {
        if (context == null) {
            return "";
        }
        int content = 0;
        String title = "";
        switch (type) {
            case 1:
                content = R.string.hi_relogin_upgrade_dialog_content;
                break;
            case 2:
                content = R.string.hi_kickout_dialog_content_text;
                break;
            case 5:
                // The type 5 body depends on whether the message feature is supported, choosing
                // between two upgrade texts.
                if (AppConfig.getInstance().isSupportMessageFeature()) {
                    content = R.string.hi_pad_upgrade_dialog_content;
                } else {
                    content = R.string.hi_pad_upgrade_call_dialog_content;
                }
                break;
            default:
                break;
        }
        if (content != 0) {
            title = context.getResources().getString(content);
        }
        return title;
    }
}
