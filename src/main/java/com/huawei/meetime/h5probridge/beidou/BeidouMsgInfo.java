/*
 * Collects one message's status, local file path, text content, send time and position. The
 * position is held as latitude and longitude strings, each with its own int flag. Values enter
 * only through the setBeidou-prefixed setters, which store them unchanged.
 */
package com.huawei.meetime.h5probridge.beidou;

public class BeidouMsgInfo {
    private int status;

    private String fileLocalPath;

    private String msgContent;

    /**
     * Latitude and longitude stay as Strings separate from their int flags, so no numeric
     * conversion or range check happens here.
     */
    private String latitude;

    private String longitude;

    private int latitudeFlag;

    private int longitudeFlag;

    private long sendTime;

    public void setBeidouFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public void setBeidouLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setBeidouLatitudeFlag(int latitudeFlag) {
        this.latitudeFlag = latitudeFlag;
    }

    public void setBeidouLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setBeidouLongitudeFlag(int longitudeFlag) {
        this.longitudeFlag = longitudeFlag;
    }

    public void setBeidouMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setBeidouSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setBeidouStatus(int status) {
        this.status = status;
    }
}
