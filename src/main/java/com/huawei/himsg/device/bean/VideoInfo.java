package com.huawei.himsg.device.bean;

/**
 * The video of a device card; the card's video fields are not read by the app.
 */
public class VideoInfo {
}
