/*
 * Decides whether the current account belongs to a group and shows one of two alert dialogs with a
 * single dismiss button. Membership is a group-member query filtered to the own account id, and
 * any non-empty result counts as member. Both dialogs share the same construction and differ only
 * in their message.
 */
package com.huawei.hicontacts.mpc.view;

import android.app.AlertDialog;
import android.content.Context;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MpcGroupSelectHelper {
    /**
     * Returns true only for a non-null, non-empty result; it queries the group database, so the
     * fragment calls it from the thread pool.
     */
    public boolean checkIsInGroupShowDialog(String globalGroupId, Context context) {
        String myHmsId = SharedPreferencesUtils.getHmsInfo(context);
        List<String> selfAccountIds = new ArrayList<>();
        selfAccountIds.add(myHmsId);

        // user in the group
        List<GroupMemberModel> groupMemberModels =
            GroupDbHelperApi.create().queryGroupMembersInfoById(globalGroupId, selfAccountIds);
        return groupMemberModels != null && !groupMemberModels.isEmpty();
    }

    public void showNotInGroupChatDialog(Context context) {
        // The theme is looked up by resource name; when it is not found getIdentifier returns 0,
        // and the builder then falls back to the context's default alert dialog theme.
        int theme = context.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context, theme)
            .setMessage(R.string.group_multiparty_not_enter_group_chat)
            .setNegativeButton(R.string.contact_known_button_text, null)
            .create();
        // The colour is set in the show listener because AlertDialog.getButton returns null until
        // the dialog has been shown.
        alertDialog.setOnShowListener(dialog ->
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.cancel_text_color)));
        // Tapping outside does not close the dialog, so the user dismisses it with the button or
        // back.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Built like showNotInGroupChatDialog but with the group-not-exist message; it is shown when a
     * group call is started by a non-member.
     */
    public void showNotInGroupDialog(Context context) {
        int theme = context.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context, theme)
            .setMessage(R.string.group_multiparty_group_not_exist)
            .setNegativeButton(R.string.contact_known_button_text, null)
            .create();
        alertDialog.setOnShowListener(dialog ->
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.cancel_text_color)));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
