package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * this class represents the region to be defined.
 * This is a preprocessor IPC side which corresponds to
 * RegionUrlEntity of the protocol stack layer. This class
 * Define region and address info.
 *
 */
public class ParcelRegionUrlEntity implements Parcelable {
    public static final Creator<ParcelRegionUrlEntity> CREATOR = new Creator<ParcelRegionUrlEntity>() {
        @Override
        public ParcelRegionUrlEntity createFromParcel(Parcel in) {
            return new ParcelRegionUrlEntity(in);
        }

        @Override
        public ParcelRegionUrlEntity[] newArray(int size) {
            return new ParcelRegionUrlEntity[size];
        }
    };
    private String url;// Server address.
    private String regionType;// Region type.
    private String countryIso;// National identification.
    /**
     * The inventory count is a primitive int and is always written; an unset value travels as 0.
     */
    private int inventoryUser;// Inventory users.

    public ParcelRegionUrlEntity() {
    }

    /**
     * This constructor is used for Parcelable serialization. It give a value
     * for each member of the ParcelRegionUrlEntity class.
     */
    public ParcelRegionUrlEntity(Parcel in) {
        // A null parcel leaves every field at its default: null strings and 0 for the count.
        if (in == null) {
            return;
        }
        // The read order url, regionType, countryIso, inventoryUser must match writeToParcel
        // exactly, because the three strings cannot be told apart on the wire.
        this.url = in.readString();
        this.regionType = in.readString();
        this.countryIso = in.readString();
        this.inventoryUser = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get countryIso
     *
     * @return countryIso
     */

    public String getCountryIso() {
        return countryIso;
    }

    /**
     * Get inventoryUser
     *
     * @return inventoryUser
     */

    public int getInventoryUser() {
        return inventoryUser;
    }

    /**
     * Get regionType
     *
     * @return regionType
     */

    public String getRegionType() {
        return regionType;
    }

    /**
     * Get url
     *
     * @return url
     */

    public String getUrl() {
        return url;
    }

    /**
     * Set countryIso
     *
     * @param countryIso For countryIso details, see countryIso
     */

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    /**
     * Set inventoryUser
     *
     * @param inventoryUser For inventoryUser details, see inventoryUser
     */

    public void setInventoryUser(int inventoryUser) {
        this.inventoryUser = inventoryUser;
    }

    /**
     * Set regionType
     *
     * @param regionType For regionType details, see regionType
     */

    public void setRegionType(String regionType) {
        this.regionType = regionType;
    }

    /**
     * Set url
     *
     * @param url For url details, see url
     */

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Only url goes through toSafeString; region type, country code and count are printed as
        // stored.
        return "RegionUrlEntity{" + "url = " + MoreStrings.toSafeString(this.url)
               + ", regionType = " + this.regionType + ", countryIso = " + this.countryIso + ", inventoryUser = "
               + this.inventoryUser + "}";
    }

    /**
     * write the contents of ParcelRegionUrlEntity to the Parcel.
     *
     * @param dest Parcel
     * @param flags type
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no destination parcel nothing is written.
        if (dest == null) {
            return;
        }
        // This must stay in the same order as the reads in the constructor.
        dest.writeString(this.url);
        dest.writeString(this.regionType);
        dest.writeString(this.countryIso);
        dest.writeInt(this.inventoryUser);
    }
}
