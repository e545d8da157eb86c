/*
 * Gates contact-form work and sends it to MeeTime abilities on OHOS. checkMeeTimeStatus allows
 * form work only with a context, HiCall enabled, privacy confirmed, the IS_RUN_OHOS build flag set
 * and the permissions granted. notifyMeeTimeDisable queries the contacts data for HiCall device
 * rows and asks NotifyFa to delete the contact when none are found. Intent builders target the
 * FaConstants ability component, and the instance methods start those intents through AbilityUtils
 * with the context held since construction, logging instead of throwing when a start fails.
 */
package com.huawei.hicontacts.faform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.haf.application.BuildConfigProperties;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.hicontacts.model.Contact;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.ohos.localability.AbilityUtils;

public class FaController {
    /**
     * Upper font scale that FaActivityHelper.adapterOlderPersonFont allows text to reach.
     */
    public static final float FA_MAX_FONT_SIZE_SCALE_FOR_HUAWEI = 1.3f;
    public static final float NAME_FONT_SIZE = 14;
    public static final float TITLE_FONT_SIZE = 16;
    private static final String TAG = "FaController";
    /**
     * Build property key. When the property is absent or false, checkMeeTimeStatus and
     * notifyMeeTimeDisable stop early.
     */
    private static final String IS_RUN_OHOS = "IS_RUN_OHOS";

    /**
     * Used only by the instance methods to start abilities.
     */
    private Context mContext;

    public FaController(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Returns true when at least one Data row belongs to a view_data entry with the HiCall device
     * mimetype whose lookup starts with the contact's lookup key. The LIKE pattern is the key
     * followed by %, which makes it a prefix match. A failed query gives a null cursor and so
     * returns false, and the cursor is closed as soon as it has been counted.
     */
    private static boolean checkHasMeeTimeAbility(Context context, Contact contact) {
        String lookupKey = contact.getLookupKey();
        final String[] data = new String[] {
            ContactsContract.Data.CONTACT_ID
        };
        DbUtils.QueryParam qParam;
        String selection = "_id in( select _id from view_data where mimetype='vnd.huawei.cursor"
            + ".item/hicall_device' and lookup like ?)";
        String[] selectionArgs = new String[] {
            lookupKey + "%"
        };

        qParam = new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, data, selection, selectionArgs, null);
        Cursor cursor = DbUtils.query(TAG, "checkHasMeeTimeAbility", context.getContentResolver()
            , qParam).orElse(null);
        int cursorCount = 0;
        if (cursor != null) {
            cursorCount = cursor.getCount();
            CloseUtils.closeQuietly(cursor);
        }

        return cursorCount > 0;
    }

    /**
     * check whether MeeTime is enabled, privacy is confirmed, running on ohos and permissions are granted
     *
     * @param context context
     * @param method method name
     * @param requiredPermissions permissions
     * @return true if all checks pass
     */
    public static boolean checkMeeTimeStatus(final Context context, String method, String[] requiredPermissions) {
        if (context == null) {
            LogUtils.info(TAG, method + " context is null. ");
            return false;
        }

        // Each failing check logs the method name with its reason and returns false, so the log
        // shows which check stopped the call. HiCall must be enabled and privacy confirmed, and
        // either failure gives the same message.
        if (!LoginUtils.isHiCallEnable(context)
            || !SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.info(TAG, method + " fail for privacy not confirmed.");
            return false;
        }

        if (!BuildConfigProperties.getBoolean(IS_RUN_OHOS, false)) {
            LogUtils.info(TAG, method + " return for not in ohos.");
            return false;
        }

        if (!RequestPermissionsActivityBase.hasPermissions(context, requiredPermissions)) {
            // no permission
            LogUtils.info(TAG, "Skip " + method + " due to permission failure.");
            return false;
        }
        return true;
    }

    /**
     * connect Ohos ability
     *
     * @param context context
     * @param connectIntent connectIntent
     */
    public static void connectOhosAbility(Context context, Intent connectIntent) {
        // The connection disconnects itself in onServiceConnected, so the binding lasts only until
        // it is established and the binder is never used.
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.info(TAG, "onServiceConnected");
                AbilityUtils.disconnectAbility(context, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.info(TAG, "onServiceDisconnected");
            }
        };
        AbilityUtils.connectAbility(context, connectIntent, connection);
    }

    /**
     * build the delete form intent
     *
     * @return delete intent
     */
    public static Intent getDeleteIntent() {
        // Unlike getFormIntent, this method adds no FLAG_ACTIVITY_NEW_TASK.
        final Intent deleteIntent = new Intent();
        deleteIntent.setComponent(new ComponentName(FaConstants.FA_BUNDLE_NAME,
                FaConstants.FA_CLASS_NAME));
        deleteIntent.setAction(FaConstants.ACTION_DELETE);
        return deleteIntent;
    }

    /**
     * build the form intent
     *
     * @param action action
     * @return intent
     */
    public static Intent getFormIntent(String action) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(FaConstants.FA_BUNDLE_NAME,
                FaConstants.FA_CLASS_NAME));
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * notifyMeeTime delete contact
     *
     * @param context context
     * @param contact contact
     */
    public static void notifyMeeTimeDisable(Context context, Contact contact) {
        Log.info(TAG, "notifyMeeTimeDisable.");
        if (null == context || null == contact) {
            Log.info(TAG, "notifyMeeTimeDisable fail for params error.");
            return;
        }

        // Null arguments and non-OHOS builds stop here, before any database query.
        if (!BuildConfigProperties.getBoolean(IS_RUN_OHOS, false)) {
            LogUtils.info(TAG, "notifyMeeTimeDisable return for not in ohos.");
            return;
        }

        // Deletion is sent only when no HiCall device row is found for the contact's lookup key. A
        // failed query also counts as none found, so it triggers deletion too.
        if (!checkHasMeeTimeAbility(context, contact)) {
            LogUtils.info(TAG, "delete contact: " + contact.getId());
            NotifyFa.notifyDeleteContact(context, contact.getId());
        }
    }

    /**
     * delete contact event
     *
     * @param deleteIntent  intent
     * @param contactUri long
     */
    public void deleteContactEvent(Intent deleteIntent, long contactUri) {
        // Security, illegal-state and illegal-argument failures from starting the ability are
        // logged and swallowed, so callers get no signal that the start failed. The caller's
        // intent is changed in place, with contactUri stored as a long under KEY_CONTACT_URI.
        try {
            Log.info(TAG, "start Z service to delete form.");
            deleteIntent.putExtra(FaConstants.KEY_CONTACT_URI, contactUri);
            AbilityUtils.startAbility(mContext, deleteIntent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.warn(TAG, "start Z service failed when delete.");
        }
    }

    /**
     * update Form
     *
     * @param updateFormIntent intent
     */
    public void updateFormEvent(Intent updateFormIntent) {
        // Handles failures the same way as deleteContactEvent, but starts the intent without
        // changing it.
        try {
            Log.info(TAG, "start Z service to update form.");
            AbilityUtils.startAbility(mContext, updateFormIntent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.warn(TAG, "start Z service failed when update.");
        }
    }
}
