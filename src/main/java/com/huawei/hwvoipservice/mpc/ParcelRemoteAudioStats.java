/*
 * Carries one remote participant's audio quality statistics for a call across Android process
 * boundaries as a Parcelable. A sender fills an instance through the no-argument constructor and
 * the setters, then flattens it with writeToParcel. The receiving side rebuilds it through
 * CREATOR, which calls the Parcel constructor to read the same values back in the same sequence.
 * Nothing is computed here: every metric is stored and returned unchanged, and toString prints all
 * of them except the user id.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelRemoteAudioStats implements Parcelable {
  /**
   * Android's unmarshalling looks up this public static field by the exact name CREATOR.
   * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
   * array of the requested size.
   */
  public static final Parcelable.Creator<ParcelRemoteAudioStats> CREATOR =
      new Parcelable.Creator<ParcelRemoteAudioStats>() {
        public ParcelRemoteAudioStats createFromParcel(Parcel in) {
          return new ParcelRemoteAudioStats(in);
        }

        public ParcelRemoteAudioStats[] newArray(int size) {
          return new ParcelRemoteAudioStats[size];
        }
      };

  /**
   * Identifies the call and the remote user these figures belong to. Both stay null on an instance
   * built with the empty constructor, and Parcel writes and reads a null string back as null.
   */
  private String callId;
  private String userId;
  /**
   * This is the only float field, so it must stay paired with writeFloat and readFloat; reading
   * its four bytes with readInt would yield an unrelated number.
   */
  private float mos; // mos score
  private int jitter; // audio jitter, ms
  private int delay; // voice delay, ms
  private int audioLossRate; // loss rate
  private int recvBitRate; // receive bit rate, bps
  private int RtpLoss; // rtp loss  packet percent %
  private int RtpLoss10Cnt; //rtp loss packet during 10s. Count
  private int recvBufLength; // length of audio buffered at the receiver, ms
  /**
   * redudancyDepth through downMeanNoiseLevel carry no unit or range in this class. They pass
   * through untouched, so any scaling is left to whoever fills and reads them.
   */
  private int redudancyDepth;
  private int totalLoss;
  private int recvMeanSpeechLevel;
  private int recvMeanNoiseLevel;
  private int downMeanSpeechLevel;
  private int downMeanNoiseLevel;
  private int packetsReceived; // number of packets received
  private int plcCount; //the frames times the receiver use in PLC computation.
  private int playerDeltaTime;
  private int freezeCount;
  private int freezeTimes;
  /**
   * Leaves every number at 0 and both ids at null until the setters run; writeToParcel accepts
   * such an instance as is.
   */
  public ParcelRemoteAudioStats() {
  }

  /**
   * Reads the fields back in the exact order writeToParcel wrote them. A Parcel carries no field
   * names, so a mismatch is silent: if jitter 30 and delay 120 were written in that order but read
   * as delay then jitter, the copy would hold delay 30 and jitter 120. Adding a field means
   * inserting it at the same position in both methods.
   */
  public  ParcelRemoteAudioStats (Parcel in) {
    callId = in.readString();
    userId = in.readString();
    mos = in.readFloat();
    jitter = in.readInt();
    delay = in.readInt();
    audioLossRate = in.readInt();
    recvBitRate = in.readInt();

    RtpLoss = in.readInt();
    RtpLoss10Cnt = in.readInt();
    recvBufLength = in.readInt();
    redudancyDepth = in.readInt();
    totalLoss = in.readInt();
    recvMeanSpeechLevel = in.readInt();
    recvMeanNoiseLevel = in.readInt();
    downMeanSpeechLevel = in.readInt();
    downMeanNoiseLevel = in.readInt();
    packetsReceived = in.readInt();
    plcCount = in.readInt();
    playerDeltaTime = in.readInt();
    freezeCount = in.readInt();
    freezeTimes = in.readInt();
  }

  /**
   * Returns 0 because the object holds only strings and primitives, no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public int getAudioLossRate() {
    return audioLossRate;
  }

  public String getCallId() {
    return callId;
  }

  public int getDelay() {
    return delay;
  }

  public int getDownMeanNoiseLevel() {
    return downMeanNoiseLevel;
  }

  public int getDownMeanSpeechLevel() {
    return downMeanSpeechLevel;
  }

  public int getFreezeCount() {
    return freezeCount;
  }

  public int getFreezeTimes() {
    return freezeTimes;
  }

  public int getJitter() {
    return jitter;
  }

  public float getMos() {
    return mos;
  }

  public int getPacketsReceived() {
    return packetsReceived;
  }

  public int getPlayerDeltaTime() {
    return playerDeltaTime;
  }

  public int getPlcCount() {
    return plcCount;
  }

  public int getRecvBitRate() {
    return recvBitRate;
  }

  public int getRecvBufLength() {
    return recvBufLength;
  }

  public int getRecvMeanNoiseLevel() {
    return recvMeanNoiseLevel;
  }

  public  int getRecvMeanSpeechLevel() {
    return recvMeanSpeechLevel;
  }

  public int getRedudancyDepth() {
    return redudancyDepth;
  }

  public int getRtpLoss() {
    return RtpLoss;
  }

  public int getRtpLoss10Cnt() {
    return RtpLoss10Cnt;
  }

  public int getTotalLoss() {
    return totalLoss;
  }

  public String getUserId() {
    return userId;
  }

  public void setAudioLossRate(int audioLossRate){
     this.audioLossRate = audioLossRate;
  }

  public void setCallId(String callId) {
    this.callId = callId;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  public void setDownMeanNoiseLevel(int downMeanNoiseLevel) {
    this.downMeanNoiseLevel = downMeanNoiseLevel;
  }

  public void setDownMeanSpeechLevel(int downMeanSpeechLevel) {
    this.downMeanSpeechLevel = downMeanSpeechLevel;
  }

  public void setFreezeCount(int freezeCount) {
    this.freezeCount = freezeCount;
  }

  public void setFreezeTimes(int freezeTimes) {
    this.freezeTimes = freezeTimes;
  }

  public void setJitter(int jitter) {
    this.jitter = jitter;
  }

  public void setMos(float mos) {
    this.mos = mos;
  }

  public void setPacketsReceived(int packetsReceived) {
    this.packetsReceived = packetsReceived;
  }

  public void setPlayerDeltaTime(int playerDeltaTime) {
    this.playerDeltaTime = playerDeltaTime;
  }

  public void setPlcCount(int plcCount) {
    this.plcCount = plcCount;
  }

  public void setRecvBitRate(int recvBitRate) {
    this.recvBitRate = recvBitRate;
  }

  public void setRecvBufLength(int recvBufLength) {
    this.recvBufLength = recvBufLength;
  }

  public void setRecvMeanNoiseLevel(int recvMeanNoiseLevel) {
    this.recvMeanNoiseLevel = recvMeanNoiseLevel;
  }

  public void setRecvMeanSpeechLevel(int recvMeanSpeechLevel) {
    this.recvMeanSpeechLevel = recvMeanSpeechLevel;
  }

  public void setRedudancyDepth(int redudancyDepth) {
    this.redudancyDepth = redudancyDepth;
  }

  public void setRtpLoss(int rtpLoss) {
    // The parameter is spelled rtpLoss in lowercase, so the plain assignment reaches the
    // capitalised field without needing this.
    RtpLoss = rtpLoss;
  }

  public void setRtpLoss10Cnt(int rtpLoss10Cnt) {
    RtpLoss10Cnt = rtpLoss10Cnt;
  }

  public void setTotalLoss(int totalLoss) {
    this.totalLoss = totalLoss;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order but prints the literal *** in place of userId, so the
    // user id never appears in the text; callId is still printed.
    return "ParcelRemoteAudioStats{" +
        "callId=" + callId +
        ", userId=***" +
        ", mos=" + mos +
        ", jitter=" + jitter +
        ", delay=" + delay +
        ", audioLossRate=" + audioLossRate +
        ", recvBitRate=" + recvBitRate +
        ", RtpLoss=" + RtpLoss +
        ", RtpLoss10Cnt=" + RtpLoss10Cnt +
        ", recvBufLength=" + recvBufLength +
        ", redudancyDepth=" + redudancyDepth +
        ", totalLoss=" + totalLoss +
        ", recvMeanSpeechLevel=" + recvMeanSpeechLevel +
        ", recvMeanNoiseLevel=" + recvMeanNoiseLevel +
        ", downMeanSpeechLevel=" + downMeanSpeechLevel +
        ", downMeanNoiseLevel=" + downMeanNoiseLevel +
        ", packetsReceived=" + packetsReceived +
        ", plcCount=" + plcCount +
        ", playerDeltaTime=" + playerDeltaTime +
        ", freezeCount=" + freezeCount +
        ", freezeTimes=" + freezeTimes +
        '}';
  }

  /**
   * Writes the two strings, then the float mos, then eighteen ints. flags is not consulted, and
   * this sequence is the contract the Parcel constructor depends on.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(callId);
    dest.writeString(userId);
    dest.writeFloat(mos);
    dest.writeInt(jitter);
    dest.writeInt(delay);
    dest.writeInt(audioLossRate);
    dest.writeInt(recvBitRate);

    dest.writeInt(RtpLoss);
    dest.writeInt(RtpLoss10Cnt);
    dest.writeInt(recvBufLength);
    dest.writeInt(redudancyDepth);
    dest.writeInt(totalLoss);

    dest.writeInt(recvMeanSpeechLevel);
    dest.writeInt(recvMeanNoiseLevel);
    dest.writeInt(downMeanSpeechLevel);
    dest.writeInt(downMeanNoiseLevel);
    dest.writeInt(packetsReceived);
    dest.writeInt(plcCount);
    dest.writeInt(playerDeltaTime);
    dest.writeInt(freezeCount);
    dest.writeInt(freezeTimes);
  }
}
