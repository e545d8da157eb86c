/*
 * Carries the result of a group search across a Parcel: the group's id, name, QR code and its
 * expiry, a list of output file records, an optional media tag, an image path, member counts and
 * the contacts' account records. The Parcel constructor and writeToParcel must read and write the
 * fields in exactly the same order, since a Parcel holds no field names. CREATOR hands that
 * constructor to the framework when unmarshalling. Getters and setters read and write fields
 * directly with no checks, and toString builds a log line in which the name and QR code go through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

import java.util.List;

public class SearchGroupRespEntity implements Parcelable {
    /**
     * Framework entry point for rebuilding instances; newArray only allocates an array whose slots
     * are all null.
     */
    public static final Creator<SearchGroupRespEntity> CREATOR = new Creator<SearchGroupRespEntity>() {
        @Override
        public SearchGroupRespEntity createFromParcel(Parcel source) {
            return new SearchGroupRespEntity(source);
        }

        @Override
        public SearchGroupRespEntity[] newArray(int size) {
            return new SearchGroupRespEntity[size];
        }
    };

    private String groupId;
    private String groupName;
    private String qrCode;
    private String qrExpireTime;
    private List<OutputFileInfoEntity> outputFileInfoList;
    /**
     * Boxed so that an absent tag can be told apart from zero; the parcel form carries a presence
     * byte for it.
     */
    private Integer mediaTag;
    private String groupImageFilePath;
    private int totalMember;
    private int contactsMember;
    private List<AccountInfoEntity> contactsAccountInfo;

    /**
     * Reads in the same order writeToParcel writes, so adding or moving a field on one side only
     * would shift every later value. A list written as null by writeTypedList comes back null from
     * createTypedArrayList rather than empty.
     */
    public SearchGroupRespEntity(Parcel in) {
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.qrCode = in.readString();
        this.qrExpireTime = in.readString();
        this.outputFileInfoList = in.createTypedArrayList(OutputFileInfoEntity.CREATOR);
        // Presence byte: 0 means no int follows and mediaTag stays null, and any other value means
        // an int follows. Example: a tag of 7 is written as byte 1 then int 7, and is read back as
        // 7.
        if (in.readByte() == 0) {
            this.mediaTag = null;
        } else {
            this.mediaTag = in.readInt();
        }
        this.groupImageFilePath = in.readString();
        this.totalMember = in.readInt();
        this.contactsMember = in.readInt();
        this.contactsAccountInfo = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    /**
     * Empty instance for callers that fill it through setters; references start null and counts
     * start at 0.
     */
    public SearchGroupRespEntity() {
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.qrCode);
        dest.writeString(this.qrExpireTime);
        dest.writeTypedList(this.outputFileInfoList);
        // No int is written for a null tag, so the reader must check the byte before reading one.
        if (this.mediaTag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.mediaTag);
        }
        dest.writeString(this.groupImageFilePath);
        dest.writeInt(this.totalMember);
        dest.writeInt(this.contactsMember);
        dest.writeTypedList(this.contactsAccountInfo);
    }

    public List<AccountInfoEntity> getContactsAccountInfo() {
        return this.contactsAccountInfo;
    }

    public int getContactsMember() {
        return this.contactsMember;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupImageFilePath() {
        return this.groupImageFilePath;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public Integer getMediaTag() {
        return this.mediaTag;
    }

    public List<OutputFileInfoEntity> getOutputFileInfoList() {
        return this.outputFileInfoList;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public String getQrExpireTime() {
        return this.qrExpireTime;
    }

    public int getTotalMember() {
        return this.totalMember;
    }

    public void setContactsAccountInfo(List<AccountInfoEntity> contactsAccountInfo) {
        this.contactsAccountInfo = contactsAccountInfo;
    }

    public void setContactsMember(int contactsMember) {
        this.contactsMember = contactsMember;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupImageFilePath(String groupImageFilePath) {
        this.groupImageFilePath = groupImageFilePath;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMediaTag(Integer mediaTag) {
        this.mediaTag = mediaTag;
    }

    public void setOutputFileInfoList(List<OutputFileInfoEntity> outputFileInfoList) {
        this.outputFileInfoList = outputFileInfoList;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrExpireTime(String qrExpireTime) {
        this.qrExpireTime = qrExpireTime;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }

    @Override
    public String toString() {
        // Both lists are rendered by their own toString, so each contact prints in the form
        // AccountInfoEntity.toString builds.
        return "SearchGroupRespEntity{groupId = " + this.groupId + ", groupName = "
                + MoreStrings.toSafeString(this.groupName) + ", qrCode = "
                + MoreStrings.toSafeString(this.qrCode) + ", qrExpireTime = "
                + this.qrExpireTime + ", outputFileInfoList = "
                + this.outputFileInfoList + ", mediaTag = "
                + this.mediaTag + ", totalMember = "
                + this.totalMember + ", contactsMember = "
                + this.contactsMember + ", contactsAccountInfo = "
                + this.contactsAccountInfo + "}";
    }
}
