/*
 * Stand-in for the H5 engine's direct preload strategy
 * (com.huawei.health.h5pro.preload.H5PreloadDirectStrategy): preload at once.
 */
package com.huawei.health.h5pro.preload;

public class H5PreloadDirectStrategy implements IH5PreloadStrategy {
}
