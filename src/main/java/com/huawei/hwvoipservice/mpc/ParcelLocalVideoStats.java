/*
 * Holds one report of local video statistics: a stream id string followed by eighteen int values.
 * It moves between processes as a Parcelable. A sender fills a default-constructed instance
 * through the setters and calls writeToParcel. On the receiving side, CREATOR calls the Parcel
 * constructor, which reads the same values back in the same order. Only values, not names, travel
 * in the Parcel, so both methods must list the fields in one identical sequence. A field added to
 * one method but not the other shifts every later value, and the read can run past the written
 * data.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地视频统计对象
 */
public class ParcelLocalVideoStats implements Parcelable {
    /**
     * The platform uses this to rebuild a report from a Parcel or to allocate an array of reports.
     */
    public static final Creator<ParcelLocalVideoStats> CREATOR = new Creator<ParcelLocalVideoStats>() {
        @Override
        public ParcelLocalVideoStats createFromParcel(Parcel source) {
            return new ParcelLocalVideoStats(source);
        }

        @Override
        public ParcelLocalVideoStats[] newArray(int size) {
            return new ParcelLocalVideoStats[size];
        }
    };

    /**
     * The only non-int field and the first one on the wire. It is null after the no-arg
     * constructor, and writeString and readString carry that null through unchanged.
     */
    private String streamId;

    private int width;

    private int height;

    private int sendFramRate;

    private int encBitRate;

    private int sendBitRate;

    private int jitter;

    private int delay;

    private int videoLossRate;

    private int encCodecType;

    private int outCapFrames;

    private int capOvertimeCnt;

    private int meanEncodeDelay;

    private int sendCodecType;

    private int nackBytesRate;

    private int redBytesRatio;

    private int sendFirRequestCount;

    private int sendFirFrameCount;

    private int lowBwModemStatus;

    /**
     * Leaves streamId null and all eighteen ints at 0 until the setters fill them.
     */
    public ParcelLocalVideoStats() {
    }

    /**
     * Reads by position: the string first, then the ints from width through lowBwModemStatus. Each
     * readInt takes the next four-byte slot regardless of which field wrote it.
     */
    public ParcelLocalVideoStats(Parcel in) {
        streamId = in.readString();
        width = in.readInt();
        height = in.readInt();
        sendFramRate = in.readInt();
        encBitRate = in.readInt();
        sendBitRate = in.readInt();
        jitter = in.readInt();
        delay = in.readInt();
        videoLossRate = in.readInt();
        encCodecType = in.readInt();
        outCapFrames = in.readInt();
        capOvertimeCnt = in.readInt();
        meanEncodeDelay = in.readInt();
        sendCodecType = in.readInt();
        nackBytesRate = in.readInt();
        redBytesRatio = in.readInt();
        sendFirRequestCount = in.readInt();
        sendFirFrameCount = in.readInt();
        lowBwModemStatus = in.readInt();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string goes first, so the Parcel constructor must read it before any int. Moving it
        // elsewhere in this method requires the same move in the constructor.
        dest.writeString(streamId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(sendFramRate);
        dest.writeInt(encBitRate);
        dest.writeInt(sendBitRate);
        dest.writeInt(jitter);
        dest.writeInt(delay);
        dest.writeInt(videoLossRate);
        dest.writeInt(encCodecType);
        dest.writeInt(outCapFrames);
        dest.writeInt(capOvertimeCnt);
        dest.writeInt(meanEncodeDelay);
        dest.writeInt(sendCodecType);
        dest.writeInt(nackBytesRate);
        dest.writeInt(redBytesRatio);
        dest.writeInt(sendFirRequestCount);
        dest.writeInt(sendFirFrameCount);
        // The last value written. New fields appended after it must also be read last in the
        // Parcel constructor.
        dest.writeInt(lowBwModemStatus);
    }

    /**
     * The getters and setters store and return values as given, with no range checks. Negative or
     * out-of-range numbers pass unchanged through writeToParcel.
     */
    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSendFramRate() {
        return sendFramRate;
    }

    public void setSendFramRate(int sendFramRate) {
        this.sendFramRate = sendFramRate;
    }

    public int getEncBitRate() {
        return encBitRate;
    }

    public void setEncBitRate(int encBitRate) {
        this.encBitRate = encBitRate;
    }

    public int getSendBitRate() {
        return sendBitRate;
    }

    public void setSendBitRate(int sendBitRate) {
        this.sendBitRate = sendBitRate;
    }

    public int getJitter() {
        return jitter;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getVideoLossRate() {
        return videoLossRate;
    }

    public void setVideoLossRate(int videoLossRate) {
        this.videoLossRate = videoLossRate;
    }

    public int getEncCodecType() {
        return encCodecType;
    }

    public void setEncCodecType(int encCodecType) {
        this.encCodecType = encCodecType;
    }

    public int getOutCapFrames() {
        return outCapFrames;
    }

    public void setOutCapFrames(int outCapFrames) {
        this.outCapFrames = outCapFrames;
    }

    public int getCapOvertimeCnt() {
        return capOvertimeCnt;
    }

    public void setCapOvertimeCnt(int capOvertimeCnt) {
        this.capOvertimeCnt = capOvertimeCnt;
    }

    public int getMeanEncodeDelay() {
        return meanEncodeDelay;
    }

    public void setMeanEncodeDelay(int meanEncodeDelay) {
        this.meanEncodeDelay = meanEncodeDelay;
    }

    public int getSendCodecType() {
        return sendCodecType;
    }

    public void setSendCodecType(int sendCodecType) {
        this.sendCodecType = sendCodecType;
    }

    public int getNackBytesRate() {
        return nackBytesRate;
    }

    public void setNackBytesRate(int nackBytesRate) {
        this.nackBytesRate = nackBytesRate;
    }

    public int getRedBytesRatio() {
        return redBytesRatio;
    }

    public void setRedBytesRatio(int redBytesRatio) {
        this.redBytesRatio = redBytesRatio;
    }

    public int getSendFirRequestCount() {
        return sendFirRequestCount;
    }

    public void setSendFirRequestCount(int sendFirRequestCount) {
        this.sendFirRequestCount = sendFirRequestCount;
    }

    public int getSendFirFrameCount() {
        return sendFirFrameCount;
    }

    public void setSendFirFrameCount(int sendFirFrameCount) {
        this.sendFirFrameCount = sendFirFrameCount;
    }

    public int getLowBwModemStatus() {
        return lowBwModemStatus;
    }

    public void setLowBwModemStatus(int lowBwModemStatus) {
        this.lowBwModemStatus = lowBwModemStatus;
    }

    /**
     * Names every field for logging, in the same order as the Parcel layout; keep it in step with
     * the field list.
     */
    @Override
    public String toString() {
        return "ParcelLocalVideoStats{"
                + "streamId=" + streamId
                + ", width=" + width
                + ", height=" + height
                + ", sendFramRate=" + sendFramRate
                + ", encBitRate=" + encBitRate
                + ", sendBitRate=" + sendBitRate
                + ", jitter=" + jitter
                + ", delay=" + delay
                + ", videoLossRate=" + videoLossRate
                + ", encCodecType=" + encCodecType
                + ", outCapFrames=" + outCapFrames
                + ", capOvertimeCnt=" + capOvertimeCnt
                + ", meanEncodeDelay=" + meanEncodeDelay
                + ", sendCodecType=" + sendCodecType
                + ", nackBytesRate=" + nackBytesRate
                + ", redBytesRatio=" + redBytesRatio
                + ", sendFirRequestCount=" + sendFirRequestCount
                + ", sendFirFrameCount=" + sendFirFrameCount
                + ", lowBwModemStatus=" + lowBwModemStatus
                + "}";
    }
}
