package com.huawei.hwcloudjs.support.enables;

/**
 * Marker with no members, so implementing it adds no behaviour; implementers rely on it to be kept
 * by name.
 */
public interface INoProguard {
    //Keep this class for keeping those implemented class
}
