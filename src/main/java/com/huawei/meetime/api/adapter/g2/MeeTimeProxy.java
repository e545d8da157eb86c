/*
 * Routes requests from the host app to screens and services of the com.huawei.meetime package by
 * stamping each Intent with a fixed component name and handing it to CaasActivityHelper or
 * CaasServiceHelper. Activity launches read the caller's "toast_id" and "toast_duration" extras
 * (default -1) so the helper can show a toast when a launch fails. The helpers' boolean results
 * are dropped, so callers get no success signal. Service starts and the two status queries use the
 * Context given at construction, while activity launches use the Context or Fragment passed per
 * call. Apart from startPlaceCall, each launching method overwrites the component of the Intent it
 * receives, so the caller's object is changed.
 */
package com.huawei.meetime.api.adapter.g2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.api.helper.CaasActivityHelper;
import com.huawei.meetime.api.helper.CaasHelper;
import com.huawei.meetime.api.helper.CaasServiceHelper;

/**
 * hicall proxy <br></br>
 */
public class MeeTimeProxy {
    private static final String TAG = "MeeTimeProxy";

    /**
     * Held for the object's lifetime and used by both status queries and the three service
     * starters; it is not null-checked here, so a null given to the constructor reaches the
     * helpers unchanged.
     */
    private Context mContext = null;

    /**
     * meetimeproxy construction
     *
     * @param context context
     */
    public MeeTimeProxy(Context context) {
        // Only a reference is stored, so the proxy lives no longer than the caller keeps it;
        // nothing here switches to the application context.
        this.mContext = context;
    }

    /**
     * query whether hicall is enable
     *
     * @return return true if hicall is enable
     */
    public boolean isCaasEnable() {
        // Delegates to CaasHelper with the HiCall status URI, so the flag comes from that query on
        // each call and is never cached in this object.
        return CaasHelper.getHiCallEnableState(mContext, CaasG2Helper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * query whether user has sign in
     *
     * @return return true if user has sign in
     */
    public boolean isCaasLogin() {
        // Uses the same URI constant as isCaasEnable but CaasG2Helper's login-state reader, so
        // both flags are read from one location.
        return CaasG2Helper.getHiCallLoginState(mContext, CaasG2Helper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * startPlaceCall
     *
     * @param context context
     * @param intent  call intent, wrapped as an extra of the place call intent
     */
    public void startPlaceCall(Context context, Intent intent) {
        // Logged at warn level and before the null check, so every call appears in the log even
        // when it is rejected.
        Log.w(TAG, "startPlaceCall");
        if (context == null || intent == null) {
            Log.w(TAG, "startPlaceCall fail, context or intent is null");
            return;
        }
        // A fresh Intent is built instead of changing the caller's, so the caller's Intent travels
        // intact, with its own action, data and component, as the "call_intent" extra.
        Intent it = new Intent("com.huawei.meetime.PLACE_CALL");
        String packageName = "com.huawei.meetime";
        // setClassName pins the exact activity, so the action string alone does not decide which
        // component receives the Intent.
        it.setClassName(packageName, "com.huawei.meetime.telecom.PlaceCallActivity");
        it.putExtra("call_intent", intent);
        // Uses the overload without a toast id, which passes INVALID_TOASTID and duration 0, so a
        // failed launch is only logged; activity-not-found, security and illegal-argument failures
        // are all caught inside the helper.
        CaasActivityHelper.startActivity(context, it, "startPlaceCall failed");
    }

    /**
     * startCallManagerService
     *
     * @param intent intent
     */
    public void startCallManagerService(Intent intent) {
        // The three service starters share this shape: reject a null Intent, overwrite its
        // component, then start it with mContext rather than a caller-supplied Context.
        if (intent == null) {
            Log.e(TAG, "startCallManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startCallManagerService");
        String packageName = "com.huawei.meetime";
        // setComponent replaces any component the caller already set, so the Intent object the
        // caller holds now points at this service.
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.hicontacts.meetime.HiCallManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * startDeviceManagerService
     *
     * @param intent intent
     */
    public void startDeviceManagerService(Intent intent) {
        // Same flow as startCallManagerService; only the target class differs.
        if (intent == null) {
            Log.e(TAG, "startDeviceManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startDeviceManagerService");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }
    /**
     * startAutoRegisterService
     *
     * @param intent intent
     */
    public void startAutoRegisterService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startAutoRegisterService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startAutoRegisterService");
        String packageName = "com.huawei.meetime";
        // Targets a job-intent service class, but the start still goes through the same
        // startService helper as the other two services.
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.login.AutoRegisterJobIntentService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * startBindPhoneNumberActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startBindPhoneNumberActivity(Context context, Intent intent) {
        // Only context and intent are checked; unlike the other activity launchers, this method
        // writes no info log on entry.
        if (context == null || intent == null) {
            Log.e(TAG, "startBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity"));
        // Toast id and duration come from the caller's own extras, defaulting to -1; with
        // "toast_id" absent no toast is shown, and with it present the helper shows that toast
        // when the launch throws ActivityNotFoundException, SecurityException or
        // IllegalArgumentException. Example: an Intent carrying a string resource id under
        // "toast_id" and Toast.LENGTH_SHORT under "toast_duration" shows that short toast if the
        // target activity is not installed.
        CaasActivityHelper.startActivity(context, intent, "startBindPhoneNumberActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startAutoBindPhoneNumberActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startAutoBindPhoneNumberActivity(Context context, Intent intent) {
        // Same flow as startBindPhoneNumberActivity, but targets the auto-bind activity and logs
        // on entry.
        if (context == null || intent == null) {
            Log.e(TAG, "startAutoBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startAutoBindPhoneNumberActivity");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity"));
        CaasActivityHelper.startActivity(context, intent, "startAutoBindPhoneNumberActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }
    /**
     * startPrivacyActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startPrivacyActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPrivacyActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPrivacyActivity");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.privacy.PrivacyAboutActivity"));
        // Failure handling matches startBindPhoneNumberActivity: the helper catches the launch
        // exceptions and toasts only when a toast id was supplied.
        CaasActivityHelper.startActivity(context, intent, "startPrivacyActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }
    /**
     * startCheckPrivacyActivityForResult
     *
     * @param context     context
     * @param intent      intent
     * @param requestCode requestCode
     */
    public void startCheckPrivacyActivityForResult(Context context, Intent intent,
                                                   int requestCode) {
        // The Context must be an Activity for anything to start; for any other Context the helper
        // returns false with no log or toast, and that result is dropped here.
        if (context == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.privacy.VoipCheckPrivacyActivity"));
        // Unlike startActivity, the for-result helper catches only ActivityNotFoundException, so a
        // SecurityException from the launch propagates to the caller.
        CaasActivityHelper.startActivityForResult(context, intent,
            requestCode, "startCheckPrivacyActivityForResult failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startCheckPrivacyActivityForResult
     *
     * @param fragment    fragment
     * @param intent      intent
     * @param requestCode requestCode
     */
    public void startCheckPrivacyActivityForResult(Fragment fragment, Intent intent,
                                                   int requestCode) {
        // Fragment overload: the result is delivered to the Fragment's onActivityResult, and the
        // failure toast is built from fragment.getContext().
        if (fragment == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.privacy.VoipCheckPrivacyActivity"));
        // Any Fragment works here, so this overload has no Activity-only restriction like the
        // Context variant.
        CaasActivityHelper.startActivityForResult(fragment, intent,
            requestCode, "startCheckPrivacyActivityForResult failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startCaasEnableActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startCaasEnableActivity(Context context, Intent intent) {
        // Launches EnableHiCallActivity without a result; the two ForResult variants below target
        // the same activity.
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivity");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivity(context, intent, "startCaasEnableActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startCaasEnableActivityForResult
     *
     * @param context     context
     * @param intent      intent
     * @param requestCode requestCode
     */
    public void startCaasEnableActivityForResult(Context context, Intent intent,
                                                 int requestCode) {
        // The Context variant passes no fallback message, so the helper logs a null message, while
        // the Fragment variant below names the method.
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.login.EnableHiCallActivity"));
        // Same Activity-only rule as startCheckPrivacyActivityForResult with a Context: a
        // non-Activity Context makes the call a silent no-op.
        CaasActivityHelper.startActivityForResult(context, intent,
            requestCode,
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startCaasEnableActivityForResult
     *
     * @param fragment    fragment
     * @param intent      intent
     * @param requestCode requestCode
     */
    public void startCaasEnableActivityForResult(Fragment fragment, Intent intent,
                                                 int requestCode) {
        if (fragment == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.login.EnableHiCallActivity"));
        // Passing the message string selects the six-argument Fragment overload, the only
        // for-result helper that accepts a Fragment.
        CaasActivityHelper.startActivityForResult(fragment, intent,
            requestCode,
            "startCaasEnableActivityForResult failed.",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startCaasSettingActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startCaasSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCaasSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasSettingActivity");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.login.HiCallAccountSettingsActivity"));
        // Opens the account settings screen; toast extras behave as in
        // startBindPhoneNumberActivity.
        CaasActivityHelper.startActivity(context, intent, "startCaasSettingActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startPhotoSettingActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startPhotoSettingActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startPhotoSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPhotoSettingActivity");
        String packageName = "com.huawei.meetime";
        // The class sits in another Java package of the same app, so the ComponentName keeps the
        // com.huawei.meetime package name and only the class name changes; the same holds for the
        // next two targets.
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.moments.story.ui.PhotoSettingActivity"));
        CaasActivityHelper.startActivity(context, intent, "startPhotoSettingActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startCallReminderActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startCallReminderActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startCallReminderActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCallReminderActivity");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.hicontacts.callreminder.voip.CallReminderActivity"));
        // As in the other launchers, failure surfaces only through the helper's log and optional
        // toast, since this method returns nothing.
        CaasActivityHelper.startActivity(context, intent, "startCallReminderActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }

    /**
     * startBoardMessageActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startBoardMessageActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startBoardMessageActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startBoardMessageActivity");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.hiim.ui.ComposeMessageActivity"));
        CaasActivityHelper.startActivity(context, intent, "startBoardMessageActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }


    /**
     * startMainActivity
     *
     * @param context context
     * @param intent  intent
     */
    public void startMainActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startMainActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startMainActivity");
        String packageName = "com.huawei.meetime";
        intent.setComponent(new ComponentName(packageName,
            "com.huawei.meetime.MainMenuActivity"));
        // The failure log text says startMeeTimeActivity rather than startMainActivity, so log
        // searches for this method must use that text.
        CaasActivityHelper.startActivity(context, intent, "startMeeTimeActivity failed",
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTID,
                CaasActivityHelper.INVALID_TOASTID),
            intent.getIntExtra(CaasActivityHelper.INTENT_EXTRA_KEY_TOASTDURATION,
                CaasActivityHelper.INVALID_TOAST_DUATION));
    }
}
