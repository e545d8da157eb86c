/*
 * Turns several kinds of source data into one selector row, sorted in the alphabet index by name:
 * a thread item, a Group or SelectorGroup, a member, a member avatar, and user contacts. Each
 * copyFrom method returns at once on null input. Otherwise it sets a type code and only the fields
 * its source supplies, leaving the rest as they were, so calling two of them on one instance mixes
 * their data. threadItem2SelectorThread is the only conversion that builds a fresh instance. The
 * object is plain mutable state with no parcel support.
 */
package com.huawei.himsg.selector.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.UserContact;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexBean;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.user.model.MemberAvatar;

import java.util.Optional;

public class SelectorThread implements HiAlphaIndexBean {

    /**
     * SelectThread ID.
     */
    private Long id;

    /**
     * SelectThread类型.
     */
    private Integer type;

    /**
     * SelectThread群ID.
     */
    private Long groupId;

    /**
     * SelectThread名称.
     */
    private String name;

    /**
     * 会话置顶时间
     */
    private Long stickTime;

    /**
     * SelectThread联系人ID.
     */
    private long contactId;

    /**
     * 会话全局接收方id.
     */
    private String recipientId;

    /**
     * 是否是联系人.
     */
    private boolean isContact;

    /**
     * 联系人是否由消息能力.
     */
    private boolean isContactMsgAbility;

    /**
     * 联系人号码.
     */
    private String number;

    /**
     * 用户规范化后的电话号码.
     */
    private String normNumber;

    /**
     * 账户id.
     */
    private String mAccountId;

    /**
     * 联系人照片id.
     */
    private Long photoId;

    /**
     * 联系人设备类型.
     */
    private int deviceType = DeviceTypeEnum.UNKNOWN.value();

    /**
     * 标识 会话是否有效.
     */
    private boolean mIsValid = true;

    /**
     * 数据转换.
     *
     * @param threadItem 数据实体
     * @return SelectorThread
     */
    public static SelectorThread threadItem2SelectorThread(ThreadItem threadItem) {
        // The instance is created before the null check, so a null item still yields one with only
        // the field defaults: deviceType UNKNOWN, valid true, contactId 0, and everything else
        // null or false.
        SelectorThread selectorThread = new SelectorThread();
        Optional.ofNullable(threadItem).ifPresent(threadItemTmp -> {
            selectorThread.setId(threadItem.getId());
            selectorThread.setRecipientId(threadItem.getRecipientId());
            selectorThread.setType(threadItem.getType());
            selectorThread.setGroupId(threadItem.getGroupId());
            selectorThread.setName(threadItem.getContactName());
            selectorThread.setStickTime(threadItem.getStickTime());
            selectorThread.setAccountId(threadItem.getAccountId());
            // normNumber keeps the raw phone number, while number gets the formatted form of the
            // same value.
            selectorThread.setNormNumber(threadItem.getPhoneNumber());
            selectorThread.setNumber(PhoneNumberUtil.getFormatNumber(threadItem.getPhoneNumber()));
            // Thread items are always marked as non-contacts with contact id 0 and photo id 0.
            selectorThread.setContactId(0);
            selectorThread.setContact(false);
            selectorThread.setPhotoId(0L);
            selectorThread.setDeviceType(threadItem.getDeviceType());
        });
        return selectorThread;
    }

    /**
     * 设备联系人数据转换.
     *
     * @param deviceMember 设备联系人数据实体
     */
    public void copyFromDeviceMember(@Nullable Member deviceMember) {
        if (deviceMember == null) {
            return;
        }
        // 50 is the type code stamped by this conversion. copyFromUserContactDevice takes its type
        // from the caller instead.
        setType(50);
        setContactId(deviceMember.getContactId());
        setContact(deviceMember.isContact());
        setNormNumber(deviceMember.getNormNumber());
        setName(deviceMember.getName());
        setNumber(deviceMember.getNumber());
        setAccountId(deviceMember.getAccountId());
        setContactMsgAbility(deviceMember.isContactMsgAbility());
        // The member's com id becomes the recipient id, as in copyFromMember and
        // copyFromMemberAvatar.
        setRecipientId(deviceMember.getComId());
        setDeviceType(deviceMember.getDeviceType());
    }

    /**
     * 数据转换.
     *
     * @param group 群数据实体
     */
    public void copyFromGroup(Group group) {
        if (group == null) {
            return;
        }
        // Type 10 is shared with copyFromSelectorGroup, which sets the same four fields from a
        // SelectorGroup.
        setType(10);
        setGroupId(group.getId());
        // An empty or null name falls back to the local name: name "" with localName "Team" gives
        // "Team".
        setName(TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName());
        setRecipientId(group.getGlobalGroupId());
    }

    /**
     * 成员数据转换.
     *
     * @param memberAvatar 成员数据实体
     */
    public void copyFromMember(Member memberAvatar) {
        if (memberAvatar == null) {
            return;
        }
        // Type 0 is also used by copyFromMemberAvatar and copyFromUserContact. Id, group id, stick
        // time and photo id are left untouched.
        setType(0);
        setName(memberAvatar.getName());
        setContactMsgAbility(memberAvatar.isContactMsgAbility());
        setRecipientId(memberAvatar.getComId());
        setDeviceType(memberAvatar.getDeviceType());
        setContactId(memberAvatar.getContactId());
        setContact(memberAvatar.isContact());
        setNormNumber(memberAvatar.getNormNumber());
        setNumber(memberAvatar.getNumber());
        setAccountId(memberAvatar.getAccountId());
    }

    /**
     * 成员头像数据转换.
     *
     * @param memberAvatar 成员头像数据实体
     */
    public void copyFromMemberAvatar(MemberAvatar memberAvatar) {
        if (memberAvatar == null) {
            return;
        }
        // Unlike copyFromMember, this sets no contact id, numbers or message ability, so earlier
        // values for those remain.
        setType(0);
        setName(memberAvatar.getMemberNickname());
        setContact(false);
        setAccountId(memberAvatar.getAccountId());
        setRecipientId(memberAvatar.getComId());
        setDeviceType(memberAvatar.getDeviceType());
    }

    /**
     * SelectorGroup数据转换.
     *
     * @param group 群数据实体
     */
    public void copyFromSelectorGroup(SelectorGroup group) {
        if (group == null) {
            return;
        }
        setType(10);
        setGroupId(group.getId());
        // Same name fallback as copyFromGroup.
        setName(TextUtils.isEmpty(group.getName()) ? group.getLocalName() : group.getName());
        setRecipientId(group.getGlobalGroupId());
    }

    /**
     * 联系人数据转换.
     *
     * @param userContact 联系人数据实体
     */
    public void copyFromUserContact(UserContact userContact) {
        if (userContact == null) {
            return;
        }
        setType(0);
        setContact(true);
        setName(userContact.getName());
        setContactId(userContact.getContactId());
        setNormNumber(userContact.getNormalNum());
        setNumber(userContact.getNumber());
        // Ability is reset to false first, so a contact without it ends up false. The account id
        // is copied only when the contact has the ability; otherwise the previous account id
        // remains.
        setContactMsgAbility(false);
        if (userContact.isMsgAbility()) {
            setContactMsgAbility(true);
            setAccountId(userContact.getAccountId());
        }
    }

    /**
     * 设备联系人数据转换.
     *
     * @param userContact 联系人数据实体
     * @param type        类型
     */
    public void copyFromUserContactDevice(@Nullable UserContact userContact, int type) {
        if (userContact == null) {
            return;
        }
        // The caller picks the type, message ability is always set to true and the account id is
        // always copied. The name is not set.
        setType(type);
        setContact(true);
        setContactId(userContact.getContactId());
        setNormNumber(userContact.getNormalNum());
        setNumber(userContact.getNumber());
        setContactMsgAbility(true);
        setAccountId(userContact.getAccountId());
    }

    public String getAccountId() {
        return mAccountId;
    }

    @Override
    public String getAlphaTitle() {
        // The alphabet index groups rows by this name.
        return getName();
    }

    public long getContactId() {
        return contactId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNormNumber() {
        return normNumber;
    }

    public String getNumber() {
        return number;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public Long getStickTime() {
        return stickTime;
    }

    public Integer getType() {
        return type;
    }

    public boolean isContact() {
        return isContact;
    }

    public boolean isContactMsgAbility() {
        return isContactMsgAbility;
    }

    /**
     * True unless setMemberValid(false) was called; no conversion method changes it.
     */
    public boolean isMemberValid() {
        return mIsValid;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactMsgAbility(boolean contactMsgAbility) {
        isContactMsgAbility = contactMsgAbility;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMemberValid(boolean memberValid) {
        mIsValid = memberValid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormNumber(String normNumber) {
        this.normNumber = normNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setStickTime(Long stickTime) {
        this.stickTime = stickTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
