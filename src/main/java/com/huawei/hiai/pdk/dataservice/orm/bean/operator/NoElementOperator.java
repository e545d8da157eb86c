/*
 * Maps the connectives AND and OR, plus an ERROR fallback, to numeric ids and SQL text. Instances
 * cross a Parcel as only their id, and createFromParcel rebuilds them through getEnumById, so ids
 * must stay unique and match on both sides.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enumeration for no-element operator.
 *
 */
public enum NoElementOperator implements IdsOperator {
    /**
     * an error no-element operator.
     */
    ERROR(-1, " ERROR"),

    /**
     * and operator
     */
    AND(0, " AND"),

    /**
     * or operator
     */
    OR(1, " OR");

    /**
     * The creator of NoElementOperator.
     */
    public static final Parcelable.Creator<NoElementOperator> CREATOR = new Parcelable.Creator<NoElementOperator>() {
        @Override
        public NoElementOperator createFromParcel(Parcel source) {
            // An id with no match, such as 7, comes back as ERROR, and so does -1 because that is
            // ERROR's own id.
            IdsOperator idsOperator = getEnumById(source.readInt());
            if (idsOperator instanceof NoElementOperator) {
                return (NoElementOperator) idsOperator;
            }
            return ERROR;
        }

        @Override
        public NoElementOperator[] newArray(int size) {
            return new NoElementOperator[size];
        }
    };

    private final int operatorId;
    private final String sqlOperator;

    NoElementOperator(int operatorId, String sqlOperator) {
        this.operatorId = operatorId;
        this.sqlOperator = sqlOperator;
    }

    /**
     * To get a concrete enum type by operatorId.
     *
     * @param operatorId the id of the operator.
     * @return a concrete enum type.
     */
    public static IdsOperator getEnumById(int operatorId) {
        // Scans in declaration order and returns the first match, so with AND at 0 and OR at 1 an
        // input of 1 gives OR.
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

    @Override
    public int getOperatorId() {
        return this.operatorId;
    }

    @Override
    public String getSqlOperator() {
        return sqlOperator;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written, so the SQL text comes from the constant table when the value is
        // read back.
        dest.writeInt(this.getOperatorId());
    }
}
