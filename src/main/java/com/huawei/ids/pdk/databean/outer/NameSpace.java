package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.cloud.common.KeyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Name space data information
 */
public class NameSpace {
    @SerializedName("dataType")
    private String mDataType;

    @SerializedName("keys")
    private List<KeyInfo> mKeys = new ArrayList<>();

    /**
     * The constructor of NameSpace is private
     *
     * @param builder builder
     */
    private NameSpace(Builder builder) {
        // When the builder has no data type or no keys, the instance keeps a null data type and an
        // empty key list instead of throwing; PublicDataInfo.isDataInfoValid later rejects such a
        // namespace.
        if (!checkBody(builder)) {
            return;
        }
        this.mDataType = builder.mDataType;
        // The order of the keys follows the iteration order of the map the caller supplied.
        for (String key : builder.mKeys.keySet()) {
            KeyInfo keyInfo = new KeyInfo(key, builder.mKeys.get(key));
            mKeys.add(keyInfo);
        }
    }

    /**
     * Check whether the builder holds a data type and keys
     *
     * @param builder builder
     * @return check result
     */
    private boolean checkBody(Builder builder) {
        // A null key map is treated the same as an empty one, which keeps the loop in the
        // constructor free of a null dereference.
        return !TextUtils.isEmpty(builder.mDataType) && (builder.mKeys != null) && !builder.mKeys.isEmpty();
    }


    /**
     * Get data type
     *
     * @return data type
     */
    public String getDataType() {
        return mDataType;
    }

    /**
     * Get the mKeys
     *
     * @return mKeys
     */
    public List<KeyInfo> getKeys() {
        return mKeys;
    }

    /**
     * Get hashCode
     *
     * @return hashCode
     */
    @Override
    public int hashCode() {
        // Used in PublicDataInfo.getDataTag through List.hashCode, so namespaces with equal type
        // and keys give the same tag, provided KeyInfo defines its own hashCode.
        return Objects.hash(mDataType, mKeys);
    }

    /**
     * Set data type
     *
     * @param dataType dataType
     */
    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    /**
     * Set keys
     *
     * @param keys keys
     */
    public void setKeys(List<KeyInfo> keys) {
        mKeys = keys;
    }

    /**
     * Builder for NameSpace class
     */
    public static class Builder {
        /**
         * Data type
         */
        private String mDataType;

        /**
         * keys
         */
        private Map<String, String> mKeys;

        /**
         * build and set builder to NameSpace
         *
         * @return NameSpace
         */
        public NameSpace build() {
            return new NameSpace(this);
        }

        /**
         * Set mDataType
         *
         * @param dataType mDataType
         * @return Builder
         */
        public Builder setDataType(String dataType) {
            this.mDataType = dataType;
            return this;
        }

        /**
         * Set mKeys
         *
         * @param keys mKeys
         * @return Builder
         */
        public Builder setKeys(Map<String, String> keys) {
            this.mKeys = keys;
            return this;
        }
    }
}
