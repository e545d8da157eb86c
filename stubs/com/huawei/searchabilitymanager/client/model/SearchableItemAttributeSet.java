/*
 * Stand-in for the system search service SDK's SearchableItemAttributeSet: the attributes of a
 * searchable entry (titles, keywords, icon, link, ranking). The SDK ships its setters under
 * short names; they keep those names and store the values by them.
 */
package com.huawei.searchabilitymanager.client.model;

import com.huawei.nb.searchmanager.client.model.IndexData;

public class SearchableItemAttributeSet extends IndexData {
    public SearchableItemAttributeSet(String identifier, String packageName) {
        put("identifier", identifier);
        put("packageName", packageName);
    }

    public void b(String value) {
        put("b", value);
    }

    public void c(String value) {
        put("c", value);
    }

    public void d(String value) {
        put("d", value);
    }

    public void e(String value) {
        put("e", value);
    }

    public void g(String[] values) {
        put("g", values == null ? null : values.clone());
    }

    public void h(String value) {
        put("h", value);
    }

    public void i(float value) {
        put("i", value);
    }

    public void j(String value) {
        put("j", value);
    }
}
