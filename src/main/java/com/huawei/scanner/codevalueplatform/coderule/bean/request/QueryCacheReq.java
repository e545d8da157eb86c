/*
 * Request carrying a cache version and a paging window of start index and page size, added on top
 * of the Request base type.
 */
package com.huawei.scanner.codevalueplatform.coderule.bean.request;

public class QueryCacheReq extends Request {
    private int cacheVersion;

    /**
     * Defaults ask for the first page: start at index 0 and take 250 items.
     */
    private int startIdx = 0;

    private int pageSize = 250;

    public int getCacheVersion() {
        return this.cacheVersion;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public int getStartIdx() {
        return this.startIdx;
    }

    public void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    /**
     * Any int is stored as given, including zero or negative sizes.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartIdx(int startIdx) {
        this.startIdx = startIdx;
    }
}
