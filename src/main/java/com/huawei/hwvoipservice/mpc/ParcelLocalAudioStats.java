/*
 * Holds one report of local audio statistics, a float score followed by eleven int values, and
 * moves it between processes as a Parcelable. The sender fills a default-constructed instance
 * through the setters and calls writeToParcel. On the receiving side, CREATOR calls the Parcel
 * constructor, which reads the fields back in exactly the same sequence. The Parcel carries no
 * field names, so any added, removed or reordered field must change identically in both methods,
 * or every later value shifts into the wrong field.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音频统计上报对象
 */
public class ParcelLocalAudioStats implements Parcelable {
    /**
     * The platform uses this to rebuild a report from a Parcel or to allocate an array of reports.
     */
    public static final Creator<ParcelLocalAudioStats> CREATOR = new Creator<ParcelLocalAudioStats>() {
        @Override
        public ParcelLocalAudioStats createFromParcel(Parcel source) {
            return new ParcelLocalAudioStats(source);
        }

        @Override
        public ParcelLocalAudioStats[] newArray(int size) {
            return new ParcelLocalAudioStats[size];
        }
    };

    /**
     * The only float field. It is written and read first with writeFloat and readFloat, so
     * changing its type shifts the position of every int that follows.
     */
    private float mos;

    private int jitter;

    private int delay;

    private int audioLossRate;

    private int encBitRate;

    private int sendBitRate;

    private int upMeanSpeechLevel;

    private int upMeanNoiseLevel;

    private int sendMeanSpeechLevel;

    private int sendMeanNoiseLevel;

    private int packetsSent;

    private int recordDeltaTime;

    /**
     * Leaves mos at 0.0f and every int at 0 until the setters are called.
     */
    public ParcelLocalAudioStats() {
    }

    /**
     * Reads raw values by position only. A Parcel written with a different field order loads
     * values into the wrong fields without any error.
     */
    public ParcelLocalAudioStats(Parcel in) {
        mos = in.readFloat();
        jitter = in.readInt();
        delay = in.readInt();
        audioLossRate = in.readInt();
        encBitRate = in.readInt();
        sendBitRate = in.readInt();
        upMeanSpeechLevel = in.readInt();
        upMeanNoiseLevel = in.readInt();
        sendMeanSpeechLevel = in.readInt();
        sendMeanNoiseLevel = in.readInt();
        packetsSent = in.readInt();
        recordDeltaTime = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the wire layout that the Parcel constructor reads: mos
        // first, then the ints from jitter to recordDeltaTime.
        dest.writeFloat(mos);
        dest.writeInt(jitter);
        dest.writeInt(delay);
        dest.writeInt(audioLossRate);
        dest.writeInt(encBitRate);
        dest.writeInt(sendBitRate);
        dest.writeInt(upMeanSpeechLevel);
        dest.writeInt(upMeanNoiseLevel);
        dest.writeInt(sendMeanSpeechLevel);
        dest.writeInt(sendMeanNoiseLevel);
        dest.writeInt(packetsSent);
        dest.writeInt(recordDeltaTime);
    }

    public float getMos() {
        return mos;
    }

    public void setMos(float mos) {
        this.mos = mos;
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

    public int getAudioLossRate() {
        return audioLossRate;
    }

    public void setAudioLossRate(int audioLossRate) {
        this.audioLossRate = audioLossRate;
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

    public int getUpMeanSpeechLevel() {
        return upMeanSpeechLevel;
    }

    public void setUpMeanSpeechLevel(int upMeanSpeechLevel) {
        this.upMeanSpeechLevel = upMeanSpeechLevel;
    }

    public int getUpMeanNoiseLevel() {
        return upMeanNoiseLevel;
    }

    public void setUpMeanNoiseLevel(int upMeanNoiseLevel) {
        this.upMeanNoiseLevel = upMeanNoiseLevel;
    }

    public int getSendMeanSpeechLevel() {
        return sendMeanSpeechLevel;
    }

    public void setSendMeanSpeechLevel(int sendMeanSpeechLevel) {
        this.sendMeanSpeechLevel = sendMeanSpeechLevel;
    }

    public int getSendMeanNoiseLevel() {
        return sendMeanNoiseLevel;
    }

    public void setSendMeanNoiseLevel(int sendMeanNoiseLevel) {
        this.sendMeanNoiseLevel = sendMeanNoiseLevel;
    }

    public int getPacketsSent() {
        return packetsSent;
    }

    public void setPacketsSent(int packetsSent) {
        this.packetsSent = packetsSent;
    }

    public int getRecordDeltaTime() {
        return recordDeltaTime;
    }

    public void setRecordDeltaTime(int recordDeltaTime) {
        this.recordDeltaTime = recordDeltaTime;
    }

    /**
     * Names all twelve fields for logging; keep it in step with the field list when fields change.
     */
    @Override
    public String toString() {
        return "ParcelLocalAudioStats{"
                + "mos=" + mos
                + ", jitter=" + jitter
                + ", delay=" + delay
                + ", audioLossRate=" + audioLossRate
                + ", encBitRate=" + encBitRate
                + ", sendBitRate=" + sendBitRate
                + ", upMeanSpeechLevel=" + upMeanSpeechLevel
                + ", upMeanNoiseLevel=" + upMeanNoiseLevel
                + ", sendMeanSpeechLevel=" + sendMeanSpeechLevel
                + ", sendMeanNoiseLevel=" + sendMeanNoiseLevel
                + ", packetsSent=" + packetsSent
                + ", recordDeltaTime=" + recordDeltaTime
                + "}";
    }
}
