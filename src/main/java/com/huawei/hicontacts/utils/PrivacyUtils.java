package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;

/**
 * The personal information agreement (PIPL) of the contacts screens: whether the user agreed, the
 * agreement screen, and the screen that tells a child account it cannot use the service.
 */
public class PrivacyUtils {
    private static final String TAG = "PrivacyUtils";
    private static final Uri CAAS_PRIVACY_URI = Uri.parse("content://com.huawei.meetime.hicall/caas_privacy");
    private static final String COLUMN_PIPL_CONFIRMED = "piplConfirmed";
    private static final String CLASS_NAME_CHECK_PRIVACY_ACTIVITY = "com.huawei.meetime.privacy.VoipCheckPrivacyActivity";
    private static final String CLASS_NAME_ACTIVATE_FAIL_ACTIVITY = "com.huawei.meetime.login.HiCallActivateFailedActivity";
    private static final String EXTRA_IS_SHOW_TITLE = "is_show_title";

    private PrivacyUtils() {
    }

    /**
     * Whether the privacy table of the call status provider records the agreement.
     */
    public static boolean getPiplAgreedFromDatabase(Context context) {
        if (context == null) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(CAAS_PRIVACY_URI,
                new String[] {COLUMN_PIPL_CONFIRMED}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) == 1;
            }
        } catch (RuntimeException e) {
            Log.warn(TAG, "getPiplAgreedFromDatabase failed: " + e.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Starts the agreement screen; the caller gets its answer in onActivityResult.
     */
    public static void startPiplActivity(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent target = intent == null ? new Intent() : new Intent(intent);
        target.setClassName(activity, CLASS_NAME_CHECK_PRIVACY_ACTIVITY);
        ActivityHelper.startActivityForResult(activity, target, requestCode);
    }

    /**
     * Starts the screen that tells a child account the service is not for it.
     */
    public static void startChildActivity(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent target = intent == null ? new Intent() : new Intent(intent);
        target.putExtra(EXTRA_IS_SHOW_TITLE, false);
        target.setClassName(activity, CLASS_NAME_ACTIVATE_FAIL_ACTIVITY);
        ActivityHelper.startActivityForResult(activity, target, requestCode);
    }

    /**
     * Makes the first occurrence of chars in desc a link that starts the screen of the given
     * action (the service statement or the user agreement), in the medium typeface.
     */
    public static void setProtocolSpanString(Context ctx, String action, SpannableString spanlayout, String desc,
            String chars) {
        int beginIndex = desc.indexOf(chars);
        if (beginIndex < 0) {
            return;
        }
        spanlayout.setSpan(new NoUnderLineSpan(ctx) {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(action);
                intent.setPackage(ctx.getPackageName());
                ActivityHelper.startActivity(ctx, intent);
            }
        }, beginIndex, beginIndex + chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanlayout.setSpan(new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)),
                beginIndex, beginIndex + chars.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
