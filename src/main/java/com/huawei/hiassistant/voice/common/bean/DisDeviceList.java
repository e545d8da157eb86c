/*
 * Data holder for a device listing, with all known devices, nearby devices, the Wi-Fi SSID and the
 * time the listing was fetched. The SerializedName annotation shows Gson maps it from JSON. Nested
 * classes describe each device, its extended data, its apps and its video playback state; they
 * have no accessors here and get their values through that mapping. The only logic is DeviceInfo's
 * same-device check.
 */
package com.huawei.hiassistant.voice.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * 设备列表信息
 *
 */
public class DisDeviceList {
    private List<DeviceInfo> deviceList;
    private List<DeviceInfo> nearDevices;
    /**
     * wifi的ssid
     */
    private String wifiSsid;
    /**
     * 拉取周围设备的时间戳（毫秒）
     */
    private long timeMillis;

    /**
     * One device entry; validity and online state are held as strings, not booleans.
     */
    public static class DeviceInfo {
        private String isValid; // 设备是否有效
        private long globalFindTime;
        private String osType;
        private String isOnline;
        private String manu;
        private String model;
        private long deviceFindTime;
        private long deviceUpdateDataTime;
        private String romVersion;
        private String udid;
        private String osVersion;
        private Extend extend;
        private String deviceName;
        private String distanceType;

        /**
         * 判断是否是同一个设备
         *
         * @param device 要比较的设备
         * @return boolean 是否是同一个设备
         */
        public boolean isSameDeviceInfo(DeviceInfo device) {
            if (this == device) {
                return true;
            }
            if (device == null) {
                return false;
            }

            // Only udid and distanceType decide sameness, and two nulls count as equal; name,
            // online state and timestamps are ignored. Example: equal udid but different
            // distanceType returns false.
            return Objects.equals(udid, device.udid) && Objects.equals(distanceType, device.distanceType);
        }
    }

    public static class Extend {
        private List<AppInfo> appInfo;
        private List<VideoPlayStatus> videoPlayStatus;

        /**
         * The maximum, percentage and minimum media volume fields are plain ints, so a field
         * absent from the JSON reads as 0.
         */
        private int mediaMaxVolume;

        private int mediaVolumePercent;

        private int mediaMinVolume;

        private int audioStatus; // 当前音频播放状态
        private String disVerCode;
    }

    public static class AppInfo {
        private String version; // 版本号
        /**
         * The JSON key is "package", which is a reserved word in Java, so the field is named pkg
         * and the annotation maps it.
         */
        @SerializedName("package")
        private String pkg;
        private String appVersion;
        private String appName;
    }

    public static class VideoPlayStatus {
        private String vodid;
        private String vodName;
        // 播放视频专辑封面
        private String titlePicture;
        // 视频封面
        private String videoPic;
        // 播放视频名称
        private String videoName;
        // 播放状态
        private String status;
        // 播放时长
        private int playTime;
        // 视频总时长
        private int totalTime;
        // 播放倍速
        private float times;
        // 播放包名
        private String videoPlayPkgName;
        private int volumeIndex;
        private int playState;
        // 时间戳
        private long timestamp;
    }

    /**
     * 获取设备列表
     *
     * @return List<DeviceInfo> 返回设备列表
     */
    public List<DeviceInfo> getDeviceList() {
        // Returns the stored list itself, or null when it was never set or was absent from the
        // JSON; the same holds for nearDevices.
        return deviceList;
    }

    /**
     * 获取附近设备列表
     *
     * @return List<DeviceInfo> 获取附近设备列表
     */
    public List<DeviceInfo> getNearDevices() {
        return nearDevices;
    }

    /**
     * 获取时间戳
     *
     * @return long 时间戳
     */
    public long getTimeMillis() {
        // A timestamp in milliseconds, 0 when unset.
        return timeMillis;
    }

    /**
     * 获取wifi ssid
     *
     * @return String 获取wifi ssid
     */
    public String getWifiSsid() {
        return wifiSsid;
    }

    /**
     * 设置设备信息列表
     *
     * @param deviceList 设置设备信息列表
     */
    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * 设置附近设备的信息
     *
     * @param nearDevices 附近设备的信息
     */
    public void setNearDevices(List<DeviceInfo> nearDevices) {
        this.nearDevices = nearDevices;
    }

    /**
     * 设置时间戳
     *
     * @param timeMillis 时间戳
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * 设置wifi的ssid
     *
     * @param wifiSsid wifi的ssid
     */
    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }
}
