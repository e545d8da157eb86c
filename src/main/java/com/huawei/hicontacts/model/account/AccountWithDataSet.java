package com.huawei.hicontacts.model.account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * An account of the contacts provider together with its data set (a sub-division of the
 * account's contacts that an app may own).
 */
public class AccountWithDataSet extends Account {
    public static final Parcelable.Creator<AccountWithDataSet> CREATOR = new Parcelable.Creator<AccountWithDataSet>() {
        @Override
        public AccountWithDataSet createFromParcel(Parcel source) {
            return new AccountWithDataSet(source.readString(), source.readString(), source.readString());
        }

        @Override
        public AccountWithDataSet[] newArray(int size) {
            return new AccountWithDataSet[size];
        }
    };

    /** The data set, or null for the account's own contacts. */
    public final String dataSet;

    public AccountWithDataSet(String name, String type, String dataSet) {
        super(name, type);
        this.dataSet = TextUtils.isEmpty(dataSet) ? null : dataSet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(dataSet);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AccountWithDataSet && super.equals(other)
                && Objects.equals(dataSet, ((AccountWithDataSet) other).dataSet);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (dataSet == null ? 0 : dataSet.hashCode());
    }
}
