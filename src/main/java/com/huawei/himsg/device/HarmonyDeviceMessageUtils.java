/*
 * Keeps a list of device comIds for which the flatten-message setting is on, and sends a greeting
 * card message to a device. The list lives in the singleton and is mirrored as JSON under one key
 * in the config table of DeviceMessageDbManager. init loads it in the background,
 * initFlattenMsgSetting creates an empty one, and setFlattenMsgSetting edits and saves it. A null
 * list means no saved setting exists, while an empty list means the setting exists with no device
 * on. sendGreetingText wraps the device details and greeting into JSON text, attaches a small
 * cached file and sends both through HwMtsManager.
 */
package com.huawei.himsg.device;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.himsg.device.bean.DeviceResponse;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.FileUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HarmonyDeviceMessageUtils {
    private static final String TAG = HarmonyDeviceMessageUtils.class.getSimpleName();
    private static final String KEY_FLATTEN_MSG_DEVICES = "flattenMsgDevices";
    private static final int MESSAGE_TYPE_MULTI_DEVICE_CLONE = 14;
    /**
     * Error code placed in every greeting card's DeviceResponse.
     */
    private static final int ROBOT_RESPONSE_MOCKED = -2;
    /**
     * Directory and name suffix of the files attached to greetings; each name is prefixed with the
     * current time in milliseconds.
     */
    private static final String CARD_CACHE_DIR = "cardCache";
    private static final String CARD_FILE_NAME_SUFFIX = "_card_data.txt";
    private static HarmonyDeviceMessageUtils sInstance;
    /**
     * Set under the instance lock in init, initFlattenMsgSetting and setFlattenMsgSetting.
     */
    private List<String> mFlattenMsgDeviceList;

    private HarmonyDeviceMessageUtils() {
    }

    /**
     * Device nickname and type are filled only when DeviceInfoCache knows comId, and the owner id
     * only when a group manager with a current user exists; otherwise those fields stay unset in
     * the JSON.
     */
    private String buildDeviceInfo(String greetingInfo, String comId) {
        final DeviceResponse deviceResponse = new DeviceResponse();
        deviceResponse.setErrorCode(ROBOT_RESPONSE_MOCKED);
        deviceResponse.setResponseText(greetingInfo);
        deviceResponse.setDeviceComId(comId);
        DeviceInfoCache.getInstance().getDeviceByComId(comId)
            .ifPresent(smartDevice -> {
                deviceResponse.setDeviceNickName(smartDevice.getDeviceNickName());
                deviceResponse.setDeviceType(smartDevice.getDeviceType());
            });
        HiMsgManagerFactory.getGroupInstance()
            .flatMap(IGroupManager::getCurrentUser)
            .ifPresent(user ->
                deviceResponse.setDeviceOwnerId(user.getId()));
        return JsonUtils.toJson(deviceResponse);
    }

    private MessageFileContent buildMessageFileContent(String filePath, String fileName, long fileSize) {
        final MessageFileContent content = new MessageFileContent();
        content.setFilePath(filePath);
        content.setFileName(fileName);
        content.setFileSize(fileSize);
        return content;
    }

    /**
     * 获取HarmonyDeviceMessageUtils单例
     */
    public static synchronized HarmonyDeviceMessageUtils getInstance() {
        // Created lazily on the first call; the method lock makes concurrent first calls share one
        // instance.
        if (sInstance == null) {
            sInstance = new HarmonyDeviceMessageUtils();
        }
        return sInstance;
    }

    /**
     * 判断本地是否有保存多设备群发的设置，若为null，则说明为初次多设备群发消息
     *
     * @return true 说明本地有保存配置
     */
    public boolean flattenMsgSettingExist() {
        // An empty list still counts as an existing setting.
        return mFlattenMsgDeviceList != null;
    }

    /**
     * 是否转发且拆至单聊
     *
     * @param comId 设备comId
     * @return true 转发且拆单聊
     */
    public boolean getFlattenMsgSetting(String comId) {
        // Exact string match on the stored comIds; false while nothing is loaded.
        return mFlattenMsgDeviceList != null && mFlattenMsgDeviceList.contains(comId);
    }

    /**
     * 初始化
     */
    public void init() {
        // The database read runs on the executor, so the list may still be null right after init
        // returns.
        ThreadExecutor.getInstance().execute(() -> {
            final String content = DeviceMessageDbManager.getInstance().queryConfigTable(KEY_FLATTEN_MSG_DEVICES);
            synchronized (this) {
                // The list is filled only if nothing is in memory yet, so a list set by another
                // method before the read finished is kept; empty stored content leaves it null.
                if (!TextUtils.isEmpty(content) && mFlattenMsgDeviceList == null) {
                    mFlattenMsgDeviceList = JsonUtils.fromJsonArray(content, String.class);
                }
            }
        });
    }

    /**
     * 初始化多设备群发总开关，全部拆到单聊
     */
    public synchronized void initFlattenMsgSetting() {
        LogUtils.warn(TAG, "initFlattenMsgSetting");
        // Only the first call creates and stores the empty list; a list already loaded or edited
        // is left as it is.
        if (mFlattenMsgDeviceList == null) {
            mFlattenMsgDeviceList = new ArrayList<>();
            // Inserts a row instead of updating one; the JSON is built when the task runs, from
            // the list as it is then.
            ThreadExecutor.getInstance().execute(() -> DeviceMessageDbManager.getInstance()
                .insertConfigTable(KEY_FLATTEN_MSG_DEVICES, JsonUtils.toJson(mFlattenMsgDeviceList)));
        }
    }

    public void release() {
        // Clears only the in-memory list; the stored row stays, so a later init reloads it.
        mFlattenMsgDeviceList = null;
    }

    /**
     * 发送主动消息文件
     */
    public void sendGreetingText(@NonNull String comId, int deviceType, @NonNull String greetingInfo) {
        // Returns without sending when greetingInfo is null or there is no current user. Sender
        // and recipient share the current user's phone number and account id, while the recipient
        // id is the device comId.
        LogUtils.info(TAG, "sendGreetingText comId:" + LogUtils.toLogSafeId(comId));
        if (greetingInfo == null) {
            LogUtils.warn(TAG, "greeting info is null");
            return;
        }
        AccountUtils.getCurrentUser().ifPresent(user -> {
            final HwMessageData messageData = new HwMessageData();
            // 会话ID
            messageData.setThreadId(0);
            // 消息发送者ID
            messageData.setSender(user.getComId());
            messageData.setSenderPhoneNumber(user.getNormalNum());
            messageData.setSenderAccountId(user.getId());
            // 消息接收者ID
            messageData.setRecipient(comId);
            messageData.setRecipientPhoneNumber(user.getNormalNum());
            messageData.setRecipientAccountId(user.getId());
            // 消息类型
            messageData.setMsgOptionType(MESSAGE_TYPE_MULTI_DEVICE_CLONE);
            // 消息接收者设备类型
            messageData.setRecipientDevType(deviceType);
            // 聊天类型
            messageData.setChatType(2);
            // 使能担保投递
            messageData.setDeliveryEnable(1);
            // 使能发送成功之后展示
            messageData.setDisplayEnable(1);
            // 消息服务类型与内容类型
            messageData.setMsgServiceType(5);
            messageData.setMsgContentType(29);
            // The greeting itself travels as the JSON text built by buildDeviceInfo.
            final String text = buildDeviceInfo(greetingInfo, comId);
            messageData.setTextContent(text);
            // Each send writes a new file containing just {} into the cardCache directory, named
            // by the current millisecond, and attaches it with an empty file name and its measured
            // size.
            final String fileDir = FileUtil.getFileDir(AppHolder.getInstance().getContext(), CARD_CACHE_DIR);
            final String filePath = FileUtil.writeFile(fileDir, System.currentTimeMillis()
                + CARD_FILE_NAME_SUFFIX, "{}".getBytes(StandardCharsets.UTF_8));
            messageData.setFileContent(buildMessageFileContent(filePath, "",
                FileUtils.getFileSize(filePath)));

            // Sends only when a message manager exists and tryLoginBeforeSendingMessage returns a
            // non-null value; that value is not checked further. sendFile takes a list, here of
            // one message, and 0 counts as success.
            HiMsgManagerFactory.getMessageInstance().map(IMessageManager::tryLoginBeforeSendingMessage)
                .ifPresent(logined -> {
                    List<HwMessageData> list = new ArrayList<>(1);
                    list.add(messageData);
                    final int sendFileRet = HwMtsManager.getInstance().sendFile(list);
                    if (sendFileRet == 0) {
                        LogUtils.info(TAG, "send file success");
                    } else {
                        LogUtils.warn(TAG, "send file error, result:");
                    }
                });
        });
    }

    /**
     * 是否转发且拆至单聊设置
     *
     * @param comIdEncrypted 设备comId
     * @param flatten 是否转发且拆至单聊 true 转发 false 不转发
     */
    public synchronized void setFlattenMsgSetting(@Nullable String comIdEncrypted, boolean flatten) {
        // Empty or null comIds are ignored; otherwise the in-memory list is created if needed and
        // changed at once, and saving is done later on the executor.
        if (TextUtils.isEmpty(comIdEncrypted)) {
            LogUtils.warn(TAG, "setFlattenMsgSetting, but null comId");
            return;
        }
        LogUtils.info(TAG, "set flatten msg to " + flatten + " for " + LogUtils.toLogSafeId(comIdEncrypted));
        if (mFlattenMsgDeviceList == null) {
            mFlattenMsgDeviceList = new ArrayList<>();
        }
        // Adding skips a comId that is already present, so a single remove un-flattens it.
        if (flatten) {
            if (!mFlattenMsgDeviceList.contains(comIdEncrypted)) {
                mFlattenMsgDeviceList.add(comIdEncrypted);
            }
        } else {
            mFlattenMsgDeviceList.remove(comIdEncrypted);
        }
        ThreadExecutor.getInstance().execute(() -> {
            // Holding the instance lock while building the JSON keeps another setter from changing
            // the list during serialization. The row is updated if the key already has content and
            // inserted otherwise.
            synchronized (this) {
                final String queryResult = DeviceMessageDbManager.getInstance()
                    .queryConfigTable(KEY_FLATTEN_MSG_DEVICES);
                if (!TextUtils.isEmpty(queryResult)) {
                    DeviceMessageDbManager.getInstance()
                        .updateConfigTable(KEY_FLATTEN_MSG_DEVICES, JsonUtils.toJson(mFlattenMsgDeviceList));
                } else {
                    DeviceMessageDbManager.getInstance()
                        .insertConfigTable(KEY_FLATTEN_MSG_DEVICES, JsonUtils.toJson(mFlattenMsgDeviceList));
                }
            }
        });
    }
}
