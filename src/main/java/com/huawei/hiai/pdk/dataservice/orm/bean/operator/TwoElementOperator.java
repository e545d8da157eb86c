package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enumeration for two-element operator.
 *
 */
public enum TwoElementOperator implements IdsOperator {
    /**
     * an error two-element operator.
     */
    ERROR(-1, "ERROR"),

    /**
     * equal two-element operator.
     */
    EQUAL(0, "=?"),

    /**
     * unequal two-element operator.
     */
    NOT_EQUAL(1, "<>?"),

    /**
     * greater-or-equal two-element operator.
     */
    GREATER_OR_EQUAL(2, ">=?"),

    /**
     * smaller-or-equal two-element operator.
     */
    SMALLER_OR_EQUAL(3, "<=?"),

    /**
     * greater-than two-element operator.
     */
    GREATER_THAN(4, ">?"),

    /**
     * smaller-than two-element operator.
     */
    SMALLER_THAN(5, "<?");

    /**
     * The creator of TwoElementOperator.
     */
    public static final Parcelable.Creator<TwoElementOperator> CREATOR = new Parcelable.Creator<TwoElementOperator>() {
        @Override
        public TwoElementOperator createFromParcel(Parcel source) {
            // The interface result is narrowed to this enum. An id outside -1..5 decodes to ERROR.
            IdsOperator idsOperator = getEnumById(source.readInt());
            if (idsOperator instanceof TwoElementOperator) {
                return (TwoElementOperator) idsOperator;
            }
            return ERROR;
        }

        @Override
        public TwoElementOperator[] newArray(int size) {
            return new TwoElementOperator[size];
        }
    };

    private final int operatorId;
    private final String sqlOperator;


    /**
     * Each SQL fragment already ends in a "?" placeholder, so the compared value must be supplied
     * as a bound argument rather than inlined into the text. Ids must stay unique because the
     * first match wins.
     */
    TwoElementOperator(int operatorId, String sqlOperator) {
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
        // This is a linear scan. For example, 2 gives GREATER_OR_EQUAL ">=?", 5 gives SMALLER_THAN
        // "<?", and 6 gives ERROR.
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
        return this.sqlOperator;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is the wire format; the SQL fragment stays local to each side's enum.
        dest.writeInt(this.getOperatorId());
    }
}
