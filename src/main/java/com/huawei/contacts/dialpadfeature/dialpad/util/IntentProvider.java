package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.dialpad.DialerCallData;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonConstants;

/**
 * Builds the intent that a dialpad search row starts when one of its actions is tapped; the
 * intent is made only then. The row keeps the provider as its view tag.
 */
public abstract class IntentProvider {
    private static final String CONTACT_DETAIL_ACTIVITY = "com.huawei.hicontacts.activities.ContactDetailActivity";

    /**
     * The intent to start.
     *
     * @param context the starting context
     */
    public abstract Intent getIntent(Context context);

    /**
     * Call detail of a call log row found by the dialpad search.
     */
    public static IntentProvider getCallDetailIntentProvider(final long callLogId, final PhoneCallDetails details,
            final String markLabel, final String originMarkInfo, final int deviceType) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = newContactDetailIntent();
                if (details != null && !TextUtils.isEmpty(details.mCachedContactUriString)) {
                    intent.setData(Uri.parse(details.mCachedContactUriString));
                } else {
                    intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", true);
                }
                if (details != null) {
                    intent.putExtra("EXTRA_CALL_LOG_NUMBER", details.getNumber());
                    intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", details.getFormattedNumberStr());
                    intent.putExtra("EXTRA_NORMALIZED_NUMBER", details.mNormalizedNumber);
                    intent.putExtra("EXTRA_CALL_LOG_PRESENTATION", details.getPresentation());
                    intent.putExtra("EXTRA_CALLS_TYPE_FEATURES", details.getCallsTypeFeatures());
                    intent.putExtra("EXTRA_OUTGOING_NUM", details.getOutgoingNum());
                    intent.putExtra("contact_display_name", details.getName());
                }
                if (!TextUtils.isEmpty(markLabel)) {
                    intent.putExtra("EXTRA_CALL_LOG_MARKINFO", markLabel);
                    intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", originMarkInfo);
                }
                intent.putExtra("EXTRA_CALL_LOG_IDS", new long[] {callLogId});
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("INTENT_FROM_DIALER", true);
                return intent;
            }
        };
    }

    /**
     * Detail of a contact (or yellow page entry) found by the dialpad search.
     *
     * @param hashCode selection hash that a split screen uses to keep the row highlighted
     */
    public static IntentProvider getContactDetailIntentProvider(final Uri lookupUri, final int hashCode,
            final boolean isFromSearchView, final String number, final int deviceType) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = newContactDetailIntent();
                if (lookupUri != null) {
                    intent.setData(lookupUri);
                }
                intent.putExtra("contact_select_hashcode", hashCode);
                intent.putExtra("is_from_search_view", isFromSearchView);
                intent.putExtra("EXTRA_CALL_LOG_NUMBER", number);
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("INTENT_FROM_DIALER", true);
                return intent;
            }
        };
    }

    /**
     * A call to the row's number; null when the row has no number.
     */
    public static IntentProvider getDialerCallIntentProvider(final DialerCallData callData) {
        return new IntentProvider() {
            @Override
            public Intent getIntent(Context context) {
                if (callData == null || TextUtils.isEmpty(callData.getNumber())) {
                    return null;
                }
                return CallUtil.getCallIntent(context, callData.getNumber());
            }
        };
    }

    private static Intent newContactDetailIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(CommonConstants.getMeeTimePackageName(), CONTACT_DETAIL_ACTIVITY));
        return intent;
    }
}
