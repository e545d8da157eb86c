package com.huawei.hicontacts.contacts;

import android.net.Uri;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

/**
 * Which contacts the contact list shows: all accounts, one account, a custom selection and the
 * like (filterType: 0 one account, -2 all accounts, -3 custom, and further negative kinds).
 */
public class ContactListFilter {
    /** The kind of filter. */
    public final int filterType;

    /** The account of an account filter. */
    public final String accountType;

    public final String accountName;

    public final String dataSet;

    public ContactListFilter(int filterType, String accountType, String accountName, String dataSet) {
        this.filterType = filterType;
        this.accountType = accountType;
        this.accountName = accountName;
        this.dataSet = dataSet;
    }

    /** Restricts a contacts query to the filter's account. */
    public Uri.Builder addAccountQueryParameterToUrl(Uri.Builder builder) {
        if (builder == null || TextUtils.isEmpty(accountName)) {
            return builder;
        }
        builder.appendQueryParameter(RawContacts.ACCOUNT_NAME, accountName);
        builder.appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountType);
        if (!TextUtils.isEmpty(dataSet)) {
            builder.appendQueryParameter(RawContacts.DATA_SET, dataSet);
        }
        return builder;
    }
}
