package com.huawei.hms.ads.data;

/**
 * Stand-in for the ads kit's search keyword of an ad request: a keyword and its type.
 */
public class Keyword {
    private final Integer type;

    private final String keyword;

    public Keyword(Integer type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public Integer getType() {
        return type;
    }
}
