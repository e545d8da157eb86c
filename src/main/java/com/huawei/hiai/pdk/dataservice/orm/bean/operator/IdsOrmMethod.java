package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enumeration for ids orm method. When orm method is Error, it means an error occurs.
 *
 */
public enum IdsOrmMethod implements Parcelable {
    /**
     * An error orm-method
     */
    ERROR("ERROR"),

    /**
     * An orm-method to indicate insert operation.
     */
    INSERT("INSERT"),

    /**
     * An orm-method to indicate update operation.
     */
    UPDATE("UPDATE"),

    /**
     * An orm-method to indicate delete operation.
     */
    DELETE("DELETE"),

    /**
     * An orm-method to indicate count operation.
     */
    QUERY_COUNT("QUERY_COUNT"),

    /**
     * An orm-method to indicate select operation.
     */
    QUERY_LIST("QUERY_LIST");

    /**
     * The creator of IdsOrmMethod.
     */
    public static final Creator<IdsOrmMethod> CREATOR = new Creator<IdsOrmMethod>() {
        @Override
        public IdsOrmMethod createFromParcel(Parcel source) {
            // A null or unrecognised string from the parcel decodes to ERROR, because the lookup
            // below never matches it.
            return getEnumByMethodString(source.readString());
        }

        @Override
        public IdsOrmMethod[] newArray(int size) {
            return new IdsOrmMethod[size];
        }
    };

    private final String mOrmMethod;

    /**
     * Each string should be unique and exactly match what writeToParcel sends, since the reader
     * matches on it. Renaming a constant's string breaks decoding of values written with the old
     * string.
     */
    IdsOrmMethod(String ormMethod) {
        this.mOrmMethod = ormMethod;
    }

    /**
     * To get a concrete enum type by mOrmMethod.
     *
     * @param ormMethod a string that represents orm method.
     * @return a concrete enum which has the orm method.
     */
    public static IdsOrmMethod getEnumByMethodString(String ormMethod) {
        // The match is a linear, case-sensitive equals on the stored string. For example, "INSERT"
        // gives INSERT, but "insert" or null gives ERROR. Calling equals on the element side keeps
        // a null argument from throwing.
        for (IdsOrmMethod element : IdsOrmMethod.values()) {
            if (element.getOrmMethodString().equals(ormMethod)) {
                return element;
            }
        }
        return ERROR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the string of orm method of the current enum.
     *
     * @return the string of orm method of the current enum.
     */
    public String getOrmMethodString() {
        return mOrmMethod;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string, not the ordinal, crosses the parcel, so reordering constants does not affect
        // decoding.
        dest.writeString(mOrmMethod);
    }
}
