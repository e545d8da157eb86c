/*
 * Stand-in for the system search service SDK's IndexForm: how the phone's search indexes one
 * field of an app's entries. No search service reads it here (every write fails), so nothing of
 * it is kept.
 */
package com.huawei.nb.searchmanager.client.model;

public class IndexForm {
    public IndexForm(String indexFieldName, String indexType, boolean isPrimaryKey, boolean isStore,
            boolean isSearch) {
    }
}
