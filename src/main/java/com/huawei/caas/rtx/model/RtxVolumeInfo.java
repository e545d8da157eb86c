package com.huawei.caas.rtx.model;

import com.huawei.caas.utils.HwLogUtil;

import java.util.List;

/**
 * Class of Volume Info
 */
public class RtxVolumeInfo {
    /**
     * The list is stored by reference and may be null; toString then prints "null".
     */
    private List<RtxVolumeFrameInfo> mFrameInfos;
    private String mUserId;

    /**
     * Get Frame Info
     *
     * @return List of Frame Info
     */
    public List<RtxVolumeFrameInfo> getFrameInfo() {
        return mFrameInfos;
    }

    /**
     * Get User Id
     *
     * @return User Id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Set Frame Infos
     *
     * @param frameInfos List of Frame Info
     */
    public void setFrameInfos(List<RtxVolumeFrameInfo> frameInfos) {
        mFrameInfos = frameInfos;
    }

    /**
     * Set User Id
     *
     * @param userId User Id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Returns the volume info as a string, with the user ID masked.
     *
     * @return Volume Info
     */
    @Override
    public String toString() {
        // The user ID is masked for logging, and each frame is printed through its own toString.
        StringBuffer buffer = new StringBuffer("RtxVolumeInfo: ").append("mUserId = " + HwLogUtil.getMaskedUserId(mUserId))
                .append(", mFrameInfos = " + mFrameInfos);
        return buffer.toString();
    }

    /**
     * Class of Volume Frame Info
     */
    public static class RtxVolumeFrameInfo {
        private int mPacketDuration;
        private int mStrength;
        /**
         * The timestamp is a long while duration and strength are ints, and none of them is
         * checked.
         */
        private long mTimeStamp;

        /**
         * Get Packet Duration
         *
         * @return Packet Duration
         */
        public int getPacketDuration() {
            return mPacketDuration;
        }

        /**
         * Get Strength
         *
         * @return Strength
         */
        public int getStrength() {
            return mStrength;
        }

        /**
         * Get Time Stamp
         *
         * @return Time Stamp
         */
        public long getTimeStamp() {
            return mTimeStamp;
        }

        /**
         * Set Packet Duration
         *
         * @param duration Packet Duration
         */
        public void setPacketDuration(int duration) {
            mPacketDuration = duration;
        }

        /**
         * Set Strength
         *
         * @param strength Strength
         */
        public void setStrength(int strength) {
            mStrength = strength;
        }

        /**
         * Set Time Stamp
         *
         * @param timeStamp Time Stamp
         */
        public void setTimeStamp(long timeStamp) {
            mTimeStamp = timeStamp;
        }

        /**
         * Returns the volume frame info as a string.
         *
         * @return VolumeFrame Info
         */
        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("RtxVolumeFrameInfo: ")
                    .append("mStrength = " + mStrength)
                    .append(", mPacketDuration = " + mPacketDuration)
                    .append(", mTimeStamp = " + mTimeStamp);
            return buffer.toString();
        }
    }
}
