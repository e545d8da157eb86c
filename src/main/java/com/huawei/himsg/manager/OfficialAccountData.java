/*
 * Holds one official account's profile and moves it between components as an Android Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR builds single objects and arrays for the framework. Both sides do nothing when given a
 * null parcel. Getters and setters are plain field access except setOfficialAccountType, which
 * remaps 0, and toString masks most string fields through LogUtils.toLogSafeString.
 */
package com.huawei.himsg.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.AvatarOutputFileInfoEntity;

/**
 * official account data
 */
public class OfficialAccountData implements Parcelable {
    /**
     * Log tag, the simple class name.
     */
    private static final String TAG = OfficialAccountData.class.getSimpleName();

    /**
     * bind status
     */
    private int bindStatus;

    /**
     * 企业官方账号通信号
     */
    private String comId;

    /**
     * enableStatus （企业官方账号状态）
     */
    private int enableStatus;

    /**
     * extendInfo
     */
    private String extendInfo;

    /**
     * headers
     */
    private String headers;

    /**
     * mediaId （头像等Id）
     */
    private String mediaId;

    /**
     * mediaSuffix （头像等后缀）
     */
    private String mediaSuffix;

    /**
     * menuInfo
     */
    private String menuInfo;

    /**
     * officialAccountBindType （官方账号绑定类型）
     */
    private int bindType;

    /**
     * official account description
     */
    private String officialAccountDesc;

    /**
     * officialAccountId
     */
    private String officialAccountId;

    /**
     * officialAccountIdentity （官方账号身份）
     */
    private int officialAccountIdentity;

    /**
     * name of the official account
     */
    private String officialAccountName;

    /**
     * number of the official account
     */
    private String officialAccountNo;

    /**
     * type of the official account
     */
    private int officialAccountType;

    /**
     * avatar file info
     */
    private AvatarOutputFileInfoEntity outputFileInfo;

    /**
     * update time of official account
     */
    private long updateTime;

    /**
     * url of the path
     */
    private String url;

    /**
     * version of the official account
     */
    private String version;

    /**
     * default constructor
     */
    public OfficialAccountData() {
    }

    /**
     * basic constructor
     *
     * @param in the data of parcelable
     */
    public OfficialAccountData(Parcel in) {
        // A null parcel leaves every field at its default: null strings and avatar entity, zero
        // numbers.
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }

        // Read order must match writeToParcel field for field. Inserting or reordering a field on
        // one side only would shift every later value into the wrong field.
        officialAccountId = in.readString();
        officialAccountNo = in.readString();
        officialAccountName = in.readString();
        // Type is assigned directly here, so a 0 written to the parcel stays 0 instead of going
        // through the remap in setOfficialAccountType.
        officialAccountType = in.readInt();
        officialAccountIdentity = in.readInt();
        bindType = in.readInt();
        officialAccountDesc = in.readString();
        comId = in.readString();
        version = in.readString();
        menuInfo = in.readString();
        // updateTime is a long read with readLong, matching the writeLong on the write side.
        updateTime = in.readLong();
        // The nested avatar entity is read with its own class loader; a null written by
        // writeToParcel comes back as null.
        outputFileInfo = in.readParcelable(AvatarOutputFileInfoEntity.class.getClassLoader());
        mediaId = in.readString();
        url = in.readString();
        mediaSuffix = in.readString();
        headers = in.readString();
        extendInfo = in.readString();
        enableStatus = in.readInt();
        bindStatus = in.readInt();
    }

    /**
     * 独立计数
     *
     * @return 序列化数据类型的标识符号
     */
    @Override
    public int describeContents() {
        // No special contents such as file descriptors are flagged, so the value is 0.
        return 0;
    }

    /**
     * get one bindStatus
     **/
    public int getBindStatus() {
        return bindStatus;
    }

    /**
     * get one comID
     **/
    public String getComId() {
        return comId;
    }

    /**
     * get one enableStatus
     **/
    public int getEnableStatus() {
        return enableStatus;
    }

    /**
     * get one extendInfo
     **/
    public String getExtendInfo() {
        return extendInfo;
    }

    /**
     * get one headers
     **/
    public String getHeaders() {
        return headers;
    }

    /**
     * get one mediaId
     **/
    public String getMediaId() {
        return mediaId;
    }

    /**
     * get one mediaSuffix
     **/
    public String getMediaSuffix() {
        return mediaSuffix;
    }

    /**
     * get one menuInfo
     **/
    public String getMenuInfo() {
        return menuInfo;
    }

    /**
     * get one bindType
     **/
    public int getOfficialAccountBindType() {
        // Returns the bindType field, which backs the OfficialAccountBindType accessor pair.
        return bindType;
    }

    /**
     * get one description
     **/
    public String getOfficialAccountDesc() {
        return officialAccountDesc;
    }

    /**
     * get one id
     **/
    public String getOfficialAccountId() {
        return officialAccountId;
    }

    /**
     * get one identity of the account
     **/
    public int getOfficialAccountIentity() {
        // Returns officialAccountIdentity; OfficialAccountUtils reads the identity through this
        // method name as spelled.
        return officialAccountIdentity;
    }

    /**
     * get one name of official account
     **/
    public String getOfficialAccountName() {
        return officialAccountName;
    }

    /**
     * get one number of official account
     **/
    public String getOfficialAccountNo() {
        return officialAccountNo;
    }

    /**
     * get one type of the account
     **/
    public int getOfficialAccountType() {
        return officialAccountType;
    }

    /**
     * get one outputFileInfo
     **/
    public AvatarOutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    /**
     * get one updating time
     **/
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * get one url of the path
     **/
    public String getUrl() {
        return url;
    }

    /**
     * get one the version
     **/
    public String getVersion() {
        return version;
    }

    /**
     * set setBindStatus
     **/
    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    /**
     * set setComId
     **/
    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * set setEnableStatus
     **/
    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    /**
     * set setExtendInfo
     **/
    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    /**
     * set headers
     **/
    public void setHeaders(String headers) {
        this.headers = headers;
    }

    /**
     * set mediaId
     **/
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * set mediaSuffix
     **/
    public void setMediaSuffix(String mediaSuffix) {
        this.mediaSuffix = mediaSuffix;
    }

    /**
     * set setMenuInfo
     **/
    public void setMenuInfo(String menuInfo) {
        this.menuInfo = menuInfo;
    }

    /**
     * setOfficialAccountBindType
     **/
    public void setOfficialAccountBindType(int bindType) {
        this.bindType = bindType;
    }

    /**
     * set description
     **/
    public void setOfficialAccountDesc(String officialAccountDesc) {
        this.officialAccountDesc = officialAccountDesc;
    }

    /**
     * set id
     **/
    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    /**
     * set officialAccountIdentity
     **/
    public void setOfficialAccountIdentity(int officialAccountIdentity) {
        this.officialAccountIdentity = officialAccountIdentity;
    }

    /**
     * set OfficialAccountName
     **/
    public void setOfficialAccountName(String officialAccountName) {
        this.officialAccountName = officialAccountName;
    }

    /**
     * set officialAccountNo
     **/
    public void setOfficialAccountNo(String officialAccountNo) {
        this.officialAccountNo = officialAccountNo;
    }

    /**
     * set officialAccountType, 0 is stored as 1
     **/
    public void setOfficialAccountType(int officialAccountType) {
        // Zero is remapped to 1 and all other values are kept: setOfficialAccountType(0) stores 1,
        // setOfficialAccountType(3) stores 3. The Parcel constructor does not go through this
        // setter.
        this.officialAccountType = (officialAccountType == 0) ? 1 : officialAccountType;
    }

    /**
     * setOutputFileInfo
     **/
    public void setOutputFileInfo(AvatarOutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    /**
     * set Update time
     **/
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * set url
     **/
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * set version
     **/
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Identifiers, name, version, menu, media, url, headers and extend info are masked through
        // toLogSafeString. The description and all numeric fields are printed unmasked, and the
        // int fields are wrapped in quotes like strings.
        return "OfficialAccountData{"
            + "officialAccountId='"
            + LogUtils.toLogSafeString(officialAccountId)
            + '\''
            + ", officialAccountNo='"
            + LogUtils.toLogSafeString(officialAccountNo)
            + '\''
            + ", officialAccountName='"
            + LogUtils.toLogSafeString(officialAccountName)
            + '\''
            + ", officialAccountType='"
            + officialAccountType
            + '\''
            + ", officialAccountIdentity='"
            + officialAccountIdentity
            + '\''
            + ", bindType='"
            + bindType
            + '\''
            + ", officialAccountDesc='"
            + officialAccountDesc
            + '\''
            + ", comId='"
            + LogUtils.toLogSafeString(comId)
            + '\''
            + ", version='"
            + LogUtils.toLogSafeString(version)
            + '\''
            + ", menuInfo='"
            + LogUtils.toLogSafeString(menuInfo)
            + '\''
            + ", updateTime="
            + updateTime
            + ", mediaId='"
            + LogUtils.toLogSafeString(mediaId)
            + '\''
            + ", url='"
            + LogUtils.toLogSafeString(url)
            + '\''
            + ", mediaSuffix='"
            + LogUtils.toLogSafeString(mediaSuffix)
            + '\''
            + ", headers='"
            + LogUtils.toLogSafeString(headers)
            + '\''
            + ", extendInfo='"
            + LogUtils.toLogSafeString(extendInfo)
            + '\''
            + ", enableStatus='"
            + enableStatus
            + '\''
            + ", bindStatus='"
            + bindStatus
            + '\''
            + '}';
    }

    /**
     * write data to parcelable
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel only logs an error and writes nothing.
        if (parcel == null) {
            LogUtils.error(TAG, "parcel is null");
            return;
        }

        // This write order defines the parcel layout read back by the Parcel constructor, so both
        // lists must be kept in step.
        parcel.writeString(officialAccountId);
        parcel.writeString(officialAccountNo);
        parcel.writeString(officialAccountName);
        parcel.writeInt(officialAccountType);
        parcel.writeInt(officialAccountIdentity);
        parcel.writeInt(bindType);
        parcel.writeString(officialAccountDesc);
        parcel.writeString(comId);
        parcel.writeString(version);
        parcel.writeString(menuInfo);
        parcel.writeLong(updateTime);
        // The avatar entity is written with the same flags passed to this method; a null value is
        // written as a null marker.
        parcel.writeParcelable(outputFileInfo, flags);
        parcel.writeString(mediaId);
        parcel.writeString(url);
        parcel.writeString(mediaSuffix);
        parcel.writeString(headers);
        parcel.writeString(extendInfo);
        parcel.writeInt(enableStatus);
        parcel.writeInt(bindStatus);
    }

    /**
     * official account data creator
     */
    public static final Creator<OfficialAccountData> CREATOR = new Creator<OfficialAccountData>() {
        @Override
        public OfficialAccountData createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so its read order applies.
            return new OfficialAccountData(in);
        }

        @Override
        public OfficialAccountData[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new OfficialAccountData[size];
        }
    };
}
