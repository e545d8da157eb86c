package com.huawei.moments.publish.location;

/**
 * One place of the location list: its title and the address line under it (empty for none).
 */
public class Locations {
    private final String title;
    private final String snippet;

    public Locations(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
