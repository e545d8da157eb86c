/*
 * Reads the permission list and app uid from a permission query response. The list arrives as one
 * string, which is stripped of its first and last characters and all spaces, then split on commas.
 */
package com.huawei.hmskit.kit.api;

import com.huawei.hmskit.kitsupport.log.HMSLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KitGetPermissionListResponse extends ResponseEntity {

    private int appUid;

    /**
     * Starts empty and is replaced only when a list string longer than two characters is found;
     * the replacement comes from Arrays.asList, so it is fixed-size and callers can't add or
     * remove items.
     */
    private List<String> permissionList = new ArrayList<>();

    public int getAppUid() {
        return appUid;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    @Override
    public void parseEntity(JSONObject bean) {
        if (null == bean) {
            HMSLog.e("KitGetPermissionListResponse", "parse Json failed jsonObject is null");
            return;
        }
        String permission = "";

        try {
            if (bean.has("body")) {
                Object tempObj = bean.get("body");
                if (tempObj instanceof JSONObject) {
                    JSONObject body = (JSONObject) tempObj;
                    if (body.has("permission_list")) {
                        permission = body.getString("permission_list");
                    }
                    if (body.has("app_Uid")) {
                        appUid = body.getInt("app_Uid");
                    }
                }
            }
        } catch (JSONException e) {
            HMSLog.e("KitGetPermissionListResponse", "parse Json Exception");
        }
        // The length check skips a missing or empty list such as "[]". Example: "[a, b]" becomes
        // "a, b", then "a,b", then the items a and b. This runs after the try, so a string read
        // before a JSON error is still applied.
        if (permission.length() > 2) {
            String temp = permission.substring(1, permission.length() - 1);
            temp = temp.replace(" ", "");
            String[] split = temp.split(",");
            List<String> temList = Arrays.asList(split);
            permissionList = temList;
            HMSLog.i("KitGetPermissionListResponse", temList.toString());
        }
    }
}
