/*
 * Defines the main data record exchanged with a data service over Binder: a data type string, an
 * entity-key map, two groups of string keys and a value holder. Each nested type is Parcelable and
 * writes its fields in a fixed order that its Parcel constructor reads back in the same order.
 * IdsDataValues can move a large value through shared memory. The sender copies the UTF-8 bytes
 * into a MemoryFile and parcels a duplicated descriptor plus a callback binder. The receiver reads
 * the bytes on the first getValue, then calls back so the sender closes its memory.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IdsMainData implements Parcelable {
    private String mDataType;

    private Map<String, String> mEntitiesKeys;

    private DatabusKeys mDatabusKeys;

    private IdsDataValues mIdsDataValues;

    private EntitiesCommonKeys mEntitiesCommonKeys;

    /**
     * Has a setter and getter but is not written by writeToParcel, so it is null on any instance
     * rebuilt from a Parcel.
     */
    private ArrayList<PublicDataNameSpace> mPublicDataNameSpaces;

    public IdsMainData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The nested key and value
     * objects may come back null, because writeParcelable records a null entry for a null object.
     */
    public IdsMainData(Parcel in) {
        mDataType = in.readString();
        mEntitiesKeys = in.readHashMap(this.getClass().getClassLoader());
        mDatabusKeys = in.readParcelable(this.getClass().getClassLoader());
        mIdsDataValues = in.readParcelable(this.getClass().getClassLoader());
        mEntitiesCommonKeys = in.readParcelable(this.getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public String getDataType() {
        return mDataType;
    }

    public DatabusKeys getDatabusKeys() {
        return mDatabusKeys;
    }

    public EntitiesCommonKeys getEntitiesCommonKeys() {
        return mEntitiesCommonKeys;
    }

    public Map<String, String> getEntitiesKeys() {
        return mEntitiesKeys;
    }

    public IdsDataValues getIdsDataValues() {
        return mIdsDataValues;
    }

    public ArrayList<PublicDataNameSpace> getPublicDataNameSpaces() {
        return mPublicDataNameSpaces;
    }

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public void setDatabusKeys(DatabusKeys databusKeys) {
        mDatabusKeys = databusKeys;
    }

    public void setEntitiesCommonKeys(EntitiesCommonKeys entitiesCommonKeys) {
        mEntitiesCommonKeys = entitiesCommonKeys;
    }

    public void setEntitiesKeys(Map<String, String> entitiesKeys) {
        mEntitiesKeys = entitiesKeys;
    }

    public void setIdsDataValues(IdsDataValues idsDataValues) {
        mIdsDataValues = idsDataValues;
    }

    public void setPublicDataNameSpaces(ArrayList<PublicDataNameSpace> publicDataNameSpaces) {
        mPublicDataNameSpaces = publicDataNameSpaces;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDataType);
        // writeMap and readHashMap carry the entries as generic values; the receiver always gets a
        // HashMap, whatever map type was set here.
        dest.writeMap(mEntitiesKeys);
        dest.writeParcelable(mDatabusKeys, flags);
        dest.writeParcelable(mIdsDataValues, flags);
        dest.writeParcelable(mEntitiesCommonKeys, flags);
    }

    public static final Parcelable.Creator<IdsMainData> CREATOR =
            new Parcelable.Creator<IdsMainData>() {
                public IdsMainData createFromParcel(Parcel in) {
                    return new IdsMainData(in);
                }

                public IdsMainData[] newArray(int size) {
                    return new IdsMainData[size];
                }
            };

    /**
     * Groups seven optional strings, all filled only through Builder or a Parcel; there are no
     * setters after construction.
     */
    public static class DatabusKeys implements Parcelable {
        private String mKey;
        private String mExkey1;
        private String mExkey2;
        private String mExkey3;
        private String mExSpecialJson;
        private String mLang;
        private String mLocation;

        /**
         * A null builder gives an object with every field null rather than throwing.
         */
        public DatabusKeys(Builder builder) {
            if (builder != null) {
                this.mKey = builder.mKey;
                this.mExkey1 = builder.mExkey1;
                this.mExkey2 = builder.mExkey2;
                this.mExkey3 = builder.mExkey3;
                this.mExSpecialJson = builder.mExSpecialJson;
                this.mLang = builder.mLang;
                this.mLocation = builder.mLocation;
            }
        }

        /**
         * Seven strings in the same order as writeToParcel; reordering one side shifts every later
         * field.
         */
        public DatabusKeys(Parcel in) {
            mKey = in.readString();
            mExkey1 = in.readString();
            mExkey2 = in.readString();
            mExkey3 = in.readString();
            mExSpecialJson = in.readString();
            mLang = in.readString();
            mLocation = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        public String getExSpecialJson() {
            return mExSpecialJson;
        }

        public String getExkey1() {
            return mExkey1;
        }

        public String getExkey2() {
            return mExkey2;
        }

        public String getExkey3() {
            return mExkey3;
        }

        public String getKey() {
            return mKey;
        }

        public String getLang() {
            return mLang;
        }

        public String getLocation() {
            return mLocation;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mKey);
            dest.writeString(mExkey1);
            dest.writeString(mExkey2);
            dest.writeString(mExkey3);
            dest.writeString(mExSpecialJson);
            dest.writeString(mLang);
            dest.writeString(mLocation);
        }

        public static final Parcelable.Creator<DatabusKeys> CREATOR =
                new Parcelable.Creator<DatabusKeys>() {
                    public DatabusKeys createFromParcel(Parcel in) {
                        return new DatabusKeys(in);
                    }

                    public DatabusKeys[] newArray(int size) {
                        return new DatabusKeys[size];
                    }
                };

        /**
         * Each setter returns the builder for chaining; unset fields stay null in the built
         * object.
         */
        public static class Builder {
            private String mKey;

            private String mExkey1;

            private String mExkey2;

            private String mExkey3;

            private String mExSpecialJson;

            private String mLang;

            private String mLocation;

            public Builder setExSpecialJson(String exSpecialJson) {
                mExSpecialJson = exSpecialJson;
                return this;
            }

            public Builder setExkey1(String exkey1) {
                mExkey1 = exkey1;
                return this;
            }

            public Builder setExkey2(String exkey2) {
                mExkey2 = exkey2;
                return this;
            }

            public Builder setExkey3(String exkey3) {
                mExkey3 = exkey3;
                return this;
            }

            public Builder setKey(String key) {
                mKey = key;
                return this;
            }

            public Builder setLang(String lang) {
                mLang = lang;
                return this;
            }

            public Builder setLocation(String location) {
                mLocation = location;
                return this;
            }

            public DatabusKeys build() {
                return new DatabusKeys(this);
            }
        }
    }

    /**
     * Same shape as DatabusKeys plus an owner id, with the same null-builder and fixed-order
     * parcel rules.
     */
    public static class EntitiesCommonKeys implements Parcelable {
        private static final String TAG = EntitiesCommonKeys.class.getSimpleName();

        private String mKey;
        private String mOwnerId;
        private String mExkey1;
        private String mExkey2;
        private String mExkey3;
        private String mExSpecialJson;
        private String mLang;
        private String mLocation;

        public EntitiesCommonKeys(Builder builder) {
            if (builder != null) {
                this.mKey = builder.mKey;
                this.mOwnerId = builder.mOwnerId;
                this.mExkey1 = builder.mExkey1;
                this.mExkey2 = builder.mExkey2;
                this.mExkey3 = builder.mExkey3;
                this.mExSpecialJson = builder.mExSpecialJson;
                this.mLang = builder.mLang;
                this.mLocation = builder.mLocation;
            }
        }

        /**
         * mOwnerId sits second, between mKey and mExkey1, on both the read and the write side.
         */
        public EntitiesCommonKeys(Parcel in) {
            mKey = in.readString();
            mOwnerId = in.readString();
            mExkey1 = in.readString();
            mExkey2 = in.readString();
            mExkey3 = in.readString();
            mExSpecialJson = in.readString();
            mLang = in.readString();
            mLocation = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        public String getExSpecialJson() {
            return mExSpecialJson;
        }

        public String getExkey1() {
            return mExkey1;
        }

        public String getExkey2() {
            return mExkey2;
        }

        public String getExkey3() {
            return mExkey3;
        }

        public String getKey() {
            return mKey;
        }

        public String getLang() {
            return mLang;
        }

        public String getLocation() {
            return mLocation;
        }

        public String getOwnerId() {
            return mOwnerId;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mKey);
            dest.writeString(mOwnerId);
            dest.writeString(mExkey1);
            dest.writeString(mExkey2);
            dest.writeString(mExkey3);
            dest.writeString(mExSpecialJson);
            dest.writeString(mLang);
            dest.writeString(mLocation);
        }

        public static final Parcelable.Creator<EntitiesCommonKeys> CREATOR =
                new Parcelable.Creator<EntitiesCommonKeys>() {
                    public EntitiesCommonKeys createFromParcel(Parcel in) {
                        return new EntitiesCommonKeys(in);
                    }

                    public EntitiesCommonKeys[] newArray(int size) {
                        return new EntitiesCommonKeys[size];
                    }
                };

        public static class Builder {
            private String mKey;

            private String mOwnerId;

            private String mExkey1;

            private String mExkey2;

            private String mExkey3;

            private String mExSpecialJson;

            private String mLang;

            private String mLocation;

            public Builder setExSpecialJson(String exSpecialJson) {
                mExSpecialJson = exSpecialJson;
                return this;
            }

            public Builder setExkey1(String exkey1) {
                mExkey1 = exkey1;
                return this;
            }

            public Builder setExkey2(String exkey2) {
                mExkey2 = exkey2;
                return this;
            }

            public Builder setExkey3(String exkey3) {
                mExkey3 = exkey3;
                return this;
            }

            public Builder setKey(String key) {
                mKey = key;
                return this;
            }

            public Builder setLang(String lang) {
                mLang = lang;
                return this;
            }

            public Builder setLocation(String location) {
                mLocation = location;
                return this;
            }

            public Builder setOwnerId(String ownerId) {
                mOwnerId = ownerId;
                return this;
            }

            public EntitiesCommonKeys build() {
                return new EntitiesCommonKeys(this);
            }
        }
    }

    /**
     * Holds one value with a version, an update time and extension data. mDataType records how the
     * value travels. 101 means the string is in mValue. 102 means it sits in shared memory behind
     * mParcelFileDescriptor, mDataLength bytes long, and is pulled on the first getValue.
     */
    public static class IdsDataValues implements Parcelable {
        private static final String TAG = "IdsDataValues";

        private String mValue;
        private int mDataVersion;
        private long mLastUpdateTime;
        private String mExtensionJson;
        private int mDataType;

        /**
         * Byte length of the UTF-8 encoding, set only by setMemoryFile; the receiver needs it to
         * size its read buffer.
         */
        private int mDataLength;
        /**
         * On the sender this is a dup of the MemoryFile descriptor; on the receiver it is the
         * descriptor read from the Parcel.
         */
        private ParcelFileDescriptor mParcelFileDescriptor;
        /**
         * Sender side only. It stays open after setValue so the receiver can still read through
         * the descriptor, until the callback closes it.
         */
        private MemoryFile mMemoryFile;

        /**
         * On the sender, this stub is what the receiver reaches through the binder written in
         * writeToParcel. onResult therefore runs in the sending process and releases its shared
         * memory and descriptor. The Parcel constructor replaces this field with a proxy to that
         * remote stub.
         */
        private IDataServiceMemoryFileCallback mMemoryFileCallback = new IDataServiceMemoryFileCallback.Stub() {
            @Override
            public void onResult() throws RemoteException {
                HiAILog.d(TAG, "IDataServiceMemoryFileCallback onResult");
                if (null != mMemoryFile) {
                    HiAILog.d(TAG, "onResult memory close");
                    mMemoryFile.close();
                }
                if (null != mParcelFileDescriptor) {
                    try {
                        mParcelFileDescriptor.close();
                    } catch (IOException e) {
                        HiAILog.e(TAG, "onResult IOException");
                    }
                }
            }
        };

        /**
         * Each failure (bad length, missing descriptor, early end of stream, I/O error) returns an
         * empty string rather than null. The bytes are decoded as UTF-8, matching setMemoryFile.
         */
        private String getMemoryFile(ParcelFileDescriptor parcelFileDescriptor, int dataLength) {
            HiAILog.d(TAG, "getMemoryFile is called");

            if (dataLength <= 0) {
                HiAILog.e(TAG, "getMemoryFile invalid error");
                return "";
            }

            if (parcelFileDescriptor == null) {
                HiAILog.e(TAG, "getMemoryFile parcelFileDescriptor is null");
                return "";
            }
            byte[] shareData = new byte[dataLength];

            FileDescriptor descriptor = parcelFileDescriptor.getFileDescriptor();
            try (FileInputStream inputStream = new FileInputStream(descriptor)) {
                // Reads until the buffer is full; end of stream before that is treated as an
                // error.
                int offset = 0;
                while (offset < dataLength) {
                    // A single read may return fewer bytes than asked. For example, with
                    // dataLength 200000, a first read of 65536 leaves offset 65536 and the next
                    // call asks for the remaining 134464.
                    int count = inputStream.read(shareData, offset, dataLength - offset);
                    if (count == -1) {
                        HiAILog.e(TAG, "getMemoryFile shareData error");
                        return "";
                    }
                    offset += count;
                }
            } catch (IOException e) {
                HiAILog.e(TAG, "getMemoryFile IOException");
                return "";
            }
            return new String(shareData, StandardCharsets.UTF_8);
        }

        /**
         * On the receiver the field is null when the sender wrote a null binder, since AIDL
         * asInterface returns null for a null binder. In that case nothing is signalled.
         */
        private void memoryFileResponse() throws RemoteException {
            HiAILog.d(TAG, "memoryFileResponse is called");
            if (mMemoryFileCallback != null) {
                mMemoryFileCallback.onResult();
            }
        }

        /**
         * Encodes as UTF-8 and records the byte count in mDataLength. It copies the bytes into a
         * new MemoryFile of exactly that size and returns a dup of its descriptor, or null on any
         * caught failure.
         */
        private ParcelFileDescriptor setMemoryFile(String dataValue) {
            byte[] shareData = new byte[0];
            try {
                // UTF-8 is a charset every Java platform must support, so in practice shareData
                // holds the encoded bytes.
                shareData = dataValue.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                HiAILog.e(TAG, "getMemoryFile UnsupportedEncodingException");
            }

            // Counts bytes, so it can exceed the char count checked in setValue: 160000 characters
            // that each encode to three bytes give 480000.
            mDataLength = shareData.length;

            ParcelFileDescriptor parcelFileDescriptor = null;
            MemoryFile memoryFile = null;

            try {
                memoryFile = new MemoryFile("IdsDataValue", mDataLength);
                this.mMemoryFile = memoryFile;
                this.mMemoryFile.writeBytes(shareData, 0, 0, shareData.length);
                // MemoryFile does not expose getFileDescriptor publicly, so it is reached by
                // reflection. If the method is absent, the result is null and setValue keeps the
                // value inline.
                Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                Object descriptor = method.invoke(mMemoryFile);
                FileDescriptor des = null;
                if (descriptor instanceof FileDescriptor) {
                    des = (FileDescriptor) descriptor;
                }
                // dup makes an independent descriptor. The MemoryFile stays open in mMemoryFile so
                // the shared region outlives this call.
                parcelFileDescriptor = ParcelFileDescriptor.dup(des);
            } catch (IOException e) {
                HiAILog.e(TAG, "getMemoryFile IOException");
            } catch (NoSuchMethodException e) {
                HiAILog.e(TAG, "getMemoryFile NoSuchMethodException");
            } catch (IllegalAccessException e) {
                HiAILog.e(TAG, "getMemoryFile IllegalAccessException");
            } catch (InvocationTargetException e) {
                HiAILog.e(TAG, "getMemoryFile InvocationTargetException");
            }
            // Releases the region when no descriptor was produced, since nothing else would close
            // it; setValue then keeps the value inline.
            if (parcelFileDescriptor == null && memoryFile != null) {
                memoryFile.close();
            }
            return parcelFileDescriptor;
        }

        public IdsDataValues() {
        }

        /**
         * The exist flag decides whether a descriptor follows. The binder is read every time
         * because writeToParcel always writes one, null in the inline case.
         */
        public IdsDataValues(Parcel in) {
            mValue = in.readString();
            mDataVersion = in.readInt();
            mLastUpdateTime = in.readLong();
            mExtensionJson = in.readString();
            mDataType = in.readInt();
            mDataLength = in.readInt();
            int exist = in.readInt();
            if (exist == 1) {
                mParcelFileDescriptor = in.readFileDescriptor();
            }
            mMemoryFileCallback = IDataServiceMemoryFileCallback.Stub.asInterface(in.readStrongBinder());
        }

        public int describeContents() {
            return 0;
        }

        public int getDataVersion() {
            return mDataVersion;
        }

        public String getExtensionJson() {
            return mExtensionJson;
        }

        public long getLastUpdateTime() {
            return mLastUpdateTime;
        }

        /**
         * For a 102 value, reads the shared bytes once, caches them in mValue and switches to 101.
         * Later calls return the cached string without touching the descriptor or calling back
         * again. The callback fires after the read even when it produced an empty string.
         */
        public String getValue() {
            if (mDataType == 102) {
                mValue = getMemoryFile(mParcelFileDescriptor, mDataLength);
                mDataType = 101;
                HiAILog.i(TAG, "big data");
                try {
                    memoryFileResponse();
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getValue memoryFileCallback RemoteException");
                }
            }
            return mValue;
        }

        public void setDataVersion(int dataVersion) {
            mDataVersion = dataVersion;
        }

        public void setExtensionJson(String extensionJson) {
            mExtensionJson = extensionJson;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            mLastUpdateTime = lastUpdateTime;
        }

        /**
         * The threshold counts UTF-16 chars, not bytes. A null or shorter value stays inline. The
         * large path clears mValue once shared memory is set up, so writeToParcel sends a null
         * string plus the descriptor; if that setup fails the value stays inline.
         */
        public void setValue(String value) {
            if (value != null && value.length() >= 160000) {
                HiAILog.i(TAG, "big data");
                mParcelFileDescriptor = setMemoryFile(value);
            }
            // Rechecks the length so a large value whose shared-memory setup returned null falls
            // through to the inline branch. For example, a 200000-char value with a descriptor
            // becomes type 102 with mValue null; with a null descriptor it becomes type 101
            // holding the string.
            if (value != null && value.length() >= 160000 && mParcelFileDescriptor != null) {
                mDataType = 102;
                mValue = null;
            } else {
                mDataType = 101;
                this.mValue = value;
            }
        }

        /**
         * Order matches the Parcel constructor: string, int, long, string, int, int, then the 1/0
         * flag, an optional descriptor and a binder.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mValue);
            dest.writeInt(mDataVersion);
            dest.writeLong(mLastUpdateTime);
            dest.writeString(mExtensionJson);
            dest.writeInt(mDataType);
            dest.writeInt(mDataLength);
            if (mParcelFileDescriptor != null) {
                dest.writeInt(1);
                dest.writeFileDescriptor(mParcelFileDescriptor.getFileDescriptor());
                // The callback binder is sent only together with a descriptor, so the remote close
                // signal always refers to shared memory that exists.
                dest.writeStrongBinder(mMemoryFileCallback.asBinder());
            } else {
                dest.writeInt(0);
                // A null binder keeps the stream aligned with the reader's readStrongBinder, which
                // runs in both branches.
                dest.writeStrongBinder(null);
            }
        }

        public static final Parcelable.Creator<IdsDataValues> CREATOR =
                new Parcelable.Creator<IdsDataValues>() {
                    public IdsDataValues createFromParcel(Parcel in) {
                        return new IdsDataValues(in);
                    }

                    public IdsDataValues[] newArray(int size) {
                        return new IdsDataValues[size];
                    }
                };
    }

    /**
     * Pairs a data type with a list of key maps. Equality and hash both use exactly these two
     * fields, so two instances built from equal inputs match as set or map keys.
     */
    public static class PublicDataNameSpace implements Parcelable {
        private String mDataType;
        private List<Map<String, String>> mKeys;

        /**
         * readArrayList uses this class's loader to rebuild the list of maps written by writeList.
         */
        public PublicDataNameSpace(Parcel in) {
            mDataType = in.readString();
            mKeys = in.readArrayList(this.getClass().getClassLoader());
        }

        /**
         * Private, so outside code gets instances only through Builder or a Parcel; a null builder
         * leaves both fields null.
         */
        private PublicDataNameSpace(Builder builder) {
            if (builder != null) {
                this.mDataType = builder.mDataType;
                this.mKeys = builder.mKeys;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PublicDataNameSpace)) {
                return false;
            }
            PublicDataNameSpace that = (PublicDataNameSpace) o;
            // Objects.equals treats two nulls as equal, so two instances with both fields null
            // compare equal, and hashCode agrees.
            return Objects.equals(mDataType, that.mDataType) && Objects.equals(mKeys, that.mKeys);
        }

        public String getDataType() {
            return mDataType;
        }

        public List<Map<String, String>> getKeys() {
            return mKeys;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mDataType, mKeys);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDataType);
            dest.writeList(mKeys);
        }

        public static final Parcelable.Creator<PublicDataNameSpace> CREATOR =
                new Parcelable.Creator<PublicDataNameSpace>() {
                    public PublicDataNameSpace createFromParcel(Parcel in) {
                        return new PublicDataNameSpace(in);
                    }

                    public PublicDataNameSpace[] newArray(int size) {
                        return new PublicDataNameSpace[size];
                    }
                };

        public static class Builder {
            private String mDataType;

            private List<Map<String, String>> mKeys;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public Builder setKeys(List<Map<String, String>> keys) {
                this.mKeys = keys;
                return this;
            }

            public PublicDataNameSpace build() {
                return new PublicDataNameSpace(this);
            }
        }
    }
}
