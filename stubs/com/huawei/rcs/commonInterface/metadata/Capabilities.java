// Stand-in for the RCS service's contact capability record (outside code): a parcelable of the
// capability flags a contact's client announces. A new record supports nothing and is offline.
package com.huawei.rcs.commonInterface.metadata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a contact's RCS client can do.
 */
public class Capabilities implements Parcelable {
    public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
        @Override
        public Capabilities createFromParcel(Parcel in) {
            Capabilities caps = new Capabilities();
            caps.preCall = in.readInt() != 0;
            caps.ftViaHttp = in.readInt() != 0;
            caps.onLine = in.readInt() != 0;
            caps.fileTransfer = in.readInt() != 0;
            caps.videoCall = in.readInt() != 0;
            return caps;
        }

        @Override
        public Capabilities[] newArray(int size) {
            return new Capabilities[size];
        }
    };

    private boolean preCall;

    private boolean ftViaHttp;

    private boolean onLine;

    private boolean fileTransfer;

    private boolean videoCall;

    public boolean isPreCallSupported() {
        return preCall;
    }

    public boolean istFtViaHttpSupported() {
        return ftViaHttp;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public boolean isFileTransferSupported() {
        return fileTransfer;
    }

    public boolean isVideoCallSupported() {
        return videoCall;
    }

    public void setIsSuptPreCall(boolean isSupport) {
        preCall = isSupport;
    }

    public void setIsOnLine(boolean isOnline) {
        onLine = isOnline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(preCall ? 1 : 0);
        dest.writeInt(ftViaHttp ? 1 : 0);
        dest.writeInt(onLine ? 1 : 0);
        dest.writeInt(fileTransfer ? 1 : 0);
        dest.writeInt(videoCall ? 1 : 0);
    }
}
