/*
 * Receives the group member change broadcast and forwards each changed account to
 * MultiPartyCallManager. getGroupMemberChangeIntentFilter supplies the filter for registering this
 * receiver. onReceive reads the group id, removed name, leave flag and account id list from the
 * extras, and drops the whole broadcast when any required extra is missing.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.base.utils.IntentHelper;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;

import java.util.ArrayList;
import java.util.Optional;

public class MultiPartyGroupCallReceiver extends BroadcastReceiver {

    private static final String EXTRA_KEY_GROUP_ID = "groupId";

    private static final String EXTRA_KEY_REMOVE_NAME = "removeName";

    private static final String EXTRA_KEY_IS_LEAVE = "isLeave";

    private static final String EXTRA_KEY_ACCOUNT_ID_LIST = "accountIdList";

    // Broadcast to notify group card data change
    private static final String ACTION_GROU_MEMBER_CHANGE =
            "com.huawei.meetime.GROUP.MEMBER.CHANGED";

    private static final String TAG = MultiPartyGroupCallReceiver.class.getSimpleName();

    /**
     * MeeTime group card data change
     *
     */
    public static IntentFilter getGroupMemberChangeIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GROU_MEMBER_CHANGE);
        return filter;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // An empty action Optional becomes null, which fails the equals check below.
        Optional<String> action = IntentHelper.getAction(intent);
        String actionName = action.orElse(null);
        Log.info(TAG, "Broadcast from Group: " + actionName);
        if (ACTION_GROU_MEMBER_CHANGE.equals(actionName)) {
            Optional<String> groupIdOptional =
                    IntentHelper.getStringExtra(intent, EXTRA_KEY_GROUP_ID);
            Optional<String> removeNameOptional =
                    IntentHelper.getStringExtra(intent, EXTRA_KEY_REMOVE_NAME);
            ArrayList<String> accountIdList =
                    IntentHelper.getStringArrayListExtra(intent, EXTRA_KEY_ACCOUNT_ID_LIST);
            // isLeave defaults to false when the extra is absent, so it is not part of the
            // required-extras check.
            boolean isLeave =
                    IntentHelper.getBooleanExtra(intent, EXTRA_KEY_IS_LEAVE, false);
            if (!groupIdOptional.isPresent() || !removeNameOptional.isPresent()
                    || accountIdList == null || accountIdList.isEmpty()) {
                Log.error(TAG, "error parameter, exit");
                return;
            }
            // Blank account ids are skipped without stopping the loop, and each other id triggers
            // one call, so duplicates in the list are forwarded more than once.
            for (String accountId : accountIdList) {
                if (TextUtils.isEmpty(accountId)) {
                    continue;
                }
                // The account id is passed first here, ahead of the group id and the removed name.
                MultiPartyCallManager.getInstance().onGroupMemberChanged(accountId,
                        groupIdOptional.get(), removeNameOptional.get(), isLeave);
            }
        }
    }
}
