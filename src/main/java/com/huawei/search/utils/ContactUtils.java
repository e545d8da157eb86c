/*
 * Turns a contact search result into an action: opening a chat, placing an in-app audio or video
 * call, placing a carrier call, opening contact details or drawing an avatar, plus a nickname
 * search over device chat threads. The chat and in-app call paths share one flow. Phone numbers
 * are formatted and de-duplicated, the model's number-to-device-list map is re-keyed so the
 * formatted numbers can look it up, and then either a number picker is shown or a single number is
 * launched directly. Carrier calls first request the call permission, then show a picker or send a
 * dial intent to the contacts package chosen when the class loads.
 */
package com.huawei.search.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.PhoneAccount;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.util.NewHonorUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.data.model.HiCallNumberInfo;
import com.huawei.search.data.model.ThreadModel;
import com.huawei.search.ui.contact.CarrierCallNumberSelectionFragment;
import com.huawei.search.ui.contact.HiCallNumberSelectionFragment;

import avatar.photo.AvatarPhotoLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ContactUtils {
    /**
     * Set once in the static block below. It is the target package of the carrier-call intent in
     * startSingleCarrierCall.
     */
    public static final String CONTACTS_PKG_NAME;

    private static final String EXTRA_URI_CONTACT_ID = "EXTRA_URI_CONTACT_ID";

    /**
     * 无效的联系人id
     */
    private static final long INVALID_CONTACT_ID = -1L;

    private static final String TAG = "ContactUtils";

    /**
     * 进入设备会话时传入的线程类型
     */
    private static final int ENTER_MESSAGE_DEVICECHAT_THREAD_KIDS_WATCH = 70;

    private static final int INVALID_NUM = -1;

    static {
        // When the product check holds, the package is a fixed name. Otherwise it comes from a
        // system property, with the second argument as the fallback when the property is unset.
        if (NewHonorUtils.isNewHonorProduct()) {
            CONTACTS_PKG_NAME = "com.hihonor.contacts";
        } else {
            CONTACTS_PKG_NAME = SystemPropertiesApi.create().get(
                "ro.packagename.contacts", "com.android.contacts");
        }
    }

    private ContactUtils() {

    }

    /**
     * 启动消息页
     *
     * @param fragmentActivity activity
     * @param contactModel 联系人Model
     * @param fragmentManager fragment管理器
     */
    public static void startMessageActivity(FragmentActivity fragmentActivity, ContactModel contactModel, @NonNull FragmentManager fragmentManager) {
        // A null model stops the method before any formatting or map update. The model's device
        // map is rewritten only after the number list passes its own check.
        if (contactModel == null) {
            LogUtils.error(TAG, "invalid contactModel, return");
            return;
        }

        List<String> phoneNumberList = contactModel.getHicallPhoneNumbers();
        if (phoneNumberList == null || phoneNumberList.isEmpty()) {
            LogUtils.error(TAG, "startMessageActivity phoneNumberList null");
            return;
        }

        // Formatting can merge numbers. Two raw numbers that format to the same string become one
        // entry, so a contact with two spellings of one number takes the single-number branch.
        phoneNumberList = formatPhoneNumberList(fragmentActivity, phoneNumberList);
        LogUtils.error(TAG, "startMessageActivity phoneNumberList size:" + phoneNumberList.size());

        // Must run before the lookups below. Without it the device map is keyed only by the raw
        // numbers, and a get on a formatted number returns null.
        updateDevComIdListMap(fragmentActivity, contactModel, phoneNumberList);

        // The picker path is built from the de-duplicated formatted list. The direct path below
        // locates the first raw hicall number in the full number list.
        if (phoneNumberList.size() > 1) {
            // 根据电话号码列表中的电话号码，从map中取出对应的设备id列表
            Map<String, List<String>> devComIdListMap = contactModel.getDevComIdListMap();
            Map<String, List<String>> numberDeviceIdListMap = new HashMap<>(phoneNumberList.size());
            for (String phoneNumber : phoneNumberList) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // A number with no matching device entry is still added, with a null device
                    // list, so it counts toward the size check below.
                    numberDeviceIdListMap.put(phoneNumber, devComIdListMap.get(phoneNumber));
                }
            }

            // 若有多个号码，则弹出选择弹窗
            if (numberDeviceIdListMap.size() > 1) {
                HiCallNumberSelectionFragment.show(fragmentManager, generateHicallNumberInfos(contactModel, numberDeviceIdListMap), contactModel);
            }
        } else {
            // 只有一个号码时，直接跳转聊天界面
            int index = contactModel.getPhoneNumbers().indexOf(contactModel.getHicallPhoneNumbers().get(0));
            // indexOf returns -1 when the hicall number is not in the full list. Math.max turns
            // that into 0, so the first phone number is used instead.
            startMessageActivity(fragmentActivity, contactModel, Math.max(index, 0));
        }
    }

    /**
     * 跳转信息Activity
     *
     * @param fragmentActivity activity
     * @param contactModel 联系人Model
     * @param index 电话号码列表的下标
     */
    public static void startMessageActivity(FragmentActivity fragmentActivity, ContactModel contactModel, int index) {
        // All extras are filled first. An out-of-range index then aborts before the activity
        // starts, so nothing is launched for a bad index.
        Intent messageChatIntent = new Intent();
        ComponentName component = new ComponentName("com.huawei.meetime", "com.huawei.message.chat.ui.MessageChatActivity");
        messageChatIntent.setComponent(component);
        messageChatIntent.putExtra("extra_display_name", contactModel.getDisplayName());
        messageChatIntent.putExtra("extra_contact_id", contactModel.getAccountId());
        messageChatIntent.putExtra("extra_hw_account_id", contactModel.getAccountId());
        messageChatIntent.putExtra("extra_is_from", 1);
        messageChatIntent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", contactModel.getRemarkName());
        List<String> phoneNumbers = contactModel.getPhoneNumbers();
        if (phoneNumbers.size() <= index) {
            LogUtils.error(TAG, "phoneNumbers size <= position");
            return;
        }
        String phoneNumber = phoneNumbers.get(index);
        String accountNumber = PhoneNumberUtil.formatHwAccountNumber(AppHolder.getInstance().getContext(), phoneNumber);
        // The account-formatted number wins when it is non-empty. Otherwise the model's
        // preformatted number is sent.
        String formatPhoneNumber = TextUtils.isEmpty(accountNumber) ? contactModel.getFormatPhoneNumber() : accountNumber;
        messageChatIntent.putExtra("extra_phone_number", formatPhoneNumber);
        // Reads the first device id only when the device list is not missing or empty.
        List<String> devComIdList = contactModel.getDevComIdList();
        if (devComIdList != null && !devComIdList.isEmpty()) {
            messageChatIntent.putExtra("extra_device_com_id", devComIdList.get(0));
        }
        // putStringArrayListExtra takes only an ArrayList. Another List type skips both list
        // extras, though the single first-device extra above is still set.
        if (devComIdList instanceof ArrayList) {
            messageChatIntent.putStringArrayListExtra("extra_hicall_device_list", (ArrayList<String>) devComIdList);
            messageChatIntent.putStringArrayListExtra("extra_support_message_device_list", (ArrayList<String>) devComIdList);
        }
        // 根据设备类型设置线程类型
        int deviceType = contactModel.getDeviceType();
        // Only device types 7, 13 and 5 add device_type and thread_type extras. Types 7 and 13
        // share thread type 50, and 5 uses the kids-watch constant.
        if (deviceType == 7 || deviceType == 13) {
            messageChatIntent.putExtra("device_type", deviceType);
            messageChatIntent.putExtra("thread_type", 50);
        } else if (deviceType == 5) {
            messageChatIntent.putExtra("device_type", deviceType);
            messageChatIntent.putExtra("thread_type", ENTER_MESSAGE_DEVICECHAT_THREAD_KIDS_WATCH);
        } else {
            LogUtils.error(TAG, "maybe do something in the future");
        }
        ActivityStartHelper.startActivity(fragmentActivity, messageChatIntent);
    }

    /**
     * Copies the thread's own fields, then fills the name fields from the device: device name
     * becomes the thread name, nickname the local name, and the device com id is stored as the
     * remark name.
     */
    private static ThreadModel convertThreadModel(ThreadItem item, SmartDevice smartDevice) {
        ThreadModel threadModel = new ThreadModel(item.getId());
        threadModel.setRecipientIds(item.getRecipientId());
        threadModel.setType(item.getType());
        threadModel.setRead(item.getRead());
        threadModel.setMessageCount(item.getMessageCount());
        threadModel.setUnreadMessageCount(item.getUnreadMessageCount());
        threadModel.setPriority(item.getPriority());
        threadModel.setError(item.getError());
        threadModel.setAccountId(item.getAccountId());
        threadModel.setPhoneNumber(item.getPhoneNumber());
        threadModel.setDeviceType(item.getDeviceType());
        threadModel.setThreadName(smartDevice.getDeviceName());
        threadModel.setThreadLocalName(smartDevice.getDeviceNickName());
        threadModel.setRemarkName(smartDevice.getDeviceComId());
        return threadModel;
    }

    /**
     * Public entry to the carrier-call path. It delegates directly, so the caller must already
     * hold the call permission, as startAudioOrVideo arranges.
     */
    public static void callCarrierNumbers(Context context,
                                          ContactModel contactModel, List phoneNumbers, FragmentManager fragmentManager) {
        startCarrierCall(context, contactModel, phoneNumbers, fragmentManager);
    }

    /**
     * Returns the input as is when the context is null or the list is null or empty. Otherwise it
     * returns a new list of formatted numbers, de-duplicated in first-seen order by distinct.
     */
    private static List<String> formatPhoneNumberList(Context context, List<String> phoneNumberList) {
        if (context == null
            || phoneNumberList == null
            || phoneNumberList.isEmpty()) {
            return phoneNumberList;
        }
        List<String> formatPhoneNumberList = new ArrayList<>();
        for (String phoneNumber : phoneNumberList) {
            formatPhoneNumberList.add(getFormatPhoneNumber(context, phoneNumber));
        }
        return formatPhoneNumberList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Builds one picker entry per map entry. Each entry carries the number, its device list, the
     * model's device type and default outgoing number, and INVALID_CONTACT_ID in place of a real
     * contact id.
     */
    private static ArrayList<HiCallNumberInfo> generateHicallNumberInfos(@NonNull ContactModel model,
                                                                         @NonNull Map<String, List<String>> numberDeviceIdListMap) {
        ArrayList<HiCallNumberInfo> arrayList = new ArrayList<>(16);
        Set<Map.Entry<String, List<String>>> set = numberDeviceIdListMap.entrySet();
        for (Map.Entry<String, List<String>> entry : set) {
            HiCallNumberInfo hiCallNumberInfo = new HiCallNumberInfo();
            hiCallNumberInfo.setPhoneNumber(entry.getKey());

            hiCallNumberInfo.setContactId(INVALID_CONTACT_ID);
            hiCallNumberInfo.setDeviceType(model.getDeviceType());

            hiCallNumberInfo.setDeviceList(entry.getValue());
            hiCallNumberInfo.setOutgoingNum(model.getDefaultNumber());
            arrayList.add(hiCallNumberInfo);
        }
        return arrayList;
    }

    /**
     * Keeps device threads whose nickname contains str (case-sensitive). The nickname comes from
     * the device cache first, falling back to the chat member lookup when the cache has no entry
     * for the recipient id.
     */
    public static List<ThreadModel> getDeviceThreadResult(String str) {
        LogUtils.info(TAG, "getDeviceThreadResult:");
        List<ThreadModel> models = new ArrayList<>();
        Optional<List<ThreadItem>> threads = MessageDbManager.getInstance()
            .queryAllThreads(QueryThreadType.ONLY_DEVICE_THREADS, 50, null, true);
        // An empty Optional from the query leaves the list empty, so the method returns an empty
        // list rather than null.
        threads.ifPresent(it -> {
            it.forEach(t -> {
                        String recipientId = t.getRecipientId();
                        SmartDevice device =
                            DeviceInfoCache.getInstance().getDeviceByComId(recipientId).orElse(null);
                        if (device != null) {
                            String deviceNickName = device.getDeviceNickName();
                            if (!TextUtils.isEmpty(deviceNickName) && deviceNickName.contains(str)) {
                                models.add(convertThreadModel(t, device));
                            }
                        } else {
                            // Fallback for devices missing from the cache. A SmartDevice is
                            // assembled from the member so convertThreadModel can fill the name
                            // and remark fields the same way.
                            Member member = ChatUtils.getDevice(recipientId, false).orElse(null);
                            if (member != null && member.getDeviceNickName() != null && member.getDeviceNickName().contains(str)) {
                                SmartDevice smartDevice = new SmartDevice();
                                smartDevice.setDeviceName(member.getName());
                                smartDevice.setDeviceNickName(member.getDeviceNickName());
                                smartDevice.setDeviceComId(recipientId);
                                models.add(convertThreadModel(t, smartDevice));
                            }
                        }
                    }
                );
            }
        );
        LogUtils.info(TAG, "getDeviceThreadResult match size:" + models.size());
        return models;
    }

    /**
     * Two steps: account-number formatting, then country formatting with the current country ISO.
     * updateDevComIdListMap applies the same function to map keys so both sides compare alike.
     */
    public static String getFormatPhoneNumber(Context context, String phoneNumber) {
        String number = PhoneNumberUtil.formatHwAccountNumber(context, phoneNumber);
        return ContactsUtils.getFormatNumber(number, ContactsUtils.getCurrentCountryIso(context));
    }

    public static void handleDeviceAvatar(final ImageView avatar, final String key, int type) {
        LogUtils.info(TAG, "handleDeviceAvatar");
        // The device com id is turned into the identifier the default-image request uses to draw a
        // placeholder for the device.
        String deviceLetter = ContactPhotoManager.convertDeviceComIdIdentifier(key);
        ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest(
                null, deviceLetter, 4, true,
                true);
        ContactPhotoManager.getInstance(AppHolder.getInstance().getContext()).bindDevicePhoto(avatar,
                false, type, 4, request);
    }

    /**
     * contact avatar
     *
     * @param context Context
     * @param accountId accountId
     * @param contactId long
     * @param displayName displayName
     * @param avatar ImageView
     */
    public static void setContactPhoto(Context context, String accountId, long contactId, String displayName, ImageView avatar) {
        // A contact id of -1 returns at once and leaves the ImageView unchanged.
        if (contactId == INVALID_CONTACT_ID) {
            LogUtils.warn(TAG, "setContactPhoto contactId is -1");
            return;
        }

        String path = null;
        if (!TextUtils.isEmpty(accountId)) {
            path = AvatarPhotoLoader.getInstance().getAvatarPhotoPath(accountId);
        }

        if (TextUtils.isEmpty(path)) {
            path = "";
        }

        // A stored avatar path for the account is loaded with no default request. Only when no
        // path exists is the circular default built from the display name and local contact id.
        if (!TextUtils.isEmpty(path)) {
            ContactListPhotoUtils.setOfficialAccountAvatar(context, path, avatar, null);
            return;
        }

        ContactPhotoManager.DefaultImageRequest imageRequest = new ContactPhotoManager.DefaultImageRequest();
        imageRequest.displayName = displayName;
        imageRequest.identifier = ContactPhotoManager.convertContactIdToLocal(contactId);
        imageRequest.isCircular = true;
        ContactListPhotoUtils.setOfficialAccountAvatar(context, path, avatar, imageRequest);
    }

    public static void startAudioOrVideo(Activity activity,
                                         ContactModel contactModel,
                                         boolean isVideo,
                                         FragmentManager fragmentManager) {
        // An inactive activity, a null model or a null fragment manager ends the call before any
        // permission prompt or dialog.
        if (!ActivityHelper.isActivityActive(activity) || contactModel == null || fragmentManager == null) {
            LogUtils.error(TAG, "startAudioOrVideo params null");
            return;
        }

        // Mime type id 3 selects the in-app call path over the hicall numbers. Every other value
        // goes through the carrier path with the plain phone numbers.
        if (contactModel.getMimeTypeId() == 3) {
            List<String> hicallPhoneNumbers = contactModel.getHicallPhoneNumbers();
            if (hicallPhoneNumbers == null || hicallPhoneNumbers.isEmpty()) {
                LogUtils.error(TAG, "startAudioOrVideo hicallPhoneNumbers null");
                return;
            }
            startHiCall(activity, contactModel, hicallPhoneNumbers, fragmentManager, isVideo);
        } else {
            List<String> phoneNumbers = contactModel.getPhoneNumbers();
            // Only the presence of a first number is checked, but the whole list is passed on, so
            // a multi-number contact still reaches the picker.
            Optional<String> optionalPhoneNumberStr = CollectionHelper.getValueFromList(phoneNumbers, 0);
            if (!optionalPhoneNumberStr.isPresent()) {
                LogUtils.error(TAG, "startAudioOrVideo phoneNumbers null");
                return;
            }
            PermissionManager.getInstance(activity).requestRelatedPermissions(
                    Arrays.asList("android.permission.CALL_PHONE"), new CheckPermissionCallback() {
                        @Override
                        public void onGranted() {
                            callCarrierNumbers(activity, contactModel, phoneNumbers, fragmentManager);
                        }

                        @Override
                        public void onDenied(List<String> list) {
                            // On denial nothing is dialed; the request only logs.
                            LogUtils.error(TAG, "onDenied, call permission.");
                        }
                    },
                    activity);
        }
    }

    private static void startCarrierCall(@NonNull Context context, @NonNull ContactModel contactModel, @NonNull List<String> phoneNumbers, @NonNull FragmentManager fragmentManager) {
        // More than one number shows the picker with a copied list. One number dials directly. An
        // empty list or an empty first number only logs.
        if (phoneNumbers.size() > 1) {
            CarrierCallNumberSelectionFragment.show(fragmentManager, new ArrayList<>(phoneNumbers), contactModel);
        } else {
            if (phoneNumbers.isEmpty() || TextUtils.isEmpty(phoneNumbers.get(0))) {
                LogUtils.error(TAG, "phoneNumber is null");
            } else {
                startSingleCarrierCall(context, phoneNumbers.get(0), contactModel.getDisplayName());
            }
        }
    }

    public static void startContactDetailActivity(Context context, ContactModel contactModel) {
        if (context == null || contactModel == null) {
            LogUtils.error(TAG, "startContactDetailActivity params null");
            return;
        }
        final Intent intent;
        final long contactId = contactModel.getContactId();
        final Uri contactUri;
        // The contact id is appended to the Contacts content URI, and the same id is also sent as
        // an extra.
        contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

        if (contactUri == null) {
            LogUtils.error(TAG, "contactUri is null");
            return;
        }

        // Launch the contact detail
        intent = new Intent(Intent.ACTION_VIEW, contactUri);
        intent.putExtra(EXTRA_URI_CONTACT_ID, contactId);
        // setClass makes the intent explicit, so ACTION_VIEW opens this app's detail activity, not
        // another app's contact viewer.
        intent.setClass(context, ContactDetailActivity.class);
        ActivityHelper.startActivity(context, intent);
    }

    private static void startHiCall(@NonNull Context context,
                                    @NonNull ContactModel contactModel,
                                    @NonNull List<String> phoneNumbers,
                                    @NonNull FragmentManager fragmentManager,
                                    boolean isVideo) {
        // Formatting and then re-keying must come first. The lookups below use formatted numbers,
        // which exist as map keys only after updateDevComIdListMap.
        List<String> formatPhoneNumbers = formatPhoneNumberList(context, phoneNumbers);
        updateDevComIdListMap(context, contactModel, formatPhoneNumbers);
        Map<String, List<String>> devComIdListMap = contactModel.getDevComIdListMap();
        // A missing or empty device map ends the call with no log or dialog.
        if (devComIdListMap == null || devComIdListMap.isEmpty()) {
            return;
        }

        int deviceType = contactModel.getDeviceType();

        if (formatPhoneNumbers.size() > 1) {
            Map<String, List<String>> map = new HashMap<>(formatPhoneNumbers.size());
            for (String phoneNumber : formatPhoneNumbers) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    map.put(phoneNumber, devComIdListMap.get(phoneNumber));
                }
            }
            // The picker opens only when at least two non-empty numbers remain.
            if (map.size() > 1) {
                HiCallNumberSelectionFragment.show(fragmentManager,
                    generateHicallNumberInfos(contactModel, map), isVideo);
            }
        } else {
            // The single-number lookup uses the formatted number, which the re-keyed map holds.
            List<String> devComIdList = devComIdListMap.get(formatPhoneNumbers.get(0));
            if (devComIdList == null) {
                LogUtils.error(TAG, "devComId is null");
                return;
            }
            // The displayed numbers come from the raw input list, not the formatted one. Each is
            // normalized against the model's preformatted number before display.
            List<String> needShowNumberList = phoneNumbers.stream()
                    .map(phoneNumber -> HiCallOverSeaHelper.getViewDataNormalizedNumber(context, phoneNumber, contactModel.getFormatPhoneNumber()))
                    .collect(Collectors.toList());
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(needShowNumberList, devComIdList, deviceType, isVideo);
            deviceParam.setOutgoingNum(contactModel.getDefaultNumber());
            // No real contact id is passed; INVALID_CONTACT_ID is sent, and the devices and
            // outgoing number travel in the DeviceParam.
            HiCallUtils.Companion.startHiCall(context, INVALID_CONTACT_ID, deviceParam, fragmentManager);
        }

    }

    public static void startSingleCarrierCall(Context context, String phoneNumber,
                                              String displayName) {
        if (context == null || phoneNumber == null) {
            LogUtils.error(TAG, "startSingleCarrierCall params null");
            return;
        }

        // Builds a tel URI from the number. The CHOOSE_SUB action is sent to the contacts package
        // chosen in the static block.
        Uri carrierCallUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, phoneNumber, null);
        Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", carrierCallUri);
        intent.setPackage(CONTACTS_PKG_NAME);
        IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
        intent.putExtra("EXTRA_DURATION", 0);
        intent.putExtra("contact_display_name", displayName);

        intent.putExtra("extra_is_dial_assistant_enable", true);

        ActivityHelper.startActivity(context, intent);
        LogUtils.info(TAG, "from search");
    }

    // 更新ContactModel中的设备id列表map
    private static void updateDevComIdListMap(Context context, ContactModel contactModel, List<String> phoneNumbers) {
        // 获取ContactModel中设备id列表map
        Map<String, List<String>> devComIdListMap = contactModel.getDevComIdListMap();

        // Returns without changing the model when the context, numbers or existing map are missing
        // or empty.
        if (context == null
            || phoneNumbers == null
            || phoneNumbers.isEmpty()
            || devComIdListMap == null
            || devComIdListMap.isEmpty()) {
            return;
        }

        // Result example: map {k: [d]} and numbers [f], where formatting k gives f, produce {k:
        // [d], f: [d]}. Every original key is kept, and each formatted number that matches a
        // formatted key gets that key's device list.
        Map<String, List<String>> temp = new HashMap<>();
        // 更新设备列表map中的电话号码，将电话号码进行格式转化，保存到map中
        for (String phoneNumber : phoneNumbers) {
            for (Map.Entry<String, List<String>> entry : devComIdListMap.entrySet()) {
                temp.put(entry.getKey(), entry.getValue());
                String formatDeviceMapNumber = getFormatPhoneNumber(context, entry.getKey());
                if (phoneNumber.equals(formatDeviceMapNumber)) {
                    temp.put(phoneNumber, entry.getValue());
                }
            }
        }
        // Replaces the model's map, so later getDevComIdListMap calls in startMessageActivity and
        // startHiCall see the re-keyed version.
        contactModel.setDevComIdListMap(temp);
    }
}
