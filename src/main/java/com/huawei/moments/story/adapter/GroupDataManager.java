/*
 * Fills a group from its stored open-app string. The string is parsed as a JSON array of app
 * entries and the resulting list is set on the group, then the member list is reset to a new empty
 * list. Parsing gives an immutable empty list for a null or empty string, a filled list on
 * success, and null when the JSON is malformed.
 */
package com.huawei.moments.story.adapter;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.OpenAppEntity;
import com.huawei.himsg.model.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDataManager {
    private static final String TAG = "GroupDataManager";
    private static final String JSON_ARRAY_NAME_APPNAME = "appName";
    private static final String JSON_ARRAY_NAME_APPDESC = "appDesc";
    private static final String JSON_ARRAY_NAME_APPTYPE = "appType";
    private static final String JSON_ARRAY_NAME_APPLIST = "openAppList ";

    private static final long DEFAULT_VALUE = -1L;

    /**
     * create appEntity list from load openApps
     *
     * @param groupObject Group
     */
    public static void fillGroupMembersAndApps(Group groupObject) {
        if (groupObject == null) {
            return;
        }

        List<OpenAppEntity> openAppListFromDb = getOpenAppListFromDb(groupObject.getOpenApps());
        groupObject.setOpenAppList(openAppListFromDb);
        // Members are always replaced with an empty list here, whatever the group held before.
        groupObject.setGroupMemberList(new ArrayList<>());
    }

    private static List<OpenAppEntity> getOpenAppListFromDb(String openApps) {
        if (TextUtils.isEmpty(openApps)) {
            LogUtils.error(TAG, "openApps is null");
            return Collections.emptyList();
        }
        List<OpenAppEntity> openAppEntityList = null;
        try {
            openAppEntityList = new ArrayList<>();
            JSONArray openAppArray = new JSONArray(openApps);
            int length = openAppArray.length();
            for (int i = 0; i < length; i++) {
                // Each element must be an object with appType, appName and appDesc keys. A missing
                // key or a non-object element throws, and one bad element discards the whole list.
                // Example: [{"appType":"1","appName":"a","appDesc":"b"}] gives one entity.
                JSONObject jsonObject = openAppArray.getJSONObject(i);
                if (jsonObject != null) {
                    OpenAppEntity appEntity = new OpenAppEntity();
                    appEntity.setAppType(jsonObject.getString(JSON_ARRAY_NAME_APPTYPE));
                    appEntity.setAppName(jsonObject.getString(JSON_ARRAY_NAME_APPNAME));
                    appEntity.setAppDesc(jsonObject.getString(JSON_ARRAY_NAME_APPDESC));
                    openAppEntityList.add(appEntity);
                }
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "error happened, please check");
            openAppEntityList = null;
        }

        return openAppEntityList;
    }
}
