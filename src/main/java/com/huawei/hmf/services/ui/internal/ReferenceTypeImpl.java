/*
 * A parcelable handle that passes an object by reference. create stores the value in the
 * ObjectPool and keeps the returned id, and only that id is written to a Parcel. A handle rebuilt
 * from a parcel looks the value up by id on its first get, and free removes the pool entry.
 */
package com.huawei.hmf.services.ui.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hmf.services.ui.ref.ReferenceType;

public class ReferenceTypeImpl<T> implements ReferenceType<T>, Parcelable {
    private Long id;

    /**
     * Not parcelled, so it is null after unparcelling until get fills it from the pool.
     */
    private transient T value;

    public ReferenceTypeImpl() {

    }
    public ReferenceTypeImpl(Long id, T value) {
        this.id = id;
        this.value = value;
    }

    public ReferenceTypeImpl(Parcel in) {
        id = in.readLong();
    }

    public static <T> ReferenceTypeImpl<T> create(T value) {
        Long id = ObjectPool.getInstance().add(value);
        return new ReferenceTypeImpl(id, value);
    }

    @Override
    public T get() {
        if (value == null) {
            value = (T) ObjectPool.getInstance().get(id);
        }
        return value;
    }

    @Override
    public void free() {
        ObjectPool.getInstance().remove(id);
    }

    public static final Creator<ReferenceTypeImpl> CREATOR = new Creator<ReferenceTypeImpl>() {
        @Override
        public ReferenceTypeImpl createFromParcel(Parcel in) {
            return new ReferenceTypeImpl(in);
        }

        @Override
        public ReferenceTypeImpl[] newArray(int size) {
            return new ReferenceTypeImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }
}
