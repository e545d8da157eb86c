package com.huawei.caasservice.hwsearch;

/**
 * SearchHit
 */
public class SearchHit {
    /**
     * 搜索结果文本
     */
    public String text;

    /**
     * 搜索结果的匹配位置
     */
    public int[] positions;
}
