/*
 * Describes a batch request for contact user info that crosses process boundaries as a Parcelable.
 * It holds a device type, up to 200 per-contact request entries, an image query type and an
 * optional scenario. Callers fill it through the setters, and the setter for the entry list caps
 * that list at 200. The receiver rebuilds the object through CREATOR from a Parcel produced by
 * writeToParcel. isValid then decides whether the query may be used by checking the device type,
 * the entry list and the image type range.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class ContactsUserInfoQuery implements Parcelable {
    private static final String TAG = "ContactsUserInfoQuery";
    /**
     * The cap is applied only by setContactsUserReqList; a list read back from a Parcel keeps
     * whatever count the sender wrote.
     */
    private static final int MAX_DOWNLOAD_SIZE = 200;

    private Integer deviceType;
    private List<ContactUserReq> contactsUserReqList;
    /**
     * Defaults to 0, which is inside the 0 to 2 range accepted by isValid, so a query that never
     * sets it still passes that check.
     */
    private int queryUserImageType = 0;
    private Integer scenario;

    public static final Parcelable.Creator<ContactsUserInfoQuery> CREATOR = new Parcelable.Creator<ContactsUserInfoQuery>() {
        public ContactsUserInfoQuery createFromParcel(Parcel source) {
            return new ContactsUserInfoQuery(source);
        }

        public ContactsUserInfoQuery[] newArray(int size) {
            return new ContactsUserInfoQuery[size];
        }
    };

    public ContactsUserInfoQuery() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Each nullable Integer is
     * preceded by a marker byte, where 0 means null and any other value means an int follows.
     */
    public ContactsUserInfoQuery(Parcel in) {
        if (in.readByte() == 0) {
            this.deviceType = null;
        } else {
            this.deviceType = in.readInt();
        }
        this.contactsUserReqList = in.createTypedArrayList(ContactUserReq.CREATOR);
        this.queryUserImageType = in.readInt();
        if (in.readByte() == 0) {
            this.scenario = null;
        } else {
            this.scenario = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // writeTypedList writes a count and then each entry; a null list is written so that
        // createTypedArrayList reads it back as null.
        dest.writeTypedList(contactsUserReqList);
        dest.writeInt(queryUserImageType);
        if (scenario == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(scenario);
        }
    }

    public List<ContactUserReq> getContactsUserReqList() {
        return contactsUserReqList;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Integer getScenario() {
        return scenario;
    }

    public int getUserImageQueryType() {
        return queryUserImageType;
    }

    /**
     * Checks run in order and stop at the first failure, logging which field was rejected. An
     * empty entry list fails the same way as a null one. scenario is never checked, so a null
     * scenario still yields true.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (contactsUserReqList == null || contactsUserReqList.size() == 0) {
            Log.e(TAG, "contactsUserReqList is invalid");
            return false;
        }
        // accepted image query types are 0 through 2
        if (queryUserImageType < 0 || queryUserImageType > 2) {
            Log.e(TAG, "query user image tpye is invalid");
            return false;
        }
        return true;
    }

    public void setContactsUserReqList(List<ContactUserReq> contactsUserReqList) {
        // Example: a list of 250 entries keeps indices 0 through 199 and drops the last 50.
        // subList returns a view backed by the caller's list, so later structural changes to that
        // list affect this field. Lists of 200 or fewer entries, and null, are stored as given.
        if (contactsUserReqList != null && contactsUserReqList.size() > MAX_DOWNLOAD_SIZE) {
            this.contactsUserReqList = contactsUserReqList.subList(0, MAX_DOWNLOAD_SIZE);
            Log.e(TAG, "contactsUserReqList tooLarge, abandon unit which are placed after the 200th");
            return;
        }
        this.contactsUserReqList = contactsUserReqList;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setScenario(Integer scenario) {
        this.scenario = scenario;
    }

    public void setUserImageQueryType(int userImageType) {
        this.queryUserImageType = userImageType;
    }

    @Override
    public String toString() {
        return "ContactsUserInfoQuery{, deviceType = " + deviceType +
                ", contactsUserReqList = " + contactsUserReqList +
                ", queryUserImageType = " + queryUserImageType +
                ", scenario = " + scenario +
                '}';
    }
}
