/*
 * Holds ranking data for one party: the latest timestamp and volume, a rank score, and the last
 * long timestamp with its volume. As in VolumeInfo, identity rests on callId alone. Updating the
 * score or timestamps through the setters leaves the hash unchanged, so the entry can still be
 * found in a hash-based collection. Setting a new callId on a stored entry changes its hash, so
 * that lookup no longer finds it.
 */
package com.huawei.hicallmanager.multipartycall.rankengine.data;

import java.util.Objects;

public class VolumeSortInfo {
    private String callId;
    // 当前获取到的时间戳
    private int timestamp;
    // 当前音量
    private int strength;
    // 排序分数
    private float rankScore;
    // 最后有效长时间戳
    private int timestampLong;
    // 最后有效长时间戳的音量值
    private int strengthLong;

    public VolumeSortInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VolumeSortInfo)) {
            return false;
        }
        VolumeSortInfo that = (VolumeSortInfo) o;
        // Score, volume and timestamp fields are ignored here, so contains or indexOf on a list
        // finds an entry by call ID even when its numbers differ.
        return Objects.equals(callId, that.callId);
    }

    public String getCallId() {
        return callId;
    }

    public float getRankScore() {
        return rankScore;
    }

    public int getStrength() {
        return strength;
    }

    public int getStrengthLong() {
        return strengthLong;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getTimestampLong() {
        return timestampLong;
    }

    @Override
    public int hashCode() {
        return Objects.hash(callId);
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setRankScore(float rankScore) {
        this.rankScore = rankScore;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setStrengthLong(int strengthLong) {
        this.strengthLong = strengthLong;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampLong(int timestampLong) {
        this.timestampLong = timestampLong;
    }

    @Override
    public String toString() {
        // Prints every field, with the call ID in quotes; a null callId prints as 'null'.
        return "VolumeSortInfo{" +
                "callId='" + callId + '\'' +
                ", timestamp=" + timestamp +
                ", strength=" + strength +
                ", rankScore=" + rankScore +
                ", timestampLong=" + timestampLong +
                ", strengthLong=" + strengthLong +
                '}';
    }
}
