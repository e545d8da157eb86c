/*
 * Carries the statistics of one received video stream, identified by call, user and stream id,
 * between processes as an Android Parcelable. Besides picture size, frame and bit rates, jitter,
 * delay and loss, it holds decoder counters, redundancy figures and separate Wi-Fi uplink and
 * downlink loss, jitter and RSSI readings. A producer fills it through the setters, and
 * writeToParcel flattens three strings, one float and thirty-one ints. CREATOR hands the parcel to
 * the Parcel constructor, which must read those values back in that same order. No value is
 * checked or derived here.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelRemoteVideoStats implements Parcelable {
  /**
   * This is the required public static name for unmarshalling. createFromParcel passes the source
   * straight to the Parcel constructor, and newArray returns an array of nulls of the given size.
   */
  public static final Parcelable.Creator<ParcelRemoteVideoStats> CREATOR =
      new Parcelable.Creator<ParcelRemoteVideoStats>() {
        public ParcelRemoteVideoStats createFromParcel(Parcel source) {
          return new ParcelRemoteVideoStats(source);
        }

        public ParcelRemoteVideoStats[] newArray(int size) {
          return new ParcelRemoteVideoStats[size];
        }
      };

  /**
   * The three ids are the only strings and are written first, in this order. Any of them may be
   * null, which Parcel carries back as null.
   */
  private String callId;
  private String userId;
  private String streamId;
  private int width;//video width
  private int height;//video height
  private int recvFramRate;//video recvfram rate in 1s
  private int recvBitRate;//bits recv by 1s
  private int jitter;// video jitter, ms
  private int delay;// video delay, ms
  /**
   * Unlike the Wi-Fi loss rates below, which document [0, 100] with -1 for unknown, videoLossRate
   * states no unit or range here. The class itself enforces no range on either.
   */
  private int videoLossRate;
  /**
   * This is the sole float field, written and read with writeFloat and readFloat between
   * videoLossRate and decOverTimeCnt; moving it shifts every int that follows.
   */
  private float sVMosScore;// stream video mos score
  private int decOverTimeCnt; //video decoder overtimes during 1 second
  private int decOverTime; //video decoder overtime during one video frames when display
  private int decCodecType;//video decoder codec type
  private int jBCurrentDepth; // video jitter buffer current depth
  private int decbps;
  private int decErrorCnt; // video decoder error times for one video stream during 1 second
  private int meanDecodeDelay; // video  decode delay rate value during 1 seconds mean time.
  private int recvCodecType; //  receive video codec type during now
  private int tmmbr; //video max bit rate band recv
  private int recoveryFrameByLtr; // the number display video frames recovry by LTR
  private int redundanceUtilization; //utilization of Redundancy of recv video during 1 second
  private int redundanceRate; //recal rate of Redundancy of recv video during 1 second
  /**
   * The NotRecvData flags are ints rather than booleans, so values other than 0 and 1 also survive
   * the parcel unchanged.
   */
  private int uplinkNotRecvData;//wifi uplink: 1 miss receive, 0 receive
  /**
   * This class passes -1 through like any other value. Averaging the rates without excluding it
   * pulls the result down: for example, 10 and -1 average to 4.5 rather than 10.
   */
  private int uplinkLossRate; //wifi uplink loss rate, [0, 100], -1 means can not calculate
  private int uplinkJitter;//wifi uplink jitter value in ms
  private int downlinkNotRecvData;//wifi downlink: 1 miss receive, 0 receive
  private int downlinkLossRate; //wifi downlink loss rate, [0, 100], -1 means can not calculate
  private int downlinkJitter; //wifi downlink jitter value in ms
  private int uplinkRssi; //wifi uplink rssi
  private int downlinkRssi;//wifi downlink rssi
  /**
   * suggestShift and isSenderStat are plain ints with no meaning assigned in this class.
   * isSenderStat is not converted to a boolean, so any int value round-trips unchanged.
   */
  private int suggestShift;
  private int isSenderStat;
  /**
   * The two FIR counters sit last in both the write and read sequences, so appending a new field
   * after them disturbs no existing position.
   */
  private int rcvFirRequestCount;//server push for video , receive fir requests count during same sub screen,
  private int rcvFirFrameCount;//server push for video, receive i-frames count  during same sub screen,


  /**
   * Must mirror writeToParcel field for field: three readString calls, seven readInt calls, one
   * readFloat for sVMosScore, then twenty-four readInt calls. Order is the only link between the
   * two sides. Reading sVMosScore one position late would put its float bits into decOverTimeCnt
   * and misalign everything after it.
   */
  public ParcelRemoteVideoStats (Parcel in) {
    this.callId = in.readString();
    this.userId = in.readString();
    this.streamId = in.readString();
    // width and height are read as two separate ints with no bounds check, so an instance never
    // given a size comes back as 0 by 0.
    width = in.readInt();
    height = in.readInt();
    recvFramRate = in.readInt();
    recvBitRate = in.readInt();
    jitter = in.readInt();
    delay = in.readInt();
    videoLossRate = in.readInt();
    sVMosScore = in.readFloat();
    decOverTimeCnt = in.readInt();
    decOverTime = in.readInt();
    decCodecType = in.readInt();
    jBCurrentDepth = in.readInt();
    decbps = in.readInt();
    decErrorCnt = in.readInt();
    meanDecodeDelay = in.readInt();
    recvCodecType = in.readInt();
    tmmbr = in.readInt();
    recoveryFrameByLtr = in.readInt();
    redundanceUtilization = in.readInt();
    redundanceRate = in.readInt();
    uplinkNotRecvData = in.readInt();
    uplinkLossRate = in.readInt();
    uplinkJitter = in.readInt();
    downlinkNotRecvData = in.readInt();
    downlinkLossRate = in.readInt();
    downlinkJitter = in.readInt();
    uplinkRssi = in.readInt();
    downlinkRssi = in.readInt();
    suggestShift = in.readInt();
    isSenderStat = in.readInt();
    rcvFirRequestCount = in.readInt();
    rcvFirFrameCount = in.readInt();
  }
  /**
   * Leaves all counters at 0 and the three ids null; a producer fills it through the setters
   * before calling writeToParcel.
   */
  public  ParcelRemoteVideoStats () {}

  /**
   * Returns 0 to signal that the contents hold no file descriptors, only strings and primitives.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public String getCallId() {
    return callId;
  }

  public int getDecCodecType() {
    return decCodecType;
  }

  public  int getDecErrorCnt() {
    return decErrorCnt;
  }

  public  int getDecOverTime() {
    return decOverTime;
  }

  public  int getDecOverTimeCnt() {
    return decOverTimeCnt;
  }

  public int getDecbps() {
    return decbps;
  }

  public int getDelay() {
    return delay;
  }

  public int getDownlinkJitter() {
    return downlinkJitter;
  }

  public int getDownlinkLossRate() {
    return downlinkLossRate;
  }

  public int getDownlinkNotRecvData() {
    return downlinkNotRecvData;
  }

  public int getDownlinkRssi() {
    return downlinkRssi;
  }

  public int getHeight() {
    return height;
  }

  public int getIsSenderStat() {
    return isSenderStat;
  }

  public int getJitter() {
    return jitter;
  }

  public int getMeanDecodeDelay() {
    return meanDecodeDelay;
  }

  public int getRcvFirFrameCount() {
    return rcvFirFrameCount;
  }

  public int getRcvFirRequestCount() {
    return rcvFirRequestCount;
  }

  public int getRecoveryFrameByLtr() {
    return recoveryFrameByLtr;
  }

  public int getRecvBitRate() {
    return recvBitRate;
  }

  public int getRecvCodecType() {
    return recvCodecType;
  }

  public int getRecvFramRate() {
    return recvFramRate;
  }

  public int getRedundanceRate() {
    return redundanceRate;
  }

  public  int getRedundanceUtilization() {
    return redundanceUtilization;
  }

  public String getStreamId() {
    return streamId;
  }

  public int getSuggestShift() {
    return suggestShift;
  }

  public int getTmmbr() {
    return tmmbr;
  }

  public int getUplinkJitter() {
    return uplinkJitter;
  }

  public int getUplinkLossRate() {
    return uplinkLossRate;
  }

  public int getUplinkNotRecvData() {
    return uplinkNotRecvData;
  }

  public int getUplinkRssi() {
    return uplinkRssi;
  }

  public String getUserId() {
    return userId;
  }

  public int getVideoLossRate() {
    return videoLossRate;
  }

  public int getWidth() {
    return width;
  }

  /**
   * The name keeps the field's lowercase j, just as getsVMosScore keeps its s; these are the
   * public spellings callers must use.
   */
  public int getjBCurrentDepth() {
    return jBCurrentDepth;
  }

  public float getsVMosScore() {
    return sVMosScore;
  }

  public void setCallId(String callId) {
    this.callId = callId;
  }

  public void setDecCodecType(int decCodecType) {
    this.decCodecType = decCodecType;
  }

  public void setDecErrorCnt(int decErrorCnt) {
    this.decErrorCnt = decErrorCnt;
  }

  public void setDecOverTime(int decOverTime) {
    this.decOverTime = decOverTime;
  }

  public  void setDecOverTimeCnt(int decOverTimeCnt) {
    this.decOverTimeCnt = decOverTimeCnt;
  }

  public void setDecbps(int decbps) {
    this.decbps = decbps;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  public void setDownlinkJitter(int downlinkJitter) {
    this.downlinkJitter = downlinkJitter;
  }

  public void setDownlinkLossRate(int downlinkLossRate) {
    this.downlinkLossRate = downlinkLossRate;
  }

  public void setDownlinkNotRecvData(int downlinkNotRecvData) {
    this.downlinkNotRecvData = downlinkNotRecvData;
  }

  public void setDownlinkRssi(int downlinkRssi) {
    this.downlinkRssi = downlinkRssi;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setIsSenderStat(int isSenderStat) {
    this.isSenderStat = isSenderStat;
  }

  public void setJitter(int jitter) {
    this.jitter = jitter;
  }

  public void setMeanDecodeDelay(int meanDecodeDelay) {
    this.meanDecodeDelay = meanDecodeDelay;
  }

  public void setRcvFirFrameCount(int rcvFirFrameCount) {
    this.rcvFirFrameCount = rcvFirFrameCount;
  }

  public void setRcvFirRequestCount(int rcvFirRequestCount) {
    this.rcvFirRequestCount = rcvFirRequestCount;
  }

  public  void setRecoveryFrameByLtr(int recoveryFrameByLtr) {
    this.recoveryFrameByLtr = recoveryFrameByLtr;
  }

  public void setRecvBitRate(int recvBitRate) {
    this.recvBitRate = recvBitRate;
  }

  public void setRecvCodecType(int recvCodecType) {
    this.recvCodecType = recvCodecType;
  }

  public  void setRecvFramRate(int recvFramRate) {
    this.recvFramRate = recvFramRate;
  }

  public  void setRedundanceRate(int redundanceRate) {
    this.redundanceRate = redundanceRate;
  }

  public void setRedundanceUtilization(int redundanceUtilization) {
    this.redundanceUtilization = redundanceUtilization;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public void setSuggestShift(int suggestShift) {
    this.suggestShift = suggestShift;
  }

  public void setTmmbr(int tmmbr) {
    this.tmmbr = tmmbr;
  }

  public void setUplinkJitter(int uplinkJitter) {
    this.uplinkJitter = uplinkJitter;
  }

  public void setUplinkLossRate(int uplinkLossRate) {
    this.uplinkLossRate = uplinkLossRate;
  }

  public void setUplinkNotRecvData(int uplinkNotRecvData) {
    this.uplinkNotRecvData = uplinkNotRecvData;
  }

  public void setUplinkRssi(int uplinkRssi) {
    this.uplinkRssi = uplinkRssi;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setVideoLossRate(int videoLossRate) {
    this.videoLossRate = videoLossRate;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setjBCurrentDepth(int jBCurrentDepth) {
    this.jBCurrentDepth = jBCurrentDepth;
  }

  /**
   * The parameter is named vMosScore but is stored into sVMosScore, with no scaling applied.
   */
  public void setsVMosScore(float vMosScore) {
    this.sVMosScore = vMosScore;
  }

  @Override
  public String toString() {
    // Prints every field in declaration order, with userId replaced by the literal ***, so the
    // user id never reaches the text while callId and streamId do.
    return "ParcelRemoteVideoStats{" +
        "callId=" + callId +
        ", userId=***" +
        ", streamId=" + streamId +
        ", width=" + width +
        ", height=" + height +
        ", recvFramRate=" + recvFramRate +
        ", recvBitRate=" + recvBitRate +
        ", jitter=" + jitter +
        ", delay=" + delay +
        ", videoLossRate=" + videoLossRate +
        ", sVMosScore=" + sVMosScore +
        ", decOverTimeCnt=" + decOverTimeCnt +
        ", decOverTime=" + decOverTime +
        ", decCodecType=" + decCodecType +
        ", jBCurrentDepth=" + jBCurrentDepth +
        ", decbps=" + decbps +
        ", decErrorCnt=" + decErrorCnt +
        ", meanDecodeDelay=" + meanDecodeDelay +
        ", recvCodecType=" + recvCodecType +
        ", tmmbr=" + tmmbr +
        ", recoveryFrameByLtr=" + recoveryFrameByLtr +
        ", redundanceUtilization=" + redundanceUtilization +
        ", redundanceRate=" + redundanceRate +
        ", uplinkNotRecvData=" + uplinkNotRecvData +
        ", uplinkLossRate=" + uplinkLossRate +
        ", uplinkJitter=" + uplinkJitter +
        ", downlinkNotRecvData=" + downlinkNotRecvData +
        ", downlinkLossRate=" + downlinkLossRate +
        ", downlinkJitter=" + downlinkJitter +
        ", uplinkRssi=" + uplinkRssi +
        ", downlinkRssi=" + downlinkRssi +
        ", suggestShift=" + suggestShift +
        ", isSenderStat=" + isSenderStat +
        ", rcvFirRequestCount=" + rcvFirRequestCount +
        ", rcvFirFrameCount=" + rcvFirFrameCount +
        '}';
  }

  /**
   * Defines the wire layout that the Parcel constructor reads: callId, userId and streamId, then
   * width through videoLossRate as ints, sVMosScore as a float, and decOverTimeCnt through
   * rcvFirFrameCount as ints. flags is ignored. A new field has to be placed at the same position
   * here and in the constructor, or every later value on the receiving side shifts by one slot.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(callId);
    dest.writeString(userId);
    dest.writeString(streamId);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeInt(recvFramRate);
    dest.writeInt(recvBitRate);
    dest.writeInt(jitter);
    dest.writeInt(delay);
    dest.writeInt(videoLossRate );
    dest.writeFloat(sVMosScore );
    dest.writeInt(decOverTimeCnt );
    dest.writeInt(decOverTime );
    dest.writeInt(decCodecType );
    dest.writeInt(jBCurrentDepth );
    dest.writeInt(decbps );
    dest.writeInt(decErrorCnt );
    dest.writeInt(meanDecodeDelay );
    dest.writeInt(recvCodecType );
    dest.writeInt(tmmbr );
    dest.writeInt(recoveryFrameByLtr );
    dest.writeInt(redundanceUtilization );
    dest.writeInt(redundanceRate );
    dest.writeInt(uplinkNotRecvData );
    dest.writeInt(uplinkLossRate );
    dest.writeInt(uplinkJitter );
    dest.writeInt(downlinkNotRecvData );
    dest.writeInt(downlinkLossRate );
    dest.writeInt(downlinkJitter );
    dest.writeInt(uplinkRssi );
    dest.writeInt(downlinkRssi );
    dest.writeInt(suggestShift );
    dest.writeInt(isSenderStat );
    dest.writeInt(rcvFirRequestCount );
    dest.writeInt(rcvFirFrameCount );

  }
}
