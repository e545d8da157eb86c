/*
 * Data holder for one selectable member, built from a group member, a contact user or a selector
 * thread, or rebuilt from a Parcel. The two static copy factories and copyFromSelectorThread each
 * fill a different subset of fields, so fields they do not touch keep their defaults. The Parcel
 * constructor, readFromParcel and writeToParcel must handle the same fields in the same order,
 * since a Parcel is read back strictly in sequence. The main account id is not written to the
 * parcel, so after a round trip it is null. The sort key also serves as the alphabetical index
 * title.
 */
package com.huawei.himsg.members;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.selector.bean.SelectorThread;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexBean;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.platformapi.message.model.MatchType;

import java.util.ArrayList;
import java.util.List;

public class Member implements HiAlphaIndexBean, Parcelable {

    /**
     * Rebuilds members through the Parcel constructor, so it reads fields in the order that
     * writeToParcel wrote them.
     */
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    private static final String TAG = "Member";

    /**
     * 记录account_id
     */
    private String mAccountId;

    /**
     * 是否是联系人
     */
    private boolean isContact;

    /**
     * 该号码下的设备列表
     */
    @NonNull
    private List<DevicesUnderNumber> devicesUnderNumbers = new ArrayList<>();

    /**
     * 成员是否具有多终端
     */
    private boolean isMultiAccount;

    /**
     * 成员是否支持消息
     */
    private boolean isContactMsgAbility;

    /**
     * 设备类型
     */
    private int mDeviceType = DeviceTypeEnum.UNKNOWN.value();

    /**
     * 是否准备好删除
     */
    private boolean readyToDel = false;

    /**
     * 此成员信息是否有效
     */
    private boolean mIsValid = true;

    /**
     * 主账号id
     */
    private String mMainAccountId;

    /**
     * matchType is nullable
     */
    private MatchType mMatchType;

    /**
     * 显示名称
     */
    private String mName;

    /**
     * 排序关键字
     */
    private String mSortKey;

    /**
     * 号码明文形式
     */
    private String mNumber;

    private String mComId;

    private String normNumber;

    /**
     * nickName ：指的是在一个群聊中用户本人为自己设置的群内昵称
     */
    private String nickName;

    /**
     * 成员在个人信息中设置的Nick name
     */
    private String userNickName;

    /**
     * deviceNickName为终端别名
     */
    private String deviceNickName;

    /**
     * 联系人id
     */
    private long mContactId;

    /**
     * 设备头像id
     */
    private long mDevicePhotoId;

    public Member(boolean isContact, String name) {
        this.isContact = isContact;
        this.mName = name;
    }

    /**
     * A null parcel leaves every field at its declared default: devices list empty, device type
     * UNKNOWN, valid true, the rest null, false or zero.
     */
    public Member(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "in is null");
            return;
        }

        // Read order must match writeToParcel field for field; reading one field out of place
        // shifts every later value.
        isContact = in.readByte() != 0;
        mAccountId = in.readString();
        mNumber = in.readString();
        normNumber = in.readString();
        mName = in.readString();
        nickName = in.readString();
        userNickName = in.readString();
        deviceNickName = in.readString();
        mContactId = in.readLong();
        mDevicePhotoId = in.readLong();
        mComId = in.readString();
        mSortKey = in.readString();

        int intMatchType = in.readInt();
        // A stored -1 means no match type; any other value is used as an ordinal, for example 2
        // maps to MatchType.values()[2], so reordering the enum changes what old parcels decode
        // to.
        mMatchType = (intMatchType == -1) ? null : MatchType.values()[intMatchType];

        // Replaced with a fresh list before reading so readList appends into an empty list.
        devicesUnderNumbers = new ArrayList<>();
        in.readList(devicesUnderNumbers, DevicesUnderNumber.class.getClassLoader());

        isMultiAccount = in.readByte() != 0;
        isContactMsgAbility = in.readByte() != 0;
        mDeviceType = in.readInt();
        readyToDel = in.readByte() != 0;
        mIsValid = in.readByte() != 0;
    }

    /**
     * Never returns null: a null group member gives a non-contact member with an empty name.
     */
    @NonNull
    public static Member copyFromGroupMember(GroupMember groupMember) {
        if (groupMember == null) {
            return new Member(false, "");
        }

        // The user nickname is the first choice for name and sort key; a non-empty group nickname
        // then replaces both, so "Ann" with group nickname "Boss" ends with name and sort key
        // "Boss".
        Member member = new Member(false, groupMember.getUserNickName());
        member.setSortKey(groupMember.getUserNickName());

        final String nickNameValue = groupMember.getNickName();
        if (!TextUtils.isEmpty(nickNameValue)) {
            member.setName(nickNameValue);
            member.setSortKey(nickNameValue);
        }

        member.setNormNumber(groupMember.getPhoneNum());
        member.setAccountId(groupMember.getAddress());
        // The group nickname is stored even when empty, while the name fell back to the user
        // nickname above.
        member.setNickName(nickNameValue);
        member.setUserNickName(groupMember.getUserNickName());

        return member;
    }

    /**
     * Never returns null: a null user gives a contact member with an empty name; otherwise the
     * member is marked as a contact and takes the user's own sort key.
     */
    @NonNull
    public static Member copyFromUser(User user) {
        if (user == null) {
            return new Member(true, "");
        }

        Member member = new Member(true, user.getName());
        member.setNumber(user.getNumber());
        member.setNormNumber(user.getNormalNum());
        member.setAccountId(user.getId());
        member.setContactId(user.getContactId());
        member.setComId(user.getComId());
        member.setSortKey(user.getSortKey());
        member.setUserNickName(user.getMeetTimeNickName());

        return member;
    }

    /**
     * 从SelectorThread拷贝数据
     * @param selectorThread selectorThread
     */
    public void copyFromSelectorThread(SelectorThread selectorThread) {
        // With a null selector thread the member is left unchanged.
        if (selectorThread == null) {
            return;
        }
        // Only the fields set below are copied; numbers, nicknames, match type and device lists
        // keep their current values.
        setAccountId(selectorThread.getAccountId());
        setContact(selectorThread.isContact());
        setName(selectorThread.getName());
        setAccountId(selectorThread.getAccountId());
        setNormNumber(selectorThread.getNormNumber());
        setComId(selectorThread.getRecipientId());
        setContactId(selectorThread.getContactId());
        setContactMsgAbility(selectorThread.isContactMsgAbility());
        setDeviceType(selectorThread.getDeviceType());
        setMemberValid(selectorThread.isMemberValid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return mAccountId;
    }

    @Override
    public String getAlphaTitle() {
        return getSortKey();
    }

    public String getComId() {
        return mComId;
    }

    public long getContactId() {
        return mContactId;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public long getDevicePhotoId() {
        return mDevicePhotoId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    @NonNull
    public List<DevicesUnderNumber> getDevicesUnderNumbers() {
        return devicesUnderNumbers;
    }

    public String getMainAccountId() {
        return mMainAccountId;
    }

    public MatchType getMatchType() {
        return mMatchType;
    }

    public String getName() {
        return mName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormNumber() {
        return normNumber;
    }

    public String getNumber() {
        return mNumber;
    }

    public boolean getReadyToDel() {
        return readyToDel;
    }

    public String getSortKey() {
        return mSortKey;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public boolean isContact() {
        return isContact;
    }

    public boolean isContactMsgAbility() {
        return isContactMsgAbility;
    }

    public boolean isMemberValid() {
        return mIsValid;
    }

    public boolean isMultiAccount() {
        return isMultiAccount;
    }

    /**
     * Reads the same fields in the same order as the Parcel constructor, overwriting this instance
     * in place; a null parcel leaves it unchanged.
     */
    public void readFromParcel(Parcel in) {
        if (in == null) {
            LogUtils.info(TAG, "source is null");
            return;
        }

        isContact = in.readByte() != 0;
        mAccountId = in.readString();
        mNumber = in.readString();
        normNumber = in.readString();
        mName = in.readString();
        nickName = in.readString();
        userNickName = in.readString();
        deviceNickName = in.readString();
        mContactId = in.readLong();
        mDevicePhotoId = in.readLong();
        mComId = in.readString();
        mSortKey = in.readString();

        int intMatchType = in.readInt();
        mMatchType = (intMatchType == -1) ? null : MatchType.values()[intMatchType];

        // A new list is created so entries from before the read are not mixed with the parcelled
        // ones.
        devicesUnderNumbers = new ArrayList<>();
        in.readList(devicesUnderNumbers, DevicesUnderNumber.class.getClassLoader());

        isMultiAccount = in.readByte() != 0;
        isContactMsgAbility = in.readByte() != 0;
        mDeviceType = in.readInt();
        readyToDel = in.readByte() != 0;
        mIsValid = in.readByte() != 0;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setComId(String comId) {
        this.mComId = comId;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public void setContactMsgAbility(boolean contactMsgAbility) {
        isContactMsgAbility = contactMsgAbility;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setDevicePhotoId(long devicePhotoId) {
        mDevicePhotoId = devicePhotoId;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * Stores the given list reference as is; the field is marked non-null, so callers must not
     * pass null.
     */
    public void setDevicesUnderNumbers(@NonNull List<DevicesUnderNumber> devicesUnderNumbers) {
        this.devicesUnderNumbers = devicesUnderNumbers;
    }

    public void setMainAccountId(String mainAccountId) {
        mMainAccountId = mainAccountId;
    }

    public void setMatchType(MatchType matchType) {
        mMatchType = matchType;
    }

    public void setMemberValid(boolean isValid) {
        mIsValid = isValid;
    }

    public void setMultiAccount(boolean multiAccount) {
        isMultiAccount = multiAccount;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNormNumber(String normNumber) {
        this.normNumber = normNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public void setReadyToDel(boolean readyToDel) {
        this.readyToDel = readyToDel;
    }

    public void setSortKey(String sortKey) {
        mSortKey = sortKey;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * The write order here defines the layout that the Parcel constructor and readFromParcel must
     * follow; a null destination writes nothing.
     */
    @Override
    public void writeToParcel(Parcel packet, int flags) {
        if (packet == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }

        // Booleans go out as one byte each, 1 for true and 0 for false, and are read back as
        // non-zero for true.
        packet.writeByte((byte) (isContact ? 1 : 0));
        packet.writeString(mAccountId);
        packet.writeString(mNumber);
        packet.writeString(normNumber);
        packet.writeString(mName);
        packet.writeString(nickName);
        packet.writeString(userNickName);
        packet.writeString(deviceNickName);
        packet.writeLong(mContactId);
        packet.writeLong(mDevicePhotoId);
        packet.writeString(mComId);
        packet.writeString(mSortKey);
        // A null match type is encoded as -1; otherwise its ordinal is written.
        packet.writeInt(mMatchType == null ? -1 : mMatchType.ordinal());
        packet.writeList(devicesUnderNumbers);
        packet.writeByte((byte) (isMultiAccount ? 1 : 0));
        packet.writeByte((byte) (isContactMsgAbility ? 1 : 0));
        packet.writeInt(mDeviceType);
        packet.writeByte((byte) (readyToDel ? 1 : 0));
        packet.writeByte((byte) (mIsValid ? 1 : 0));
    }
}
