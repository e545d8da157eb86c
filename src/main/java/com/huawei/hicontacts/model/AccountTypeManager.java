/*
 * Serves the device's contacts accounts and account types from one process-wide instance built by
 * getInstance on the application context. The constructor fills a fallback account type with the
 * standard kinds. getAccountType builds an account type per type and data set on first request,
 * gives it the same standard kinds through addStandardKinds, and caches it. getKindOrFallback
 * looks a mimetype up in a given type, then in the fallback. getAccounts joins the account
 * manager's accounts with the sync adapters of the contacts authority.
 */
package com.huawei.hicontacts.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.huawei.contacts.dialpadfeature.dialpad.util.HiCloudUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.model.account.AccountWithDataSet;
import com.huawei.hicontacts.model.account.BaseAccountType;
import com.huawei.hicontacts.model.account.ExchangeAccountType;
import com.huawei.hicontacts.model.dataitem.DataKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the device's contacts accounts and their account types: the accounts come from the
 * account manager, an account counts for contacts when a sync adapter of the contacts authority
 * serves its type.
 */
public class AccountTypeManager {
    private static final String TAG = "AccountTypeManager";
    /**
     * Guards the creation of sInstance.
     */
    private static final Object LOCK = new Object();
    private static AccountTypeManager sInstance;

    private final Context mContext;
    /**
     * Cache keyed by the account type alone, or by type and data set joined with a slash; every
     * access synchronizes on the map itself.
     */
    private final Map<String, AccountType> mAccountTypes = new HashMap<>();
    /**
     * Holds only the standard kinds; getKindOrFallback turns to it when an account type has no
     * kind for a mimetype.
     */
    private final AccountType mFallbackAccountType = new BaseAccountType();

    private AccountTypeManager(Context context) {
        mContext = context;
        // The fallback type starts with no kinds, so this must run before getKindOrFallback can
        // find anything in it.
        addStandardKinds(mFallbackAccountType);
    }

    /**
     * Gives an account type the kinds of the provider's common mimetypes, each with its type
     * column and types and the column a row shows.
     */
    private static void addStandardKinds(AccountType type) {
        // A DefinitionException from addKind is rethrown unchecked, so neither the constructor nor
        // getAccountType declares it to callers.
        try {
            DataKind phone = type.addKind(new DataKind(Phone.CONTENT_ITEM_TYPE, 0, 10));
            phone.typeColumn = Phone.TYPE;
            phone.dataColumn = Phone.NUMBER;
            int[] phoneTypes = {Phone.TYPE_MOBILE, Phone.TYPE_HOME, Phone.TYPE_WORK, Phone.TYPE_FAX_WORK,
                Phone.TYPE_FAX_HOME, Phone.TYPE_PAGER, Phone.TYPE_OTHER, Phone.TYPE_MAIN, Phone.TYPE_CUSTOM};
            // Each listed type becomes an edit type with the provider's label resource. Only the
            // custom type gets Phone.LABEL as its custom column, where a free-text label is read;
            // the others pass null.
            for (int value : phoneTypes) {
                phone.typeList.add(new AccountType.EditType(value, Phone.getTypeLabelResource(value))
                        .setCustomColumn(value == Phone.TYPE_CUSTOM ? Phone.LABEL : null));
            }
            DataKind email = type.addKind(new DataKind(Email.CONTENT_ITEM_TYPE, 0, 15));
            email.typeColumn = Email.TYPE;
            email.dataColumn = Email.DATA;
            int[] emailTypes = {Email.TYPE_HOME, Email.TYPE_WORK, Email.TYPE_OTHER, Email.TYPE_MOBILE, Email.TYPE_CUSTOM};
            for (int value : emailTypes) {
                email.typeList.add(new AccountType.EditType(value, Email.getTypeLabelResource(value))
                        .setCustomColumn(value == Email.TYPE_CUSTOM ? Email.LABEL : null));
            }
            DataKind postal = type.addKind(new DataKind(StructuredPostal.CONTENT_ITEM_TYPE, 0, 25));
            postal.typeColumn = StructuredPostal.TYPE;
            postal.dataColumn = StructuredPostal.FORMATTED_ADDRESS;
            postal.maxLinesForDisplay = 10;
            int[] postalTypes = {StructuredPostal.TYPE_HOME, StructuredPostal.TYPE_WORK, StructuredPostal.TYPE_OTHER,
                StructuredPostal.TYPE_CUSTOM};
            for (int value : postalTypes) {
                postal.typeList.add(new AccountType.EditType(value, StructuredPostal.getTypeLabelResource(value))
                        .setCustomColumn(value == StructuredPostal.TYPE_CUSTOM ? StructuredPostal.LABEL : null));
            }
            // Instant messaging gets only a data column, with no type column and no type list.
            DataKind im = type.addKind(new DataKind(Im.CONTENT_ITEM_TYPE, 0, 20));
            im.dataColumn = Im.DATA;
            DataKind event = type.addKind(new DataKind(Event.CONTENT_ITEM_TYPE, 0, 120));
            event.typeColumn = Event.TYPE;
            event.dataColumn = Event.START_DATE;
            int[] eventTypes = {Event.TYPE_BIRTHDAY, Event.TYPE_ANNIVERSARY, Event.TYPE_OTHER, Event.TYPE_CUSTOM};
            for (int value : eventTypes) {
                event.typeList.add(new AccountType.EditType(value, Event.getTypeResource(value))
                        .setCustomColumn(value == Event.TYPE_CUSTOM ? Event.LABEL : null));
            }
            // Kinds without a type list: each row pairs a mimetype with the column a row shows.
            // Photo and group membership have no shown column.
            String[][] plain = {
                {StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME},
                {Organization.CONTENT_ITEM_TYPE, Organization.COMPANY},
                {Nickname.CONTENT_ITEM_TYPE, Nickname.NAME},
                {Note.CONTENT_ITEM_TYPE, Note.NOTE},
                {SipAddress.CONTENT_ITEM_TYPE, SipAddress.SIP_ADDRESS},
                {Website.CONTENT_ITEM_TYPE, Website.URL},
                {Relation.CONTENT_ITEM_TYPE, Relation.NAME},
                {Photo.CONTENT_ITEM_TYPE, null},
                {GroupMembership.CONTENT_ITEM_TYPE, null},
            };
            for (String[] row : plain) {
                // addKind returns the added kind, so its dataColumn is set in the same statement.
                type.addKind(new DataKind(row[0], 0, 100)).dataColumn = row[1];
            }
            // Raises the line limit for notes only; the note kind was added by the loop just
            // above.
            type.getKindForMimetype(Note.CONTENT_ITEM_TYPE).maxLinesForDisplay = 100;
        } catch (AccountType.DefinitionException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AccountTypeManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                // Keeps the application context rather than the caller's, so the singleton holds
                // no short-lived context. Later calls ignore their context argument.
                sInstance = new AccountTypeManager(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * The accounts that hold contacts; with contactWritableOnly, only those whose sync adapter
     * takes uploads.
     */
    public List<AccountWithDataSet> getAccounts(boolean contactWritableOnly) {
        // Maps each account type that has a contacts sync adapter to whether that adapter supports
        // uploading. If several contacts adapters share a type, the last one listed wins.
        Map<String, Boolean> writableByType = new HashMap<>();
        for (SyncAdapterType sync : ContentResolver.getSyncAdapterTypes()) {
            if (ContactsContract.AUTHORITY.equals(sync.authority)) {
                writableByType.put(sync.accountType, sync.supportsUploading());
            }
        }
        List<AccountWithDataSet> accounts = new ArrayList<>();
        // An account whose type has no contacts sync adapter is skipped in both modes. With
        // contactWritableOnly, an account whose adapter does not upload is skipped as well.
        // Example: a type mapped to false is kept when contactWritableOnly is false and dropped
        // when it is true.
        for (Account account : AccountManager.get(mContext).getAccounts()) {
            Boolean writable = writableByType.get(account.type);
            if (writable == null || (contactWritableOnly && !writable)) {
                continue;
            }
            // The data set passed here is null, so these accounts carry only name and type.
            accounts.add(new AccountWithDataSet(account.name, account.type, null));
        }
        return accounts;
    }

    /** The account type of the given type and data set; a plain writable one when unknown. */
    public AccountType getAccountType(String accountType, String dataSet) {
        // Example: type "a" with data set "b" is cached under "a/b", and with no data set under
        // "a".
        String key = dataSet == null ? accountType : accountType + "/" + dataSet;
        // The lookup and the insert run under one lock, so concurrent callers with the same key
        // share one instance.
        synchronized (mAccountTypes) {
            AccountType type = mAccountTypes.get(key);
            if (type == null) {
                // Exchange types get their own class; any other type, including an unknown one,
                // gets a BaseAccountType. Both receive the standard kinds below.
                type = ExchangeAccountType.isExchangeType(accountType)
                        ? new ExchangeAccountType(accountType) : new BaseAccountType();
                type.accountType = accountType;
                type.dataSet = dataSet;
                addStandardKinds(type);
                mAccountTypes.put(key, type);
            }
            return type;
        }
    }

    /**
     * The account type's kind of the mimetype, else the fallback account type's; null when
     * neither has one.
     */
    public DataKind getKindOrFallback(AccountType type, String mimeType) {
        // A null account type goes straight to the fallback.
        DataKind kind = type == null ? null : type.getKindForMimetype(mimeType);
        if (kind == null) {
            kind = mFallbackAccountType.getKindForMimetype(mimeType);
        }
        return kind;
    }

    /**
     * Logs whether the cloud contacts sync is on and whether a cloud account is signed in.
     */
    public void hiCloudServiceLogOnOff() {
        // Only writes to the log and changes no state. The account is reported as signed in only
        // when the state call returns 1.
        Log.info(TAG, "hiCloud sync " + (HiCloudUtil.isHicloudSyncStateEnabled(mContext) ? "on" : "off")
                + ", account " + (HiCloudUtil.getHicloudAccountState(mContext) == 1 ? "signed in" : "none"));
    }
}
