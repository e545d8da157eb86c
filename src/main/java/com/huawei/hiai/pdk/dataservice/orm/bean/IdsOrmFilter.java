/*
 * Describes one filter term of an ORM query and carries it across processes as a Parcelable. Each
 * constructor picks an IdsOperatorType from the argument shape: column, operator and value give a
 * two-element operator; operator alone gives a no-element operator; column with operator gives a
 * sort-order operator. The value's runtime class is recorded so that the reading side can choose a
 * class loader when unparcelling it.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperator;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOperatorType;

import java.io.Serializable;

public class IdsOrmFilter<T> implements Parcelable {
    public static final Creator<IdsOrmFilter> CREATOR = new Creator<IdsOrmFilter>() {
        @Override
        public IdsOrmFilter createFromParcel(Parcel in) {
            return new IdsOrmFilter(in);
        }

        @Override
        public IdsOrmFilter[] newArray(int size) {
            return new IdsOrmFilter[size];
        }
    };

    private static final String TAG = IdsOrmFilter.class.getSimpleName();

    private String column;
    private IdsOperator operator;
    private IdsOperatorType idsOperatorType;

    /**
     * attribute valueType and value should be one-to-one matching
     */
    private Class valueType;
    private T value;

    public IdsOrmFilter(String column, IdsOperator operator, T value) {
        idsOperatorType = IdsOperatorType.TWO_ELEMENT_OPERATOR;
        this.column = column;
        this.operator = operator;
        this.value = value;
        // A null value leaves valueType null, and it is then written as a null Serializable.
        if (value != null) {
            this.valueType = value.getClass();
        }
    }

    public IdsOrmFilter(IdsOperator operator) {
        // The delegated constructor sets TWO_ELEMENT_OPERATOR, so the type must be overwritten
        // afterwards.
        this(null, operator, null);
        this.idsOperatorType = IdsOperatorType.NO_ELEMENT_OPERATOR;
    }

    public IdsOrmFilter(String column, IdsOperator operator) {
        this(column, operator, null);
        this.idsOperatorType = IdsOperatorType.SORT_ORDER_OPERATOR;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: operator type, column, operator,
     * value type, value.
     */
    public IdsOrmFilter(Parcel in) {
        idsOperatorType = in.readParcelable(IdsOperatorType.class.getClassLoader());
        column = in.readString();
        operator = in.readParcelable(IdsOperator.class.getClassLoader());
        Serializable serializable = in.readSerializable();
        if (serializable instanceof Class) {
            valueType = (Class) serializable;
        } else {
            // When no Class was written, as for a null value, this class's own type supplies the
            // class loader used to read the value.
            valueType = getClass();
        }
        // readValue resolves the value with the loader of its recorded type; a null result leaves
        // value unset.
        Object value = in.readValue(valueType.getClassLoader());
        if (value != null) {
            this.value = (T) value;
        }
    }

    private IdsOrmFilter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getColumn() {
        return column;
    }

    public IdsOperator getIdsOperator() {
        return operator;
    }

    public IdsOperatorType getIdsOperatorType() {
        return idsOperatorType;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "IdsOrmFilter{" +
                "idsOperatorType=" + idsOperatorType +
                ", column='" + column + '\'' +
                ", operator=" + operator +
                ", valueType=" + valueType +
                ", value=" + value +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(idsOperatorType, flags);
        dest.writeString(column);
        dest.writeParcelable(operator, flags);
        dest.writeSerializable(valueType);
        dest.writeValue(this.value);
    }
}
