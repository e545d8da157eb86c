/*
 * Builds a batched query for resource package updates and supplies the ICloudDataInfo hooks that
 * describe it: the JSON body from GsonUtil, a message name per action, a validity check, an expiry
 * value and two strings derived from the listed resources. getDataTag joins the sorted resource
 * ids and getValueHash hashes the sorted versions, so both ignore the order of the entries in
 * resources.
 */
package com.huawei.ids.pdk.databean.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询资源包更新接口批量请求数据包
 */
public class CloudResPackBatchRequest implements ICloudDataInfo {
    private static final long EXPIRE_TIME = 3600;
    private static final String TAG = "CloudResPackBatchRequest";

    @Expose(deserialize = false)
    @SerializedName("requestId")
    private String requestId;

    @Expose(deserialize = false)
    @SerializedName("callingUid")
    private String callingUid;

    @Expose(deserialize = false)
    @SerializedName("resources")
    private List<CloudResPackSingleRequest> resources = new ArrayList<>();

    @Override
    public String buildRequestBody(int action) {
        // Falls back to an empty string when GsonUtil yields no JSON; the action argument plays no
        // part in the body.
        return GsonUtil.objectToJsonWithoutExpose(this).orElse("");
    }

    public String getCallingUid() {
        return callingUid;
    }

    @Override
    public String getDataKeys() {
        return "";
    }

    @Override
    public String getDataTag() {
        // Concatenates the ids without a separator, e.g. resIds "b" and "a" give "ab"; resources
        // must be non-null here, since it is iterated directly.
        List<String> resIdList = new ArrayList<>();
        resources.forEach((ComponentInfoItem) -> resIdList.add(ComponentInfoItem.getResId()));
        Collections.sort(resIdList);
        StringBuilder resIdSb = new StringBuilder();
        resIdList.forEach(resIdSb::append);
        return resIdSb.toString();
    }

    @Override
    public long getExpiredTime() {
        return EXPIRE_TIME;
    }

    @Override
    public String getMessageName(int action) {
        // action 2 queries resource packages
        if (action == 2) {
            return "resourceQuery";
        } else {
            // Any action other than 2 gets an empty message name.
            return "";
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public List<CloudResPackSingleRequest> getResources() {
        return resources;
    }

    @Override
    public String getValueHash() {
        // Sorts the versions before joining so entry order does not matter, then returns the
        // decimal String.hashCode: versions "2" and "1" join to "12", whose hash is 49*31+50 =
        // 1569, giving "1569".
        List<String> resVersionList = new ArrayList<>();
        resources.forEach((cloudResPackInfo -> resVersionList.add(cloudResPackInfo.getResVersion())));
        Collections.sort(resVersionList);
        StringBuilder resVerionSb = new StringBuilder();
        resVersionList.forEach(resVerionSb::append);
        return String.valueOf(resVerionSb.toString().hashCode());
    }

    @Override
    public boolean isDataInfoValid(int action) {
        // The action argument is not consulted; a non-empty requestId, a non-empty callingUid and
        // a non-null, non-empty resources list are all that is required.
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(callingUid)) {
            IdsLog.e(TAG, "request info is empty");
            return false;
        }
        if (resources == null || resources.isEmpty()) {
            IdsLog.e(TAG, "resources is null or empty");
            return false;
        }
        return true;
    }

    @Override
    public void logRequestInfo() {
        IdsLog.d(TAG, "requestId :" + this.getRequestId());
    }

    public void setCallingUid(String callingUid) {
        this.callingUid = callingUid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResources(List<CloudResPackSingleRequest> resources) {
        this.resources = resources;
    }
}
