/*
 * Reports which of a fixed set of runtime permissions the app holds, as a JSON object mapping each
 * permission name to a boolean, wrapped in a HeaderPayload.
 */
package com.huawei.hiassistant.voice.common.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class PermissionUtil2 {
    /**
     * 获取授权列表
     *
     * @return 授权列表json
     */
    public static HeaderPayload buildPermissionPayload() {
        KitLog.debug("PermissionUtil", "getAppPermissionList");
        // Ten permissions are checked; adding one here adds a key to the reported object with no
        // other change needed.
        String[] permissionArray = new String[] {"android.permission.CALL_PHONE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_CONTACTS",
                "android.permission.READ_SMS", "android.permission.SEND_SMS", "android.permission.READ_CALL_LOG",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "com.android.alarm.permission.SET_ALARM", "android.permission.READ_PHONE_STATE"};
        JsonObject appPermission = new JsonObject();
        for (int index = 0; index < permissionArray.length; index++) {
            // Each check uses the application context from IAssistantConfig, and only
            // PERMISSION_GRANTED counts as true. For example, if only CALL_PHONE is granted,
            // CALL_PHONE maps to true and the other nine map to false.
            boolean result = ContextCompat.checkSelfPermission(IAssistantConfig.getInstance().getAppContext(),
                permissionArray[index]) == PackageManager.PERMISSION_GRANTED;
            appPermission.addProperty(permissionArray[index], result);
        }

        // The header carries the names PermissionsList and System, and the payload carries the
        // permission object built above.
        Header header = new Header("PermissionsList", "System");
        Payload payload = new Payload();
        payload.setJsonObject(appPermission);
        HeaderPayload permissionsList = new HeaderPayload();
        permissionsList.setHeader(header);
        permissionsList.setPayload(payload);
        return permissionsList;
    }
}
