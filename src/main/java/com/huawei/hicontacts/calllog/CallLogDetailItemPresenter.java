/*
 * Presents one entry of a call log detail list: it binds the entry's PhoneCallDetails and
 * ShareState to an item view and turns taps and context menu choices into calls, recording
 * playback, clipboard copies, deletion requests and dial-before-call. onClickCallLogView picks one
 * call path from the entry's kind and feature bits: a third-party notice, a yellow-page MeeTime
 * call, HiCall, a watch video call, a VT video call, or a plain dial through a CHOOSE_SUB intent
 * after a CALL_PHONE check. A nested handler holding a weak reference clears the click lock 500 ms
 * after each accepted tap. bindView must run first, because the recording and context menu
 * handlers return early while no view is bound.
 */
package com.huawei.hicontacts.calllog;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.faform.FaSyncInfo;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.hicontacts.meetime.detail.DeviceDetailActivity;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.statistical.ReportMoreParameter;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.ClipboardUtils;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Utility class to manage the model and view for a single call log entry.
 */
public class CallLogDetailItemPresenter implements ICallLogDetailItemPresenter {
    private static final String TAG = "CallLogDetailItemPresenter";

    /**
     * Message code that onClickCallLogView posts with a delay and CallLogDetailItemHandler handles
     * by clearing mIsCallLogClicked.
     */
    private static final int MSG_RESET_DETAIL_CALLLOG_CLICK = 1;
    /**
     * Delay to lock the onclick action of any call log entry
     */
    private static final int RESET_DETAIL_CALLLOG_CLICK_ACTION_DELAY = 500;

    /**
     * Length of the date part that onClickCallRecordButton reads after the last '_' of a recording
     * path: substring(mark + 1, mark + 9) gives eight characters.
     */
    private static final int DATA_END_INDEX = 9;

    /**
     * Length of the time part that onClickCallRecordButton reads just before the last '.' of a
     * recording path.
     */
    private static final int TIME_START_INDEX = 6;

    private Context mContext;

    private CallLogDetailFragment mCallLogDetailFragment;

    private PhoneNumberHelper mPhoneNumberHelper;

    private ICallLogDetailHostView mHostView;

    private ICallLogDetailItemView mView;

    /**
     * Position of this entry in the list; passed to the view's initViews and to the single-entry
     * delete dialog.
     */
    private int mIndex = 0;

    private PhoneCallDetails mPhoneCallDetails;

    /**
     * Supplies the presentation used to decide whether the number can be called, and the
     * unknown-number flag used by the context menu.
     */
    private ShareState mState;

    /** 复制菜单时，要复制的号码。 */
    private CharSequence mPhoneNumberToCopy;

    /**
     * Label for the ClipData built in onClickCopyTextMenu; set by buildCopyData and null when the
     * number cannot be called.
     */
    private CharSequence mPhoneNumberLabelToCopy;

    /**
     * True from an accepted tap until the delayed handler message clears it, so taps inside that
     * window are dropped.
     */
    private boolean mIsCallLogClicked = false;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds the
     * presenter; that thread must have one.
     */
    private Handler mHandler = new CallLogDetailItemHandler(this);

    /**
     * Kept so a later HiCar notice can reuse or replace the toast already on screen; cleared when
     * a dial intent is sent.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * The adapter is dereferenced at once and must not be null; hostView and state are stored as
     * given and may be null.
     */
    public CallLogDetailItemPresenter(CallLogDetailHistoryAdapter adapter, int index,
            PhoneCallDetails details, ICallLogDetailHostView hostView, ShareState state) {
        if (details == null) {
            throw new NullPointerException("detail can not be null");
        }
        mState = state;
        mContext = adapter.getContext();
        mCallLogDetailFragment = adapter.getCallLogDetailFragment();
        mPhoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
        mIndex = index;
        mPhoneCallDetails = details;
        mHostView = hostView;
    }

    /**
     * Rebuilds the copy number and label from the current details each time the copy menu is used.
     * The label is the geocode alone when the entry has no contact, "type label - geocode" when it
     * has both, and the type label alone for a contact without a geocode. Example: numberType 0,
     * empty name, a contactUri and an empty geocode give the mobile type label. URI numbers get no
     * label from here.
     */
    private void buildCopyData() {
        if (mPhoneCallDetails == null || mPhoneNumberHelper == null) {
            return;
        }

        // A number that cannot be called clears both copy fields, so onClickCopyTextMenu then
        // copies nothing.
        if (!mPhoneNumberHelper.canPlaceCallsTo(mPhoneCallDetails.number,
                mState.getPresentation())) {
            // If number is not valid, no label/lookup URI to report
            mPhoneNumberToCopy = null;
            mPhoneNumberLabelToCopy = null;
            return;
        }
        CharSequence nameOrNumber = mPhoneCallDetails.formattedNumber;
        CharSequence displayNumber = mPhoneNumberHelper.getDisplayNumber(mPhoneCallDetails.number,
                mPhoneCallDetails.getPresentation(), nameOrNumber, mPhoneCallDetails.postDialDigits);
        if (!TextUtils.isEmpty(mPhoneCallDetails.number)) {
            if (!PhoneNumberUtilsApi.create().isUriNumber(mPhoneCallDetails.number.toString())) {
                int type = mPhoneCallDetails.numberType;
                // A type below 1 on an entry with no name falls back to the mobile type, so a
                // contact entry still gets a readable label.
                if (type < 1 && TextUtils.isEmpty(mPhoneCallDetails.name)) {
                    type = Phone.TYPE_MOBILE;
                }
                // Despite its name, the flag is true when the geocode is empty.
                boolean isGeoCodeCare = TextUtils.isEmpty(mPhoneCallDetails.geocode);
                // Geocode 有数据时放在复制的Label里
                if (!isGeoCodeCare) {
                    if (mPhoneCallDetails.contactUri == null) {
                        mPhoneNumberLabelToCopy = mPhoneCallDetails.geocode;
                    } else {
                        mPhoneNumberLabelToCopy = Phone.getTypeLabel(mContext.getResources(), type,
                                mPhoneCallDetails.numberLabel) + " - " + mPhoneCallDetails.geocode;
                    }
                }
                if (isGeoCodeCare && mPhoneCallDetails.contactUri != null) {
                    mPhoneNumberLabelToCopy = Phone.getTypeLabel(mContext.getResources(), type,
                            mPhoneCallDetails.numberLabel);
                }
            }
        }
        mPhoneNumberToCopy = displayNumber;
    }

    /**
     * 处理点击通话记录条目时发起呼叫的行为，根据uri来呼叫</br>
     *
     * @param details
     *            拨打电话的details对象
     */
    private void callByNumberUri(PhoneCallDetails details) {
        if (details == null) {
            return;
        }
        if (details.number == null || TextUtils.isEmpty(details.number.toString())) {
            return;
        }
        // While the HiCar screen is shown and a call is already running, a toast replaces the
        // dial, reusing the previous toast if there is one.
        if (HiCarUtils.isInHiCarScreen(mContext)
                && CommonUtilMethods.isInHiCall(mContext)) {
            mInCallToastForHiCar = HiCarUtils.showNewToast(mContext,
                    Optional.ofNullable(mInCallToastForHiCar),
                    R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG)
                    .orElse(null);
            return;
        }
        // Routes through the permission check before the CHOOSE_SUB activity starts.
        startCallLogPermissionsChooseSubActivity(details);
    }

    /**
     * Lets the delete dialog know whether this entry also owns call recordings.
     */
    private boolean hasRecords() {
        CallRecord.CallRecordItem[] records = mPhoneCallDetails.mCallRecordItems;
        return records != null && records.length > 0;
    }

    /**
     * Sends the number as a tel: URI with the CHOOSE_SUB action to the contacts package, unless
     * the host view takes over the call first.
     */
    private void startCallLogChooseSubActivity(PhoneCallDetails details) {
        if (details == null) {
            Log.warn(TAG, "details null");
        }
        Uri uri = Uri.fromParts("tel", details.number.toString(), null);
        Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", uri);
        intent.setPackage(CommonConstants.getHwContactsPackageName());
        HelpUtils.addIntentSafePrintFlag(intent);
        // When the host view handles the number, nothing below runs: no activity start, log entry
        // or analytics event.
        if (mHostView.checkAndInitCall(details.number)) {
            return;
        }
        mInCallToastForHiCar = null;
        ActivityStartHelper.startActivityWithToast(mContext, intent,
                "onClickCallLogView method activity not found!");
        // 拨号日志的拨号类型 号码归属地打点
        CallUtil.calloutLog(TAG, "contact calllog detail");
        HiAnalyticsHelper.report(6009);
    }

    /**
     * Without phone permissions, asks for CALL_PHONE through PermissionManager and dials only in
     * onGranted; a denial is only logged.
     */
    private void startCallLogPermissionsChooseSubActivity(PhoneCallDetails details) {
        boolean isPhonePermission = PermissionsUtil.hasPhonePermissions(mContext);
        if (!isPhonePermission) {
            String permissionCALLPHONE = Manifest.permission.CALL_PHONE;
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(permissionCALLPHONE);
            PermissionManager.getInstance(mContext).startPermissionActivity(permissionList, true,
                    new CheckPermissionCallback() {
                        @Override
                        public void onGranted() {
                            Log.info(TAG, "startChooseSubActivity onGranted");
                            startCallLogChooseSubActivity(details);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            Log.info(TAG, "startChooseSubActivity onDenied");
                        }
                    });
        } else {
            startCallLogChooseSubActivity(details);
        }
    }

    /**
     * Stores the view for later menu and playback calls; needInit = false lets a reused view keep
     * its current content. A null view throws.
     */
    @Override
    public void bindView(ICallLogDetailItemView view, boolean needInit) {
        if (view == null) {
            throw new NullPointerException("view can not be null");
        }
        mView = view;
        if (needInit) {
            view.initViews(mIndex, mPhoneCallDetails, mState);
        }
    }

    /**
     * Tries the call paths in a fixed order, so an entry that matches more than one is handled by
     * the first: third-party info, yellow-page MeeTime, HiCall (non-VoIP), watch video, VT video,
     * then a plain dial.
     */
    @Override
    public void onClickCallLogView() {
        //禁止快速点击
        if (mIsCallLogClicked) {
            return;
        }
        // The lock is set before the null check, so even a tap that ends up doing nothing starts
        // the 500 ms window.
        mIsCallLogClicked = true;
        mHandler.sendEmptyMessageDelayed(MSG_RESET_DETAIL_CALLLOG_CLICK,
                RESET_DETAIL_CALLLOG_CLICK_ACTION_DELAY);
        if (mPhoneCallDetails == null) {
            return;
        }
        //第三方通话记录不再发起呼叫，只做提示
        if (mPhoneCallDetails.getThirdCallInfo() != null) {
            boolean isCallee = mPhoneCallDetails.getThirdCallInfo().getMIsCallee();
            HiCallUtils.Companion.startThirdCallNotify(mContext, isCallee);
            return;
        }
        // Yellow-page MeeTime entries call with video set, the emergency helper's geocode and an
        // empty outgoing number.
        if (YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(
                mPhoneCallDetails.getCallsTypeFeatures(), mPhoneCallDetails.number.toString())) {
            int deviceType = CaasUtils.getDeviceTypeByFeature(mPhoneCallDetails.mFeature);
            HiCallUtils.DeviceParam param = new HiCallUtils.DeviceParam(
                    Arrays.asList(mPhoneCallDetails.number.toString()),
                    mPhoneCallDetails.getDeviceComIdList(), deviceType, true);
            param.setGeoCode(EmergencyCallGeoCodeHelper.getInstance().getGeoCode());
            param.setOutgoingNum("");
            startHiCall(param);
        } else if (CaasUtils.isHiCallbyFeature(mPhoneCallDetails.mCallsTypeFeatures)
                && !CaasUtils.isVoipNumber(mPhoneCallDetails.getFormattedNumberStr())) {
            // This doorbell device type cannot be called back, so a short toast is shown instead.
            if (mPhoneCallDetails.mDeviceType == DeviceTypeEnum.SMART_DOORBELL_HAIQUE.value()) {
                Log.info(TAG, "haique doorbell not support for call");
                Toast.makeText(mContext, mContext.getString(R.string.tip_device_not_support_callback), Toast.LENGTH_SHORT).show();
                return;
            }
            startHiCall(mPhoneCallDetails);
        } else if (CaasUtils.isWatchVideoCallByFeature(mPhoneCallDetails.getCallsTypeFeatures())) {
            FragmentManager fragmentManager = mCallLogDetailFragment != null ?
                    mCallLogDetailFragment.getFragmentManager() : null;
            // The watch video call uses the user's default subscription and the fragment's
            // manager, or null when no fragment is present.
            CaasUtils.startCaasVideoCall(-1L,
                    mPhoneCallDetails.number.toString(), mContext,
                    SimFactoryManager.getUserDefaultSubscription(), fragmentManager);
        } else {
            // The lowest feature bit marks a video call; it leads to a VT call only while VT over
            // LTE is on, otherwise to a plain dial.
            if (VtLteUtils.isVtLteOn(mContext)
                    && (mPhoneCallDetails.getCallsTypeFeatures() & 1L) == 1L) {
                com.huawei.hicontacts.ims.VtLteUtils.makeVtCall(true,
                        -1L,
                        mPhoneCallDetails.number.toString(), mContext, null);
            } else {
                callByNumberUri(mPhoneCallDetails);
            }
        }
    }

    /**
     * Does nothing unless HiCall is supported. The device type comes from the feature bits, except
     * for the two device types stored on the entry that override it. After starting the call it
     * reports call type 2 for video or 1 for voice at position 1, and marks the number's missed
     * calls as read on the thread pool.
     */
    private void startHiCall(PhoneCallDetails details) {
        if (EmuiFeatureManager.isSupportHiCall()) {
            List<String> calls = new ArrayList<>(1);
            final String number = details.getNumber();
            calls.add(number);
            List<String> comIds = new ArrayList<>(1);
            comIds.add(details.getDevComId());
            // 最低位表示视频通话
            boolean isVideo = (details.getCallsTypeFeatures() & 1L) == 1L;
            int deviceType = CaasUtils.getDeviceTypeByFeature(details.mCallsTypeFeatures);
            if (details.mDeviceType == DeviceTypeEnum.SMART_DOORBELL_HAIQUE.value()
                    || details.mDeviceType == DeviceTypeEnum.SMART_CAMERA_HAIQUE.value()) {
                deviceType = details.mDeviceType;
            }
            HiCallUtils.DeviceParam param = new HiCallUtils.DeviceParam(calls, comIds, deviceType,
                    isVideo);
            param.setCountryIso(details.countryIso);
            // An entry shown inside DeviceDetailActivity is flagged as the user's own device.
            if (mCallLogDetailFragment != null
                    && mCallLogDetailFragment.getActivity() instanceof DeviceDetailActivity) {
                param.setMyOwnDevice(true);
            }
            param.setOutgoingNum(details.getOutgoingNum());
            startHiCall(param);
            int iCallsPosition = 1;
            int type = isVideo ? 2 : 1;
            ReportMoreParameter.reportCallTypeAndPositionAtCallLog(type, iCallsPosition);
            // remove missed call if call it in FA contact call log.
            ContactsThreadPool.getInstance()
                    .execute(() -> FaSyncInfo.markMissedCallHasRead(mContext, number));
        }
    }

    /**
     * In the HiCar screen the HiCar variant is used and the toast it returns is kept for the next
     * call; elsewhere the standard HiCall start is used.
     */
    private void startHiCall(@NonNull HiCallUtils.DeviceParam param) {
        FragmentManager fragmentManager = mCallLogDetailFragment != null ?
                mCallLogDetailFragment.getFragmentManager() : null;
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            mInCallToastForHiCar = HiCallUtils.Companion.startHiCallForHiCar(mContext,
                    -1L,
                    param, fragmentManager, mInCallToastForHiCar);
        } else {
            HiCallUtils.Companion.startHiCall(mContext, -1L, param,
                    fragmentManager);
        }
    }

    /**
     * Does nothing without details, a bound view or recordings. One recording plays directly;
     * several are listed with titles built from their file names for the user to choose.
     */
    @Override
    public void onClickCallRecordButton() {
        if (mPhoneCallDetails == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        CallRecord.CallRecordItem[] callRecords = mPhoneCallDetails.mCallRecordItems;
        if (callRecords == null || callRecords.length <= 0) {
            return;
        }
        if (callRecords.length == 1) {
            mView.startPlaybackRecord(callRecords[0].mAbsolutePath);
            return;
        }
        String[] titles = new String[callRecords.length];
        String[] pathes = new String[callRecords.length];
        String[] times = new String[callRecords.length];
        String[] dates = new String[callRecords.length];
        // These starting values are overwritten for every path in the loop.
        int separator = DATA_END_INDEX;
        int mark = TIME_START_INDEX;
        int insert = '_';
        // Each path needs a '_' followed by at least eight characters and a '.' preceded by at
        // least six. Example: "/r/n_12345678901234.m4a" has its last '_' at index 4 and gives date
        // "12345678", time "901234" and title "12345678_901234".
        for (int i = 0; i < callRecords.length; ++i) {
            pathes[i] = callRecords[i].mAbsolutePath;
            separator = pathes[i].lastIndexOf('.');
            mark = pathes[i].lastIndexOf('_');
            times[i] = pathes[i].substring(separator - TIME_START_INDEX, separator);
            dates[i] = pathes[i].substring(mark + 1, mark + DATA_END_INDEX);
            titles[i] = dates[i] + (char) insert + times[i];
        }
        // 保护，上面已经做了多录音文件的判断
        if (titles.length < 1) {
            return;
        }
        mView.playCallRecord(titles, pathes);
    }

    /**
     * Copy data is rebuilt first so it matches the current details; an empty number copies
     * nothing.
     */
    @Override
    public void onClickCopyTextMenu() {
        buildCopyData();
        final CharSequence phoneNumber = mPhoneNumberToCopy;
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String[] phoneNumberType = {Phone.CONTENT_ITEM_TYPE};
        final ClipData.Item clipdataItem = new ClipData.Item(phoneNumber);
        // The phone item MIME type marks the clip as a phone number; the label may be null.
        final ClipData clip = new ClipData(mPhoneNumberLabelToCopy, phoneNumberType, clipdataItem);
        ClipboardUtils.setPrimaryClip(mContext, clip);
    }

    /**
     * Reports event 6015 and passes this entry's index and whether it has recordings to the host's
     * delete dialog.
     */
    @Override
    public void onClickDeleteCallLogMenu() {
        if (mHostView == null) {
            return;
        }
        HiAnalyticsHelper.report(6015);
        mHostView.showDeleteSingleCallLogDialog(mIndex, hasRecords());
    }

    /**
     * Opens the MeeTime main activity's dial screen with the number filled in for editing. In
     * split screen it also removes the detail or message fragment, clears selection 1 and shows
     * the dialpad.
     */
    @Override
    public void onClickEditBeforeCallMenu() {
        if (mPhoneCallDetails == null || mPhoneCallDetails.number == null
                || TextUtils.isEmpty(mPhoneCallDetails.number.toString())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL,
                CallUtil.getCallUri(mPhoneCallDetails.number.toString()));
        intent.setClassName(CommonConstants.getMeeTimePackageName(),
                "com.huawei.meetime.MainMenuActivity");
        ActivityStartHelper.startActivity(mContext, intent);
        // hide detail fragment or message fragment in split screen
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            DialpadUtils.removeDetailOrMessageFragment(mContext);
            SplitScreenSelectedHelper.clear(1);
            DialpadUtils.showDialpad(mContext);
        }
    }

    /**
     * Adds no menu in the HiCar screen. The header is the name, else the number formatted for the
     * current country, else empty; a number that cannot be called uses its display number instead.
     * A copy menu request adds only the copy item; otherwise delete is added, and edit-before-call
     * only for a known, non-SIP, non-third-party number outside DeviceDetailActivity that is not
     * hidden by MDM.
     */
    @Override
    public void onCreateContextMenu(boolean isCopyTextMenu) {
        if (mPhoneCallDetails == null || mView == null || mState == null) {
            return;
        }
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            return;
        }

        String name = null;
        // Set the title of the context menu to the name/number
        if (!TextUtils.isEmpty(mPhoneCallDetails.name)) {
            name = mPhoneCallDetails.name.toString();
        } else if (mPhoneCallDetails.number != null) {
            name = PhoneNumberUtils.formatNumber(mPhoneCallDetails.number.toString(),
                    GeoUtil.getCurrentCountryIso(mContext));
        } else {
            name = "";
        }
        // PhoneNumberUtils.formatNumber can return null for input it cannot format, so the header
        // falls back to empty.
        if (name == null) {
            name = "";
        }
        int presentation = mState.getPresentation();
        if (!mPhoneNumberHelper.canPlaceCallsTo(mPhoneCallDetails.number, presentation)) {
            CharSequence displayNumber = mPhoneNumberHelper.getDisplayNumber(
                    mPhoneCallDetails.number, presentation, null, mPhoneCallDetails.postDialDigits);
            if (displayNumber != null) {
                name = displayNumber.toString();
            }
        }
        // MdmUtils may mask the number in the header according to device policy.
        String menuHeader = MdmUtils.hideNumberIfNeeded(name, mPhoneCallDetails);
        mView.setMenuHeader(menuHeader);
        if (isCopyTextMenu) {
            mView.addCopyTextMenu();
            return;
        }
        mView.addDeleteCallLogMenu();

        // Set from isSipNumber, so SIP numbers get no edit-before-call item.
        boolean isNumberSnaphot = mPhoneNumberHelper.isSipNumber(mPhoneCallDetails.number);
        boolean canPlaceCall = !mState.isUnknownNumberCall() && !isNumberSnaphot;

        // Determine whether call details is from DeviceDetailActivity
        boolean isCallLogDetailFragment = true;
        if (mCallLogDetailFragment != null
                && mCallLogDetailFragment.getActivity() instanceof DeviceDetailActivity) {
            isCallLogDetailFragment = false;
        }

        boolean isPermissibleOperation = true;
        // When number display is disabled by policy and the entry has no contact, editing the
        // number is not offered.
        if (MdmUtils.isPhoneNumberShowDisabled()
                && mPhoneCallDetails.contactUri == null) {
            isPermissibleOperation = false;
        }

        final boolean isThirdCall = mPhoneCallDetails.getThirdCallInfo() != null;
        if (canPlaceCall && isCallLogDetailFragment
                && !isThirdCall && isPermissibleOperation) {
            mView.addEditBeforeCallMenu();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * presenter alive; a message that arrives after the presenter is gone is skipped.
     */
    public static final class CallLogDetailItemHandler extends Handler {
        private WeakReference<CallLogDetailItemPresenter> mPresenterRef;

        public CallLogDetailItemHandler(CallLogDetailItemPresenter presenter) {
            this.mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallLogDetailItemPresenter presenter = mPresenterRef.get();
            if (presenter == null) {
                Log.info(TAG, "Skipping CallLogDetailItemHandler due to presenter is null.");
                return;
            }

            switch (msg.what) {
                case MSG_RESET_DETAIL_CALLLOG_CLICK:
                    // Ends the click lock so the next tap on this entry is accepted.
                    presenter.mIsCallLogClicked = false;
                    break;
                default:
                    break;
            }
        }
    }
}
