/*
 * Keeps the local device member records in step with a freshly fetched device list, and sends
 * greeting cards to devices. compareAndSaveDevice matches the two lists by device id and asks the
 * isNeed* predicates which database call each entry needs. sendGreetingByMsgType either sends a
 * greeting at once or, for web-link greetings, first fetches an id to fill into the link. Each
 * greeting that goes out is recorded in shared preferences under the device identifier plus a
 * fixed suffix. The instance holds no state of its own and is shared through a lazily created
 * singleton.
 */
package com.huawei.himsg.device.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.device.DeviceDbManager;
import com.huawei.himsg.device.DeviceInfoManager;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.HarmonyDeviceMessageUtils;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.user.model.MemberAvatar;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class DeviceHelper {
    /**
     * Status values compared with MemberAvatar.getDeviceStatus() in isNeedUpdateStatus: 3 means
     * attached and 0 means deleted.
     */
    public static final int DEVICE_ATTACH = 3;
    public static final int DEVICE_DELETE = 0;
    /**
     * Value stored in shared preferences to mark that a greeting went out for a device.
     */
    private static final int GREETING_SENT = 1;

    private static final String GREETING_CARD = "greeting_card";

    private static final String TAG = DeviceHelper.class.getSimpleName();

    private static DeviceHelper sInstance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DeviceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceHelper();
        }
        return sInstance;
    }

    /**
     * Rewrites the message's web URL in place, filling the deviceId placeholder with the given id.
     * The URL is written back unchanged when it has no deviceId parameter or cannot be parsed.
     * Invalid input, including an empty id, leaves the message untouched.
     */
    private void handleWebUrl(ContentMsg contentMsg, String deviceId) {
        if (contentMsg == null || TextUtils.isEmpty(deviceId) || contentMsg.getWebInfo() == null) {
            LogUtils.warn(TAG, "handleWebUrl invalid data");
            return;
        }
        String webUrl = contentMsg.getWebInfo().getUrl();
        List<String> params = DeviceUtil.parseDeepLinkParams(webUrl).orElse(null);
        if (params != null) {
            LogUtils.info(TAG, "param size = " + params.size());
            for (String param : params) {
                if (TextUtils.equals(param, "deviceId")) {
                    webUrl = DeviceUtil.fillDeepLinkParam(webUrl, param, deviceId);
                    break;
                }
            }
        }
        contentMsg.getWebInfo().setUrl(webUrl);
    }

    /**
     * True when no local member shares the new device's id.
     */
    private boolean isNeedAdd(SmartDevice newDevice, List<MemberAvatar> localList) {
        return !localList.stream()
            .filter(memberAvatar -> memberAvatar.getDeviceId().equals(newDevice.getDeviceId()))
            .findAny()
            .isPresent();
    }

    /**
     * Members with a WeldeFen device type are never removed here, even when the new list no longer
     * holds them.
     */
    private boolean isNeedRemove(MemberAvatar localMember, List<SmartDevice> newList) {
        if (localMember.getWeldeFenDeviceType() != null) {
            return false;
        }
        return !newList.stream()
            .filter(smartDevice -> smartDevice.getDeviceId().equals(localMember.getDeviceId()))
            .findAny()
            .isPresent();
    }

    /**
     * Besides reporting whether the nickname changed, this copies the local member's menu time,
     * language and chat menu onto the new device, so the object later passed to updateDevice
     * carries them. The copy happens for every matched device, even when false is returned.
     */
    private boolean isNeedUpdate(SmartDevice newDevice, List<MemberAvatar> localList) {
        Optional<MemberAvatar> memberOptional = localList.stream()
            .filter(memberAvatar -> memberAvatar.getDeviceId().equals(newDevice.getDeviceId()))
            .findAny();
        if (!memberOptional.isPresent()) {
            return false;
        }
        MemberAvatar member = memberOptional.get();
        newDevice.setMenuUpdateTime(member.getMenuUpdateTime());
        newDevice.setMenuLanguage(member.getMenuLanguage());
        newDevice.setChatMenu(member.getChatMenu());
        // Nicknames are compared through isStringEquals, so a null name against an empty one
        // counts as unchanged.
        return !isStringEquals(newDevice.getDeviceNickName(), member.getMemberNickname());
    }

    /**
     * True when the local status disagrees with ownership. For example, isMyDevice true with
     * status 0 gives true, and true with status 3 gives false. Any status other than 0 or 3 gives
     * true either way.
     */
    private boolean isNeedUpdateStatus(SmartDevice newDevice, List<MemberAvatar> localList) {
        Optional<MemberAvatar> memberOptional = localList.stream()
            .filter(memberAvatar -> memberAvatar.getDeviceId().equals(newDevice.getDeviceId()))
            .findAny();
        if (!memberOptional.isPresent()) {
            return false;
        }
        MemberAvatar member = memberOptional.get();
        boolean isAttach = newDevice.isMyDevice();
        int memberStatus = member.getDeviceStatus();
        LogUtils.info(TAG, "isAttach: " + isAttach + ", member status: " + memberStatus);
        return (!isAttach && memberStatus != DEVICE_DELETE) || (isAttach && memberStatus != DEVICE_ATTACH);
    }

    /**
     * Treats null and empty as the same value: (null, "") is true and ("a", null) is false;
     * otherwise this is plain equality.
     */
    private static boolean isStringEquals(String str1, String str2) {
        boolean hasContent1 = !TextUtils.isEmpty(str1);
        boolean hasContent2 = !TextUtils.isEmpty(str2);
        if (!hasContent1 && !hasContent2) {
            return true;
        }
        return Objects.equals(str1, str2);
    }

    /**
     * Three passes: add devices missing locally, update status or nickname of ones present, then
     * soft-delete local members absent from the new list. A null list on either side skips
     * everything, so an empty but non-null new list soft-deletes every local member without a
     * WeldeFen type.
     */
    public void compareAndSaveDevice(List<MemberAvatar> localList, List<SmartDevice> newList) {
        if (newList == null || localList == null) {
            LogUtils.warn(TAG, "invalid device list");
            return;
        }
        LogUtils.info(TAG, "compareAndSaveDevice, new device list size:" + newList.size()
            + ", local size:" + localList.size());
        // 新增
        newList.forEach(smartDevice -> {
            boolean isAddDevice = isNeedAdd(smartDevice, localList);
            // 更新hicall添加列表
            if (isAddDevice) {
                boolean result = DeviceDbManager.getInstance().addDevice(smartDevice);
                LogUtils.info(TAG, "compareAndSaveDevice add device result: " + result);
            }
            // The status and nickname checks are independent, so one device may get both
            // updateDeviceStatus and updateDevice, in that order. The status update runs before
            // isNeedUpdate copies menu fields onto the device.
            if (!isAddDevice && isNeedUpdateStatus(smartDevice, localList)) {
                DeviceDbManager.getInstance().updateDeviceStatus(smartDevice);
            }
            // 更新
            if (!isAddDevice && isNeedUpdate(smartDevice, localList)) {
                boolean result = DeviceDbManager.getInstance().updateDevice(smartDevice);
                LogUtils.info(TAG, "compareAndSaveDevice update device result: " + result);
            }
        });
        // 删除
        localList.forEach(localMember -> {
            // 更新hicall删除列表
            if (isNeedRemove(localMember, newList)) {
                LogUtils.info(TAG, "compareAndSaveDevice need remove device");
                DeviceDbManager.getInstance().softDeleteDevice(localMember.getDeviceId());
            }
        });
    }

    /**
     * Sends a greeting only for type 1, which is sent directly, or type 4, a web link sent after
     * an id lookup; other types are only logged. Type 4 sends nothing unless the content parses
     * and its URL contains "deviceId".
     */
    public void sendGreetingByMsgType(OptCommandContent greetingInfo, int msgType,
        String comIdentifier, int deviceType) {
        if (greetingInfo == null || TextUtils.isEmpty(comIdentifier)) {
            LogUtils.info(TAG, "params is null");
            return;
        }
        if (msgType == 4) {
            ContentMsg contentMsg = JsonUtils.fromJson(
                greetingInfo.getMsgContent(), ContentMsg.class);
            if (contentMsg != null && contentMsg.getWebInfo() != null
                && contentMsg.getWebInfo().getUrl() != null && contentMsg.getWebInfo().getUrl().contains("deviceId")) {
                // The send and the record happen in the callback after the WeldeFen id arrives; if
                // it never calls back, nothing is sent.
                DeviceInfoManager.getInstance().getDeviceWeldeFenId(comIdentifier,
                    new DeviceInfoManager.GetWeldeFenIdListener() {
                        @Override
                        public void onGetWeldeFenIdCallBack(String weldeFenId) {
                            // A callback with an empty id leaves the URL unfilled, yet the
                            // greeting is still sent and recorded.
                            handleWebUrl(contentMsg, weldeFenId);
                            // Serializes the edited content back into the greeting so the JSON
                            // that is sent carries the filled URL.
                            greetingInfo.setMsgContent(JsonUtils.toJson(contentMsg));
                            HarmonyDeviceMessageUtils.getInstance().
                                sendGreetingText(comIdentifier, deviceType, JsonUtils.toJson(greetingInfo));
                            // 记录已发送greeting
                            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                                comIdentifier + GREETING_CARD, GREETING_SENT);
                        }
                    });
            }
        } else if (msgType == 1) {
            HarmonyDeviceMessageUtils.getInstance()
                .sendGreetingText(comIdentifier, deviceType, JsonUtils.toJson(greetingInfo));
            // 记录已发送greeting
            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                comIdentifier + GREETING_CARD, GREETING_SENT);
        } else {
            LogUtils.info(TAG, "greeting msgType: " + msgType);
        }
    }
}
