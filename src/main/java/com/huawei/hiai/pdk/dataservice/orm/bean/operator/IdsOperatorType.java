package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * Enumeration for ids operator type. When operator type is ERROR, it means an error occurs.
 *
 */
public enum IdsOperatorType implements Parcelable {
    /**
     * an error operator
     */
    ERROR(0),

    /**
     * a kind of operator which does not need any element.
     */
    NO_ELEMENT_OPERATOR(1),

    /**
     * a kind of operator which need only one element.
     */
    ONE_ELEMENT_OPERATOR(2),

    /**
     * a kind of operator which need two elements.
     */
    TWO_ELEMENT_OPERATOR(3),

    /**
     * a kind of special operator who used in sorting of query operation.
     */
    SORT_ORDER_OPERATOR(4);

    /**
     * The creator of IdsOperatorType.
     */
    public static final Creator<IdsOperatorType> CREATOR = new Creator<IdsOperatorType>() {
        @Override
        public IdsOperatorType createFromParcel(Parcel source) {
            // The int written by writeToParcel is read back here, so both sides must stay in step;
            // an unknown value decodes to ERROR rather than throwing.
            return getEnumById(source.readInt());
        }

        @Override
        public IdsOperatorType[] newArray(int size) {
            return new IdsOperatorType[size];
        }
    };

    private static final String TAG = IdsOperatorType.class.getSimpleName();
    private final int sqlOperatorType;

    /**
     * Each constant's value must equal its position in the declaration, because getEnumById
     * indexes values() directly with it.
     */
    IdsOperatorType(int index) {
        this.sqlOperatorType = index;
    }

    /**
     * To get a concrete enum type by sqlOperatorType.
     *
     * @param sqlOperatorType sqlOperatorType of the operator type.
     * @return a concrete enum type.
     */
    public static IdsOperatorType getEnumById(int sqlOperatorType) {
        // The lookup is by array position, not by comparing sqlOperatorType. For example, 3 gives
        // TWO_ELEMENT_OPERATOR, while 5 or -1 is out of range and gives ERROR. Reordering or
        // inserting constants changes which id maps to which type.
        IdsOperatorType[] idsOperatorTypeArray = IdsOperatorType.values();
        // The range check keeps a bad parcel value from throwing ArrayIndexOutOfBoundsException;
        // it logs and falls back to ERROR.
        if (sqlOperatorType < 0 || sqlOperatorType >= idsOperatorTypeArray.length) {
            HiAILog.e(TAG, "unknown type of operator!");
            return ERROR;
        }
        return idsOperatorTypeArray[sqlOperatorType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the operator type of the current enum.
     *
     * @return operator type of the current enum.
     */
    public int getSqlOperatorType() {
        return sqlOperatorType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the numeric id is written, not the name or ordinal, so the reader depends on the
        // id-to-position rule above.
        dest.writeInt(sqlOperatorType);
    }
}
