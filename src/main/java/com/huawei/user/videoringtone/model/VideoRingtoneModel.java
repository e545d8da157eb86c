/*
 * Client-side snapshot of a video ringtone's state: the logged-in account, the account and device
 * that own the ringtone, its version and status, and local URIs for the video and its thumbnail.
 * Every field can be changed through a setter, so copyVideoRingtoneModel produces a separate
 * instance whose fields can be changed without touching the original.
 */
package com.huawei.user.videoringtone.model;

/**
 * Object fields start as null and numbers as zero until they are set.
 */
public class VideoRingtoneModel {
    /**
     * 当前登录账号ID
     */
    private String curAccountId;

    /**
     * 视频彩铃账号ID
     */
    private String accountId;

    /**
     * 视频彩铃设备ID
     */
    private String deviceId;

    /**
     * 当前视频彩铃的版本号
     */
    private long version;

    /**
     * 当前视频彩铃的状态
     */
    private int status;

    /**
     * 视频彩铃的视频缩略图的本地URI
     */
    private String videoThumbUri;

    /**
     * 视频彩铃的视频的本地URI
     */
    private String videoUri;

    /**
     * 复制一份彩铃信息
     *
     * @param originVideoRingtoneModel 被复制的VideoRingtoneModel
     * @return 彩铃信息
     */
    public static VideoRingtoneModel copyVideoRingtoneModel(VideoRingtoneModel originVideoRingtoneModel){
        // Copies all seven fields through the getters into a new instance. Every field is a String
        // or a primitive, so the copy shares no mutable state with the original. A null argument
        // throws NullPointerException at the first getter call.
        VideoRingtoneModel videoRingtoneModel = new VideoRingtoneModel();
        videoRingtoneModel.setCurAccountId(originVideoRingtoneModel.getCurAccountId());
        videoRingtoneModel.setAccountId(originVideoRingtoneModel.getAccountId());
        videoRingtoneModel.setDeviceId(originVideoRingtoneModel.getDeviceId());
        videoRingtoneModel.setVersion(originVideoRingtoneModel.getVersion());
        videoRingtoneModel.setStatus(originVideoRingtoneModel.getStatus());
        videoRingtoneModel.setVideoThumbUri(originVideoRingtoneModel.getVideoThumbUri());
        videoRingtoneModel.setVideoUri(originVideoRingtoneModel.getVideoUri());
        return videoRingtoneModel;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCurAccountId() {
        return curAccountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public long getVersion() {
        return version;
    }

    public String getVideoThumbUri() {
        return videoThumbUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCurAccountId(String curAccountId) {
        this.curAccountId = curAccountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setVideoThumbUri(String videoThumbUri) {
        this.videoThumbUri = videoThumbUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }
}
