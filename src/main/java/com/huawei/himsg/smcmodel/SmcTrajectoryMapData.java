/*
 * Holds a list of TrajectoryMapUserData entries, a list of marketing names, a send flag, and a
 * current marketing name, name and photo URI. Each entry holds a position as latitude and
 * longitude strings with int flags, plus details, name, photo URI and a send time. All members are
 * plain accessors with no checks. The two lists are stored and returned by reference, so callers
 * that change them change this object.
 */
package com.huawei.himsg.smcmodel;

import java.util.List;

/**
 * @Description: 轨迹地图数据
 */
public class SmcTrajectoryMapData {
    /**
     * Exposed as getTrajectoryMapDataList and setTrajectoryMapDataList, names that differ from the
     * field's; null until set.
     */
    private List<TrajectoryMapUserData> mTrajectoryMapUserDataList;
    /**
     * Kept apart from the marketing names inside each entry; nothing here keeps the two in step or
     * removes duplicates.
     */
    private List<String> mMarketingNameList;
    private boolean isSend;
    private String mCurrentMarketingName;
    private String mCurrentName;
    private String mCurrentPhotoUri;

    /**
     * Static nested class, so entries can be created without an outer instance; every field
     * defaults to null, 0 or 0L until its setter runs.
     */
    public static class TrajectoryMapUserData {
        private String mDetails;
        private String latitude;
        private int latitudeFlag;
        private String longitude;
        private int longitudeFlag;
        private String mMarketingName;
        private String mName;
        private String mPhotoUri;
        /**
         * mSendTime is 0 until setSendTime is called; entries are not sorted by it, and the list
         * keeps whatever order the caller supplied.
         */
        private long mSendTime;

        public String getDetails() {
            return mDetails;
        }

        public String getLatitude() {
            return latitude;
        }

        public int getLatitudeFlag() {
            return latitudeFlag;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getLongitudeFlag() {
            return longitudeFlag;
        }

        public String getMarketingName() {
            return mMarketingName;
        }

        public String getName() {
            return mName;
        }

        public String getPhotoUri() {
            return mPhotoUri;
        }

        public long getSendTime() {
            return mSendTime;
        }

        public void setDetails(String details) {
            this.mDetails = details;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLatitudeFlag(int latitudeFlag) {
            this.latitudeFlag = latitudeFlag;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLongitudeFlag(int longitudeFlag) {
            this.longitudeFlag = longitudeFlag;
        }

        public void setMarketingName(String marketingName) {
            this.mMarketingName = marketingName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setPhotoUri(String photoUri) {
            this.mPhotoUri = photoUri;
        }

        public void setSendTime(long sendTime) {
            this.mSendTime = sendTime;
        }
    }

    public String getCurrentMarketingName() {
        return mCurrentMarketingName;
    }

    public String getCurrentName() {
        return mCurrentName;
    }

    public String getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    public List<String> getMarketingNameList() {
        return mMarketingNameList;
    }

    public List<TrajectoryMapUserData> getTrajectoryMapDataList() {
        return mTrajectoryMapUserDataList;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setCurrentMarketingName(String currentMarketingName) {
        this.mCurrentMarketingName = currentMarketingName;
    }

    public void setCurrentName(String currentName) {
        this.mCurrentName = currentName;
    }

    public void setCurrentPhotoUri(String currentPhotoUri) {
        this.mCurrentPhotoUri = currentPhotoUri;
    }

    public void setMarketingNameList(List<String> marketingNameList) {
        this.mMarketingNameList = marketingNameList;
    }

    /**
     * The parameter send does not shadow the field isSend, so the plain assignment writes the
     * field.
     */
    public void setSend(boolean send) {
        isSend = send;
    }

    public void setTrajectoryMapDataList(List<TrajectoryMapUserData> trajectoryMapDataList) {
        this.mTrajectoryMapUserDataList = trajectoryMapDataList;
    }
}
