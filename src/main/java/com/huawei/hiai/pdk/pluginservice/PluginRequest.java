package com.huawei.hiai.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:PluginRequest - 请求启动引擎对象
 */
public class PluginRequest implements Parcelable {
    /**
     * 默认版本，engineVersion为-1。
     */
    private static final int DEFAULT_VERSION = -1;

    /**
     * The ability id and engine version are the whole parcel payload, written as two ints in that
     * order.
     */
    private int mAbilityId;
    private int mEngineVersion;

    /**
     * With only an id, the engine version is -1, so the request carries no specific version.
     */
    public PluginRequest(int id) {
        this(id, DEFAULT_VERSION);
    }

    public PluginRequest(int id, int version) {
        mAbilityId = id;
        mEngineVersion = version;
    }

    /**
     * Reads the two ints in the same order writeToParcel writes them; reordering either side swaps
     * id and version on the receiving end.
     */
    public PluginRequest(Parcel in) {
        mAbilityId = in.readInt();
        mEngineVersion = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAbilityId);
        dest.writeInt(mEngineVersion);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * 获取引擎ID信息
     *
     * @return 引擎ID信息
     */
    public int getAbilityId() {
        return mAbilityId;
    }

    /**
     * 获取引擎ID信息
     *
     * @return 引擎ID信息
     * @deprecated 请用 {@link #getAbilityId()} 来代替。
     */
    @Deprecated
    public int getEngineID() {
        return getAbilityId();
    }

    /**
     * 获取引擎版本信息
     *
     * @return 引擎版本信息
     */
    public int getEngineVersion() {
        return mEngineVersion;
    }

    /**
     * 获取引擎版本信息
     *
     * @return 引擎版本信息
     * @deprecated 请用 {@link #getEngineVersion()} 来代替
     */
    @Deprecated
    public int getVersion() {
        return getEngineVersion();
    }

    /**
     * 设置引擎ID
     *
     * @param id 引擎ID
     */
    public void setAbilityId(int id) {
        mAbilityId = id;
    }

    /**
     * 设置引擎ID
     *
     * @param id 引擎ID
     * @deprecated 请用 {@link #setAbilityId(int)} 来代替。
     */
    @Deprecated
    public void setEngineID(int id) {
        setAbilityId(id);
    }

    /**
     * 设置引擎版本号
     *
     * @param version 引擎版本号
     */
    public void setEngineVersion(int version) {
        mEngineVersion = version;
    }

    /**
     * 设置引擎版本号
     *
     * @param version 引擎版本号
     * @deprecated 请用 {@link #setEngineVersion(int)} 来代替。
     */
    @Deprecated
    public void setVersion(int version) {
        setEngineVersion(version);
    }

    /**
     * Required by Parcelable so the receiving process can rebuild the request through the Parcel
     * constructor.
     */
    public static final Creator<PluginRequest> CREATOR =
            new Creator<PluginRequest>() {
                @Override
                public PluginRequest createFromParcel(Parcel in) {
                    return new PluginRequest(in);
                }

                @Override
                public PluginRequest[] newArray(int size) {
                    return new PluginRequest[size];
                }
            };
}
