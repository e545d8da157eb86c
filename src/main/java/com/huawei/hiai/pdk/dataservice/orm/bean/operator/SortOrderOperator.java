package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enumeration for sort-order-operator.
 *
 */
public enum SortOrderOperator implements IdsOperator {
    /**
     * an error sort-order-operator.
     */
    ERROR(-1, " ERROR"),

    /**
     * asc sort-order-operator.
     */
    ASC(0, " ASC"),

    /**
     * desc sort-order-operator.
     */
    DESC(1, " DESC");

    /**
     * The creator of SortOrderOperator.
     */
    public static final Parcelable.Creator<SortOrderOperator> CREATOR = new Parcelable.Creator<SortOrderOperator>() {
        @Override
        public SortOrderOperator createFromParcel(Parcel source) {
            // The result is narrowed from IdsOperator to this enum. Any id not listed, for example
            // 2, decodes to ERROR.
            IdsOperator idsOperator = getEnumById(source.readInt());
            if (idsOperator instanceof SortOrderOperator) {
                return (SortOrderOperator) idsOperator;
            }
            return ERROR;
        }

        @Override
        public SortOrderOperator[] newArray(int size) {
            return new SortOrderOperator[size];
        }
    };

    private final int operatorId;
    private final String sqlSortOrder;

    /**
     * Ids must stay unique, since the first match wins in getEnumById. The sort text carries a
     * leading space so it can follow a column name directly, as in "age" + " DESC".
     */
    SortOrderOperator(int operatorId, String sqlSortOrder) {
        this.operatorId = operatorId;
        this.sqlSortOrder = sqlSortOrder;
    }

    /**
     * To get a concrete enum type by operatorId.
     *
     * @param operatorId the id of the operator.
     * @return a concrete enum type.
     */
    public static IdsOperator getEnumById(int operatorId) {
        // This is a linear scan over all constants. For example, 0 gives ASC, 1 gives DESC, and
        // anything else, including -1, gives ERROR.
        for (IdsOperator operator : values()) {
            if (operator.getOperatorId() == operatorId) {
                return operator;
            }
        }
        return ERROR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the operation id of the current enum.
     *
     * @return operator id of the current enum.
     */
    @Override
    public int getOperatorId() {
        return this.operatorId;
    }

    @Override
    public String getSqlOperator() {
        return this.sqlSortOrder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written. Changing an existing constant's id alters what previously
        // parcelled values decode to.
        dest.writeInt(this.getOperatorId());
    }
}
