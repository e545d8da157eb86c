package com.huawei.hiai.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:引擎请求类
 * 使用示例：
 * PluginRequestV2 pluginRequest = new PluginRequestV2(abilityId);
 * 或者：
 * PluginRequestV2 pluginRequest = new PluginRequestV2(abilityId, version);
 * 或者：
 * PluginRequestV2 pluginRequest = new PluginRequestV2(abilityId, version, networkType);
 * 或者：
 * PluginRequestV2 pluginRequest = new PluginRequestV2(abilityId, version, networkType, option);
 */
public class PluginRequestV2 implements Parcelable {
    /**
     * 默认版本，engineVersion为-1。
     */
    private static final int DEFAULT_VERSION = -1;

    /**
     * 默认供引擎设置网络类型使用，值为0。
     */
    private static final int DEFAULT_NETWORK_TYPE = 0;

    /**
     * 默认供引擎设置附加项，值为空字符串。
     */
    private static final String DEFAULT_OPTION = "";

    /**
     * 引擎ID
     */
    private int mAbilityId;

    /**
     * 引擎版本号
     */
    private int mEngineVersion;

    /**
     * 供引擎设置网络类型
     */
    private int mNetworkType;

    /**
     * 供引擎设置附加项
     */
    private String mOption;

    /**
     * 构造方法 , 默认版本(engineVersion为-1)、默认网络类型(networkType为0)、默认附加项(option空字符串)
     *
     * @param id 引擎ID
     */
    public PluginRequestV2(int id) {
        // The shorter constructors chain down to the four-argument one, so defaults are -1 for
        // version, 0 for network type and an empty option.
        this(id, DEFAULT_VERSION);
    }

    /**
     * 构造方法 , 默认网络类型(networkType为0)、默认附加项(option空字符串)
     *
     * @param id 引擎ID
     * @param version 版本号
     */
    public PluginRequestV2(int id, int version) {
        this(id, version, DEFAULT_NETWORK_TYPE);
    }

    /**
     * 构造方法 , 默认附加项(option空字符串)
     *
     * @param id 引擎ID
     * @param version 版本号
     * @param networkType 网络类型
     */
    public PluginRequestV2(int id, int version, int networkType) {
        this(id, version, networkType, DEFAULT_OPTION);
    }

    /**
     * 构造方法
     *
     * @param id 引擎ID
     * @param version 版本号
     * @param networkType 网络类型
     * @param option 附加项
     */
    public PluginRequestV2(int id, int version, int networkType, String option) {
        mAbilityId = id;
        mEngineVersion = version;
        mNetworkType = networkType;
        // The option is stored as given, so it can be null if the four-argument constructor or
        // setOption is passed null.
        mOption = option;
    }

    /**
     * Reads three ints and then a string, the exact order writeToParcel uses. This layout differs
     * from PluginRequest, so a parcel written by one class cannot be read by the other.
     */
    public PluginRequestV2(Parcel in) {
        mAbilityId = in.readInt();
        mEngineVersion = in.readInt();
        mNetworkType = in.readInt();
        // readString returns null when a null option was written, so null survives the round trip.
        mOption = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAbilityId);
        dest.writeInt(mEngineVersion);
        dest.writeInt(mNetworkType);
        dest.writeString(mOption);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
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
     * 获取引擎网络类型
     *
     * @return 引擎网络类型
     */
    public int getNetworkType() {
        return mNetworkType;
    }

    /**
     * 获取附加项信息
     *
     * @return 附加项信息
     */
    public String getOption() {
        // May return null, either after setOption(null) or after unparcelling a null string.
        return mOption;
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
     * 设置引擎网络类型
     *
     * @param networkType 引擎网络类型
     */
    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    /**
     * 设置引擎附加项
     *
     * @param option 引擎附加项
     */
    public void setOption(String option) {
        mOption = option;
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
     * Lets Parcel and AIDL code recreate PluginRequestV2 instances and arrays on the receiving
     * side.
     */
    public static final Creator<PluginRequestV2> CREATOR =
            new Creator<PluginRequestV2>() {
                @Override
                public PluginRequestV2 createFromParcel(Parcel in) {
                    return new PluginRequestV2(in);
                }

                @Override
                public PluginRequestV2[] newArray(int size) {
                    return new PluginRequestV2[size];
                }
            };
}
