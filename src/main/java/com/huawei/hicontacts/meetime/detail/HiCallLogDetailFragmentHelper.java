/*
 * Builds and shows the HiCall device header rows on the call log detail screen.
 * buildHiCallEntryList runs on the thread pool: it wraps each device Bundle in a ProfileSortData,
 * sorts them by device type and folds them into DetailViewEntry objects through
 * addDeviceFromBundle. It then marks the first entry that will be shown and posts the lists to
 * mHandler as message 3. addHiCallHeaders later reads a bundle holding a "device_list" and a
 * "has_profile" flag, inflates one header per shown entry and records each one in
 * mHiCallHeaderList, which removeHiCallHeaderViews uses to take them off the ListView again.
 */
package com.huawei.hicontacts.meetime.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.calllog.CallLogDetailFragment;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.hicontacts.meetime.model.SmartDevice;
import com.huawei.hicontacts.statistical.ReportMoreParameter;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Class for MeeTime
 */
public class HiCallLogDetailFragmentHelper {
    private static final String TAG = "HiCallLogDetailFragmentHelper";
    /**
     * Alpha for the message button when the device supports MeeTime messages; DISABLE_ALPHA dims
     * the button otherwise, but it stays clickable.
     */
    private static final float NORMAL_ALPHA = 1.0f;
    private static final float DISABLE_ALPHA = 0.38f;
    /**
     * Initial capacity only; the lists grow past two entries as needed.
     */
    private static final int HI_CALL_LIST_CAPABILITY = 2;

    /**
     * Picks the subheader text on the first header, so it must be set through setHasPrivateDevice
     * before addHiCallHeaders runs.
     */
    private boolean mIsHasPrivateDevice;
    /**
     * Headers currently added to the ListView. addHiCallHeaders clears this list without removing
     * the views, so removeHiCallHeaderViews must run first or the old headers can no longer be
     * removed.
     */
    private ArrayList<View> mHiCallHeaderList = new ArrayList<>(HI_CALL_LIST_CAPABILITY);
    /**
     * Receives the built entry lists as message 3, sent from the worker thread.
     */
    private Handler mHandler;
    private CallLogDetailFragment mCallLogDetailFragment;

    /**
     * @param handle            handler
     * @param callLogDetailFrag fragment
     */
    public HiCallLogDetailFragmentHelper(Handler handle, CallLogDetailFragment callLogDetailFrag) {
        mHandler = handle;
        mCallLogDetailFragment = callLogDetailFrag;
    }

    /**
     * Folds one device into the accumulated result. All private devices share one entry, which is
     * passed in and returned. Non-private devices, and in profile mode private ones as well, also
     * get their own entry appended to viewEntryList. In profile mode a private device therefore
     * appears both in the shared entry and as its own row.
     */
    private DetailViewEntry addDeviceFromBundle(
            ProfileSortData profileData, boolean hasProfile, DetailViewEntry viewEntry,
            List<DetailViewEntry> viewEntryList) {
        // A missing data object or Bundle leaves the shared entry unchanged and adds no row.
        if (profileData == null) {
            return viewEntry;
        }
        Bundle bundle = profileData.getBundle();
        if (null == bundle) {
            return viewEntry;
        }
        String number = BundleHelper.getSafeString(bundle, "number_key", "");
        int profile = BundleHelper.getSafeInt(bundle, "device_profile", 0);
        String compId = BundleHelper.getSafeString(bundle, "communication_id", "");
        DetailViewEntry entry = viewEntry;
        if (profileData.isPrivate()) {
            // The first private device creates the shared entry; later private devices only append
            // to it.
            if (entry == null) {
                entry = new DetailViewEntry();
                initCommonDetails(entry, number, profileData.getDeviceType(), profileData.isPrivate(), profile);
            }
            entry.getPhoneList().add(number);
            // In profile mode the local device's communication ID is put at the front of the
            // device list, so it comes before other private devices.
            if (hasProfile && TextUtils.equals(compId, SharedPreferencesUtils
                    .getDeviceCommunicationID(HiContactsApp.getContext()))) {
                entry.getHiCallDeviceList().add(0, compId);
            } else {
                entry.getHiCallDeviceList().add(compId);
            }
            // Each number maps to the same shared device list object, so every number sees all
            // private device IDs added so far.
            entry.getNumberDeviceListMap().put(number, entry.getHiCallDeviceList());
            updateMessageDataEntry(entry, bundle);
            // Profile bits are combined, so one voice-only device (1) and one video device (2)
            // give 3 and the shared header offers both actions.
            entry.setHiCallProfile(entry.getHiCallProfile() | profile);
        }
        if (!profileData.isPrivate() || hasProfile) {
            DetailViewEntry entryHolder = new DetailViewEntry();
            initCommonDetails(entryHolder, number, profileData.getDeviceType(), profileData.isPrivate(), profile);
            entryHolder.getPhoneList().add(number);
            entryHolder.getHiCallDeviceList().add(compId);
            entryHolder.setSdkVersion(BundleHelper.getSafeString(bundle, "sdk_version"));
            entryHolder.setCurrentComId(compId);
            entryHolder.setDeviceName(BundleHelper.getSafeString(bundle, "device_name"));
            entryHolder.setHwAccountId(
                    BundleHelper.getSafeString(bundle, "account_id", ""));
            entryHolder.setSupportMessageService(
                    BundleHelper.getSafeLong(bundle, "support_message_service", 1));
            entryHolder.setUid(BundleHelper.getSafeString(bundle, "uid", ""));
            viewEntryList.add(entryHolder);
        }
        return entry;
    }

    /**
     * Inflates a HiCall device header, adds it to the list view and keeps it in the header list
     */
    private Optional<View> addHiCallHeader(ListView listView, LayoutInflater inflater, DetailViewEntry entry,
            int typeListSize, boolean hasProfile) {
        // Without an attached activity no header is inflated or tracked, and empty is returned.
        FragmentActivity activity = mCallLogDetailFragment.getActivity();
        if (activity == null) {
            Log.error(TAG, "activity is null");
            return Optional.empty();
        }
        View convertView = inflater.inflate(R.layout.detail_item_hicall, listView, false);
        BaseWindow.Companion.setSideRegionSafePadding(convertView);
        View headerView = convertView.findViewById(R.id.contacts_detail_hicall_subheader_content);
        // Only the entry flagged by sortListToRefreshHeaderView shows the subheader and divider,
        // so they appear once above the group.
        boolean isFristEntry = entry.isFristEntry;
        headerView.setVisibility(isFristEntry ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.hicall_detail_divider_slender)
                .setVisibility(isFristEntry ? View.VISIBLE : View.GONE);
        if (isFristEntry) {
            ContactDetailDisplayUtils.setHiCallSubHeaderText(activity, headerView, mIsHasPrivateDevice);
        }
        configHiCallIcon(activity, entry, convertView, hasProfile);
        TextView deviceNameView = (TextView) convertView.findViewById(R.id.data);
        TextView deviceDescNameView = (TextView) convertView.findViewById(R.id.type);
        // The shared private entry outside profile mode gets the generic HiCall label instead of a
        // device type name.
        if (entry.getIsPrivateDevice() && !hasProfile) {
            deviceNameView.setText(activity.getString(R.string.contact_detail_entry_hicall));
        } else {
            deviceNameView.setText(HiCallUtils.Companion.getDeviceName(activity, entry.getDeviceType()));
        }
        // The device's own name appears as a second line only in profile mode and only when it is
        // non-empty.
        if ((hasProfile && !TextUtils.isEmpty(entry.getDeviceName()))) {
            deviceDescNameView.setText(entry.getDeviceName());
            deviceDescNameView.setVisibility(View.VISIBLE);
        } else {
            deviceDescNameView.setVisibility(View.GONE);
        }
        listView.addHeaderView(convertView);
        mHiCallHeaderList.add(convertView);
        return Optional.ofNullable(convertView);
    }

    /**
     * Keeps the first account ID seen for each number; later IDs for the same number are ignored.
     * The map is created on first use.
     */
    private void addNumberHwAccountIdMap(DetailViewEntry detailViewEntry, String normalizedNumber, String hwAccountId) {
        Map<String, String> numberHwAccountIdMap = detailViewEntry.getNumberHwAccountIdMap();
        if (numberHwAccountIdMap == null) {
            numberHwAccountIdMap = new HashMap<>(1);
            numberHwAccountIdMap.put(normalizedNumber, hwAccountId);
            detailViewEntry.setNumberHwAccountIdMap(numberHwAccountIdMap);
        } else {
            if (!numberHwAccountIdMap.containsKey(normalizedNumber)) {
                numberHwAccountIdMap.put(normalizedNumber, hwAccountId);
            }
            detailViewEntry.setNumberHwAccountIdMap(numberHwAccountIdMap);
        }
    }

    /**
     * Keeps, per number, the communication IDs of devices that support messages. Duplicate IDs are
     * skipped, and a number with a null list gets a fresh one.
     */
    private void addNumberSupportMessageDeviceList(DetailViewEntry detailViewEntry, String normalizedNumber,
            String deviceComId) {
        Map<String, List<String>> numberSupportMessageDeviceListMap = detailViewEntry
                .getNumberSupportMessageDeviceListMap();
        if (numberSupportMessageDeviceListMap == null) {
            List<String> deviceList = new ArrayList<>(1);
            deviceList.add(deviceComId);
            numberSupportMessageDeviceListMap = new HashMap<>(1);
            numberSupportMessageDeviceListMap.put(normalizedNumber, deviceList);
            detailViewEntry.setNumberSupportMessageDeviceListMap(numberSupportMessageDeviceListMap);
        } else {
            List<String> deviceList = new ArrayList<>(1);
            if (numberSupportMessageDeviceListMap.containsKey(normalizedNumber)) {
                deviceList = numberSupportMessageDeviceListMap.get(normalizedNumber);
                if (deviceList == null) {
                    deviceList = new ArrayList<>(1);
                }
            }
            if (!deviceList.contains(deviceComId)) {
                deviceList.add(deviceComId);
                numberSupportMessageDeviceListMap.put(normalizedNumber, deviceList);
                detailViewEntry.setNumberSupportMessageDeviceListMap(numberSupportMessageDeviceListMap);
            }
        }
    }

    /**
     * Wires the call and message actions from the profile bits: 1 is voice, 2 is video and 8 is
     * shared-device message service. Tapping the row starts video if bit 2 is set, otherwise
     * voice. For example, profile 1 shows only the voice icon and the row starts voice, while
     * profile 3 shows both icons and the row starts video.
     */
    private void configHiCallIcon(Activity activity, DetailViewEntry entry, View convertView, boolean hasProfile) {
        View actionsView = convertView.findViewById(R.id.actions_view_container);
        View.OnClickListener videoChatClickListener = view -> {
            // 防止快速双击
            if (AppUtils.isFastClick(1000)) {
                return;
            }
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(entry.getPhoneList(),
                    entry.getHiCallDeviceList(), entry.getDeviceType(), true);
            setOutNumInDeviceParam(deviceParam, entry);
            // The call starts with -1L and the fragment's manager; the report that follows passes
            // 2 as the call type for video and 1 for voice.
            HiCallUtils.Companion.startHiCall(activity, -1L, deviceParam, mCallLogDetailFragment.getFragmentManager());
            ReportMoreParameter.reportCallTypeAndDeviceType(6020, 2, deviceParam.getDeviceType());
        };
        View.OnClickListener voiceCallClickListener = view -> {
            // 防止快速双击
            if (AppUtils.isFastClick(1000)) {
                return;
            }
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(entry.getPhoneList(),
                    entry.getHiCallDeviceList(), entry.getDeviceType(), false);
            setOutNumInDeviceParam(deviceParam, entry);
            HiCallUtils.Companion.startHiCall(activity, -1L, deviceParam, mCallLogDetailFragment.getFragmentManager());
            ReportMoreParameter.reportCallTypeAndDeviceType(6020, 1, deviceParam.getDeviceType());
        };
        boolean isVideoSupport = ((entry.getHiCallProfile() & 2) != 0);
        actionsView.setOnClickListener(isVideoSupport ? videoChatClickListener : voiceCallClickListener);
        ImageView imgIconHicallChat = convertView.findViewById(R.id.hicall_video_action);
        ImageView imgIconHicallVoice = convertView.findViewById(R.id.hicall_voice_action);
        imgIconHicallChat.setOnClickListener(videoChatClickListener);
        imgIconHicallChat.setVisibility(isVideoSupport ? View.VISIBLE : View.GONE);
        imgIconHicallVoice.setOnClickListener(voiceCallClickListener);
        imgIconHicallVoice.setVisibility((entry.getHiCallProfile() & 1) != 0
                ? View.VISIBLE : View.GONE);
        boolean isShareDeviceMessageServiceSupport = ((entry.getHiCallProfile() & 8) != 0);
        Log.info(TAG, "isProfile ：" + hasProfile);
        ImageView smsButton = convertView.findViewById(R.id.hicall_sms_button);
        // In profile mode, with the message switcher feature and bit 8 set, the SMS button opens
        // messaging with no account ID. Otherwise handleMessageChat decides visibility and
        // behavior.
        if (hasProfile && EmuiFeatureManager.isSupportMessageSwitcherFeature(activity)
                && isShareDeviceMessageServiceSupport) {
            smsButton.setVisibility(View.VISIBLE);
            smsButton.setOnClickListener(view -> {
                HiCallUtils.Companion.setSmsButtonOnClick(activity, getDeviceFromEntity(entry), "");
            });
        } else {
            handleMessageChat(activity, smsButton, entry);
        }
        setMinimumHeight(actionsView, activity);
    }

    /**
     * Uses the first number in the phone list, so the list must not be empty. Entries built by
     * addDeviceFromBundle always hold at least one number.
     */
    private SmartDevice getDeviceFromEntity(DetailViewEntry detailViewEntry) {
        SmartDevice device = new SmartDevice();
        device.setDeviceComId(detailViewEntry.getCurrentComId());
        device.setPhoneNumber(detailViewEntry.getPhoneList().get(0));
        device.setDeviceType(detailViewEntry.getDeviceType());
        device.setNickName(detailViewEntry.getDeviceName());
        device.setUid(detailViewEntry.getUid());
        return device;
    }

    /**
     * Shows the message button as decided by MeeTimeMessageUtils, except that speakers never show
     * it. When the device does not support MeeTime messages, the button is dimmed and a tap shows
     * a toast, with TV devices getting their own text.
     */
    private void handleMessageChat(Activity activity, ImageView button, DetailViewEntry detailViewEntry) {
        if (activity == null || button == null || detailViewEntry == null) {
            return;
        }
        boolean isSupportMessageFeature = AppConfig.getInstance().isSupportMessageFeature();
        // to judge whether the device does supports the function or not
        boolean isSupportMeeTimeMessageFeature = MeeTimeMessageUtils
                .isSupportMeeTimeMessage(detailViewEntry.getSupportMessageService());
        int visibilityResult = MeeTimeMessageUtils
                .isShowShareDeviceMessageButton(isSupportMessageFeature, detailViewEntry,
                        isSupportMeeTimeMessageFeature);
        Log.debug(TAG, "deviceType:" + detailViewEntry.getDeviceType());
        // hide the message service button of hicallheader for speaker.
        if (detailViewEntry.getDeviceType() == DeviceTypeEnum.SPEAKER.value()) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(visibilityResult);
        }
        button.setAlpha(isSupportMeeTimeMessageFeature ? NORMAL_ALPHA : DISABLE_ALPHA);
        button.setOnClickListener(view -> {
            if (isSupportMeeTimeMessageFeature) {
                HiCallUtils.Companion
                        .setSmsButtonOnClick(activity, getDeviceFromEntity(detailViewEntry),
                                detailViewEntry.getHwAccountId());
            } else {
                String toastText = activity.getString(R.string.detail_message_unsupported_toast);
                if (detailViewEntry.getDeviceType() == DeviceTypeEnum.TV.value()) {
                    toastText = activity.getString(R.string.detail_message_tv_unsupported_toast);
                }
                Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces every collection on the entry with a new empty one, so calling it on a filled entry
     * would discard its numbers and devices.
     */
    private void initCommonDetails(DetailViewEntry entry, String number, int type, boolean isPrivate, int profile) {
        entry.setPhoneList(new ArrayList<>(2));
        entry.setHiCallDeviceList(new ArrayList<>(2));
        entry.setNumberDeviceListMap(new HashMap<>(1));
        entry.setOutgoingNumMap(new HashMap<>(1));
        entry.normalizedNumber = number;
        entry.setDeviceType(type);
        entry.setIsPrivateDevice(isPrivate);
        entry.setHiCallProfile(profile);
    }

    /**
     * Excludes this phone's own device, found by matching the stored local communication ID, and
     * private devices whose SDK version supports login mode. A null entry, or a version that fails
     * to parse, counts as not excluded.
     */
    private boolean isExcludeDevice(DetailViewEntry entry) {
        if (entry != null) {
            if (TextUtils.equals(
                    entry.getCurrentComId(), SharedPreferencesUtils.getDeviceCommunicationID(HiContactsApp.getContext()))) {
                Log.info(TAG, "Current device");
                return true;
            }
            try {
                return entry.getIsPrivateDevice() && LoginUtils.isSupportLoginMode(entry.getSdkVersion());
            } catch (NumberFormatException e) {
                Log.error(TAG, "Unable to Identify SDK");
            }
        }
        return false;
    }

    private void setMinimumHeight(View actionsView, Activity activity) {
        actionsView.setMinimumHeight(
                activity.getResources().getDimensionPixelOffset(R.dimen.contact_detail_min_singe_line_item_height));
    }

    /**
     * Uses the first value in the map's iteration order. With several entries in a HashMap that
     * choice is not defined, and a null or empty map gives an empty string.
     */
    private void setOutNumInDeviceParam(HiCallUtils.DeviceParam deviceParam, DetailViewEntry entry) {
        Map<String, String> outgoingNumMap = entry.getOutgoingNumMap();
        if (outgoingNumMap != null && outgoingNumMap.size() > 0) {
            deviceParam.setOutgoingNum((String) outgoingNumMap.values().toArray()[0]);
        } else {
            deviceParam.setOutgoingNum("");
        }
    }

    /**
     * Picks the first header and hands both lists to the UI thread. Outside profile mode the
     * shared private entry joins the device list. In profile mode it goes only into the private
     * list, because its devices already have their own rows.
     */
    private void sortListToRefreshHeaderView(
            DetailViewEntry viewEntry, List<DetailViewEntry> detailViewEntryList, boolean isProfile) {
        ArrayList<DetailViewEntry> deviceList = new ArrayList<>(HI_CALL_LIST_CAPABILITY);
        ArrayList<DetailViewEntry> privateSmartList = new ArrayList<>(HI_CALL_LIST_CAPABILITY);
        if (viewEntry != null) {
            if (!isProfile) {
                deviceList.add(viewEntry);
            }
            privateSmartList.add(viewEntry);
        }
        deviceList.addAll(detailViewEntryList);
        deviceList.sort(new DetailViewEntryComparator());
        // The skip rules mirror the filters in addHiCallHeaders, so the flag lands on the first
        // entry that really becomes a header. If every entry is skipped, none is flagged.
        for (DetailViewEntry entry : deviceList) {
            if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
                continue;
            }
            if (isProfile) {
                if (isExcludeDevice(entry)) {
                    continue;
                }
                entry.isFristEntry = true;
                break;
            } else {
                if (entry.getIsPrivateDevice()) {
                    continue;
                }
                entry.isFristEntry = true;
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("device_list", deviceList);
        bundle.putParcelableArrayList("private_hicall_device_list", privateSmartList);
        Message msg = Message.obtain();
        msg.setData(bundle);
        // The handler must recognize message 3 to read "device_list" and
        // "private_hicall_device_list".
        msg.what = 3;
        mHandler.sendMessage(msg);
    }

    /**
     * 更新消息数据信息（帐号和联系人、以及支持消息的设备）
     *
     * @param entry  天朵信息
     * @param bundle 天朵信息Bundle
     */
    private void updateMessageDataEntry(DetailViewEntry entry, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String number = BundleHelper.getSafeString(bundle, "number_key", "");
        if (TextUtils.isEmpty(number)) {
            return;
        }
        String accountId = BundleHelper.getSafeString(bundle, "account_id", "");
        // An empty account ID keeps any earlier one. The last non-empty ID becomes the entry's
        // account, while the map keeps the first one per number.
        if (!TextUtils.isEmpty(accountId)) {
            entry.setHwAccountId(accountId);
            addNumberHwAccountIdMap(entry, number, accountId);
        }
        // A missing key defaults to 0 here, so the device is treated as not supporting messages.
        long supportMessageService = BundleHelper.getSafeLong(bundle, "support_message_service", 0);
        boolean isSupportMeetimeMessage = MeeTimeMessageUtils.isSupportMeeTimeMessage(supportMessageService);
        String deviceComId = BundleHelper.getSafeString(bundle, "communication_id", "");
        if (isSupportMeetimeMessage && !TextUtils.isEmpty(deviceComId)) {
            addNumberSupportMessageDeviceList(entry, number, deviceComId);
        }
    }

    /**
     * Add hicall headers
     *
     * @param bundle    Data of contact info
     * @param listView  ListView
     * @param inflater  LayoutInflater
     * @return view 返回当前最下面的一个HiCallHeaderView
     */
    public Optional<View> addHiCallHeaders(Bundle bundle, ListView listView, LayoutInflater inflater) {
        if (bundle == null || listView == null || inflater == null) {
            Log.error(TAG, "addHiCallHeaders param is null");
            return Optional.empty();
        }
        List<DetailViewEntry> detailViewEntryList = null;
        try {
            // An index error while unparcelling is treated like a missing list, and nothing is
            // added.
            detailViewEntryList = BundleHelper.getParcelableArrayList(bundle, "device_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.error(TAG, "addHiCallHeaders IndexOutOfBoundsException");
        }
        if (detailViewEntryList == null) {
            return Optional.empty();
        }

        mHiCallHeaderList.clear();
        View view = null;
        int comunicationDeviceSizeInListView = 0;
        int lastDeviceType = 0;
        boolean isProfile = BundleHelper.getSafeBoolean(bundle, "has_profile");
        for (DetailViewEntry entry : detailViewEntryList) {
            // Private entries are shown only in profile mode; third-party private device types and
            // excluded devices are never shown.
            if (entry.getIsPrivateDevice() && !isProfile) {
                continue;
            }
            if (isProfile && isExcludeDevice(entry)) {
                Log.info(TAG, "Not Support Login Mode");
                continue;
            }
            int curDeviceType = entry.getDeviceType();
            // do not show HiCall Header for 3rd party HiCall Device
            if (HiCallUtils.Companion.isDevicePrivate(curDeviceType)) {
                continue;
            }
            // Counts consecutive entries of the same type, resetting on a type change. For
            // example, types 1, 1, 2 give counts 1, 2, 1.
            if (lastDeviceType != curDeviceType) {
                comunicationDeviceSizeInListView = 1;
                lastDeviceType = curDeviceType;
            } else {
                comunicationDeviceSizeInListView++;
            }
            // Keeps the last header added. A failed add sets it back to null even if earlier
            // headers were added.
            view = addHiCallHeader(listView, inflater, entry, comunicationDeviceSizeInListView, isProfile).orElse(null);
        }
        return Optional.ofNullable(view);
    }

    /**
     * Builds the device entry list in the thread pool and sends it to the handler to refresh the header views
     *
     * @param deviceBundleList device bundle list
     * @param isProfile        is profile
     */
    public void buildHiCallEntryList(ArrayList<Bundle> deviceBundleList, boolean isProfile) {
        // A null or empty list posts nothing, so the handler is never told to refresh.
        if (deviceBundleList == null || deviceBundleList.isEmpty()) {
            Log.error(TAG, "deviceBundleList is null");
            return;
        }
        // An unmodifiable view, not a copy: the caller must not change deviceBundleList while the
        // worker runs.
        List<Bundle> bundleList = Collections.unmodifiableList(deviceBundleList);
        ContactsThreadPool.getInstance().execute(() -> {
            // The stream sort is stable, so devices keep their input order within each type and
            // same-type devices end up next to each other.
            List<ProfileSortData> profileDataList = bundleList.stream()
                    .map(bundle -> {
                        int deviceType = BundleHelper.getSafeInt(bundle, "device_type", 0);
                        boolean isPrivate = BundleHelper.getSafeBoolean(bundle, "is_private");
                        return new ProfileSortData(deviceType, isPrivate, bundle);
                    }).sorted(Comparator.comparing(ProfileSortData::getDeviceType, Comparator.naturalOrder()))
                    .collect(Collectors.toList());
            List<DetailViewEntry> viewEntryList = new ArrayList<>(HI_CALL_LIST_CAPABILITY);
            // Carries the shared private entry between iterations; it stays null when no private
            // device is present.
            DetailViewEntry entry = null;
            for (ProfileSortData profileData : profileDataList) {
                entry = addDeviceFromBundle(profileData, isProfile, entry, viewEntryList);
            }
            sortListToRefreshHeaderView(entry, viewEntryList, isProfile);
        });
    }

    /**
     * Remove HiCall header views
     *
     * @param listView ListView
     */
    public void removeHiCallHeaderViews(ListView listView) {
        if (listView == null) {
            Log.error(TAG, "listView is null, return");
            return;
        }
        // Removes only the headers added since the list was last cleared, then forgets them.
        for (View view : mHiCallHeaderList) {
            listView.removeHeaderView(view);
        }
        mHiCallHeaderList.clear();
    }

    /**
     * Read when the first header's subheader text is set.
     */
    public void setHasPrivateDevice(boolean hasPrivateDevice) {
        mIsHasPrivateDevice = hasPrivateDevice;
    }
}
