/*
 * Carries the parameters of a login request as an Android Parcelable: communication id, force
 * flag, triggering event, trace id, mode, config value and scenario. The Parcel constructor reads
 * the seven fields in the same order writeToParcel writes them, and CREATOR invokes that
 * constructor on the receiving side. Unlike the local-device entity, loginConfig here is a
 * primitive int. It therefore always travels as a plain int and is 0 when never set.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * 登录请求实体
 *
 */
public class ParcelLoginEntity implements Parcelable {
    /**
     * Android looks up this static CREATOR field by name to unmarshal instances and to allocate
     * arrays.
     */
    public static final Parcelable.Creator<ParcelLoginEntity> CREATOR =
            new Parcelable.Creator<ParcelLoginEntity>() {
                @Override
                public ParcelLoginEntity createFromParcel(Parcel source) {
                    return new ParcelLoginEntity(source);
                }

                @Override
                public ParcelLoginEntity[] newArray(int size) {
                    return new ParcelLoginEntity[size];
                }
            };

    // 通讯号
    private String communicationId;

    // 是否需要强制登录服务器
    private boolean isForce;

    // 引起登录流程的事件
    private int event;

    private String traceId;

    private String loginMode;

    private int loginConfig;

    // 登录触发场景
    private String scenario;

    /**
     * 默认初始化
     */
    public ParcelLoginEntity() {

    }

    /**
     * 通过包裹对象初始化
     *
     * @param in 参数
     */
    public ParcelLoginEntity(Parcel in) {
        // A null Parcel leaves all fields at their defaults: null strings, false for isForce, and
        // 0 for event and loginConfig.
        if (in == null) {
            return;
        }
        communicationId = in.readString();
        // isForce is stored as one byte, and any non-zero byte reads as true, matching the 1 or 0
        // that writeToParcel produces.
        isForce = in.readByte() != 0;
        event = in.readInt();
        traceId = in.readString();
        loginMode = in.readString();
        loginConfig = in.readInt();
        scenario = in.readString();
    }

    /**
     * 获取通讯号
     *
     * @return String
     */
    public String getCommunicationId() {
        return communicationId;
    }

    /**
     * 获取引起登录流程的事件
     *
     * @return int
     */
    public int getEvent() {
        return event;
    }

    /**
     * 获取登录模式参数
     *
     * @return String
     */
    public String getLoginMode() {
        return loginMode;
    }

    /**
     * 获取登录触发场景
     *
     * @return String
     */
    public String getScenario() {
        return scenario;
    }

    /**
     * 获取登录配置参数
     *
     * @return int
     */
    public int getLoginConfig() {
        return loginConfig;
    }

    /**
     * 是否需要强制登录服务器
     *
     * @return boolean
     */
    public boolean isForce() {
        return isForce;
    }

    /**
     * 获取trace id参数
     *
     * @return string
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 设置是否需要强制登录服务器
     *
     * @param isForce 传入值
     */
    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * 设置通讯号
     *
     * @param communicationId 传入值
     */
    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    /**
     * 设置引起登录流程的事件
     *
     * @param event 传入值
     */
    public void setEvent(int event) {
        this.event = event;
    }

    /**
     * 设置登录模式参数
     *
     * @param loginMode 传入值
     */
    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * 设置场景
     *
     * @param scenario 传入值
     */
    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /**
     * 设置登录配置参数
     *
     * @param loginConfig 传入值
     */
    public void setLoginConfig(int loginConfig) {
        this.loginConfig = loginConfig;
    }

    /**
     * 设置trace id参数
     *
     * @param traceId 传入值
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Only communicationId and loginConfig pass through MoreStrings.toSafeString; traceId,
        // loginMode and scenario are appended unchanged.
        return "ParcelLoginEntity{"
                + "communicationId = " + MoreStrings.toSafeString(communicationId)
                + ", isForce = " + isForce
                + ", event = " + event
                + ", traceId = " + traceId
                + ", loginMode = " + loginMode
                + ", loginConfig = " + MoreStrings.toSafeString(loginConfig)
                + ", scenario = " + this.scenario
                + '}';
    }

    /**
     * 写入包裹对象
     *
     * @param dest 传入值
     * @param flags 传入值
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing for a null destination.
        if (dest == null) {
            return;
        }
        // The order communicationId, isForce, event, traceId, loginMode, loginConfig, scenario is
        // the layout the Parcel constructor depends on. Changing one side alone misaligns every
        // later field.
        dest.writeString(communicationId);
        dest.writeByte((byte) (isForce ? 1 : 0));
        dest.writeInt(event);
        dest.writeString(traceId);
        dest.writeString(loginMode);
        dest.writeInt(loginConfig);
        dest.writeString(scenario);
    }
}
