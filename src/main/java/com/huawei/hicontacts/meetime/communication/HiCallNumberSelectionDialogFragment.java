/*
 * Shows a contact's phone numbers and, when the user taps one, starts a voice or video call to it
 * through HiCallUtils. The static show method builds the fragment, puts the number list, call-type
 * flag and origin code straight into fields, and shows it. onSaveInstanceState and onCreate carry
 * those three values across recreation. The base class's adapter reads rows through getItemCount,
 * getItemPrimaryText and getItemIconResourceId. A tap runs onItemSelected, which checks the
 * network, starts the call, notifies the callback and reports statistics, and then the base class
 * dismisses the dialog.
 */
package com.huawei.hicontacts.meetime.communication;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.statistical.HiCallReport;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hiuikit.widget.HiToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HiCallNumberSelectionDialogFragment extends HiCallSelectDialogBase {
    private static final String KEY_CALL_FROM = "call_from";
    private static final String KEY_IS_VIDEO_CALL = "is_video_call";
    private static final String KEY_NUMBER_LIST = "number_list";
    private static final String TAG = "HiCallNumberSelectionDialogFragment";
    /**
     * Origin code of the call, passed unchanged to the statistics report.
     */
    private int mCallFrom;
    private boolean mIsVideoCall;
    /**
     * Starts empty so size checks work before show or a restore fills it.
     */
    private List<HiCallNumberInfo> mNumberInfoList = new ArrayList<>(0);

    /**
     * Returns without showing anything when the manager or list is null. State goes into fields
     * rather than fragment arguments, so it survives recreation only through onSaveInstanceState.
     * If showing throws IllegalStateException, for example once the host has saved its state, the
     * error is logged and swallowed.
     */
    public static void show(FragmentManager fragmentManager, List<HiCallNumberInfo> list, boolean bool, int from, SelectCallBack selectCallBack) {
        if (fragmentManager == null || list == null) {
            return;
        }
        HiCallNumberSelectionDialogFragment dialogFragment = new HiCallNumberSelectionDialogFragment();
        dialogFragment.mNumberInfoList = list;
        dialogFragment.mIsVideoCall = bool;
        dialogFragment.mCallFrom = from;
        dialogFragment.setSelectCallback(selectCallBack);
        // Not cancelable, so back presses and outside taps do not close it; it ends through a row
        // tap or the cancel button.
        dialogFragment.setCancelable(false);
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
        // On a tablet turning to portrait (orientation 1 is Configuration.ORIENTATION_PORTRAIT)
        // while DisplayShareUtils reports the main menu in front, the dialog is dismissed,
        // allowing state loss.
        if (Constants.IS_TABLET && configuration.orientation == 1 && DisplayShareUtils.isMainMenuInFront(getActivity())) {
            dismissAllowingStateLoss();
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means recreation; the three values written by onSaveInstanceState
        // replace the field defaults.
        if (savedInstanceState != null) {
            this.mNumberInfoList = BundleHelper.getParcelableArrayList(savedInstanceState, KEY_NUMBER_LIST);
            this.mIsVideoCall = BundleHelper.getSafeBoolean(savedInstanceState, KEY_IS_VIDEO_CALL);
            this.mCallFrom = BundleHelper.getSafeInt(savedInstanceState, KEY_CALL_FROM);
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<HiCallNumberInfo> list = this.mNumberInfoList;
        // putParcelableArrayList needs an ArrayList; any other List type leaves all three keys
        // unsaved, the flags included.
        if (list instanceof ArrayList) {
            outState.putParcelableArrayList(KEY_NUMBER_LIST, (ArrayList) list);
            outState.putBoolean(KEY_IS_VIDEO_CALL, this.mIsVideoCall);
            outState.putInt(KEY_CALL_FROM, this.mCallFrom);
        }
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public void onItemSelected(int position) {
        // Out-of-range positions log and return without notifying the callback.
        if (position < 0 || position >= this.mNumberInfoList.size()) {
            Log.error(TAG, "makeHiCallToNumber,position invalid,return");
            return;
        }
        HiCallNumberInfo numberInfo = this.mNumberInfoList.get(position);
        if (numberInfo == null) {
            Log.error(TAG, "makeHiCallToNumber,hicall number info is null,return");
        } else if (!NetworkUtil.checkConnectivityStatus(AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "network unavailable");
            HiToast.showHiTextToast(this.mContext, this.mContext.getResources().getString(R.string.add_voip_user_noconnection_warning));
            SelectCallBack selectCallBack = this.mSelectCallBack;
            if (selectCallBack != null) {
                selectCallBack.onItemSelect();
            }
        } else {
            List<String> devices = numberInfo.getDeviceComIdList();
            // Device type is 0 when the number has no device comm IDs, else the number's own type;
            // e.g. an empty ID list gives 0 whatever getDeviceType returns.
            int deviceType = (devices == null || devices.size() <= 0) ? 0 : numberInfo.getDeviceType();
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(Arrays.asList(numberInfo.getPhoneNumber()), devices, deviceType, this.mIsVideoCall);
            deviceParam.setOutgoingNum(numberInfo.getOutgoingNum());
            HiCallUtils.Companion.startHiCall(getActivity(), numberInfo.getContactId(), deviceParam, getParentFragmentManager());
            SelectCallBack selectCallBack2 = this.mSelectCallBack;
            if (selectCallBack2 != null) {
                selectCallBack2.onItemSelect();
            }
            // Reports media code 2 for video or 1 for voice, together with the stored origin code.
            HiCallReport.reportStatisticsForCall(deviceParam.getDeviceType(), deviceParam.isVideoCall() ? 2 : 1, this.mCallFrom);
        }
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public int getItemIconResourceId() {
        return this.mIsVideoCall ? R.drawable.contacts_select_hicall_video : R.drawable.contacts_select_hicall_voice;
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public int getItemCount() {
        List<HiCallNumberInfo> list = this.mNumberInfoList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public Object getItemInPosition(int position) {
        // Past the end, an empty info object is returned instead of an exception.
        if (position >= this.mNumberInfoList.size()) {
            return new HiCallNumberInfo();
        }
        return this.mNumberInfoList.get(position);
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public String getItemPrimaryText(int position) {
        HiCallNumberInfo info;
        List<HiCallNumberInfo> list = this.mNumberInfoList;
        // A null list, an index past the end or a null entry gives empty text; otherwise
        // HiCallOverSeaHelper formats the number for display.
        if (list == null || position >= list.size() || (info = this.mNumberInfoList.get(position)) == null) {
            return "";
        }
        String number = info.getPhoneNumber();
        return HiCallOverSeaHelper.getShowFormatNumber(this.mContext, number);
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public String getItemSecondaryText(int position) {
        // Returning empty makes the adapter hide the secondary text view on every row.
        return "";
    }

    @Override // com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
    public String getTitle() {
        return this.mIsVideoCall ? getResources().getString(R.string.hicall_video_content_description) : getResources().getString(R.string.hicall_voice_content_description);
    }
}
