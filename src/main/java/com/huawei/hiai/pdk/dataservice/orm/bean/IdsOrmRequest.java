/*
 * Wraps one ORM request for parceling: a target class, an optional value, an optional IdsSelect, a
 * version that starts at 1 and an optional extended string. Constructors set the class either
 * directly or from the value's runtime class. readFromParcel restores the fields in the same order
 * that writeToParcel writes them.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IdsOrmRequest<T extends Parcelable> implements Parcelable {
    public static final Creator<IdsOrmRequest> CREATOR = new Creator<IdsOrmRequest>() {
        @Override
        public IdsOrmRequest createFromParcel(Parcel in) {
            return new IdsOrmRequest(in);
        }

        @Override
        public IdsOrmRequest[] newArray(int size) {
            return new IdsOrmRequest[size];
        }
    };

    private int version = 1;
    private Class classType;
    private T value;
    private IdsSelect<T> idsSelect;
    private String extendedField = null;

    public IdsOrmRequest() {
    }

    public IdsOrmRequest(Class classType) {
        // Passes a null IdsSelect, so the request names a class without a selection.
        this(classType, null);
    }

    public IdsOrmRequest(T value) {
        this.value = value;
        // classType comes from the value's runtime class; a null value leaves classType null.
        if (value != null) {
            this.classType = value.getClass();
        }
    }

    public IdsOrmRequest(Class classType, IdsSelect<T> idsSelect) {
        this.classType = classType;
        this.idsSelect = idsSelect;
    }

    public IdsOrmRequest(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        version = in.readInt();
        Serializable serializable = in.readSerializable();
        if (serializable instanceof Class) {
            classType = (Class) serializable;
        } else {
            // If no Class was written, this class's own type is used only to obtain a class loader
            // for reading the value.
            classType = getClass();
        }
        Object value = in.readValue(classType.getClassLoader());
        if (value != null) {
            this.value = (T) value;
        }
        // The select is read with IdsSelect's loader and kept only if it is an IdsSelect, so a
        // null or unexpected object leaves idsSelect null.
        Object object = in.readValue(IdsSelect.class.getClassLoader());
        if (object instanceof IdsSelect) {
            idsSelect = (IdsSelect) object;
        }
        extendedField = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Class getClassType() {
        return classType;
    }

    public String getExtendedField() {
        return extendedField;
    }

    public IdsSelect<T> getIdsSelect() {
        return idsSelect;
    }

    public T getValue() {
        return value;
    }

    public int getVersion() {
        return version;
    }

    public void setClassType(Class classType) {
        this.classType = classType;
    }

    public void setExtendedField(String extendedField) {
        this.extendedField = extendedField;
    }

    public void setIdsSelect(IdsSelect<T> idsSelect) {
        this.idsSelect = idsSelect;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "IdsOrmRequest{" +
                "version=" + version +
                ", classType=" + classType +
                ", value=" + value +
                ", idsSelect=" + idsSelect +
                ", extendedField='" + extendedField + '\'' +
                '}';
    }

    /**
     * The write order is version, class, value, select, extended field. readFromParcel relies on
     * this order, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeSerializable(classType);
        dest.writeValue(this.value);
        dest.writeValue(idsSelect);
        dest.writeString(extendedField);
    }
}
