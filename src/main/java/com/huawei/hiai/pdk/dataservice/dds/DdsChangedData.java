/*
 * Parcelable holder for one change notice from a synced store, split into inserted, updated and
 * deleted lists of key/value entries. It is written to and read from an Android Parcel so it can
 * cross a Binder call, as IDdsDataObserverBinder does. The three lists, and the two strings of
 * each entry, must be read in the same order they are written.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * DdsChangedData 数据同步状态变更的类型
 *
 */
public class DdsChangedData implements Parcelable {
    /**
     * Parcelable needs this factory to rebuild objects from a Parcel; Entry.CREATOR plays the same
     * part for each list element in createTypedArrayList below.
     */
    public static final Creator<DdsChangedData> CREATOR = new Creator<DdsChangedData>() {

        @Override
        public DdsChangedData createFromParcel(Parcel source) {
            return new DdsChangedData(source);
        }

        @Override
        public DdsChangedData[] newArray(int size) {
            return new DdsChangedData[size];
        }
    };

    private List<Entry> insertedData;

    private List<Entry> updatedData;

    private List<Entry> deletedData;

    /**
     * Starts with empty lists, so a fresh object can be filled or written without null checks.
     */
    public DdsChangedData() {
        insertedData = new ArrayList<>();
        updatedData = new ArrayList<>();
        deletedData = new ArrayList<>();
    }

    /**
     * Reads the lists in write order: inserted, updated, deleted. A list written as null comes
     * back as null here, not as an empty list.
     */
    public DdsChangedData(Parcel in) {
        insertedData = in.createTypedArrayList(Entry.CREATOR);
        updatedData = in.createTypedArrayList(Entry.CREATOR);
        deletedData = in.createTypedArrayList(Entry.CREATOR);
    }

    /**
     * Nothing in this object is a file descriptor, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public List<Entry> getDeletedData() {
        return deletedData;
    }

    public List<Entry> getInsertedData() {
        return insertedData;
    }

    public List<Entry> getUpdatedData() {
        return updatedData;
    }

    /**
     * Setters keep the given list reference and accept null, which writeToParcel then sends as a
     * null list.
     */
    public void setDeletedData(List<Entry> deletedData) {
        this.deletedData = deletedData;
    }

    public void setInsertedData(List<Entry> insertedData) {
        this.insertedData = insertedData;
    }

    public void setUpdatedData(List<Entry> updatedData) {
        this.updatedData = updatedData;
    }

    @Override
    public String toString() {
        return "DdsChangedData{" + "insertedData=" + insertedData + ", updatedData=" + updatedData + ", deletedData="
            + deletedData + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; swapping two lines would put entries
        // silently into the wrong category.
        dest.writeTypedList(insertedData);
        dest.writeTypedList(updatedData);
        dest.writeTypedList(deletedData);
    }

    /**
     * DdsChangedData 同步数据对象
     *
     */
    public static class Entry implements Parcelable {
        public static final Creator<Entry> CREATOR = new Creator<Entry>() {

            @Override
            public Entry createFromParcel(Parcel source) {
                return new Entry(source);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        private String key;

        private String value;

        public Entry() {
        }

        /**
         * Reads key, then value, in the order Entry.writeToParcel writes them; either may be null.
         */
        public Entry(Parcel in) {
            key = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Entry{" + "key='" + key + '\'' + ", value='" + value + '\'' + '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }
    }
}
