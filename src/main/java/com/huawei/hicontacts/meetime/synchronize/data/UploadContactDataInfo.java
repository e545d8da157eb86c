/*
 * Describes one phone number to upload: its operation type, index, device id, first-add timestamp,
 * raw contact id, and the contacts (id and nickname) that share the number. calcAbstractInfo turns
 * the number, index and contacts into a digest stored in abstractInfo. toString prints the same
 * data with the phone number and nicknames masked. No setter refreshes abstractInfo, so
 * calcAbstractInfo must run again after fields change; calling clearNickName before it drops the
 * nicknames from the digest.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.meetime.synchronize.common.StringUtils;
import com.huawei.base.utils.MoreStrings;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 上传联系人信息
 */
public class UploadContactDataInfo {
    private String operationType;
    private String phoneNumber;
    private long index;
    /**
     * Boxed Long, like rawContactId, so both read as null until set, while index is a primitive
     * long starting at 0.
     */
    private Long firstAddTimesTamp;
    private String deviceId;
    /**
     * 摘要信息 都要算
     */
    private String abstractInfo;
    private Long rawContactId;
    private List<ContactItem> phoneInfoList;

    /**
     * One contact that shares the phone number. The static contactIdOf and nickNameOf return the
     * same values as the getters and throw NullPointerException on a null item.
     */
    public static class ContactItem {
        private long contactId;
        private String nickName;

        public ContactItem(long contactId, String nickName) {
            this.contactId = contactId;
            this.nickName = nickName;
        }

        public static long contactIdOf(ContactItem contactItem) {
            return contactItem.contactId;
        }

        public static String nickNameOf(ContactItem contactItem) {
            return contactItem.nickName;
        }

        public long getContactId() {
            return contactId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setContactId(long contactId) {
            this.contactId = contactId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    /**
     * phoneInfoList must be non-null, or the stream call throws NullPointerException. A null
     * phoneNumber is appended as the text null.
     */
    public void calcAbstractInfo() {
        // Sorts into a new list by contactId, highest first, so the digest does not depend on the
        // order of phoneInfoList, which itself stays unchanged. Equal ids keep their list order
        // because the sort is stable.
        List<ContactItem> contactItemList =
            phoneInfoList.stream()
                .sorted(
                    Comparator.comparing(ContactItem::getContactId,
                        Comparator.reverseOrder())).collect(Collectors.toList());
        StringBuilder abstractNeedBuilder = new StringBuilder();
        abstractNeedBuilder.append(phoneNumber);
        abstractNeedBuilder.append(index);
        for (ContactItem ci : contactItemList) {
            abstractNeedBuilder.append(ContactItem.contactIdOf(ci));
            // TextUtils.isEmpty skips both null and empty nicknames, so a contact after
            // clearNickName adds the same text as one that never had a name. Example: phoneNumber
            // 123, index 5, and items (7, A) and (9, empty) sort to 9 then 7 and build 123597A.
            if (!TextUtils.isEmpty(ContactItem.nickNameOf(ci))) {
                abstractNeedBuilder.append(ContactItem.nickNameOf(ci));
            }
        }
        // The result of StringUtils.getSHA256Digest replaces any earlier abstractInfo.
        abstractInfo = StringUtils.getSHA256Digest(abstractNeedBuilder.toString());
    }

    /**
     * Sets each nickname to the empty string in place, so anyone else holding these ContactItem
     * objects sees the change. abstractInfo keeps its old value until calcAbstractInfo runs.
     */
    public void clearNickName() {
        phoneInfoList.forEach(contactItem -> contactItem.setNickName(""));
    }

    public String getAbstractInfo() {
        return abstractInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getFirstAddTimesTamp() {
        return firstAddTimesTamp;
    }

    public long getIndex() {
        return this.index;
    }

    public String getOperationType() {
        return operationType;
    }

    public List<ContactItem> getPhoneInfoList() {
        return phoneInfoList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getRawContactId() {
        return rawContactId;
    }

    public void setAbstractInfo(String abstractInfo) {
        this.abstractInfo = abstractInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirstAddTimesTamp(Long firstAddTimesTamp) {
        this.firstAddTimesTamp = firstAddTimesTamp;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setPhoneInfoList(List<ContactItem> phoneInfoList) {
        this.phoneInfoList = phoneInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRawContactId(Long rawContactId) {
        this.rawContactId = rawContactId;
    }

    @Override
    public @NonNull String toString() {
        // The phone number and nicknames go through MoreStrings masking, while index, abstractInfo
        // and contact ids are printed as they are. Items follow list order, not the sorted order
        // used for the digest, and a null phoneInfoList throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        sb.append("PhoneNumber:")
            .append(
                MoreStrings.maskPhoneNumber(phoneNumber))
            .append(",index:")
            .append(index)
            .append(",abstract:")
            .append(abstractInfo);
        for (ContactItem ci : phoneInfoList) {
            sb.append(",#contactid:")
                .append(ContactItem.contactIdOf(ci))
                .append(",nickname:")
                .append(MoreStrings.maskLongIdString(ContactItem.nickNameOf(ci)))
                .append("#");
        }
        return sb.toString();
    }
}
