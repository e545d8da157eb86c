/*
 * Stand-in for the H5 engine's preload strategy (com.huawei.health.h5pro.preload.IH5PreloadStrategy).
 */
package com.huawei.health.h5pro.preload;

public interface IH5PreloadStrategy {
}
