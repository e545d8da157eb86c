/*
 * Shows a contact's chat accounts by phone number and, on a tap, opens a chat with the chosen one
 * through MeeTimeMessageUtils.startContactDetailChat. The static show method puts the info list,
 * launch intent and dialer flag into fields and shows the fragment. Only the info list is written
 * to and restored from the saved-state bundle. Rows come from the base class adapter through
 * getItemCount and getItemPrimaryText, and every row uses the same message icon. show sets no
 * select callback and leaves the dialog cancelable.
 */
package com.huawei.hicontacts.meetime.communication;


import com.huawei.hicontacts.utils.MeeTimeMessageUtils.MeeTimeChatMessageInfo;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;

import java.util.ArrayList;
import java.util.List;

public class NumberSelectionDialogForChat extends HiCallSelectDialogBase {
    private static final String KEY_CHAT_INFO_LIST = "chat_info_list";
    private static final String TAG = "NumberSelectionDialogForChat";
    private boolean isFromDialer;
    private Intent mIntent;
    /**
     * Starts empty, so the count is 0 until show or a restore fills it.
     */
    private List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> mMeeTimeChatMessageInfoList = new ArrayList<>(1);

    /**
     * A null manager or list means nothing is shown; an IllegalStateException from showing is
     * logged and dropped.
     */
    public static void show(FragmentManager fragmentManager, List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> list, Intent intent, boolean fromDialer) {
        if (fragmentManager == null || list == null) {
            return;
        }
        NumberSelectionDialogForChat dialogFragment = new NumberSelectionDialogForChat();
        dialogFragment.mMeeTimeChatMessageInfoList = list;
        dialogFragment.mIntent = intent;
        dialogFragment.isFromDialer = fromDialer;
        try {
            dialogFragment.show(fragmentManager, TAG);
        } catch (IllegalStateException e) {
            Log.error(TAG, "show : " + "IllegalStateException");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        if (configuration == null) {
            return;
        }
        super.onConfigurationChanged(configuration);
        // On a tablet, turning to portrait (orientation 1) while the main menu is in front
        // dismisses the dialog, allowing state loss.
        if (Constants.IS_TABLET && configuration.orientation == 1 && DisplayShareUtils.isMainMenuInFront(getActivity())) {
            dismissAllowingStateLoss();
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the list is restored; after recreation mIntent and isFromDialer keep their
            // defaults of null and false.
            this.mMeeTimeChatMessageInfoList = BundleHelper.getParcelableArrayList(savedInstanceState, KEY_CHAT_INFO_LIST);
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> list = this.mMeeTimeChatMessageInfoList;
        // putParcelableArrayList needs an ArrayList; a list of any other type is not saved.
        if (list instanceof ArrayList) {
            outState.putParcelableArrayList(KEY_CHAT_INFO_LIST, (ArrayList) list);
        }
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public void onItemSelected(int position) {
        List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> list = this.mMeeTimeChatMessageInfoList;
        // Indexes past the end are ignored; the base class still dismisses the dialog once this
        // returns.
        if (list != null && position < list.size()) {
            MeeTimeMessageUtils.startContactDetailChat(getActivity(), this.mMeeTimeChatMessageInfoList.get(position), this.isFromDialer, this.mIntent);
        }
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public int getItemIconResourceId() {
        return R.drawable.contacts_select_meetime_message;
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public int getItemCount() {
        List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> list = this.mMeeTimeChatMessageInfoList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public Object getItemInPosition(int position) {
        // Past the end, an empty info object is returned instead of an exception.
        if (position >= this.mMeeTimeChatMessageInfoList.size()) {
            return new MeeTimeMessageUtils.MeeTimeChatMessageInfo();
        }
        return this.mMeeTimeChatMessageInfoList.get(position);
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public String getItemPrimaryText(int position) {
        MeeTimeMessageUtils.MeeTimeChatMessageInfo info;
        List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> list = this.mMeeTimeChatMessageInfoList;
        // A null list, an index past the end or a null entry gives empty text; otherwise the
        // number is formatted for display.
        if (list == null || position >= list.size() || (info = this.mMeeTimeChatMessageInfoList.get(position)) == null) {
            return "";
        }
        String number = info.getPhoneNumber();
        return HiCallOverSeaHelper.getShowFormatNumber(this.mContext, number);
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public String getItemSecondaryText(int position) {
        // Empty, so the adapter hides each row's secondary text.
        return "";
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public String getTitle() {
        return getResources().getString(R.string.detail_chating_account_choose_title);
    }
}
