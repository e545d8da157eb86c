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
            caps.otherFlags = in.readInt();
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

    /**
     * The other capabilities the RCS adapter sets, one bit each (see the setters).
     */
    private int otherFlags;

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

    public void setFileTransfer(boolean isSupport) {
        fileTransfer = isSupport;
    }

    public void setVideoCall(boolean isSupport) {
        videoCall = isSupport;
    }

    public void setIsSupFTViaHTTP(boolean isSupport) {
        ftViaHttp = isSupport;
    }

    public void setIM(boolean isSupport) {
        setFlag(0, isSupport);
    }

    public void setLocationSharing(boolean isSupport) {
        setFlag(1, isSupport);
    }

    public void setVoiceCall(boolean isSupport) {
        setFlag(2, isSupport);
    }

    public void setCSCall(boolean isSupport) {
        setFlag(3, isSupport);
    }

    public void setWithPresence(boolean isSupport) {
        setFlag(4, isSupport);
    }

    public void setImageSharing(boolean isSupport) {
        setFlag(5, isSupport);
    }

    public void setMultimediaTechnology(boolean isSupport) {
        setFlag(6, isSupport);
    }

    public void setNAB(boolean isSupport) {
        setFlag(7, isSupport);
    }

    public void setVoIP(boolean isSupport) {
        setFlag(8, isSupport);
    }

    public void setSMS(boolean isSupport) {
        setFlag(9, isSupport);
    }

    public void setSocailPresence(boolean isSupport) {
        setFlag(10, isSupport);
    }

    public void setVideoSharing(boolean isSupport) {
        setFlag(11, isSupport);
    }

    public void setIsSuptShMap(boolean isSupport) {
        setFlag(12, isSupport);
    }

    public void setIsSuptShSketch(boolean isSupport) {
        setFlag(13, isSupport);
    }

    public void setIsSuptPostCall(boolean isSupport) {
        setFlag(14, isSupport);
    }

    private void setFlag(int bit, boolean isSupport) {
        otherFlags = isSupport ? otherFlags | (1 << bit) : otherFlags & ~(1 << bit);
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
        dest.writeInt(otherFlags);
    }
}
