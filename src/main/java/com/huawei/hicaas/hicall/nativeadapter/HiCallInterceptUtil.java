/*
 * Decides whether an incoming call should be handed to an intercept service in the same package
 * and remembers that call while the service decides. isStartInterceptService picks the caller's
 * number, packs it with other session details and a Messenger for the caller's handler into an
 * explicit intent, and starts the service. Only when the start succeeds are the session (held
 * weakly) and the extras stored in static fields. getSession and getExtras read that state back,
 * and rejectAndCleanData rejects the remembered session and clears both fields. stopService stops
 * the service with the same explicit intent.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.mpc.CallPartyDeviceInfo;
import com.huawei.caas.mpc.CallPartyInfo;
import com.huawei.caas.mpc.MultiPartyCallSession;

import java.lang.ref.WeakReference;
import java.util.List;

public class HiCallInterceptUtil {
    private static final String TAG = "HiCallInterceptUtil";

    public static final int CALL_PASS_MSG = 1;

    public static final int CALL_INTERCEPT_MSG = 2;

    private static final String CALL_INTERCEPT_SERVICE = "com.huawei.hicallmanager.intercept.HiCallInterceptService";

    private static final String IN_COMING_CALL_PHONE_NUMBER = "in_coming_call_phone_number";

    private static final String IN_COMING_CALL_DEVICE_TYPE = "in_coming_call_device_type";

    private static final String IN_COMING_CALL_HANDLER = "in_coming_call_handler";

    private static final String IN_COMING_CALL_TYPE = "in_coming_call_type";

    private static final String IN_COMING_CALL_ACCOUNT_ID = "in_coming_call_account_id";

    private static final String IN_COMING_CALL_ROOM_ID = "in_coming_call_room_id";

    private static final String IN_COMING_CALL_TRACE_ID = "in_coming_call_trace_id";

    private static final String CALL_REJECT_REASON = "intercept incoming call process and Outgoing again";

    /**
     * Held weakly, so this field does not keep the session alive; getSession returns null once it
     * is collected or after setSession(null).
     */
    private static WeakReference<HwCallSession> mSession;

    /**
     * Stored together with the session after a successful service start and cleared with it in
     * rejectAndCleanData.
     */
    private static Bundle mExtras;

    private HiCallInterceptUtil() {}

    /**
     * Takes the first number of the first device that has any numbers, among parties flagged as
     * caller. Example: a caller whose devices hold no numbers and then ["123", "456"] gives "123".
     * The break leaves only the device loop, so with several caller parties the last one that has
     * a number wins. Returns "" when nothing matches.
     */
    private static String getCallerPhoneNumber(MultiPartyCallSession session) {
        List<CallPartyInfo> callPartyInfoList = session.getCallPartyList();
        if (callPartyInfoList == null || callPartyInfoList.isEmpty()) {
            Log.e(TAG, "getCallerPhoneNumber callPartyInfoList is empty.");
            return "";
        }
        String phoneNumber = "";
        for (CallPartyInfo item : callPartyInfoList) {
            if (!item.isCaller()) {
                continue;
            }
            List<CallPartyDeviceInfo> callPartyDeviceInfoList = item.getCallPartyDeviceInfos();
            if (callPartyDeviceInfoList == null || callPartyDeviceInfoList.isEmpty()) {
                continue;
            }
            for (CallPartyDeviceInfo deviceInfo : callPartyDeviceInfoList) {
                if (deviceInfo.getPhoneNumberList() == null || deviceInfo.getPhoneNumberList().isEmpty()) {
                    continue;
                }
                phoneNumber = deviceInfo.getPhoneNumberList().get(0);
                break;
            }
        }
        return phoneNumber;
    }

    public static Bundle getExtras() {
        return mExtras;
    }

    public static HwCallSession getSession() {
        if (mSession == null) {
            return null;
        }
        return mSession.get();
    }

    /**
     * Returns true only when the service was started. It returns false on any null argument, for a
     * multi-party call that has a group id, or when no number can be found.
     */
    public static boolean isStartInterceptService(Context context, HwCallSession session,
        Bundle extras, Handler handler) {
        if (context == null || session == null || extras == null || handler == null) {
            Log.e(TAG, "isStartInterceptService param is error.");
            return false;
        }
        Log.i(TAG, "isStartInterceptService");
        String phoneNumber = "";
        // A multi-party session with no caller number returns here before the fallback below. So
        // session.getPhoneNumber() is only tried for sessions that fail this check.
        if (session.isMultiParty() && session instanceof MultiPartyCallSession) {
            MultiPartyCallSession multiPartyCallSession = (MultiPartyCallSession) session;
            if (!TextUtils.isEmpty(multiPartyCallSession.getGroupId())) {
                return false;
            }
            phoneNumber = getCallerPhoneNumber(multiPartyCallSession);
            if (TextUtils.isEmpty(phoneNumber)) {
                Log.i(TAG, "isStartInterceptService multi party phoneNumber is empty.");
                return false;
            }
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = session.getPhoneNumber();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Log.i(TAG, "isStartInterceptService phoneNumber is empty.");
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), CALL_INTERCEPT_SERVICE);
        // The Messenger wraps the handler so the service can post replies to the handler's thread
        // from another component.
        intent.putExtra(IN_COMING_CALL_HANDLER, new Messenger(handler));
        intent.putExtra(IN_COMING_CALL_PHONE_NUMBER, phoneNumber);
        intent.putExtra(IN_COMING_CALL_DEVICE_TYPE, session.getDeviceType().value());
        intent.putExtra(IN_COMING_CALL_TYPE, session.getMediaType());
        intent.putExtra(IN_COMING_CALL_ACCOUNT_ID, session.getRemoteAccountId());
        intent.putExtra(IN_COMING_CALL_ROOM_ID, session.getRoomId());
        intent.putExtra(IN_COMING_CALL_TRACE_ID, session.getCaasTraceId());
        // On failure, any previously stored session and extras are left unchanged.
        if (startService(context, intent)) {
            Log.i(TAG, "intercept service start success.");
            setSession(session);
            setExtras(extras);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no session was stored or it has been collected. Otherwise it rejects the
     * call with the fixed reason and clears both static fields.
     */
    public static void rejectAndCleanData() {
        if (mSession == null) {
            return;
        }
        HwCallSession session = mSession.get();
        if (session == null) {
            return;
        }
        Log.i(TAG, "rejectAndCleanData.");
        session.reject(false, CALL_REJECT_REASON);
        setSession(null);
        setExtras(null);
    }

    public static void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public static void setSession(HwCallSession session) {
        // Null clears the reference itself rather than wrapping null, which the null check in
        // getSession relies on.
        if (session == null) {
            mSession = null;
            return;
        }
        mSession = new WeakReference<>(session);
    }

    /**
     * Context.startService returns null when no matching service is found, and that is reported as
     * false. An IllegalStateException, such as a start refused while the app is in the background,
     * or a SecurityException also gives false.
     */
    private static boolean startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startService context or intent is null.");
            return false;
        }
        try {
            return context.startService(intent) != null;
        } catch (IllegalStateException e) {
            Log.e(TAG, "startService occur IllegalStateException.");
        } catch (SecurityException e) {
            Log.e(TAG, "startService occur SecurityException.");
        }
        return false;
    }

    /**
     * Leaves the stored session and extras untouched; only rejectAndCleanData clears them.
     */
    public static void stopService(Context context) {
        if (context == null) {
            Log.e(TAG, "stopService context is null.");
            return;
        }
        Log.i(TAG, "stopService");
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), CALL_INTERCEPT_SERVICE);
        context.stopService(intent);
    }
}
