package com.huawei.usp;

/**
 * Log settings handed to the native library: how many log files, their size and the cache size.
 */
public class UspLogCfg {
    public int fileCnt;
    public int fileSize;
    public int cacheSize;

    public UspLogCfg(int fileCnt, int fileSize, int cacheSize) {
        this.fileCnt = fileCnt;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
    }
}
