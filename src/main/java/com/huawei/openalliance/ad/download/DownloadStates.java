/*
 * Int download states numbered 0 to 6 without gaps, idle through installing.
 */
package com.huawei.openalliance.ad.download;

public interface DownloadStates {
    int stateIdle = 0;
    int stateWaiting = 1;
    int stateDownloading = 2;
    int statePaused = 3;
    int stateDownloaded = 4;
    int stateFailed = 5;
    int stateInstalling = 6;
}
