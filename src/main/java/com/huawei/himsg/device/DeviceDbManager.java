/*
 * Keeps the signed-in account's smart-device rows in the member avatar device table through the
 * content resolver and turns them into SmartDevice objects. Every public read or write first reads
 * hmsInfo from shared preferences; when it is empty the call stops with false, an empty result or
 * no write, and otherwise that value scopes the table URI built by MemberDbHelper. Reads go
 * through getMemberById, queryDeviceByComId and getAllMemberAvatar, whose cursors MemberDbHelper
 * maps to MemberAvatar and convertToSmartDevice then maps to SmartDevice. Adding a device also
 * reloads device avatars and requests the device menu. Status changes write the table, may post a
 * system notice into the device's chat thread, and then notify DeviceInfoManager.
 */
package com.huawei.himsg.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.bean.OptCommandContent;
import com.huawei.himsg.device.utils.DeviceHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.provider.member.MemberDatabaseHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.MemberDbHelper;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * device db Manager
 */

public class DeviceDbManager {
    private static final String TAG = DeviceDbManager.class.getSimpleName();
    private static final String INVALID_ACCOUNT = "invalid account";
    private static final String INVALID_DEVICE = "invalid device";
    private static final String INVALID_DEVICE_ID = "invalid device id";
    private static final String INVALID_URI = "invalid uri";
    /**
     * Appended to a column name to form a one-argument equality selection, for example com_id=?.
     */
    private static final String EQUAL_TO = "=?";
    /**
     * Created lazily by getInstance under the class lock and kept in this static field afterwards.
     */
    private static DeviceDbManager sInstance = null;
    private static final String LEFT_BRACKETS = "(";
    private static final String RIGHT_BRACKETS = ")";
    /**
     * Used by getInSection to join the column name and the bracketed placeholder list.
     */
    private static final String IN_SYMBOL = " in ";
    /**
     * Event type put into the system notice body by insertDeleteSysNotify.
     */
    private static final String DELETE_DEVICE = "delete_device";
    /**
     * Application context from AppHolder, used both for shared preferences and for the content
     * resolver.
     */
    private Context mContext;


    /**
     * Private so that getInstance is the only way to obtain a manager.
     */
    private DeviceDbManager() {
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * get DeviceDbManager instance
     *
     * @return DeviceDbManager
     */
    public static synchronized DeviceDbManager getInstance() {
        // The method is synchronized, so two first calls racing here still create only one
        // instance.
        if (sInstance == null) {
            sInstance = new DeviceDbManager();
        }
        return sInstance;
    }


    /**
     * 添加设备
     */
    public boolean addDevice(@NonNull SmartDevice smartDevice) {
        // Only a null device or a null deviceId is rejected; other fields may be null and are
        // written as they are by getContentValuesByDevice.
        if (smartDevice == null || smartDevice.getDeviceId() == null) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return false;
        }
        LogUtils.info(TAG, "addDevice, deviceId:" + LogUtils.toLogSafeId(smartDevice.getDeviceId()));
        // The account string both scopes the table URI and is stored in current_account_id; with
        // no account nothing is inserted.
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return false;
        }

        // handleAddDevice returns false only when the insert throws, and true otherwise.
        return handleAddDevice(smartDevice, hmsInfo);
    }

    /**
     * 更新设备
     */
    public boolean updateDevice(@NonNull SmartDevice smartDevice) {
        if (smartDevice == null || smartDevice.getDeviceId() == null) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return false;
        }
        LogUtils.info(TAG, "updateDevice, deviceId:" + LogUtils.toLogSafeId(smartDevice.getDeviceId()));
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return false;
        }
        // handleUpdateDevice matches rows by device_id, so an id with no stored row changes
        // nothing but still returns true.
        return handleUpdateDevice(smartDevice, hmsInfo);
    }

    /**
     * 软删除设备,并不真的从数据库中删除
     */
    public boolean softDeleteDevice(@NonNull String deviceId) {
        LogUtils.info(TAG, "softDeleteDevice, deviceId:" + LogUtils.toLogSafeId(deviceId));
        if (deviceId == null) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return false;
        }
        // A deviceId with no stored row counts as success, so this method returns true whether or
        // not a device was found.
        Optional<SmartDevice> smartDeviceOptional = getSmartDeviceById(deviceId);
        if (!smartDeviceOptional.isPresent()) {
            return true;
        }
        SmartDevice smartDevice = smartDeviceOptional.get();
        // 状态 0 表示已删除
        if (0 == smartDevice.getDeviceStatus()) {
            LogUtils.info(TAG, "already delete");
            return true;
        }
        // Because isMyDevice is now false, handleUpdateDeviceStatus posts a delete notice whenever
        // the device type passes isHarmonyDevice, then writes status 0 by com_id and fires the
        // state callback.
        smartDevice.setDeviceStatus(0);
        smartDevice.setMyDevice(false);
        updateDeviceStatus(smartDevice);
        return true;
    }

    /**
     * 转化对象
     */
    public Optional<SmartDevice> convertToSmartDevice(@NonNull MemberAvatar memberAvatar) {
        // Only comId is required; every other field is copied even when null, so the result can
        // carry a null deviceId.
        if (memberAvatar == null || memberAvatar.getComId() == null) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return Optional.empty();
        }
        SmartDevice smartDevice = new SmartDevice();
        smartDevice.setDeviceId(memberAvatar.getDeviceId());
        smartDevice.setProductId(memberAvatar.getProductId());
        smartDevice.setChatMenu(memberAvatar.getChatMenu());
        smartDevice.setDeviceUdid(memberAvatar.getDeviceUdid());
        smartDevice.setDeviceComId(memberAvatar.getComId());
        smartDevice.setDeviceType(memberAvatar.getDeviceType());
        smartDevice.setDeviceName(memberAvatar.getMemberName());
        smartDevice.setDeviceNickName(memberAvatar.getMemberNickname());
        smartDevice.setMeetimeBindTime(memberAvatar.getMeetimeBindTime());
        smartDevice.setDeviceStatus(memberAvatar.getDeviceStatus());
        smartDevice.setMenuUpdateTime(memberAvatar.getMenuUpdateTime());
        smartDevice.setMenuLanguage(memberAvatar.getMenuLanguage());
        return Optional.of(smartDevice);
    }

    /**
     * 按device_id在数据库中获取设备
     */
    private Optional<MemberAvatar> getMemberById(String memberId) {
        // A null id, a missing account or a URI that cannot be built each give an empty Optional
        // before any query runs.
        if (memberId == null) {
            LogUtils.warn(TAG, INVALID_DEVICE_ID);
            return Optional.empty();
        }
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return Optional.empty();
        }
        Uri.Builder uriBuilder =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, hmsInfo).orElse(null);
        if (uriBuilder == null) {
            LogUtils.warn(TAG, INVALID_URI);
            return Optional.empty();
        }
        // getInSection("device_id", 1) yields "device_id in (?)", which is bound to memberId
        // below.
        String selection = getInSection("device_id", 1);
        String[] selectionArgs = new String[]{memberId};
        String[] projections = MemberDbHelper.buildDeviceProjections();
        // try-with-resources closes the cursor on every path, including the early return and the
        // return of the mapped row.
        try (Cursor cursor = mContext.getContentResolver().query(uriBuilder.build(), projections, selection, selectionArgs,
                null)) {
            // Only the first row is mapped; any further rows with the same device_id are ignored.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "getMemberById get nothing");
                return Optional.empty();
            }
            return MemberDbHelper.generateDeviceMemberBySafeCursor(cursor);
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getMemberById error");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getMemberById exception");
        }
        return Optional.empty();
    }


    /**
     * Builds a placeholder list for an IN clause: column "com_id" with a count of 3 gives "com_id
     * in (?,?,?)", and the caller must supply that many arguments. A count of 0 gives "com_id in
     * ()", and a negative count throws NegativeArraySizeException when the array is allocated.
     */
    private String getInSection(@NonNull String column, int singleSelectionNumber) {
        StringBuilder builder = new StringBuilder();
        builder.append(column).append(IN_SYMBOL);
        String[] strs = new String[singleSelectionNumber];
        Arrays.fill(strs, "?");
        List<String> list = Arrays.asList(strs);
        builder.append(LEFT_BRACKETS + String.join(",", list) + RIGHT_BRACKETS);
        return builder.toString();
    }

    /**
     * 按comId查询设备
     */
    public Optional<MemberAvatar> queryDeviceByComId(String comId) {
        // Uses a plain com_id equality selection instead of an IN clause and maps only the first
        // matching row through MemberDbHelper.
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return Optional.empty();
        }
        Optional<Uri.Builder> uriOptional =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, hmsInfo);
        Uri.Builder uriBuilder = uriOptional.orElse(null);
        if (uriBuilder == null) {
            LogUtils.warn(TAG, INVALID_URI);
            return Optional.empty();
        }
        String selection = "com_id" + EQUAL_TO;
        String[] selectArgs = new String[]{comId};
        String[] projections = MemberDbHelper.buildDeviceProjections();
        try (Cursor cursor = mContext.getContentResolver().query(uriBuilder.build(), projections, selection, selectArgs,
                null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryDeviceMenu get nothing");
                return Optional.empty();
            }
            return MemberDbHelper.generateDeviceMemberBySafeCursor(cursor);
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryDeviceMenu error");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryDeviceMenu exception");
        }
        return Optional.empty();
    }

    /**
     * 按device_id获取设备
     */
    public Optional<SmartDevice> getSmartDeviceById(@NonNull String memberId) {
        // Empty when getMemberById finds nothing (null id, no account, no URI, no row or a query
        // error) or when the row has no comId.
        Optional<MemberAvatar> memberById = getMemberById(memberId);
        if (!memberById.isPresent()) {
            return Optional.empty();
        }
        return convertToSmartDevice(memberById.get());
    }

    /**
     * 按当前用户id获取所有设备
     */
    public List<MemberAvatar> getAllMemberAvatar() {
        // A fresh mutable list is returned on every path; it is empty when there is no account, no
        // URI, no rows or an early error, and an error midway keeps the rows already added.
        List<MemberAvatar> list = new ArrayList<>();
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return list;
        }
        Uri.Builder uriBuilder =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, hmsInfo).orElse(null);
        if (uriBuilder == null) {
            LogUtils.warn(TAG, INVALID_URI);
            return list;
        }
        String[] projections = MemberDbHelper.buildDeviceProjections();
        // No selection is given, so every row visible through the account-scoped URI is read.
        try (Cursor cursor = mContext.getContentResolver().query(uriBuilder.build(), projections, null, null,
                null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "getAllMemberAvatar get nothing");
            } else {
                // do-while because moveToFirst has already placed the cursor on the first row;
                // rows MemberDbHelper cannot map give empty Optionals and are skipped.
                do {
                    Optional<MemberAvatar> memberOptional = MemberDbHelper.generateDeviceMemberBySafeCursor(cursor);
                    memberOptional.ifPresent(list::add);
                } while (cursor.moveToNext());
            }
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getAllMemberAvatar error");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getAllMemberAvatar exception");
        }
        return list;
    }

    /**
     * 按当前用户id获取所有设备
     */
    public List<SmartDevice> getAllSmartDevice() {
        LogUtils.info(TAG, "getAllSmartDevice");
        List<MemberAvatar> list = getAllMemberAvatar();
        // Avatars with a null comId convert to an empty Optional, map to null and are dropped by
        // the filter, so this list can be shorter than getAllMemberAvatar's.
        return list.stream().map(e -> convertToSmartDevice(e).orElse(null)).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * 更新设备的状态, 包含更新数据库和状态变化回调
     */
    public void updateDeviceStatus(SmartDevice smartDevice) {
        // All status changes go through handleUpdateDeviceStatus, which also writes the database
        // through updateDeviceStatusInDb.
        handleUpdateDeviceStatus(smartDevice);
    }

    /**
     * 只更新数据库中设备状态，不涉及UI状态的刷新
     */
    public void updateDeviceStatusInDb(String smartDeviceId, int status) {
        // The id is compared against com_id rather than device_id, so callers pass the device's
        // comId, as handleUpdateDeviceStatus does.
        LogUtils.info(TAG, "updateDeviceStatusInDb");
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("device_status", status);
        // com_id 相同
        String selection = "com_id" + EQUAL_TO;
        String[] selectionArgs = new String[]{smartDeviceId};
        Optional<Uri.Builder> uriOptional =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, hmsInfo);
        // With no URI, or when the update throws, the method returns quietly; otherwise every row
        // with that com_id gets the new status.
        if (uriOptional.isPresent()) {
            Uri.Builder uri = uriOptional.get();
            try {
                LogUtils.info(TAG, "updateDeviceStatusInDb update");
                mContext.getContentResolver().update(uri.build(), values, selection, selectionArgs);
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "updateDeviceStatusInDb error");
            } catch (Exception exception) {
                LogUtils.error(TAG, "updateDeviceStatusInDb exception");
            }
        }
    }

    /**
     * 更新设备menu
     */
    public boolean updateDeviceMenu(String comId, String chatMenu, String menuLanguage, long menuUpdateTime) {
        // Writes the menu text, its language and its update time to every row with the given
        // com_id.
        LogUtils.info(TAG, "updateDeviceMenu");
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("chat_menu", chatMenu);
        values.put("menu_language", menuLanguage);
        values.put("menu_update_time", menuUpdateTime);
        // com_id 相同
        String selection = "com_id" + EQUAL_TO;
        String[] selectionArgs = new String[]{comId};
        Optional<Uri.Builder> uriOptional =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, hmsInfo);
        if (uriOptional.isPresent()) {
            Uri.Builder uri = uriOptional.get();
            try {
                LogUtils.info(TAG, "updateDeviceMenu update");
                mContext.getContentResolver().update(uri.build(), values, selection, selectionArgs);
                // True as soon as update returns, whatever number of rows it reports as changed.
                return true;
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "updateDeviceMenu error");
            } catch (Exception exception) {
                LogUtils.error(TAG, "updateDeviceMenu exception");
            }
            return false;
        }
        return true;
    }

    /**
     * 更新设备HILINK ID
     */
    public boolean updateDeviceWeldeFenId(String comId, String weldeFenId) {
        // Stores weldeFenId in the weldefen_id column of the rows with the given com_id.
        LogUtils.info(TAG, "updateDeviceWeldeFenId");
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(hmsInfo)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("weldefen_id", weldeFenId);
        // com_id 相同
        String selection = "com_id" + EQUAL_TO;
        String[] selectionArgs = new String[]{comId};
        Optional<Uri.Builder> uriOptional =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, hmsInfo);
        if (uriOptional.isPresent()) {
            Uri.Builder uri = uriOptional.get();
            try {
                LogUtils.info(TAG, "updateDeviceWeldeFenId update");
                mContext.getContentResolver().update(uri.build(), values, selection, selectionArgs);
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "updateDeviceWeldeFenId error");
                // An exception is the only way past the account check to get false; an update that
                // matches no row still returns true.
                return false;
            } catch (Exception exception) {
                LogUtils.error(TAG, "updateDeviceWeldeFenId exception");
                return false;
            }
        }
        return true;
    }

    /**
     * add device
     */
    private boolean handleAddDevice(SmartDevice smartDevice, String account) {
        LogUtils.info(TAG, "handleAddDevice");
        // The row holds account, type, status, nickname, comId and deviceId; other SmartDevice
        // fields, such as menu or product id, are not stored by this insert.
        ContentValues values = getContentValuesByDevice(smartDevice, account);
        Optional<Uri.Builder> uriOptional =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, account);
        if (uriOptional.isPresent()) {
            Uri.Builder uri = uriOptional.get();
            try {
                LogUtils.info(TAG, "handleAddDevice insert");
                // The URI returned by insert is not checked, so any insert that does not throw
                // counts as success.
                mContext.getContentResolver().insert(uri.build(), values);
            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "addDevice error");
                return false;
            } catch (Exception exception) {
                LogUtils.error(TAG, "addDevice exception");
                return false;
            }
        }
        // Device avatars are reloaded after the insert step and before the menu request.
        AvatarLoader.getInstance(mContext).initDeviceAvatar();
        // callback stays null for device types that fail isHarmonyDevice, so their menu is
        // requested with no greeting step.
        DeviceMenuManager.DeviceMenuCallback callback = null;
        if (SmartDeviceUtils.isHarmonyDevice(smartDevice.getDeviceType())) {
            // Records analytics event 5557 through HaHelper for this kind of device.
            HaHelper.onEvent("5557");
            // The comId is read into a local so the callback can address the greeting without
            // reading it from the device again.
            String deviceComId = smartDevice.getDeviceComId();
            callback = optionalDto -> {
                if (!optionalDto.isPresent()) {
                    return;
                }
                // flatMap keeps only a config whose getGreeting yields content; a config without a
                // greeting sends nothing.
                Optional<OptCommandContent> optCommandContent =
                        optionalDto.flatMap(JsonDeviceConfig::getGreeting);
                optCommandContent.ifPresent(content -> {
                    OptCommandContent optCommand = content;
                    // 发送打招呼唤醒命令
                    DeviceHelper deviceHelper = DeviceHelper.getInstance();
                    // The greeting goes to the device's comId, using the command's own message
                    // type and the device type from the added SmartDevice.
                    deviceHelper.sendGreetingByMsgType(optCommand, optCommand.getMsgType(), deviceComId,
                            smartDevice.getDeviceType());
                });
            };
        }
        // 请求更新设备menu
        DeviceMenuManager.getDeviceMenu(smartDevice.getDeviceComId(), callback);
        return true;
    }

    /**
     * update device
     */
    private boolean handleUpdateDevice(SmartDevice smartDevice, String account) {
        // Writes the same six columns as handleAddDevice to rows with the same device_id; unlike
        // the other writers it catches only IllegalArgumentException and SQLException.
        LogUtils.info(TAG, "handleUpdateDevice");
        ContentValues values = getContentValuesByDevice(smartDevice, account);
        // device_id 相同
        String selection = "device_id" + EQUAL_TO;
        String[] selectionArgs = new String[]{smartDevice.getDeviceId()};
        Optional<Uri.Builder> uriOptional =
                MemberDbHelper.getUriWithUserIdParam(MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, account);
        if (uriOptional.isPresent()) {
            Uri.Builder uri = uriOptional.get();
            try {
                mContext.getContentResolver().update(uri.build(), values, selection, selectionArgs);
            } catch (IllegalArgumentException | SQLException exception) {
                LogUtils.error(TAG, "updateDevice exception");
                return false;
            }
        }
        return true;
    }

    /**
     * handle update device status
     */
    private void handleUpdateDeviceStatus(SmartDevice smartDevice) {
        LogUtils.info(TAG, "handleUpdateDeviceStatus");
        // A device no longer marked as mine whose type passes isHarmonyDevice gets a delete notice
        // in its chat thread and analytics event 5558, both before the status is written.
        if (!smartDevice.isMyDevice() && SmartDeviceUtils.isHarmonyDevice(smartDevice.getDeviceType())) {
            insertDeleteSysNotify(smartDevice.getDeviceComId());
            HaHelper.onEvent("5558");
            LogUtils.info(TAG, "device maybe deleted, status: " + smartDevice.getDeviceStatus());
        }
        // The database is written before DeviceInfoManager is told of the change, and the callback
        // receives the same SmartDevice object.
        updateDeviceStatusInDb(smartDevice.getDeviceComId(), smartDevice.getDeviceStatus());
        DeviceInfoManager.getInstance().stateChangeCallback(smartDevice);
    }

    /**
     * Builds the column set shared by insert and update; current_account_id ties each row to the
     * hmsInfo value that wrote it.
     */
    private ContentValues getContentValuesByDevice(@NonNull SmartDevice device, String account) {
        ContentValues values = new ContentValues();
        values.put("current_account_id", account);
        values.put("device_type", device.getDeviceType());
        values.put("device_status", device.getDeviceStatus());
        values.put("nick_name", device.getDeviceNickName());
        values.put("com_id", device.getDeviceComId());
        values.put("device_id", device.getDeviceId());
        return values;
    }

    /**
     * 末端设备删除时,插入系统通知消息
     */
    private void insertDeleteSysNotify(String comId) {
        // The chat thread is found by treating the device's comId as the recipient; with no such
        // thread nothing is inserted.
        Optional<ThreadItem> threadItem = MessageDbManager.getInstance().queryThreadByRecipient(comId);
        threadItem.ifPresent(item -> {
            MessageItem messageItem = new MessageItem();
            messageItem.setThreadId(item.getId());
            // The body is a ContactNumberTip that carries only the delete_device event type,
            // serialized to JSON.
            ContactNumberTip deleteSysLog = new ContactNumberTip();
            deleteSysLog.setEventType(DELETE_DEVICE);
            messageItem.setBody(JsonUtils.toJson(deleteSysLog));
            // 2: 系统通知消息
            messageItem.setChatType(2);
            MessageDbManager.getInstance().insertSystemNoticeMessage(messageItem);
        });
    }
}
