/*
 * Group-member removal page. Finishing the selection opens a confirmation dialog instead of
 * completing at once. Only the dialog's confirm button passes the chosen members to the parent
 * selection flow and reports a click event with their count.
 */
package com.huawei.himsg.members.deletemember;

import android.content.res.Configuration;

import com.huawei.himsg.R;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.selector.groupmember.GroupMemberSelectActivity;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 群聊移出群成员页面。
 */
public class DeleteMemberActivity extends GroupMemberSelectActivity {
    /**
     * 选择完成后弹出移出确认对话框
     *
     * @param members members
     */
    @Override
    public void onSelectCompleted(List<String> members) {
        // A null selection is ignored, so no dialog appears.
        if (members == null) {
            return;
        }
        showConfirmDialog(members);
    }

    private void confirmDelete(List<String> contacts) {
        // With no network the removal stops here: the parent is not called and no event is
        // reported.
        if (!NetworkStatusUtil.checkNetworkStatusWithConfirm(this)) {
            return;
        }
        super.onSelectCompleted(contacts);

        // 上报群内踢人的点击事件
        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        // The event carries the number of selected members, e.g. "3" for three people.
        eventParams.put("count", String.valueOf(contacts.size()));
        HaHelper.onEvent("1144", eventParams);
    }

    private void showConfirmDialog(List<String> contacts) {
        GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                confirmDelete(contacts);
            }

            @Override
            public void onCancel() {
                // unused
            }
        };
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                new String[] {
                        null,
                        getResources().getQuantityString(R.plurals.msg_members_delete_member_group_title, contacts.size(),
                                contacts.size()),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel)
                },
                getSupportFragmentManager(),
                listener);
    }

    /**
     * 加载布局
     */
    @Override
    public void loadFragment() {
        super.loadFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed for the current language before the parent handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
