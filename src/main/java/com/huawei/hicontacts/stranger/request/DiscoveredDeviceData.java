/*
 * Mutable data holder with no logic of its own. Each private field is read and written only
 * through a matching public getter and setter, and no setter validates, converts or derives
 * anything. Fields keep Java defaults (null for objects, 0 for numbers) until set, and setting one
 * field never updates another.
 */
package com.huawei.hicontacts.stranger.request;

import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;

/**
 * No constructor, equals or hashCode is declared, so instances start empty and compare by
 * identity: two objects with identical field values are not equal.
 */
public class DiscoveredDeviceData {
    private String applyId;

    private String applyMsg;

    /**
     * Any int is accepted, and the class itself gives the values no meaning.
     */
    private int applyType;

    private String body;

    private long contactId;

    /**
     * Kept apart from contactId. Setting either leaves the other unchanged, so callers must keep
     * the pair consistent themselves.
     */
    private String contactLookupKey;

    private String displayName;

    private int deviceType;

    /**
     * Stored as given, with no conversion, and reads 0 until setDate is called.
     */
    private long date;

    private String phoneNumber;

    private String deviceComId;

    private String nickname;

    /**
     * Held as a String rather than a boolean, so callers test its text; it is null until set.
     */
    private String isPrivate;

    private int gender;

    /**
     * Reached only through getIdentifier and setIdentifier, not through accessors named after the
     * field.
     */
    private long id;

    /**
     * Only a reference is kept. setNotifyPhoneNumberReq does not copy the object, so later changes
     * to it show through the getter.
     */
    private NotifyPhoneNumberReq notifyPhoneNumberReq;

    private int permissionState;

    private int showNickname;

    private long photoId;

    /**
     * Independent of photoId; neither is derived from the other here.
     */
    private String photoUri;

    /**
     * Not computed from phoneNumber. setPhoneNumber leaves it untouched, so it must be set
     * separately or it stays null.
     */
    private String formatPhoneNumber;

    private int messageService;

    private int read;

    private int deviceProfile;

    /**
     * A separate field from read: setRead and setIsRead each write only their own value, so the
     * two can disagree.
     */
    private int isRead;

    private String hwAccountId;

    /**
     * No lower bound is enforced, so a negative count is stored as given.
     */
    private int itemTitleCounts;

    private String itemTitleText;

    private int itemType;

    private int itemZone;

    public String getApplyId() {
        return applyId;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getBody() {
        return body;
    }

    public long getContactId() {
        return contactId;
    }

    public String getContactLookupKey() {
        return contactLookupKey;
    }

    public long getDate() {
        return date;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public int getDeviceProfile() {
        return deviceProfile;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormatPhoneNumber() {
        return formatPhoneNumber;
    }

    public int getGender() {
        return gender;
    }

    public String getHwAccountId() {
        return hwAccountId;
    }

    /**
     * Returns the id field, which stays 0 until setIdentifier is called.
     */
    public long getIdentifier() {
        return id;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getItemTitleCounts() {
        return itemTitleCounts;
    }

    public String getItemTitleText() {
        return itemTitleText;
    }

    public int getItemType() {
        return itemType;
    }

    public int getItemZone() {
        return itemZone;
    }

    public int getMessageService() {
        return messageService;
    }

    public String getNickname() {
        return nickname;
    }

    public NotifyPhoneNumberReq getNotifyPhoneNumberReq() {
        return notifyPhoneNumberReq;
    }

    public int getPermissionState() {
        return permissionState;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getPhotoId() {
        return photoId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public int getRead() {
        return read;
    }

    public int getShowNickname() {
        return showNickname;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactLookupKey(String contactLookupKey) {
        this.contactLookupKey = contactLookupKey;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceProfile(int deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFormatPhoneNumber(String formatPhoneNumber) {
        this.formatPhoneNumber = formatPhoneNumber;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    /**
     * Writes the id field that getIdentifier reads back.
     */
    public void setIdentifier(long identifier) {
        this.id = identifier;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setItemTitleCounts(int itemTitleCounts) {
        this.itemTitleCounts = itemTitleCounts;
    }

    public void setItemTitleText(String itemTitleText) {
        this.itemTitleText = itemTitleText;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemZone(int itemZone) {
        this.itemZone = itemZone;
    }

    public void setMessageService(int messageService) {
        this.messageService = messageService;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotifyPhoneNumberReq(NotifyPhoneNumberReq notifyPhoneNumberReq) {
        this.notifyPhoneNumberReq = notifyPhoneNumberReq;
    }

    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * Like the other int setters, accepts any value with no range check.
     */
    public void setShowNickname(int showNickname) {
        this.showNickname = showNickname;
    }
}
