package com.huawei.hms.ads.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads kit's search context of an ad request: the query, its keywords and the
 * search channel.
 */
public class SearchInfo {
    private final String query;

    private final List<Keyword> keywords;

    private final String channel;

    public SearchInfo(String query, List<Keyword> keywords, String channel) {
        this.query = query;
        this.keywords = keywords == null ? new ArrayList<>() : new ArrayList<>(keywords);
        this.channel = channel;
    }

    public String getQuery() {
        return query;
    }

    public List<Keyword> getKeywords() {
        return new ArrayList<>(keywords);
    }

    public String getChannel() {
        return channel;
    }
}
