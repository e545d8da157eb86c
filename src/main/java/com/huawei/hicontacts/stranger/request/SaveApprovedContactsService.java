/*
 * Saves a contact from one of two kinds of queued job: a ready bundle of contact data, or a JSON
 * answer to a contact request. Either way it writes to the contacts provider, creating a new raw
 * contact or adding phone rows to an existing one. onHandleWork picks the path: a contact_data
 * bundle goes straight to saveToNewContact or saveToExistingContact, while a save_approved_contact
 * job is parsed by parseResponseAndSave and routed through checkAndSaveContact, which first works
 * out how many numbers still fit. After a successful batch the service reports the contact lookup
 * URI to a one-shot listener, copies the default number into call log rows, refreshes cached call
 * log fields on a thread pool and, for approved requests only, notifies the static completion
 * listeners. Friend-request bundles and parsed answers also send a local broadcast carrying the
 * apply id, account id, chosen phone number and com id.
 */
package com.huawei.hicontacts.stranger.request;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.AbsJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.NumericUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.IContactSaveService;
import com.huawei.hicontacts.calllog.ContactInfo;
import com.huawei.hicontacts.calllog.ContactInfoHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.model.account.ExchangeAccountType;
import com.huawei.hicontacts.sim.SimConfig;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.stranger.model.ApplyConfigInfo;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.UriUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi;
import com.huawei.meetime.vendor.constant.CompileType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the IContactSaveService.CallLogManager, so the two call log methods at the end
 * rewrite cached name and lookup columns in the call log for every phone number of a saved
 * contact.
 */
public class SaveApprovedContactsService extends AbsJobIntentService implements
        IContactSaveService.CallLogManager {

    /**
     * Action of the local broadcast built in sendSessionBroadcast; only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    private static final String ACTION_APPLY_TRANSFER_TO_SESSION =
            "com.huawei.action.APPLY_TRANSFER_TO_SESSION";

    /**
     * Process-wide registry of listeners that receive the apply id after an approved request is
     * saved; add, remove and notify all lock on this list, so they never interleave across
     * threads.
     */
    private static final List<SaveCompletedListener> SAVE_COMPLETED_LIST = new ArrayList<>();

    /**
     * Hand-off slot filled by enqueueWork and emptied by onHandleWork; the weak reference lets a
     * queued job avoid keeping the caller alive. It holds one listener, so a later enqueueWork
     * with a non-null listener replaces one that no job has taken yet.
     */
    private static WeakReference<OnSaveCompleted> sListener;

    /**
     * Listener for the job being handled; processSaveResponse calls it and then clears the
     * reference, so it hears one result per hand-off.
     */
    private WeakReference<OnSaveCompleted> mListener;

    /**
     * Set only while handling a save_approved_contact job; when true, a successful save also
     * starts the ability query and notifies SAVE_COMPLETED_LIST.
     */
    private boolean mIsSaveApprovedContact;

    /** service Job ID */
    private static final int JOB_ID = 106;

    private static final String TAG = "SaveApprovedContactsService";

    /**
     * Save completed listener interface.
     */
    public interface SaveCompletedListener {

        /**
         * Notify the specified callback after save completed.
         *
         * @param applyId the apply id for save contact.
         */
        void onSaveCompleted(String applyId);
    }

    /**
     * Add save completed listener.
     *
     * @param listener The corresponding listener.
     */
    public static void addSaveCompletedListener(SaveCompletedListener listener) {
        synchronized (SAVE_COMPLETED_LIST) {
            // The contains check makes duplicate registration a no-op, so a listener is called
            // once per save even if it was added twice.
            if (!SAVE_COMPLETED_LIST.contains(listener)) {
                SAVE_COMPLETED_LIST.add(listener);
            }
        }
    }

    /**
     * Remove save completed listener.
     *
     * @param listener The corresponding listener.
     */
    public static void removeSaveCompletedListener(SaveCompletedListener listener) {
        synchronized (SAVE_COMPLETED_LIST) {
            // Removing a listener that was never added does nothing.
            if (SAVE_COMPLETED_LIST.contains(listener)) {
                SAVE_COMPLETED_LIST.remove(listener);
            }
        }
    }

    /**
     * Chooses between a new contact and adding numbers to an existing raw contact. A rawContactId
     * of 0 or less, a null cursor or a raw contact with no phone rows sends the whole list to
     * saveToNewContact. Otherwise the account type and the count of stored phone rows decide how
     * many new numbers fit, and updateSaveToExistingContactBundle trims the list before
     * saveToExistingContact runs.
     */
    private void checkAndSaveContact(Bundle dataBundle, ArrayList<String> phoneNumList,
            long rawContactId) {
        if (rawContactId > 0) {
            String[] selectArgs = new String[] {
                Phone.CONTENT_ITEM_TYPE,
                String.valueOf(rawContactId)
            };
            int newSize = phoneNumList.size();
            int currentSize = 0;
            String accountType = "";
            // One row comes back per phone data row of that raw contact, so the row count is the
            // number of numbers already stored; the account type is read from the first row.
            try (Cursor cursor = HiContactsApp.getContext().getContentResolver().query(Data.CONTENT_URI,
                new String[] {BaseColumns._ID, "account_type"},
                                Data.MIMETYPE + "=? and " + Data.RAW_CONTACT_ID + "=?", selectArgs,
                                null)) {
                // Returning from inside the try-with-resources closes the cursor first, and the
                // capacity logic below is skipped for this fallback.
                if (cursor == null || !cursor.moveToFirst() || cursor.getCount() < 0) {
                    dataBundle.putStringArrayList("phone_number_list", phoneNumList);
                    saveToNewContact(dataBundle);
                    return;
                }
                accountType = CursorHelperKt.getStringSafely(cursor, 1, "");
                currentSize = cursor.getCount();
            } catch (SecurityException exception) {
                Log.error(TAG, "Checked Security during save");
            } catch (SQLException exception) {
                Log.error(TAG, "save failed : " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception exception) {
                Log.error(TAG, "save failed with exception");
            }

            int availableSize = 0;
            // Capacity examples: an Exchange account with 4 stored rows gives 13 - 4 = 9; a SIM
            // account with ANR enabled and 1 stored row gives 2 - 1 = 1, without ANR 1 - 1 = 0, so
            // nothing is saved. Any other account gets 3 no matter how many rows it already has.
            if (ExchangeAccountType.isExchangeType(accountType)) {
                availableSize = 13 - currentSize;
            } else if (CommonUtilMethods.isSimAccount(accountType)) {
                SimConfig config = SimFactoryManager.getSimConfig(accountType);
                availableSize = (config != null && config.isAnrEnabled() ? 2 : 1) - currentSize;
            } else {
                availableSize = 3;
            }
            // When there is no room the save is skipped entirely and the one-shot listener is not
            // called for this job.
            boolean needSave = updateSaveToExistingContactBundle(availableSize, newSize,
                    phoneNumList, dataBundle);
            if (needSave) {
                saveToExistingContact(dataBundle);
            }
        } else {
            dataBundle.putStringArrayList("phone_number_list", phoneNumList);
            saveToNewContact(dataBundle);
        }
    }

    /**
     * Account type for raw contacts created here, picked by a build-type check; the account name
     * is always "Phone".
     */
    private String contactAccountType() {
        return CompileType.isHonor() ? "com.android.hihonor.phone"
                : "com.android.huawei.phone";
    }

    /**
     * Builds the first two operations of a new-contact batch. Index 0 inserts the raw contact and
     * the name row back-references it; hasNumberEntries appends phone rows that also
     * back-reference index 0, so the raw contact insert must stay first.
     */
    private ArrayList<ContentProviderOperation> encodeOpsForNewContact(Bundle contactData,
            String defaultNumber, String accountId) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, contactAccountType())
                .withValue(RawContacts.ACCOUNT_NAME, "Phone")
                .withValue("hw_account_id", accountId)
                .withValue("meetime_default_number", defaultNumber).build());

        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME,
                BundleHelper.getSafeString(contactData, "contact_display_name", "")).build());
        return ops;
    }

    /**
     * Enqueue intent to the save service.
     *
     * @param context The Application Context
     * @param intent The intent of target service.
     * @param listener Weak reference onSaveCompleted listener for {@link OnSaveCompleted}.
     */
    public static void enqueueWork(Context context, Intent intent, OnSaveCompleted listener) {
        // A null context or intent drops the request silently, and the listener is not stored, so
        // it is never called.
        if (context == null || intent == null) {
            return;
        }
        // A null listener leaves any earlier pending listener in place for the next job to take.
        if (listener != null) {
            sListener = new WeakReference<>(listener);
        }
        JobIntentService.enqueueWork(context, SaveApprovedContactsService.class, JOB_ID, intent);
    }

    /**
     * Maps a raw contact id to its contact lookup URI through a subquery on raw_contacts. Returns
     * Uri.EMPTY instead of null when no row matches or the query throws, so listeners always
     * receive a non-null URI.
     */
    private Uri getContactUri(String rawContactId) {
        Uri uri = null;
        String[] projection = new String[] { BaseColumns._ID, Contacts.LOOKUP_KEY };
        String selection = Contacts._ID
                + " IN (SELECT DISTINCT contact_id FROM raw_contacts WHERE _id=?)";
        String[] args = new String[] { rawContactId };
        // With descending order, moveToFirst picks the highest contact id if more than one row
        // matches.
        String sortOrder = Contacts._ID + " desc";
        try (Cursor cursor = HiContactsApp.getContext().getContentResolver().query(Contacts.CONTENT_URI,
                projection, selection, args, sortOrder)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0L);
                    String lookupKey = CursorHelperKt.getStringSafely(cursor, 1, "");
                    uri = Contacts.getLookupUri(contactId, lookupKey);
                }
            }
        } catch (SQLException exception) {
            Log.error(TAG, "Get URI " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            Log.error(TAG, "Failed to get URI");
        }
        return uri == null ? Uri.EMPTY : uri;
    }

    /**
     * Returns user when the list is null or empty. Otherwise returns user if any non-empty entry
     * matches it, else the first entry even if that one is empty. Example: list [A, B] where B
     * matches user returns user; list [A, B] with no match returns A.
     */
    private String getDefaultNumber(List<String> phoneNumberList, String user) {
        if (phoneNumberList == null || phoneNumberList.size() <= 0) {
            return user;
        }
        String defaultNumber = phoneNumberList.get(0);
        for (String phoneNumber : phoneNumberList) {
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }
            // PhoneNumberUtils.compare matches numbers written in different formats, and the value
            // returned is user's form, not the list entry's.
            if (PhoneNumberUtils.compare(user, phoneNumber)) {
                defaultNumber = user;
                break;
            }
        }
        return defaultNumber;
    }

    /**
     * For the insert URI of a raw contact this yields its id; a null URI gives an empty string.
     */
    private String getRawContactId(Uri uri) {
        String id = "";
        if (uri != null) {
            id = uri.getLastPathSegment();
        }
        return id;
    }

    /**
     * Copies the cached lookup fields of a ContactInfo into call log column names; the cached name
     * is set separately in updateCalllog.
     */
    private ContentValues getValuesFromContactInfo(ContactInfo contactInfo) {
        ContentValues values = new ContentValues();
        values.put(Calls.CACHED_NUMBER_TYPE, Integer.valueOf(contactInfo.type));
        values.put(Calls.CACHED_NUMBER_LABEL, contactInfo.label);
        values.put(Calls.CACHED_LOOKUP_URI, UriUtils.uriToString(contactInfo.lookupUri));
        values.put(Calls.CACHED_MATCHED_NUMBER, contactInfo.number);
        values.put(Calls.CACHED_NORMALIZED_NUMBER, contactInfo.normalizedNumber);
        values.put(Calls.CACHED_PHOTO_ID, contactInfo.photoId);
        values.put(Calls.CACHED_FORMATTED_NUMBER, contactInfo.formattedNumber);
        return values;
    }

    /**
     * Appends one phone insert per entry of phone_number_list to ops and reports whether at least
     * one was added. Each entry is formatted for the current country, and entries that format to
     * empty are skipped, so a list of only unformattable numbers returns false and the caller
     * drops the whole batch. A positive rawContactId ties rows to that existing raw contact; 0,
     * empty or non-numeric text parses to 0 and makes rows back-reference operation 0.
     */
    private boolean hasNumberEntries(Bundle bundle, ArrayList<ContentProviderOperation> ops,
            String rawContactId) {
        boolean hasNumber = false;
        List<String> phoneNumList = BundleHelper.getStringArrayList(bundle, "phone_number_list");
        long idValue = NumericUtils.parseLong(rawContactId, 0L);
        if (phoneNumList != null && !phoneNumList.isEmpty()) {
            for (String phoneKey : phoneNumList) {
                String phoneStr = PhoneNumberUtilApi.create().getFormatNumber(getApplicationContext(),
                        phoneKey, GeoUtil.getCurrentCountryIso(getApplicationContext()));
                if (TextUtils.isEmpty(phoneStr)) {
                    Log.error(TAG, "hasNumber : no number");
                    continue;
                }

                ContentProviderOperation.Builder operationBuilder =
                        ContentProviderOperation.newInsert(Data.CONTENT_URI);
                if (idValue > 0) {
                    operationBuilder.withValue(Data.RAW_CONTACT_ID, rawContactId);
                } else {
                    operationBuilder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
                }
                // Every number is stored as a mobile number, whatever its source.
                operationBuilder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .withValue(Phone.NUMBER, phoneStr);
                ops.add(operationBuilder.build());
                // Only the length of the formatted number is logged, not its digits.
                Log.info(TAG, "hasNumber : " + (phoneStr == null ? 0 : phoneStr.length()));
                hasNumber = true;
            }
        }
        return hasNumber;
    }

    /**
     * Starts the service intent built by HiCallUtils for the saved contact when the feature is
     * supported. The contact id is the last path segment of the lookup URI; Uri.EMPTY or a
     * non-numeric segment parses to 0, and the query is then skipped, as it is for an empty
     * display name.
     */
    private void initAbilityQuery(Bundle bundle, Uri uri) {
        if (!EmuiFeatureManager.isSupportHiCall() || HiContactsApp.getContext() == null) {
            Log.info(TAG, "Can not start Ability Query");
            return;
        }
        Log.info(TAG, "Init Ability Query");
        long contactId = uri != null ?
                NumericUtils.parseLong(uri.getLastPathSegment(), 0L) : 0L;
        String displayName = BundleHelper.getSafeString(bundle, "contact_display_name", "");
        if (TextUtils.isEmpty(displayName) || contactId <= 0) {
            Log.info(TAG, "Ability Query. nothing can do");
            return;
        }
        ArrayList<String> phones = BundleHelper.getStringArrayList(bundle, "phone_number_list");
        Intent serviceIntent = HiCallUtils.Companion.buildAbilityQueryIntent(displayName,
                contactId, phones);
        ServiceStartHelper.startService(HiContactsApp.getContext(), serviceIntent, TAG);
    }

    private void notifySaveCompleted(String applyId) {
        // Listeners run while the lock is held, so registration from other threads waits until
        // every callback returns; null entries are skipped.
        synchronized (SAVE_COMPLETED_LIST) {
            for (SaveCompletedListener listener : SAVE_COMPLETED_LIST) {
                if (listener != null) {
                    listener.onSaveCompleted(applyId);
                }
            }
        }
    }

    /**
     * Turns a JSON request answer into a save. Empty input, a non-PHONE_NUMBER_ANSWER event,
     * missing apply config info or an answer type other than 1 ends the job with no save, no
     * listener call and no broadcast.
     */
    private void parseResponseAndSave(String dmqData) {
        if (TextUtils.isEmpty(dmqData)) {
            return;
        }

        NotifyPhoneNumberReq req = GsonUtils.parseObject(dmqData, NotifyPhoneNumberReq.class);
        if (req == null || !TextUtils.equals("PHONE_NUMBER_ANSWER", req.getEventType()) ||
                TextUtils.isEmpty(req.getExtInfo().getApplyConfigInfo()) ||
                req.getAnswerType() != 1) {
            return;
        }

        ApplyConfigInfo applyInfo = GsonUtils.parseObject(req.getExtInfo().getApplyConfigInfo(),
                ApplyConfigInfo.class);
        if (applyInfo == null) {
            return;
        }

        Bundle saveDataBundle = new Bundle();
        // isApply compares the locally stored account value with the applicant account id. When
        // true the contact gets toName, the request's fromAccountId and the inviter default
        // number, and its numbers come from addNumberToSave; otherwise it gets fromName,
        // toAccountId and the apply phone number, and only the inviter default number is saved.
        boolean isApply = SharedPreferencesUtils.getHmsInfo(getBaseContext())
                .equals(applyInfo.getApplyAccountId());
        Log.info(TAG, "parseResponseAndSave. isApply=" + isApply);
        String contactName = isApply ? applyInfo.getToName() : applyInfo.getFromName();
        String accountId = isApply ? req.getFromAccountId() : req.getToAccountId();
        String defaultNumber = isApply ? applyInfo.getInviterDefaultNumber() :
                applyInfo.getApplyPhoneNumber();
        saveDataBundle.putString("contact_display_name", contactName);
        saveDataBundle.putString("account_id", accountId);
        saveDataBundle.putString("default_number", defaultNumber);
        saveDataBundle.putString("apply_id", req.getApplyId());

        // A raw contact id of 0 or less makes checkAndSaveContact create a new contact instead of
        // extending one.
        long rawContactId = applyInfo.getRawContactId();
        saveDataBundle.putString("raw_contact_id", String.valueOf(rawContactId));

        ArrayList<String> numberList = new ArrayList<>();
        if (isApply) {
            addNumberToSave(req, applyInfo, numberList);
        } else {
            numberList.add(applyInfo.getInviterDefaultNumber());
        }
        checkAndSaveContact(saveDataBundle, numberList, rawContactId);

        // The session broadcast is sent whether the save succeeded, was skipped for lack of room
        // or failed.
        String phoneNumber = getDefaultNumber(applyInfo.getPhoneNumberList(),
                req.getLocalContactInfo().getPhoneNumber());
        sendSessionBroadcast(req.getApplyId(), req.getFromAccountId(),
                phoneNumber, req.getLocalContactInfo().getComId());
    }

    /**
     * Bit 0 of the version code picks the source. With bit 0 clear only the local contact's number
     * is added, if not empty; with it set the whole apply phone number list is added, or the
     * single apply phone number when that list is null or empty. Example: versionCode 6 (binary
     * 110) has bit 0 clear, versionCode 7 has it set.
     */
    private void addNumberToSave(NotifyPhoneNumberReq req, ApplyConfigInfo applyInfo,
            List<String> phoneNumbers) {
        boolean needAddNumbers = (applyInfo.getVersionCode() & 0x1)  == 0;
        if (needAddNumbers) {
            if (!TextUtils.isEmpty(req.getLocalContactInfo().getPhoneNumber())) {
                phoneNumbers.add(req.getLocalContactInfo().getPhoneNumber());
            }
        } else {
            List<String> list = applyInfo.getPhoneNumberList();
            if (list != null && !list.isEmpty()) {
                phoneNumbers.addAll(list);
            } else {
                phoneNumbers.add(applyInfo.getApplyPhoneNumber());
            }
        }
    }

    private void processSaveResponse(boolean isSucceed, Uri uri) {
        // Logs only whether the URI is null or empty, never the URI itself.
        Log.info(TAG, "processSaveResponse : " + (uri == null || TextUtils.isEmpty(uri.toString())));
        if (mListener != null) {
            OnSaveCompleted listener = mListener.get();
            if (listener != null) {
                listener.onSaveFinished(isSucceed, uri);
                mListener.clear();
            }
        }
    }

    /**
     * Builds a batch whose operation 0 updates the raw contact's default number and account id,
     * followed by one phone insert per number. When no number survives formatting, the update is
     * not applied either and the listener gets false with Uri.EMPTY.
     */
    private void saveToExistingContact(Bundle bundle) {
        String rawContactId = BundleHelper.getSafeString(bundle, "raw_contact_id", "");
        String[] selectionArgs = new String[] { rawContactId };
        String accountId = BundleHelper.getSafeString(bundle, "account_id", "");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String defaultNumber = BundleHelper.getSafeString(bundle, "default_number");
        ops.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI)
                .withValue("meetime_default_number", defaultNumber)
                .withValue("hw_account_id", accountId)
                .withSelection(RawContacts._ID + "=?", selectionArgs).build());

        boolean haveNumber = hasNumberEntries(bundle, ops, rawContactId);
        if (!haveNumber) {
            Log.info(TAG, "no number entries");
            processSaveResponse(false, Uri.EMPTY);
            return;
        }
        try {
            ContentProviderResult[] results = HiContactsApp.getContext().getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, ops);
            // Success is judged only by a non-null first result; a null or empty result array
            // reports nothing to the listener. On success the listener hears first, then the call
            // log default number and cached fields are refreshed, and approved requests also run
            // the ability query and completion notification.
            if (results != null && results.length > 0 && results[0] != null) {
                Uri uri = getContactUri(rawContactId);
                processSaveResponse(true, uri);
                updateCallsDb(accountId, defaultNumber);
                updateCallLogCacheDataBackground(uri);
                if (mIsSaveApprovedContact) {
                    initAbilityQuery(bundle, uri);
                    String applyId = BundleHelper.getSafeString(bundle, "apply_id", "");
                    if (!TextUtils.isEmpty(applyId)) {
                        notifySaveCompleted(applyId);
                    }
                }
            }
        } catch (RemoteException exception) {
            // Each failure path reports false with Uri.EMPTY before logging, and no exception
            // details reach the log.
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "Checked remote during save");
        } catch (OperationApplicationException exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "Checked Operation during save");
        } catch (SecurityException exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "Checked Security during save");
        } catch (SQLException exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "save failed : " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "save failed with exception");
        }
    }

    /**
     * Inserts a raw contact, its name row and one phone row per number in a single batch. The
     * first result holds the new raw contact's URI, whose last path segment gives the id passed to
     * getContactUri.
     */
    private void saveToNewContact(Bundle bundle) {
        String defaultNumber = BundleHelper.getSafeString(bundle, "default_number", "");
        String accountId = BundleHelper.getSafeString(bundle, "account_id", "");
        ArrayList<ContentProviderOperation> ops = encodeOpsForNewContact(bundle, defaultNumber, accountId);
        // Passing "0" makes every phone row back-reference the raw contact insert at index 0
        // instead of a fixed id.
        boolean haveNumber = hasNumberEntries(bundle, ops, "0");
        if (!haveNumber) {
            Log.info(TAG, "no number entries");
            processSaveResponse(false, Uri.EMPTY);
            return;
        }
        try {
            ContentProviderResult[] results = HiContactsApp.getContext().getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, ops);
            // A null or empty result array, or a null first result, ends the save without calling
            // the listener.
            if (results != null && results.length > 0) {
                ContentProviderResult result = results[0];
                if (result != null) {
                    Uri uri = getContactUri(getRawContactId(result.uri));
                    processSaveResponse(true, uri);
                    updateCallsDb(accountId, defaultNumber);
                    updateCallLogCacheDataBackground(uri);
                    if (mIsSaveApprovedContact) {
                        initAbilityQuery(bundle, uri);
                        String applyId = BundleHelper.getSafeString(bundle, "apply_id", "");
                        if (!TextUtils.isEmpty(applyId)) {
                            notifySaveCompleted(applyId);
                        }
                    }
                }
            }
        } catch (RemoteException exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "Checked remote during save");
        } catch (OperationApplicationException exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "Checked Operation during save");
        } catch (SecurityException exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "Checked Security during save");
        } catch (SQLException exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "save failed : " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            processSaveResponse(false, Uri.EMPTY);
            Log.error(TAG, "save failed with exception");
        }
    }

    private void sendSessionBroadcast(String applyId, String accountId, String phoneNumber,
            String comId) {
        // Extras are read by the receiver under these exact keys; the broadcast stays inside this
        // process.
        Intent intent = new Intent(ACTION_APPLY_TRANSFER_TO_SESSION);
        intent.putExtra("apply_id", applyId);
        intent.putExtra("account_id", accountId);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("dev_comm_id", comId);
        Log.info(TAG, "Send local broadcast to transfer a session.");
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * Writes the default number onto every call log row whose hw_account_id equals accountId;
     * skipped when either value is empty. An update count of 0 is not treated as an error.
     */
    private void updateCallsDb(String accountId, String defaultNumber) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(defaultNumber)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("meetime_default_number", defaultNumber);
            int count = HiContactsApp.getContext().getContentResolver().update(
                    CallLog.Calls.CONTENT_URI, values, "hw_account_id = ?",
                    new String[] { accountId });
            if (count > 0) {
                Log.info(TAG, "updateCallsDb success");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "updateCallsDb update failed.");
        } catch (Exception e) {
            Log.error(TAG, "updateCallsDb failed: ");
        }
    }

    /**
     * Trims the number list to the free capacity. Example: availableSize 2, newSize 3 with [a, b,
     * c] stores [a, b]; availableSize 3 with two numbers stores both; 0 or below returns false and
     * leaves the bundle unchanged. subList is copied into a new ArrayList because
     * putStringArrayList needs an ArrayList.
     */
    private boolean updateSaveToExistingContactBundle(int availableSize, int newSize,
            ArrayList<String> allNumberList, Bundle bundle) {
        if (availableSize <= 0) {
            Log.info(TAG, "No more numbers can be saved to this contact");
            return false;
        }
        if (availableSize < newSize) {
            ArrayList<String> phoneNumList
                    = new ArrayList<>(allNumberList.subList(0, availableSize));
            bundle.putStringArrayList("phone_number_list", phoneNumList);
        } else {
            bundle.putStringArrayList("phone_number_list", allNumberList);
        }
        return true;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.info(TAG, "onHandleWork");
        if (intent == null) {
            Log.info(TAG, "Not valid intent");
            return;
        }
        // Moving and clearing the static slot keeps the next job from reusing this listener.
        if (sListener != null && sListener.get() != null) {
            mListener = new WeakReference<>(sListener.get());
            sListener.clear();
        }

        Bundle contactData = IntentHelper.getBundleExtra(intent, "contact_data");
        if (contactData != null) {
            // Resetting here keeps a flag left over from an earlier approved job from triggering
            // the ability query and completion notifications for this save.
            mIsSaveApprovedContact = false;
            boolean isNew = BundleHelper.getSafeBoolean(contactData, "is_new_contact",
                    false);
            if (isNew) {
                saveToNewContact(contactData);
            } else {
                saveToExistingContact(contactData);
            }
            boolean isFriendRequest = BundleHelper.getSafeBoolean(contactData,
                    "is_friend_request");
            Log.info(TAG, "Need transfer to session when is friend request. isFriendRequest="
                    + isFriendRequest);
            // The friend-request broadcast follows the save attempt whatever its outcome; the com
            // id is looked up from the apply id.
            if (isFriendRequest) {
                String accountIdTransfer = BundleHelper.getSafeString(contactData,
                        "account_id");
                String applyIdTransfer = BundleHelper.getSafeString(contactData,
                        "apply_id");
                String user = BundleHelper.getSafeString(contactData,
                        "phone_number");
                String defaultPhone = getDefaultNumber(
                        BundleHelper.getStringArrayList(contactData, "phone_number_list"),
                        user);
                String comId = NewContactsRepository.queryComIdByApplyId(getBaseContext(), applyIdTransfer);
                sendSessionBroadcast(applyIdTransfer, accountIdTransfer, defaultPhone, comId);
            }
        } else {
            // Cleared for contact_data jobs above, so only this path can set it to true.
            mIsSaveApprovedContact = IntentHelper.getBooleanExtra(intent,
                    "save_approved_contact", false);
            // With the flag false the job ends without saving anything.
            if (mIsSaveApprovedContact) {
                String dmqData = IntentHelper.getStringExtra(intent, "request_dmq");
                parseResponseAndSave(dmqData);
            }
        }
    }

    @Override
    public void updateCallLogCacheDataBackground(Uri uri) {
        if (uri == null) {
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            Log.info(TAG, "updateCallLogCacheDataBackground start");
            Application application = getApplication();
            // Appending the entity directory to the lookup URI yields one row per data item of the
            // contact; the selection keeps only phone rows.
            Uri contactUri = Uri.withAppendedPath(uri, Contacts.Entity.CONTENT_DIRECTORY);
            String selection = Contacts.Entity.MIMETYPE + "=?";
            String[] selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE };
            String[] projection = new String[] { Data.DATA1 };
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(contactUri, projection, selection, selectionArgs, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Dashes and blanks are stripped so the number matches keys of the
                        // predefined map, and this stripped form is what updateCalllog matches
                        // against Calls.NUMBER.
                        String phoneNumber = ContactsUtils.removeDashesAndBlanks(
                                CursorHelperKt.getStringSafely(cursor, 0, ""));
                        ContentValues values = new ContentValues();
                        Map<String, ContactsUtils.PredefinedNumbers> preNumMap =
                                ContactsUtils.getPredefinedMap(application);
                        // A predefined number or a failed lookup skips only that number; the
                        // remaining numbers of the contact are still refreshed.
                        if (preNumMap != null && preNumMap.containsKey(phoneNumber)) {
                            continue;
                        }

                        String countryIso = GeoUtil.getCurrentCountryIso(application);
                        // A fresh helper is built per number with the current country, and
                        // lookupNumber resolves the number to the contact details cached below.
                        ContactInfoHelper contactInfoHelper = new ContactInfoHelper(application, countryIso);
                        ContactInfo info = contactInfoHelper.lookupNumber(phoneNumber, countryIso);
                        if (info == null) {
                            continue;
                        }
                        updateCalllog(contentResolver, info, phoneNumber);
                    }
                }
            } catch (SQLException exception) {
                Log.error(TAG, "Failed to updateCallLogCacheDataBackground due to ", exception);
            } catch (SecurityException exception) {
                Log.error(TAG, "Failed to updateCallLogCacheDataBackground due to", exception);
            } catch (Exception exception) {
                Log.error(TAG, "Failed to updateCallLogCacheDataBackground due to exception.");
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
            Log.info(TAG, "updateCallLogCacheDataBackground end");
        });
    }

    @Override
    public void updateCalllog(ContentResolver cr, ContactInfo info, String number) {
        if (cr == null || info == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(1);
        operationList.add(ContentProviderOperation
                .newUpdate(QueryUtil.getCallsContentUri())
                .withSelection(Calls.NUMBER + " =?", new String[] { number })
                .withValue(Calls.CACHED_NAME, info.name)
                .withValues(getValuesFromContactInfo(info))
                .build());
        try {
            cr.applyBatch(CallLog.AUTHORITY, operationList);
        } catch (OperationApplicationException exception) {
            Log.error(TAG, "updateCallLogCacheDataBackground, OperationApplicationException");
        } catch (RemoteException exception) {
            Log.error(TAG, "updateCallLogCacheDataBackground, RemoteException");
        }
    }
}
