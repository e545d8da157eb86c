/*
 * Carries a snapshot of login and registration state so it can cross process boundaries as a
 * Parcel. It holds boolean flags, the current device SDK version, two device lists, a contact
 * number list and a list of verify times. The Parcel constructor and writeToParcel must handle the
 * fields in exactly the same order, with each boolean stored as one byte. The setters for contact
 * numbers and verify times also persist the new values through RegisterModeUtils. toString reports
 * list sizes rather than list contents.
 */
package com.huawei.meetime.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RegisterMode implements Parcelable {
    /**
     * Android rebuilds instances through this creator, which hands the Parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RegisterMode> CREATOR = new Parcelable.Creator<RegisterMode>() {
        @Override
        public RegisterMode createFromParcel(Parcel in) {
            return new RegisterMode(in);
        }

        @Override
        public RegisterMode[] newArray(int size) {
            // The returned array has the requested length and holds only nulls.
            return new RegisterMode[size];
        }
    };

    private boolean isLoginHmsInMeetime;
    private boolean isCurAccountActive;
    private boolean isOtherDeviceOnline;
    private boolean isCurDeviceStatus;
    private String curDeviceSdkVersion;
    private List<ParcelLocalDeviceEntity> otherOnlineDeviceList;
    private List<ParcelLocalDeviceEntity> onlineCarList;
    private boolean isNeedVerifyNumber;
    private List<String> hiContactNumberList;
    private List<Long> numberVerifyTimeList;
    private boolean hasActiveForNewVersion;
    private boolean isCurDeviceActive;
    private boolean isNeedUpdateDeviceId;
    private boolean hasOldOnlineHandset;

    /**
     * Passing null to the Parcel constructor skips all reads, so every flag is false and every
     * string and list field is null.
     */
    public RegisterMode() {
        this(null);
    }

    /**
     * The read order here must mirror writeToParcel field by field, or every later value is read
     * from the wrong bytes.
     */
    public RegisterMode(Parcel in) {
        if (in == null) {
            return;
        }
        // Any nonzero byte counts as true, while writeToParcel only ever writes 1 or 0.
        isLoginHmsInMeetime = in.readByte() != 0;
        isCurAccountActive = in.readByte() != 0;
        isOtherDeviceOnline = in.readByte() != 0;
        isCurDeviceStatus = in.readByte() != 0;
        curDeviceSdkVersion = in.readString();
        // If the writer passed a null list, createTypedArrayList returns null here, so these lists
        // may be null after unparcelling.
        otherOnlineDeviceList = in.createTypedArrayList(ParcelLocalDeviceEntity.CREATOR);
        onlineCarList = in.createTypedArrayList(ParcelLocalDeviceEntity.CREATOR);
        isNeedVerifyNumber = in.readByte() != 0;
        hiContactNumberList = in.createStringArrayList();
        // A null or empty array leaves numberVerifyTimeList null, so an empty list does not
        // survive a round trip: writing [] reads back as null. By contrast, [5, 7] reads back as a
        // two-element list.
        long[] verifyList = in.createLongArray();
        if (verifyList != null && verifyList.length != 0) {
            numberVerifyTimeList = Arrays.stream(verifyList).boxed().collect(Collectors.toList());
        }

        hasActiveForNewVersion = in.readByte() != 0;
        isCurDeviceActive = in.readByte() != 0;
        isNeedUpdateDeviceId = in.readByte() != 0;
        hasOldOnlineHandset = in.readByte() != 0;
    }

    /**
     * The list is created lazily on the first add. The contains check uses the entity's equals
     * method, so adding an equal device twice keeps only one copy.
     */
    public void addOnlineDevice(ParcelLocalDeviceEntity device) {
        if (otherOnlineDeviceList == null) {
            otherOnlineDeviceList = new ArrayList<>();
        }
        if (!otherOnlineDeviceList.contains(device)) {
            otherOnlineDeviceList.add(device);
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public String getCurDeviceSdkVersion() {
        return curDeviceSdkVersion;
    }

    public List<String> getHiContactNumberList() {
        return hiContactNumberList;
    }

    public List<Long> getNumberVerifyTimeList() {
        return numberVerifyTimeList;
    }

    public List<ParcelLocalDeviceEntity> getOnlineCarList() {
        return onlineCarList;
    }

    public List<ParcelLocalDeviceEntity> getOtherOnlineDeviceList() {
        return otherOnlineDeviceList;
    }

    public boolean isCurAccountActive() {
        return isCurAccountActive;
    }

    public boolean isCurDeviceActive() {
        return isCurDeviceActive;
    }

    public boolean isCurDeviceStatus() {
        return isCurDeviceStatus;
    }

    public boolean isHasActiveForNewVersion() {
        return hasActiveForNewVersion;
    }

    public boolean isHasOldOnlineHandset() {
        return hasOldOnlineHandset;
    }

    public boolean isLoginHmsInMeetime() {
        return isLoginHmsInMeetime;
    }

    public boolean isNeedUpdateDeviceId() {
        return isNeedUpdateDeviceId;
    }

    public boolean isNeedVerifyNumber() {
        return isNeedVerifyNumber;
    }

    public boolean isOtherDeviceOnline() {
        return isOtherDeviceOnline;
    }

    public void setCurAccountActive(boolean curAccountActive) {
        isCurAccountActive = curAccountActive;
    }

    public void setCurDeviceActive(boolean curDeviceActive) {
        isCurDeviceActive = curDeviceActive;
    }

    public void setCurDeviceSdkVersion(String curDeviceSdkVersion) {
        this.curDeviceSdkVersion = curDeviceSdkVersion;
    }

    public void setCurDeviceStatus(boolean curDeviceStatus) {
        isCurDeviceStatus = curDeviceStatus;
    }

    public void setHasActiveForNewVersion(boolean hasActiveForNewVersion) {
        this.hasActiveForNewVersion = hasActiveForNewVersion;
    }

    public void setHasOldOnlineHandset(boolean hasOldOnlineHandset) {
        this.hasOldOnlineHandset = hasOldOnlineHandset;
    }

    /**
     * Besides keeping the list in memory, each call saves it through RegisterModeUtils, using the
     * context held by AppHolder. A null list is passed on to that save unchanged.
     */
    public void setHiContactNumberList(List<String> hiContactNumberList) {
        this.hiContactNumberList = hiContactNumberList;
        RegisterModeUtils.saveContactNumberList(AppHolder.getInstance().getContext(), hiContactNumberList);
    }

    public void setLoginHmsInMeetime(boolean loginHmsInMeetime) {
        isLoginHmsInMeetime = loginHmsInMeetime;
    }

    public void setNeedUpdateDeviceId(boolean needUpdateDeviceId) {
        isNeedUpdateDeviceId = needUpdateDeviceId;
    }

    public void setNeedVerifyNumber(boolean needVerifyNumber) {
        isNeedVerifyNumber = needVerifyNumber;
    }

    /**
     * A null array stays null, but an empty array becomes an empty list here, unlike the Parcel
     * constructor, which turns an empty array into null. The boxed list, not the raw array, is
     * what gets persisted.
     */
    public void setNumberVerifyTimeList(long[] numberVerifyTimeList) {
        this.numberVerifyTimeList = numberVerifyTimeList == null ? null : Arrays.stream(numberVerifyTimeList)
            .boxed()
            .collect(Collectors.toList());
        RegisterModeUtils.saveNumberVerifyList(AppHolder.getInstance().getContext(), this.numberVerifyTimeList);
    }

    public void setOnlineCarList(List<ParcelLocalDeviceEntity> onlineCarList) {
        this.onlineCarList = onlineCarList;
    }

    public void setOtherDeviceOnline(boolean otherDeviceOnline) {
        isOtherDeviceOnline = otherDeviceOnline;
    }

    /**
     * The given list is stored by reference, so later calls to addOnlineDevice change the caller's
     * list as well.
     */
    public void setOtherOnlineDeviceList(List<ParcelLocalDeviceEntity> otherOnlineDeviceList) {
        this.otherOnlineDeviceList = otherOnlineDeviceList;
    }

    /**
     * Lists appear only as counts or as "null", so a list of three contact numbers prints as
     * hiContactNumberList=3. The car list is printed under the label onlineCarDeviceList.
     */
    @Override
    public String toString() {
        return "RegisterMode{"
            + "isLoginHmsInMeetime=" + isLoginHmsInMeetime
            + ", isCurAccountActive=" + isCurAccountActive
            + ", isOtherDeviceOnline=" + isOtherDeviceOnline
            + ", isCurDeviceStatus=" + isCurDeviceStatus
            + ", curDeviceSdkVersion='" + curDeviceSdkVersion + '\''
            + ", otherOnlineDeviceList=" + (otherOnlineDeviceList == null
            ? "null"
            : otherOnlineDeviceList.size())
            + ", onlineCarDeviceList=" + (onlineCarList == null
            ? "null"
            : onlineCarList.size())
            + ", isNeedVerifyNumber=" + isNeedVerifyNumber
            + ", hiContactNumberList=" + (hiContactNumberList == null
            ? "null"
            : hiContactNumberList.size())
            + ", numberVerifyTimeList=" + (numberVerifyTimeList == null
            ? "null"
            : numberVerifyTimeList.size())
            + ", hasActiveForNewVersion=" + hasActiveForNewVersion
            + ", isCurDeviceActive=" + isCurDeviceActive
            + ", hasOldOnlineHandset=" + hasOldOnlineHandset
            + ", isNeedUpdateDeviceId=" + isNeedUpdateDeviceId
            + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null destination nothing is written at all.
        if (dest == null) {
            return;
        }
        dest.writeByte((byte) (isLoginHmsInMeetime ? 1 : 0));
        dest.writeByte((byte) (isCurAccountActive ? 1 : 0));
        dest.writeByte((byte) (isOtherDeviceOnline ? 1 : 0));
        dest.writeByte((byte) (isCurDeviceStatus ? 1 : 0));
        dest.writeString(curDeviceSdkVersion);
        // writeTypedList records a null list so that the reader's createTypedArrayList can return
        // null for it.
        dest.writeTypedList(otherOnlineDeviceList);
        dest.writeTypedList(onlineCarList);
        dest.writeByte((byte) (isNeedVerifyNumber ? 1 : 0));
        dest.writeStringList(hiContactNumberList);
        // The boxed list is unboxed back into a long array for the parcel, and a null list is
        // written as a null array. A null element inside the list would throw during unboxing.
        dest.writeLongArray(numberVerifyTimeList == null
            ? null
            : numberVerifyTimeList.stream().mapToLong(Long::valueOf).toArray());
        // These four flags follow the verify-time array in the same order the Parcel constructor
        // reads them.
        dest.writeByte((byte) (hasActiveForNewVersion ? 1 : 0));
        dest.writeByte((byte) (isCurDeviceActive ? 1 : 0));
        dest.writeByte((byte) (isNeedUpdateDeviceId ? 1 : 0));
        dest.writeByte((byte) (hasOldOnlineHandset ? 1 : 0));
    }
}
