/*
 * Sends one-way notifications from the contacts code to a fixed SyncDataAbility component: each
 * public method builds an explicit Intent with its own action and passes it to
 * FaController.connectOhosAbility. Every method follows the same pattern of checking arguments,
 * logging, setting the component and action, attaching any extras, and then connecting. The class
 * holds no state, so the methods may be called in any order and from independent places.
 * SecurityException, IllegalStateException and IllegalArgumentException raised while connecting
 * are caught and only logged, so callers never learn whether delivery succeeded. Methods that take
 * an Intent reuse the caller's object instead of copying it.
 */
package com.huawei.hicontacts.faform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ReceiverCallNotAllowedException;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * fa通知类
 *
 */
public class NotifyFa {
    private static final String TAG = "NotifyFa";

    /**
     * Used only by notifyDeleteForm. The other methods put a contact id under the literal key
     * contact_id, so the same kind of id travels under different keys depending on the action.
     */
    private static final String FA_CONTACT_ID = "faContactId";

    private static final String FA_FORM_ID = "faFormId";

    /**
     * The private constructor keeps this a static-only holder that is never instantiated.
     */
    private NotifyFa() {
    }

    /**
     * Rejects a null context or a negative id, so an id of 0 still goes through. The id is sent as
     * a single long extra under contact_id with the DELETE_CONTACT action.
     */
    public static void notifyDeleteContact(Context context, long contactId) {
        try {
            if (context == null || contactId < 0) {
                Log.info(TAG, "notify delete contact return for illegal params.");
                return;
            }
            Log.info(TAG, "notify delete contact." + contactId);
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.DELETE_CONTACT");
            intent.putExtra("contact_id", contactId);
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Uses the same DELETE_CONTACT action and contact_id key as notifyDeleteContact but puts a
     * long[] extra, so the two calls differ only in the extra's type. An empty array is not
     * rejected and is still sent, and the individual ids are not range-checked.
     */
    public static void notifyDeleteContacts(Context context, long[] contactIds) {
        try {
            if (context == null || contactIds == null) {
                Log.info(TAG, "notify delete contacts return for illegal params.");
                return;
            }
            Log.info(TAG, "notify delete contacts length=" + contactIds.length);
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.DELETE_CONTACT");
            intent.putExtra("contact_id", contactIds);
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Only the context is checked. formId and contactId are sent exactly as given, negatives
     * included, under the faFormId and faContactId keys.
     */
    public static void notifyDeleteForm(Context context, long formId, long contactId) {
        try {
            if (context == null) {
                Log.info(TAG, "notify clear form for illegal params.");
                return;
            }
            Log.info(TAG, "notify clear form, id = " + formId);
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.DELETE_FORM");
            intent.putExtra(FA_FORM_ID, formId);
            intent.putExtra(FA_CONTACT_ID, contactId);
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    public static void notifyMeetimeLogout(Context context) {
        try {
            if (context == null) {
                Log.info(TAG, "notify logout return for context is null.");
                return;
            }
            Log.info(TAG, "notify meetime logout.");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.huawei.meetime",
                    "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.MEETIME_LOGOUT");
            // Unlike the other methods, this one passes the application context rather than the
            // given one.
            FaController.connectOhosAbility(context.getApplicationContext(), intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException | ReceiverCallNotAllowedException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Keeps whatever extras the caller put on the Intent but overwrites its component and action.
     * After this call the caller's Intent points at the sync component, so it should not be reused
     * for its old target.
     */
    public static void notifyMissedCall(Context context, Intent intent) {
        try {
            if (context == null || intent == null) {
                Log.info(TAG, "notify missed call return for illegal params.");
                return;
            }
            Log.info(TAG, "notify missed call.");
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.MISSED_CALL");
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Only the context is checked. A null outgoingNumber is still sent, as a null string extra
     * under outgoing_number, next to the contact id under contact_id.
     */
    public static void notifyOutgoingNumberUpdate(
            Context context, long contactId, String outgoingNumber) {
        try {
            if (context == null) {
                Log.info(TAG, "notify outgoing number return for illegal params.");
                return;
            }
            Log.info(TAG, "notify outgoing number for id: " + contactId);
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.UPDATE_OUTGOING_NUMBER");
            intent.putExtra("contact_id", contactId);
            intent.putExtra("outgoing_number", outgoingNumber);
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Takes the same path as notifyMissedCall: the caller's Intent carries the payload and only
     * its component and action are replaced.
     */
    public static void notifySelectContact(Context context, Intent intent) {
        try {
            if (context == null || intent == null) {
                Log.info(TAG, "notify select contact return for illegal params.");
                return;
            }
            Log.info(TAG, "notify select contact.");
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.SELECT_CONTACT");
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Identical to notifySelectContact except that it uses the multi-select action.
     */
    public static void notifySelectContactInMulti(Context context, Intent intent) {
        try {
            if (context == null || intent == null) {
                Log.info(TAG, "notify select multi-contact return for illegal params.");
                return;
            }
            Log.info(TAG, "notify select multi-contact.");
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.SELECT_CONTACT_IN_MULTI");
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Here the log call and the null check sit outside the try, so only building the Intent and
     * connecting are guarded. The account value from SharedPreferencesUtils.getHmsInfo and the
     * constant ContactsConstants.DEVICE_ID are attached as extras.
     */
    public static void notifySendBaseData(Context context) {
        Log.info(TAG, "notify report data");
        if (context == null) {
            Log.info(TAG, "notifySendBaseData return context is null.");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.putExtra("hw_account_id", SharedPreferencesUtils.getHmsInfo(context));
            intent.putExtra("device_com_id", ContactsConstants.DEVICE_ID);
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.ACTION_SYNC_DATA");
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * The caller's Intent supplies the updated contact data. Only its component and action are
     * replaced before it is handed on.
     */
    public static void notifyUpdateContact(Context context, Intent intent) {
        try {
            if (context == null || intent == null) {
                Log.info(TAG, "notify update contact return for illegal params.");
                return;
            }
            Log.info(TAG, "notify update contact.");
            intent.setComponent(
                    new ComponentName("com.huawei.meetime",
                            "com.huawei.meetime.ability.SyncDataAbility"));
            intent.setAction("com.huawei.meetime.action.UPDATE_CONTACT");
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            Log.info(TAG, "can not connect service ability.");
        }
    }
}
