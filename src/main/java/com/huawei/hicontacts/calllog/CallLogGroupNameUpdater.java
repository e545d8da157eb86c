/*
 * Fills in group names on call-log entries that carry a group id, caching each name found so a
 * repeated id skips the GroupDbHelperApi query until clearMapData empties the cache.
 */
package com.huawei.hicontacts.calllog;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.text.TextUtils;

import com.huawei.meetime.platformapi.message.GroupDbHelperApi;

import java.util.HashMap;
import java.util.Map;

public class CallLogGroupNameUpdater {
    private Map<String, String> groupNameMap = new HashMap<>();

    public void clearMapData() {
        groupNameMap.clear();
    }

    public void updateCallLogGroupName(PhoneCallDetails item) {
        if (TextUtils.isEmpty(item.getGroupId())) {
            return;
        }
        if (groupNameMap.containsKey(item.getGroupId())) {
            item.setGroupName(groupNameMap.get(item.getGroupId()));
            return;
        }
        // Only a non-empty name is cached, so an id with no name is queried again for each later
        // entry.
        String groupName = GroupDbHelperApi.create().queryGroupName(item.getGroupId());
        if (!TextUtils.isEmpty(groupName)) {
            item.setGroupName(groupName);
            groupNameMap.put(item.getGroupId(), groupName);
        }
    }
}
