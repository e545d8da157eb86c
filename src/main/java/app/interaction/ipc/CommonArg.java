/*
 * Carries one message across the binder. writeToParcel writes the type, the serial number and then
 * the payload, and CREATOR reads them back in that same order to rebuild the object.
 */
package app.interaction.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One request or answer between the app and the modem interaction service: its type, its serial
 * number and its payload (a list of bytes, or null).
 */
public class CommonArg implements Parcelable {
    public static final Creator<CommonArg> CREATOR = new Creator<CommonArg>() {
        @Override
        public CommonArg createFromParcel(Parcel in) {
            int type = in.readInt();
            int sn = in.readInt();
            // The payload uses Parcel's generic value encoding, so it must be a type that
            // writeValue accepts. It is read back with this class's loader.
            Object args = in.readValue(CommonArg.class.getClassLoader());
            return new CommonArg(args, type, sn);
        }

        @Override
        public CommonArg[] newArray(int size) {
            return new CommonArg[size];
        }
    };

    private Object args;

    private final int type;

    private final int sn;

    public CommonArg(Object args, int type, int sn) {
        this.args = args;
        this.type = type;
        this.sn = sn;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public int getType() {
        return type;
    }

    public int getSn() {
        return sn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel: swapping type and serial number here would swap
        // them on the receiving side.
        dest.writeInt(type);
        dest.writeInt(sn);
        dest.writeValue(args);
    }
}
