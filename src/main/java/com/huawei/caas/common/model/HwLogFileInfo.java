/*
 * Holds log-file settings: how many files, the size of each, a cache size and a directory. The
 * no-argument constructor reads count and size from system properties with fallbacks, and always
 * uses the fixed cache size and directory.
 */
package com.huawei.caas.common.model;

import com.huawei.caas.common.utils.CompatibleUtil;

public class HwLogFileInfo {
    private static final int DEFAULT_CACHE_SIZE = 10;
    private static final int DEFAULT_FILE_COUNT = 20;
    private static final String DEFAULT_FILE_DIR = "/mnt/sdcard/hrslog";
    private static final int DEFAULT_FILE_SIZE = 524288;
    private int mCacheSize;
    private int mFileCount;
    private String mFileDir;
    private int mFileSize;

    public HwLogFileInfo() {
        // Each property lookup is given its default, and the four-argument constructor still
        // replaces any result of zero or less with that same default.
        this(CompatibleUtil.getSystemProperty("ro.hwvoip.debug_caas_logcount", DEFAULT_FILE_COUNT), CompatibleUtil.getSystemProperty("ro.hwvoip.debug_caas_logsize", DEFAULT_FILE_SIZE), DEFAULT_CACHE_SIZE, DEFAULT_FILE_DIR);
    }

    public HwLogFileInfo(int fileCount, int fileSize, int cacheSize, String fileDir) {
        if (fileCount <= 0) {
            fileCount = DEFAULT_FILE_COUNT;
        }
        this.mFileCount = fileCount;
        if (fileSize <= 0) {
            fileSize = DEFAULT_FILE_SIZE;
        }
        this.mFileSize = fileSize;
        // Cache size and directory are stored as given; only count and size get defaults, and the
        // setters store any value unchanged.
        this.mCacheSize = cacheSize;
        this.mFileDir = fileDir;
    }

    public int getCacheSize() {
        return this.mCacheSize;
    }

    public int getFileCount() {
        return this.mFileCount;
    }

    public String getFileDir() {
        return this.mFileDir;
    }

    public int getFileSize() {
        return this.mFileSize;
    }

    public void setCacheSize(int cacheSize) {
        this.mCacheSize = cacheSize;
    }

    public void setFileCount(int fileCount) {
        this.mFileCount = fileCount;
    }

    public void setFileDir(String fileDir) {
        this.mFileDir = fileDir;
    }

    public void setFileSize(int fileSize) {
        this.mFileSize = fileSize;
    }
}
