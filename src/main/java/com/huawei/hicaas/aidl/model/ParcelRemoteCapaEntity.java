package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Indicates the remote capability entity.
 *
 */
public class ParcelRemoteCapaEntity implements Parcelable {
    public static final Creator<ParcelRemoteCapaEntity> CREATOR = new Creator<ParcelRemoteCapaEntity>() {
        @Override
        public ParcelRemoteCapaEntity createFromParcel(Parcel in) {
            return new ParcelRemoteCapaEntity(in);
        }

        @Override
        public ParcelRemoteCapaEntity[] newArray(int size) {
            return new ParcelRemoteCapaEntity[size];
        }
    };
    /**
     * The two lists are independent; nothing here requires them to be the same length or to line
     * up by index.
     */
    private List<String> phoneNumberComList;// phoneNumber
    private List<String> multiCallAbilityList;// MultiCallAbility

    public ParcelRemoteCapaEntity() {
    }

    /**
     * Constructor
     *
     * @param in in
     */
    public ParcelRemoteCapaEntity(Parcel in) {
        if (in == null) {
            return;
        }
        // createStringArrayList pairs with writeStringList, so a list written as null comes back
        // as null, not as an empty list.
        this.phoneNumberComList = in.createStringArrayList();
        this.multiCallAbilityList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get multi-call capability list
     *
     * @return Multi-call capability list
     */

    public List<String> getMultiCallAbilityList() {
        return multiCallAbilityList;
    }

    /**
     * Obtains the phone list to which the call capability is added.
     *
     * @return Phone list
     */

    public List<String> getPhoneNumberComList() {
        return phoneNumberComList;
    }

    /**
     * Set multi-call capability list
     *
     * @param multiCallAbilityList Multi-call capability list
     */

    public void setMultiCallAbilityList(List<String> multiCallAbilityList) {
        this.multiCallAbilityList = multiCallAbilityList;
    }

    /**
     * Set the phone list with call capabilities
     *
     * @param phoneNumberComList Phone list that has the call capability
     */

    public void setPhoneNumberComList(List<String> phoneNumberComList) {
        this.phoneNumberComList = phoneNumberComList;
    }

    @Override
    public String toString() {
        // The lists are printed in full without toSafeString, so every phone number appears as
        // stored.
        return "ParcelRemoteCapaEntity{" + "phoneNumberComList " + this.phoneNumberComList
               + ", multiCallAbilityList " + this.multiCallAbilityList + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        // The phone list is written first and the capability list second, matching the reads in
        // the constructor.
        dest.writeStringList(this.phoneNumberComList);
        dest.writeStringList(this.multiCallAbilityList);
    }
}
