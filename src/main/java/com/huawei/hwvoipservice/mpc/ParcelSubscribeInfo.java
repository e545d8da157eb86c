/*
 * Describes one subscription request for a stream within a call: a call id, a stream id, a
 * subscribe-or-not flag and a video stream priority, passed between processes as an Android
 * Parcelable. CREATOR rebuilds it through the Parcel constructor, which reads the values in the
 * order writeToParcel writes them.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelSubscribeInfo implements Parcelable {

  private String mCallId;

  private String mStreamId;

  private boolean mIsSubscribe;

  private int mVideoStreamPriority;

  public static final Parcelable.Creator<ParcelSubscribeInfo> CREATOR = new Creator() {
    @Override public ParcelSubscribeInfo[] newArray(int size) {
      return new ParcelSubscribeInfo[size];
    }

    @Override public ParcelSubscribeInfo createFromParcel(Parcel source) {
      return new ParcelSubscribeInfo(source);
    }
  };

  /**
   * Leaves mVideoStreamPriority at 0, and that 0 is still written to the parcel, so a receiver
   * cannot tell it from an explicit priority of 0.
   */
  public ParcelSubscribeInfo(String callId, String streamId, boolean isSubscribe) {
    mCallId = callId;
    mStreamId = streamId;
    mIsSubscribe = isSubscribe;
  }

  public ParcelSubscribeInfo(String callId, String streamId, boolean isSubscribe,
      int videoStreamPriority) {
    mCallId = callId;
    mStreamId = streamId;
    mIsSubscribe = isSubscribe;
    mVideoStreamPriority = videoStreamPriority;
  }

  /**
   * Reads the flag as a byte, where any non-zero value means true. writeToParcel only emits 1 or
   * 0, so the round trip preserves it.
   */
  public ParcelSubscribeInfo(Parcel in) {
    mCallId = in.readString();
    mStreamId = in.readString();
    mIsSubscribe = in.readByte() != 0;
    mVideoStreamPriority = in.readInt();
  }

  @Override public int describeContents() {
    return 0;
  }

  public String getCallId() {
    return mCallId;
  }

  public String getStreamId() {
    return mStreamId;
  }

  public int getVideoStreamPriority() {
    return mVideoStreamPriority;
  }

  public boolean isSubscribe() {
    return mIsSubscribe;
  }

  public void setCallId(String callId) {
    mCallId = callId;
  }

  public void setIsSubscribe(boolean isSubscribe) {
    mIsSubscribe = isSubscribe;
  }

  public void setStreamId(String streamId) {
    mStreamId = streamId;
  }

  public void setVideoStreamPriority(int videoStreamPriority) {
    mVideoStreamPriority = videoStreamPriority;
  }

  @Override public String toString() {
    return "ParcelSubscribeInfo{"
        + "mCallId="
        + mCallId
        + ", mStreamId="
        + mStreamId
        + ", mIsSubscribe="
        + mIsSubscribe
        + ", mVideoStreamPriority="
        + mVideoStreamPriority;
  }

  /**
   * The boolean is encoded as byte 1 for true and 0 for false, and the priority int goes last,
   * matching the read order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mCallId);
    dest.writeString(mStreamId);
    dest.writeByte((byte) (mIsSubscribe ? 1 : 0));
    dest.writeInt(mVideoStreamPriority);
  }
}
