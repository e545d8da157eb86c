/*
 * Builds the SQL selection and query URI that restrict a contact list query to what a
 * ContactListFilter asks for. configureFilterSelection reads the phone-number-only preference and
 * hands off to setFilterSelection. That method switches on filterType and lets one helper append
 * its clause to the caller's StringBuilder; for the account-based types, the helper also pushes
 * values onto selectionArgs. Positional ? placeholders bind in order, so each helper adds its
 * arguments in placeholder order: account types first, then the excluded SIM types.
 * configureFilterUri separately adds directory and account query parameters to a base URI.
 */
package com.huawei.hicontacts.utils;

import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Directory;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.contacts.ContactListFilter;
import com.huawei.hicontacts.contacts.HLUtils;
import com.huawei.hicontacts.model.AccountTypeManager;
import com.huawei.hicontacts.model.account.AccountWithDataSet;
import com.huawei.hicontacts.sim.SimConstants;
import com.huawei.hicontacts.sim.SimFactoryManager;

import java.util.List;

public class ContactFilterUriUtil {
    public static final String TAG = "ContactFilterUriCommonUtil";

    /**
     * Finishes a subquery started by getCommonSelect: the first argument receives the SQL and the
     * second supplies the placeholder list, and the clause closes by keeping only writable raw
     * contacts.
     */
    private static void buildSections(StringBuilder sbGroup, StringBuilder sb) {
        getCommonSelect(sbGroup, sb).append(RawContacts.RAW_CONTACT_IS_READ_ONLY).append("=0 )");
    }

    /*
     *  Builds the selection for the given filter; the arguments are stored in selectionArgs.
     */
    public static void configureFilterSelection(Context context, ContactListFilter filter,
            StringBuilder selection, List<String> selectionArgs, boolean isIgnoreShowSimContactsPref) {
        // A null context is logged and nothing is appended; a null filter, selection or argument
        // list returns silently, so the caller's selection stays as it was.
        if (context == null) {
            Log.error(TAG, "context is null");
            return;
        }
        if (filter == null || selection == null || selectionArgs == null) {
            return;
        }
        // Defaults to false when the preference was never set, and is read again on every call.
        boolean isDisplayOnlyContactsWithPhoneNumber = SharePreferenceUtil.getDefaultSpDev(context).getBoolean(
                "preference_contacts_only_phonenumber", false);
        Log.info(TAG, "configureFilterSelection,filter type=" + filter.filterType
                + ",showSimContactspreference=true"
                + ",mIgnoreShowSimContactsPref=" + isIgnoreShowSimContactsPref
                + ",isDisplayOnlyContactsWithPhoneNumber="
                + isDisplayOnlyContactsWithPhoneNumber);
        setFilterSelection(context, filter, selection, selectionArgs,
                isDisplayOnlyContactsWithPhoneNumber);
    }

    /**
     * Returns baseUri unchanged when context or baseUri is null, when the filter is null, or for
     * filter types -3 and -6; otherwise it rebuilds the URI with extra query parameters.
     */
    public static Uri configureFilterUri(Context context, ContactListFilter filter, Uri baseUri) {
        if (context == null || baseUri == null) {
            Log.warn(TAG, "context or uri is null");
            return baseUri;
        }

        if (filter != null && filter.filterType != -3 && filter.filterType != -6) {
            Uri.Builder builder = baseUri.buildUpon();

            // When PhoneCapabilityTester.isOnlySyncMyContactsEnabled reports true, the query is
            // pinned to Directory.DEFAULT.
            if (PhoneCapabilityTester.isOnlySyncMyContactsEnabled(context)) {
                builder.appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY,
                        String.valueOf(Directory.DEFAULT));
            }
            // account filter
            if (filter.filterType == 0) {
                filter.addAccountQueryParameterToUrl(builder);
            }
            return builder.build();
        }
        return baseUri;
    }

    /**
     * Selects contacts with at least one writable raw contact whose account type is one of the
     * listed accounts or is null; each account type becomes one ? and one argument, in the same
     * order.
     */
    private static void filterExcludeReadonly(Context context, StringBuilder selection,
            List<String> selectionArgs) {
        // Exclude all read-only accounts.
        List<AccountWithDataSet> accounts = AccountTypeManager.getInstance(context).getAccounts(
                true);
        final StringBuilder accountWhere = new StringBuilder();
        final int accountSize = accounts.size();
        for (int i = 0; i < accountSize; i++) {
            selectionArgs.add(accounts.get(i).type);
            accountWhere.append("?,");
        }
        // Drops the trailing comma, so "?,?," becomes "?,?"; with no accounts the builder stays
        // empty and the list reads "IN ( )".
        accountWhere.setLength(accountWhere.length() > 0 ? accountWhere.length() - 1 : 0);
        selection.append(Contacts._ID);
        selection.append(" IN (");
        // Select contacts that have at least one matching raw contact.
        selection.append("SELECT DISTINCT ");
        selection.append(ContactsContract.Data.CONTACT_ID);
        selection.append(" FROM view_raw_contacts");
        selection.append(" WHERE ((");
        selection.append(RawContacts.ACCOUNT_TYPE);
        selection.append(" IN ( ");
        selection.append(accountWhere);
        selection.append(") OR ");
        selection.append(RawContacts.ACCOUNT_TYPE);
        selection.append(" IS NULL ) AND ");
        selection.append(RawContacts.RAW_CONTACT_IS_READ_ONLY);
        selection.append("=0");
        selection.append(")");
        selection.append(")");
    }

    private static void filterExcludeSim1AndReadonly(Context context, StringBuilder selection,
            List<String> selectionArgs) {
        String simAccountTypes = SimConstants.FIRST_SIM_ACCOUNT_TYPE;
        StringBuilder sbGroup = getStringBuilder(context, selectionArgs);
        buildSections(selection, sbGroup);
        // Added last because the != placeholder follows the account-type list in the SQL; e.g. two
        // accounts give args [type1, type2, sim] for IN (?,?) and !=?.
        selectionArgs.add(simAccountTypes);
    }

    private static void filterExcludeSim2AndReadonly(Context context, StringBuilder selection,
            List<String> selectionArgs) {
        String simAccountTypes = SimConstants.SECOND_SIM_ACCOUNT_TYPE;
        StringBuilder sbGroup = getStringBuilder(context, selectionArgs);
        buildSections(selection, sbGroup);
        // Same order as the first-SIM case, with the second SIM type filling the != slot.
        selectionArgs.add(simAccountTypes);
    }

    private static void filterExcludeSimAndReadonly(Context context, StringBuilder selection,
            List<String> selectionArgs) {
        StringBuilder sbGroup = getStringBuilder(context, selectionArgs);
        // With one SIM a single literal account type is excluded; with two, both SIM types are
        // excluded through two != placeholders.
        if (!SimFactoryManager.isDualSim()) {
            String simAccountTypes = "com.android.huawei.sim";
            buildSections(selection, sbGroup);
            selectionArgs.add(simAccountTypes);
        } else {
            // getCommonSelect already ends with one account_type!=? AND; this adds a second, and
            // the two SIM arguments below bind in that order.
            getCommonSelect(selection, sbGroup).append(RawContacts.ACCOUNT_TYPE).append(
                    "!=? AND ").append(RawContacts.RAW_CONTACT_IS_READ_ONLY).append("=0 )");
            selectionArgs.add(SimConstants.FIRST_SIM_ACCOUNT_TYPE);
            selectionArgs.add(SimConstants.SECOND_SIM_ACCOUNT_TYPE);
        }
    }

    /**
     * filter hot number according to preference whether show hot number on top
     *
     * @param type filter type
     * @param selection query selection
     * @param isSingleCond controls where " AND " is appended around the hot number condition
     */
    private static void filterHotNumber(int type, StringBuilder selection, boolean isSingleCond) {
        // Does nothing unless hot numbers are shown on top; otherwise is_care=0 is added for types
        // 0, -2 and -3 only.
        if (!HLUtils.isShowHotNumberOnTop()) {
            return;
        }
        switch (type) {
            // The trailing AND appears only when isSingleCond is true, which filterTypeAccount
            // sets exactly when it appends the phone-number condition next.
            case 0:
                selection.append("is_care").append("=0");
                if (isSingleCond) {
                    selection.append(" AND ");
                }
                break;
            // A false isSingleCond means the selection already holds a condition, so AND goes
            // before is_care=0 instead of after.
            case -2:
                if (!isSingleCond) {
                    selection.append(" AND ");
                }
                selection.append("is_care").append("=0");
                break;
            // Always ends with AND because filterTypeCustom appends the visible-group condition
            // right after.
            case -3:
                selection.append("is_care").append("=0");
                selection.append(" AND ");
                break;
            default:
                break;
        }
    }

    /**
     * For a single account the SQL carries only the hot-number and phone-number conditions; the
     * account itself goes into the URI via configureFilterUri. With both enabled: is_care=0 AND
     * has_phone_number=1.
     */
    private static void filterTypeAccount(ContactListFilter filter, StringBuilder selection,
            boolean isDisplayOnlyContactsWithPhoneNumber) {
        // Ignore the selection criteria for other account types for a given
        // account
        filterHotNumber(filter.filterType,
                selection, isDisplayOnlyContactsWithPhoneNumber);
        if (isDisplayOnlyContactsWithPhoneNumber) {
            selection.append(Contacts.HAS_PHONE_NUMBER).append("=1");
        }
    }

    private static void filterTypeAllAccounts(ContactListFilter filter, StringBuilder selection,
            boolean isDisplayOnlyContactsWithPhoneNumber) {
        // No selection based on the accounts themselves.
        filterHotNumber(filter.filterType,
                selection, true);
        // The emptiness check adds AND only if the hot-number condition was written, giving
        // is_care=0 AND has_phone_number=1 or just has_phone_number=1.
        if (isDisplayOnlyContactsWithPhoneNumber) {
            if (!TextUtils.isEmpty(selection)) {
                selection.append(" AND ");
            }
            selection.append(Contacts.HAS_PHONE_NUMBER).append("=1");
        }
    }

    private static void filterTypeCustom(Context context, ContactListFilter filter,
            StringBuilder selection, boolean isDisplayOnlyContactsWithPhoneNumber) {
        filterHotNumber(filter.filterType,
                selection, true);
        selection.append(Contacts.IN_VISIBLE_GROUP).append("=1");
        // The non-short-circuit | evaluates both operands, so the only_phones preference is read
        // on every call; either one being true adds the phone-number condition.
        if (isCustomFilterForPhoneNumbersOnly(context) | isDisplayOnlyContactsWithPhoneNumber) {
            selection.append(" AND ").append(Contacts.HAS_PHONE_NUMBER).append("=1");
        }
    }

    private static void filterTypeMeetimeAccount(StringBuilder selection) {
        // Select contacts that have at least one writable raw contact of the MeeTime account.
        selection.append(Contacts._ID);
        selection.append(" IN (");
        selection.append("SELECT DISTINCT ");
        selection.append(ContactsContract.Data.CONTACT_ID);
        selection.append(" FROM view_raw_contacts");
        selection.append(" WHERE (");
        selection.append(RawContacts.ACCOUNT_TYPE);
        // The account type is written as a literal, so this case adds nothing to selectionArgs.
        selection.append(" = '").append("com.huawei.meetime.account");
        selection.append("' AND ");
        selection.append(RawContacts.RAW_CONTACT_IS_READ_ONLY);
        selection.append("=0");
        selection.append(")");
        selection.append(")");
    }

    /**
     * Opens a subquery over view_raw_contacts that keeps raw contacts whose account type is in
     * sbGroup and differs from one more ? argument; the returned builder ends with AND, so the
     * caller must append a final condition and the closing parenthesis.
     */
    @NonNull
    private static StringBuilder getCommonSelect(StringBuilder selection, StringBuilder sbGroup) {
        selection.append(Contacts._ID);
        selection.append(" IN (");
        // Select contacts that have at least one matching raw contact.
        selection.append("SELECT DISTINCT ");
        selection.append(ContactsContract.Data.CONTACT_ID);
        selection.append(" FROM view_raw_contacts");
        selection.append(" WHERE ");
        selection.append(RawContacts.ACCOUNT_TYPE);
        selection.append(" IN ( ");
        selection.append(sbGroup);
        selection.append(") AND ");
        selection.append(RawContacts.ACCOUNT_TYPE);
        selection.append("!=? AND ");
        return selection;
    }

    /**
     * Adds each account type from AccountTypeManager to selectionArgs and builds a matching
     * placeholder list; three accounts give "?,?,?" with three arguments, and no accounts give an
     * empty string.
     */
    @NonNull
    private static StringBuilder getStringBuilder(Context context, List<String> selectionArgs) {
        List<AccountWithDataSet> accounts = AccountTypeManager.getInstance(context).getAccounts(true);
        StringBuilder sbGroup = new StringBuilder();
        int size = accounts.size();
        for (int i = 0; i < size; i++) {
            selectionArgs.add(accounts.get(i).type);
            sbGroup.append("?");
            sbGroup.append(",");
        }
        if (sbGroup.length() > 0) {
            sbGroup.setLength(sbGroup.length() - 1);
        }
        return sbGroup;
    }

    /**
     * Reads the only_phones preference, false when unset.
     */
    public static boolean isCustomFilterForPhoneNumbersOnly(Context context) {
        return SharePreferenceUtil.getDefaultSpDev(context).getBoolean("only_phones", false);
    }

    /**
     * Appends at most one filter's clause; any type without a case, such as -6, leaves selection
     * and selectionArgs unchanged.
     */
    private static void setFilterSelection(Context context, ContactListFilter filter,
            StringBuilder selection, List<String> selectionArgs,
            boolean isDisplayOnlyContactsWithPhoneNumber) {
        switch (filter.filterType) {
            case -3:
                // custom filter
                filterTypeCustom(context, filter, selection, isDisplayOnlyContactsWithPhoneNumber);
                break;
            case -2:
                // all accounts
                filterTypeAllAccounts(filter, selection, isDisplayOnlyContactsWithPhoneNumber);
                break;
            case -4:
                // starred contacts
                selection.append(Contacts.STARRED).append("!=0");
                break;
            case 0:
                // single account
                filterTypeAccount(filter, selection, isDisplayOnlyContactsWithPhoneNumber);
                break;
            case -5:
                // contacts with phone numbers only
                selection.append(Contacts.HAS_PHONE_NUMBER).append("=1");
                break;
            case -12:
                filterExcludeSimAndReadonly(context, selection, selectionArgs);
                break;
            case -13:
                filterExcludeReadonly(context, selection, selectionArgs);
                break;
            case -15:
                filterExcludeSim1AndReadonly(context, selection, selectionArgs);
                break;
            case -16:
                filterExcludeSim2AndReadonly(context, selection, selectionArgs);
                break;
            case -36:
                // MeeTime account contacts
                filterTypeMeetimeAccount(selection);
                break;
            default:
                break;
        }
    }
}
