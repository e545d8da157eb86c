/*
 * Carries an ability's target, title, description and kind through a Parcel. writeToParcel writes
 * a presence flag before the target and another before the text fields, then the kind as its
 * ordinal or -1. The Parcel constructor reads that same order back and picks the target's reader
 * from ParcelFormatUtil, so both methods must change together.
 */
package ohos.ohos.ohos.ohos.ohos;

import android.os.Parcel;
import android.os.Parcelable;

public class AbilityInfo implements Parcelable {
    public static final Creator<AbilityInfo> CREATOR = new Creator<AbilityInfo>() {
        public AbilityInfo createFromParcel(Parcel parcel) {
            return new AbilityInfo(parcel);
        }

        public AbilityInfo[] newArray(int i) {
            // A negative size gives null instead of throwing.
            if (i >= 0) {
                return new AbilityInfo[i];
            }
            return null;
        }
    };
    public String description = "";
    public BaseInfo target;
    public String title = "";
    public AbilityType type = AbilityType.UNKNOWN;

    public AbilityInfo() {
    }

    public AbilityInfo(Parcel parcel) {
        this.type = AbilityType.UNKNOWN;
        if (parcel.readInt() != 0) {
            this.target = (BaseInfo) (ParcelFormatUtil.isDefaultFormat() ? BaseInfo.CREATOR : CompatBaseInfo.CREATOR).createFromParcel(parcel);
        } else {
            this.target = null;
        }
        if (parcel.readInt() != 0) {
            this.title = parcel.readString();
            this.description = parcel.readString();
            int readInt = parcel.readInt();
            // Out-of-range indices fall back to UNKNOWN, so -1 from the writer and unknown future
            // kinds both read back as UNKNOWN, while 2 reads as SERVICE.
            if (readInt <= -1 || readInt >= AbilityType.values().length) {
                this.type = AbilityType.UNKNOWN;
            } else {
                this.type = AbilityType.values()[readInt];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(1);
        this.target.writeToParcel(parcel, i);
        parcel.writeInt(1);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        // UNKNOWN is written as -1 rather than its ordinal 0. Both values read back as UNKNOWN.
        if (this.type == AbilityType.UNKNOWN) {
            parcel.writeInt(-1);
            return;
        }
        for (int i2 = 0; i2 < AbilityType.values().length; i2++) {
            if (this.type == AbilityType.values()[i2]) {
                parcel.writeInt(AbilityType.values()[i2].ordinal());
            }
        }
    }

    public enum AbilityType {
        UNKNOWN,
        PAGE,
        SERVICE,
        DATA,
        WEB
    }
}
