/*
 * Loads a kit's version compatibility table through an ApiClient and answers compatibility
 * questions from it. loadData requests the table by kit name and posts a 3-second task with id
 * 1010 that reports code 800. handleLoadResult parses a successful response into records, marks
 * the data loaded and reports the result code only if cancelTask(1010) returns true. After a
 * successful load, loadData reports 0 at once. isCompatible and getCompatibility both use
 * findRecord, which picks the record with the highest SDK version not above the given one.
 */
package com.huawei.hwkitassistant.compatibility;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hmskit.kit.api.KitGetVersionTableResponse;
import com.huawei.hmskit.kit.api.ResponseEntity;
import com.huawei.hmskit.kitsupport.api.client.ApiClient;
import com.huawei.hmskit.kitsupport.api.client.KitResponseListener;
import com.huawei.hwkitassistant.util.DelayedTaskHandler;
import com.huawei.hwkitassistant.util.common.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatibleController implements CompatibilityChecker {
    private String kitName;
    /**
     * Rebuilt by parseVersionTable; while it is empty, findRecord returns null and both queries
     * fall back to their defaults.
     */
    private List<CompatibleRecord> records = new ArrayList<>();
    private ResultCallback2 callback;
    /**
     * Set only for result code 0, so after a failed load the next loadData call sends a new
     * request.
     */
    private boolean loaded = false;

    private final DelayedTaskHandler handler;

    @Override
    public void loadData(@NonNull ApiClient apiClient, @NonNull ResultCallback2 callback) {
        // With a null argument it returns without ever calling the callback.
        if (apiClient == null || callback == null) {
            return;
        }

        // Stored before either branch, so the timeout task and handleLoadResult both report to the
        // latest callback.
        this.callback = callback;
        if (loaded) {
            callback.onResult(0);
        } else {
            Logger2.info("CompatibleController", "loadData called");
            apiClient.requestByName(kitName, new KitResponseListener() {
                @Override
                public void onResponse(int resultCode, String errMsg, ResponseEntity responseData) {
                    handleLoadResult(resultCode, responseData);
                }
            });
            handler.postTask(1010,
                    3000L,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (CompatibleController.this.callback != null) {
                                CompatibleController.this.callback.onResult(800);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean isCompatible(@NonNull Version sdkVer, @NonNull Version serviceVer) {
        // A null or invalid version, or the lack of a matching record, all count as compatible.
        if ((sdkVer == null) || (serviceVer == null)) {
            Logger2.error("CompatibleController", "sdk or service version is null");
            return true;
        }

        if (!sdkVer.isValid() || !serviceVer.isValid()) {
            Logger2.error("CompatibleController", "isCompatible got invalid version");
            return true;
        }

        CompatibleRecord record = findRecord(sdkVer);
        if (record == null) {
            Logger2.info("CompatibleController", "No record found in compatible for SDK ver ", sdkVer);
            return true; // assume compatible when unknown
        }

        Version serviceVerInCompatible = new Version(record.getServiceVer());
        // Compatible when the service version is at least the record's minimum; for a minimum of
        // "5.0.1", 50,001,000, service 5.0.0 gives 50,000,000 and fails. If the record's service
        // version does not parse, its value is -1 and every valid service version passes.
        boolean compatible =
                (serviceVer.toInteger() >= serviceVerInCompatible.toInteger());

        return compatible;
    }

    @Override
    public int getCompatibility(@NonNull Version sdkVer) {
        // Returns 1 when there is no valid version or record; UpdateStrategyBase.isForcedUpdate
        // treats only 0 as forced.
        if ((sdkVer == null) || !sdkVer.isValid()) {
            return 1;
        }

        CompatibleRecord record = findRecord(sdkVer);
        if (record == null) {
            return 1;
        }
        return record.getForcedUpdateFlag();
    }

    public CompatibleController(String kitName, Looper looper) {
        handler =  new DelayedTaskHandler(looper);
        this.kitName = kitName;
    }

    private void handleLoadResult(int resultCode, ResponseEntity responseData) {
        Logger2.info("CompatibleController", "onLoadDataResult result ", resultCode);
        // loaded becomes true even for an entity of an unexpected type, and then records are left
        // as they were.
        if (resultCode == 0) {
            if (responseData instanceof KitGetVersionTableResponse) {
                parseVersionTable(((KitGetVersionTableResponse)responseData));
            } else {
                Logger2.warn("CompatibleController", "onLoadDataResult get unexpected entity type");
            }
            loaded = true;
        }

        // Non-zero result codes are also passed to the callback, but only when cancelTask(1010)
        // returns true.
        if (handler.cancelTask(1010)) {
            if (callback != null) {
                callback.onResult(resultCode);
            }
        }
    }

    private void parseVersionTable(KitGetVersionTableResponse data) {
        // Cleared first, so a missing table or missing array leaves no records at all.
        records.clear();
        JSONObject jsonObject = data.getVersionTable();
        if (jsonObject == null) {
            return;
        }

        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray("kit_verion_list");
        } catch (JSONException e) {
            Logger2.warn("CompatibleController", "retrieveFromJson got JSONException when parsing root");
            return;
        }

        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            try {
                // A malformed entry, or one that fromJson rejects, is skipped on its own, and the
                // loop goes on.
                CompatibleRecord record = CompatibleRecord.fromJson(jsonArray.getJSONObject(i));
                if (record != null) {
                    records.add(record);
                }
            } catch (JSONException e) {
                Logger2.warn("CompatibleController", "retrieveFromJson got JSONException ", i);
                continue;
            }
        }
    }

    /**
     * Picks the closest record at or below the SDK version. With records 3.0.0 (30,000,000) and
     * 4.0.0 (40,000,000), SDK 4.2.0 (40,200,000) differs by 200,000 from 4.0.0 and gets that
     * record. SDK 2.9.0 matches none and gets null. On equal differences the earlier record is
     * kept, because the comparison is strict.
     */
    private CompatibleRecord findRecord(Version sdkVer) {
        int sdkVerNum = sdkVer.toInteger();
        int minDiff = Integer.MAX_VALUE;
        CompatibleRecord ret = null;
        for (CompatibleRecord record : records) {
            Version recordSdkVer = new Version(record.getSdkVer());
            if (!recordSdkVer.isValid()) {
                continue;
            }

            int compatibleSdkVer = recordSdkVer.toInteger();
            if (sdkVerNum >= compatibleSdkVer) {
                if ((sdkVerNum - compatibleSdkVer) < minDiff) {
                    minDiff = (sdkVerNum - compatibleSdkVer);
                    ret = record;
                }
            }
        }

        return ret;
    }
}
