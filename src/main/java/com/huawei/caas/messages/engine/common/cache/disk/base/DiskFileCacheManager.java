package com.huawei.caas.messages.engine.common.cache.disk.base;

/**
 * Disk File Cache Manager Interface
 *
 */
public interface DiskFileCacheManager {

    /**
     * The maximum capacity of files in disk cache dir is 10 MB
     */
    long DEFAULT_MAX_FILE_SIZE = 1024 * 1024 * 10L;

    /**
     * Default count of directories used by a disk cache.
     */
    int DEFAULT_DIRECTORY_NUM = 16;

    /**
     * get disk lru cache
     *
     * @return DiskLruCache
     */
    DiskDirLruCache getDiskLruCache();

    /**
     * build a cache file path key
     *
     * @param cacheFileType cache type
     * @param parentId      parent id
     * @param filePath      file path
     * @return file path key
     */
    String buildFilePathKey(CacheFileType cacheFileType, String parentId, String filePath);
}
