/*
 * Stand-in for the system search service SDK's client (the phone's global search, which indexes
 * app entries). There is no search service here: connecting reports a disconnect, and every
 * request fails (0 for a count or result code, -1 for a version, every entry back as not written).
 * The SDK ships some methods under short names; they keep those names.
 */
package com.huawei.searchabilitymanager.client;

import android.content.Context;

import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.searchabilitymanager.client.model.SearchableItemAttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceAbility {
    private final Context context;

    public SearchServiceAbility(Context context) {
        this.context = context;
    }

    /** Connects to the search service; with none, the callback hears of a disconnect. */
    public void b(ServiceConnectCallback callback) {
        if (callback != null) {
            callback.onDisconnect();
        }
    }

    /** Disconnects from the search service. */
    public void d() {
    }

    /** The service's index forms for a content type; none without the service. */
    public List<IndexForm> f(String contentType) {
        return new ArrayList<>();
    }

    /** A new searchable entry of the package. */
    public SearchableItemAttributeSet g(String identifier, String packageName) {
        return new SearchableItemAttributeSet(identifier, packageName);
    }

    /** Writes entries; answers the ones that were not written (all of them here). */
    public List<IndexData> update(String groupId, String packageName, List<IndexData> indexData) {
        return indexData == null ? new ArrayList<>() : new ArrayList<>(indexData);
    }

    public int deleteByGroupId(String packageName, String groupId) {
        return 0;
    }

    public int clearIndexForm(String packageName) {
        return 0;
    }

    public int getIndexFormVersion(String packageName) {
        return -1;
    }

    public int setIndexForm(String packageName, int version, List<IndexForm> indexForms) {
        return 0;
    }
}
