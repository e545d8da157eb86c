/*
 * Describes one official account as returned to the caller: its identifiers, type and bind type,
 * number, name, description, update time, avatar file info, identity and an extra info string. It
 * crosses process boundaries in a Parcel whose layout is a fixed sequence of fields, and the
 * Parcel constructor reads exactly that sequence back. Each of the three nullable Integer fields
 * is preceded by a presence byte, so null survives the round trip instead of turning into 0. Any
 * change to the field order must be made in both the constructor and writeToParcel.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OfficialAccountInfoResp implements Parcelable {

    private String officialAccountId;

    private String comId;

    private String appId;

    /**
     * A nullable Integer, unlike updateTime; null stays distinct from 0 through the presence byte
     * used when parcelling.
     */
    private Integer officialAccountType;

    private Integer bindType;

    private String officialAccountNo;

    private String officialAccountName;

    private String officialAccountDesc;

    /**
     * A primitive long written with no presence byte, so an unset value reads back as 0.
     */
    private long updateTime;

    /**
     * A nested Parcelable written together with its class name, so the reading side needs
     * AvatarOutputFileInfoEntity to be reachable from its class loader.
     */
    private AvatarOutputFileInfoEntity outputFileInfo;

    private Integer officialAccountIdentity;

    private String extendInfo;

    public static final Creator<OfficialAccountInfoResp> CREATOR
            = new Creator<OfficialAccountInfoResp>() {
        @Override
        public OfficialAccountInfoResp createFromParcel(Parcel in) {
            return new OfficialAccountInfoResp(in);
        }

        @Override
        public OfficialAccountInfoResp[] newArray(int size) {
            return new OfficialAccountInfoResp[size];
        }
    };

    public OfficialAccountInfoResp() {
    }

    public OfficialAccountInfoResp(Parcel in) {
        officialAccountId = in.readString();
        comId = in.readString();
        appId = in.readString();
        // This is the presence byte written by writeToParcel: 0 means the value was null and no
        // int follows, and any other value means an int comes next. Skipping this byte would
        // misalign every read after it.
        if (in.readByte() == 0) {
            officialAccountType = null;
        } else {
            officialAccountType = in.readInt();
        }
        if (in.readByte() == 0) {
            bindType = null;
        } else {
            bindType = in.readInt();
        }
        officialAccountNo = in.readString();
        officialAccountName = in.readString();
        officialAccountDesc = in.readString();
        updateTime = in.readLong();
        // Read with the entity's class loader so its CREATOR resolves; a null written on the other
        // side comes back as null.
        outputFileInfo = in.readParcelable(AvatarOutputFileInfoEntity.class.getClassLoader());
        if (in.readByte() == 0) {
            officialAccountIdentity = null;
        } else {
            officialAccountIdentity = in.readInt();
        }
        extendInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(officialAccountId);
        dest.writeString(comId);
        dest.writeString(appId);
        // Encodes a nullable Integer as one byte plus an optional int. For example,
        // officialAccountType 2 writes byte 1 and then int 2, while null writes only byte 0;
        // bindType and officialAccountIdentity follow the same pattern.
        if (officialAccountType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(officialAccountType);
        }
        if (bindType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bindType);
        }
        dest.writeString(officialAccountNo);
        dest.writeString(officialAccountName);
        dest.writeString(officialAccountDesc);
        dest.writeLong(updateTime);
        // Written between updateTime and the officialAccountIdentity flag; the constructor depends
        // on this exact position.
        dest.writeParcelable(outputFileInfo, flags);
        if (officialAccountIdentity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(officialAccountIdentity);
        }
        // extendInfo is last in the layout, which matches the final read in the constructor.
        dest.writeString(extendInfo);
    }

    public String getAppId() {
        return appId;
    }

    public Integer getBindType() {
        return bindType;
    }

    public String getComId() {
        return comId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getOfficialAccountDesc() {
        return officialAccountDesc;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public Integer getOfficialAccountIdentity() {
        return officialAccountIdentity;
    }

    public String getOfficialAccountName() {
        return officialAccountName;
    }

    public String getOfficialAccountNo() {
        return officialAccountNo;
    }

    public Integer getOfficialAccountType() {
        return officialAccountType;
    }

    public AvatarOutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBindType(Integer bindType) {
        this.bindType = bindType;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setOfficialAccountDesc(String officialAccountDesc) {
        this.officialAccountDesc = officialAccountDesc;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setOfficialAccountIdentity(Integer officialAccountIdentity) {
        this.officialAccountIdentity = officialAccountIdentity;
    }

    public void setOfficialAccountName(String officialAccountName) {
        this.officialAccountName = officialAccountName;
    }

    public void setOfficialAccountNo(String officialAccountNo) {
        this.officialAccountNo = officialAccountNo;
    }

    public void setOfficialAccountType(Integer officialAccountType) {
        this.officialAccountType = officialAccountType;
    }

    public void setOutputFileInfo(AvatarOutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Identifier-like fields go through MoreStrings.maskPhoneNumber before they are appended,
        // while the name, description and numeric fields are appended as they are.
        sb.append(", officialAccountId = ").append(MoreStrings.maskPhoneNumber(officialAccountId));
        sb.append(", comId = ").append(MoreStrings.maskPhoneNumber(comId));
        sb.append(", appId = ").append(MoreStrings.maskPhoneNumber(appId));
        sb.append(", officialAccountType = ").append(officialAccountType);
        sb.append(", bindType = ").append(bindType);
        sb.append(", officialAccountNo = ").append(MoreStrings.maskPhoneNumber(officialAccountNo));
        sb.append(", officialAccountName = ").append(officialAccountName);
        sb.append(", officialAccountDesc = ").append(officialAccountDesc);
        sb.append(", updateTime = ").append(updateTime);
        // outputFileInfo is rendered by its own toString.
        sb.append(", outputFileInfo = ").append(outputFileInfo);
        return sb.toString();
    }
}
