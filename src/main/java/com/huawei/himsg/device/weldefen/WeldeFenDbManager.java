/*
 * Stores WeldeFen devices as rows of the member-avatar device table, scoped to an account through
 * a content URI that carries the current account id, and mirrors those rows into WeldeFenDbCache.
 * Each public operation reads the account id from SharedPreferencesUtils.getHmsInfo and gives up
 * when it is empty. Writes go through the ContentResolver first. The cache is refreshed only after
 * the write succeeds or when no URI builder was produced, by reading the row back with
 * getSmartDeviceById and converting the MemberAvatar into a SmartDevice. Adding a device first
 * physically removes any row with the same UDID, while soft deletion and status changes rewrite
 * only the status and bind-time columns. Reads return an empty Optional or an empty list instead
 * of throwing on query errors.
 */
package com.huawei.himsg.device.weldefen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.provider.member.MemberDatabaseHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.manager.MemberDbHelper;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/*
 * 功能描述: HiLink设备数据库管理类
 *
 */
public class WeldeFenDbManager {
    private static final String TAG = "WeldeFenDbManager";
    /**
     * The INVALID_* strings are log messages for early returns, not values stored or compared.
     */
    private static final String INVALID_ACCOUNT = "invalid account";
    private static final String INVALID_URI = "invalid uri";
    private static final String INVALID_DEVICE = "invalid device";
    private static final String INVALID_DEVICE_ID = "invalid device id";
    private static final String LEFT_BRACKETS = "(";
    private static final String RIGHT_BRACKETS = ")";
    /**
     * Appended to a column name to form a one-parameter where clause, for example "device_id=?".
     */
    private static final String EQUAL_TO = "=?";
    private static final String IN_SYMBOL = " in ";

    private static WeldeFenDbManager sInstance;
    /**
     * The application context is taken from AppHolder when the singleton is built and is used for
     * every ContentResolver call.
     */
    private Context mContext;

    private WeldeFenDbManager() {
        mContext = AppHolder.getInstance().getContext();
    }

    public static synchronized WeldeFenDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeldeFenDbManager();
        }
        return sInstance;
    }

    /**
     * 物理删除UDID指定的设备。
     *
     * @param udid UDID
     * @return 操作结果
     */
    private boolean deleteWeldeFenDevice(String udid, String currentAccountId) {
        // Matches rows by device_udid with the UDID bound as an argument. If getUriWithUserIdParam
        // gives nothing, no delete is issued, but the cache entry is still removed and true is
        // returned.
        LogUtils.info(TAG, "deleteWeldeFenDevice udid:" + LogUtils.toLogSafeId(udid));
        String udidIndex = "device_udid" + EQUAL_TO;
        String[] queryArgs = new String[] {udid};

        Optional<Uri.Builder> optionalBuilder = MemberDbHelper.getUriWithUserIdParam(
                MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, currentAccountId);
        if (optionalBuilder.isPresent()) {
            Uri.Builder builder = optionalBuilder.get();
            try {
                // The deleted-row count is ignored, so when no row matches, addWeldeFenDevice
                // still goes on to insert.
                mContext.getContentResolver().delete(builder.build(), udidIndex, queryArgs);
            } catch (IllegalArgumentException | SQLException  e) {
                LogUtils.error(TAG, "deleteWeldeFenDevice exception");
                return false;
            }
        }

        WeldeFenDbCache.getInstance().removeDeviceByUdid(udid);
        return true;
    }

    /**
     * Builds the complete row used for an insert, including the account id that ties the row to
     * the current user.
     */
    private ContentValues getContentValuesByWeldeFenDevice(@NonNull WeldeFenDevice weldeFenDevice, String currentAccountId) {
        ContentValues item = new ContentValues();

        item.put("current_account_id", currentAccountId);
        // device_type holds the app's own classification from WeldeFenDeviceType, while
        // weldefen_device_type keeps the raw type reported by the device;
        // getAllWeldeFenMemberAvatar filters on device_type.
        item.put("device_type", WeldeFenDeviceType.getInstance().getDeviceType(weldeFenDevice));
        item.put("weldefen_device_type", weldeFenDevice.getDeviceType());
        item.put("weldefen_manu_id", weldeFenDevice.getManufacturerId());
        item.put("device_status", getWeldeFenDeviceStatus(weldeFenDevice));
        item.put("name", weldeFenDevice.getDeviceSpreadingName());
        item.put("nick_name", weldeFenDevice.getDeviceName());
        item.put("photo_url", weldeFenDevice.getDeviceIconUrl());
        // device_udid is put only for devices that isEightDevice accepts; for other devices the
        // column is left out of the insert.
        if (WeldeFenDeviceType.getInstance().isEightDevice(weldeFenDevice)) {
            item.put("device_udid", WeldeFenCore.getInstance().getUdidByDevice(weldeFenDevice));
        }
        // com_id and device_id both take the WeldeFen device id; convertToSmartDevice rejects rows
        // whose com_id is null.
        item.put("com_id", weldeFenDevice.getDeviceId());
        item.put("device_id", weldeFenDevice.getDeviceId());
        item.put("product_id", weldeFenDevice.getProductId());
        // An empty chat menu is stored as an empty string rather than null;
        // handleUpdateWeldeFenDevice uses the same rule.
        item.put("chat_menu", WeldeFenCore.getInstance().getChatMenu(weldeFenDevice).orElse(""));
        // getAttachInfo() is dereferenced without a check here and in getWeldeFenDeviceStatus, so
        // the device must carry attach info.
        item.put("weldefen_bind_time", weldeFenDevice.getAttachInfo().getRegistryTime());
        item.put("meetime_bind_time", weldeFenDevice.getAttachInfo().getTimeStamp());

        return item;
    }

    /**
     * Maps the WeldeFen attach state to the stored state: 0 gives DEFAULT(1), 1 gives ATTACH(3) and
     * 2 gives DETACH(2). Any other value falls through as 0, which equals DELETE.
     */
    private int getWeldeFenDeviceStatus(WeldeFenDevice weldeFenDevice) {
        int weldefenStatus = weldeFenDevice.getAttachInfo().getAttachState();
        int deviceStatus = 0;
        if (weldefenStatus == 0) {
            deviceStatus = WeldeFenDeviceState.DEFAULT.value();
        } else if (weldefenStatus == 2) {
            deviceStatus = WeldeFenDeviceState.DETACH.value();
        } else if (weldefenStatus == 1) {
            deviceStatus = WeldeFenDeviceState.ATTACH.value();
        } else {
            LogUtils.error(TAG, "invalid device status");
        }
        LogUtils.info(TAG, "getWeldeFenDeviceStatus deviceId:"
                + LogUtils.toLogSafeId(weldeFenDevice.getDeviceId()) + ", deviceStatus:" + deviceStatus);
        return deviceStatus;
    }

    /**
     * 拼接IN语句
     *
     * @param selection      数据库中某列名
     * @param selectionArgs  数据库中某列包括的内容
     * @return 返回 “selection IN （selectionArgs）”
     */
    private String getInSection(@NonNull String selection, int selectionArgs) {

        // Example: selection "device_id" with selectionArgs 3 gives "device_id in (?,?,?)". For 0
        // or less, the result ends after " in " and only an error is logged.
        StringBuilder dbSelection = new StringBuilder(selection);
        dbSelection.append(IN_SYMBOL);
        if (selectionArgs > 0) {
            String[] params = new String[selectionArgs];
            Arrays.fill(params, "?");
            dbSelection.append(LEFT_BRACKETS).append(String.join(",", Arrays.asList(params))).append(RIGHT_BRACKETS);
        } else {
            LogUtils.error(TAG, "getInSection, size less than or equal to 0.");
        }
        return dbSelection.toString();
    }

    /*
     * 功能描述: 读取数据库中对应deviceId的设备数据
     * @param deviceId 设备ID
     * @return Optional<MemberAvatar> 可能为空，或是有值的MemberAvatar
     */
    private Optional<MemberAvatar> getMemberById(String deviceId) {
        // Null device id, empty account or missing URI each return empty before any query runs.
        if (deviceId == null) {
            LogUtils.warn(TAG, INVALID_DEVICE_ID);
            return Optional.empty();
        }
        String currentAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(currentAccountId)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return Optional.empty();
        }
        Uri.Builder uriBuilder = MemberDbHelper.getUriWithUserIdParam(
                MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, currentAccountId).orElse(null);
        if (uriBuilder == null) {
            LogUtils.warn(TAG, INVALID_URI);
            return Optional.empty();
        }
        String[] args = new String[] {deviceId};
        String deviceIdIndex = "device_id";
        // With one argument, the clause is "device_id in (?)", which behaves like an equality
        // match.
        String selection = getInSection(deviceIdIndex, args.length);
        String[] projection = MemberDbHelper.buildDeviceProjections();
        // try-with-resources closes the cursor on every path; a null cursor is simply not closed.
        try (Cursor cursor = mContext.getContentResolver().query(uriBuilder.build(), projection, selection, args, null)) {
            // Only the first matching row is converted; if several rows share the device id, the
            // rest are ignored.
            if ((cursor != null) && (cursor.getCount() != 0) && (cursor.moveToFirst())) {
                return MemberDbHelper.generateDeviceMemberBySafeCursor(cursor);
            } else {
                LogUtils.info(TAG, "getMemberById get nothing");
            }
        } catch (IllegalArgumentException | SQLException e) {
            // Query exceptions produce the same empty result as finding no row.
            LogUtils.error(TAG, "getMemberById exception");
        }
        return Optional.empty();
    }

    /**
     * Inserts the full row, then refreshes the cache; the Uri returned by insert is not checked.
     */
    private boolean handleAddWeldeFenDevice(WeldeFenDevice weldeFenDevice, String currentAccountId) {
        LogUtils.info(TAG, "handleAddWeldeFenDevice");
        ContentValues item = getContentValuesByWeldeFenDevice(weldeFenDevice, currentAccountId);
        Optional<Uri.Builder> optionalBuilder = MemberDbHelper.getUriWithUserIdParam(
            MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, currentAccountId);
        if (optionalBuilder.isPresent()) {
            Uri.Builder builder = optionalBuilder.get();
            try {
                LogUtils.info(TAG, "handleAddWeldeFenDevice insert");
                mContext.getContentResolver().insert(builder.build(), item);
            } catch (IllegalArgumentException | SQLException e) {
                LogUtils.error(TAG, "addWeldeFenDevice exception");
                return false;
            }
        }
        // Cache status comes from WeldeFenCore.getDeviceStatus, not from the stored device_status
        // value.
        WeldeFenDbCache.getInstance().setWeldeFenDeviceStatus(weldeFenDevice.getDeviceId(),
                WeldeFenCore.getInstance().getDeviceStatus(weldeFenDevice));
        // Reads the row back so that the cache holds what the provider stored. If nothing is
        // found, the device entry is not added, though its status was already set.
        getSmartDeviceById(weldeFenDevice.getDeviceId()).ifPresent(device -> {
            WeldeFenDbCache.getInstance().addOrUpdateDevice(device);
        });
        return true;
    }

    /**
     * Only the names, chat menu, status and bind times are rewritten, matched on device_id=?;
     * device_type, product_id, device_udid and photo_url keep their stored values.
     */
    private boolean handleUpdateWeldeFenDevice(WeldeFenDevice weldeFenDevice, String currentAccountId) {
        LogUtils.info(TAG, "handleUpdateWeldeFenDevice");
        String deviceIdIndex = "device_id" + EQUAL_TO;
        String[] args = new String[] {weldeFenDevice.getDeviceId()};
        ContentValues item = new ContentValues();
        item.put("nick_name", weldeFenDevice.getDeviceName());
        item.put("name", weldeFenDevice.getDeviceSpreadingName());
        item.put("chat_menu", WeldeFenCore.getInstance().getChatMenu(weldeFenDevice).orElse(""));
        item.put("device_status", getWeldeFenDeviceStatus(weldeFenDevice));
        item.put("weldefen_bind_time", weldeFenDevice.getAttachInfo().getRegistryTime());
        item.put("meetime_bind_time", weldeFenDevice.getAttachInfo().getTimeStamp());

        Optional<Uri.Builder> optionalBuilder = MemberDbHelper.getUriWithUserIdParam(
                MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, currentAccountId);
        if (optionalBuilder.isPresent()) {
            Uri.Builder builder = optionalBuilder.get();
            try {
                // An update that matches no row still returns true; the read-back then finds
                // nothing, so only the status cache changes.
                mContext.getContentResolver().update(builder.build(), item, deviceIdIndex, args);
            } catch (IllegalArgumentException | SQLException e) {
                LogUtils.error(TAG, "updateWeldeFenDevice exception");
                return false;
            }
        }
        WeldeFenDbCache.getInstance().setWeldeFenDeviceStatus(weldeFenDevice.getDeviceId(),
                WeldeFenCore.getInstance().getDeviceStatus(weldeFenDevice));
        getSmartDeviceById(weldeFenDevice.getDeviceId()).ifPresent(device -> {
            WeldeFenDbCache.getInstance().addOrUpdateDevice(device);
        });
        return true;
    }


    /*
     * 功能描述: 判断设备状态是否要发生改变
     */
    private boolean isWeldeFenDeviceStatusNeedUpdate(int deviceStatus, long weldeFenBindTime, long meetimeBindTime,
            SmartDevice smartDevice) {
        // A bind time of -1 means "leave unchanged" and is not compared. Example: stored status 3
        // with weldefen time 100; (3, -1, -1) gives false, and (3, 200, -1) gives true.
        if (deviceStatus != smartDevice.getDeviceStatus()) {
            return true;
        } else if ((weldeFenBindTime != -1) && (weldeFenBindTime != smartDevice.getWeldeFenBindTime())) {
            return true;
        } else if ((meetimeBindTime != -1) && (meetimeBindTime != smartDevice.getMeetimeBindTime())) {
            return true;
        }
        return false;
    }

    /**
     * device_status is always written, while each bind time is written only when it is not -1.
     * true is also returned when no URI builder could be made.
     */
    private boolean updateDeviceStatusWithTimestamp(String deviceId, int deviceStatus, long weldeFenBindTime,
            long meetimeBindTime) {
        LogUtils.info(TAG, "updateDeviceStatusWithTimestamp:" + deviceStatus);
        if (deviceId == null) {
            LogUtils.warn(TAG, INVALID_DEVICE_ID);
            return false;
        }
        String currentAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(currentAccountId)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return false;
        }
        ContentValues item = new ContentValues();
        item.put("device_status", deviceStatus);
        if (weldeFenBindTime != -1) {
            item.put("weldefen_bind_time", weldeFenBindTime);
        }
        if (meetimeBindTime != -1) {
            item.put("meetime_bind_time", meetimeBindTime);
        }
        String deviceIdIndex = "device_id" + EQUAL_TO;
        String[] where = new String[] {deviceId};
        Optional<Uri.Builder> optionalBuilder = MemberDbHelper.getUriWithUserIdParam(
                MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, currentAccountId);
        if (optionalBuilder.isPresent()) {
            Uri.Builder builder = optionalBuilder.get();
            try {
                LogUtils.info(TAG, "updateBindStatusWithTimestamp update");
                mContext.getContentResolver().update(builder.build(), item, deviceIdIndex, where);
            } catch (IllegalArgumentException | SQLException e) {
                LogUtils.error(TAG, "updateLongColumn exception");
                return false;
            }
        }
        return true;
    }

    /*
     * 功能描述: 新增设备并添加到内存缓存中。先根据UDID删除对应的设备，再新增
     * @param weldeFenDevice WeldeFenDevice
     * @return 如果是新增设备，则返回true。其余异常场景返回false
     */
    public boolean addWeldeFenDevice(@NonNull WeldeFenDevice weldeFenDevice) {
        // Checked even though the parameter is annotated @NonNull; the device id is required
        // because it becomes device_id and com_id.
        if ((weldeFenDevice == null) || (weldeFenDevice.getDeviceId() == null)) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return false;
        }
        LogUtils.info(TAG, "#WeldeFen addWeldeFenDevice, deviceId:" + LogUtils.toLogSafeId(weldeFenDevice.getDeviceId()));
        String currentAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(currentAccountId)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return false;
        }
        // Deleting by UDID first makes a re-added device replace its old row, including a
        // soft-deleted one, instead of duplicating it; if the delete fails, nothing is inserted.
        String udid = WeldeFenCore.getInstance().getUdidByDevice(weldeFenDevice);
        if (!deleteWeldeFenDevice(udid, currentAccountId)) {
            LogUtils.error(TAG, "delete soft delete item fail, can not add new WeldeFen device");
            return false;
        }
        return handleAddWeldeFenDevice(weldeFenDevice, currentAccountId);
    }

    /*
     * 功能描述: 转MemberAvatar为SmartDevice
     * @param deviceInfo MemberAvatar
     * @return SmartDevice可能为null或是有效值
     */
    public Optional<SmartDevice> convertToSmartDevice(@NonNull MemberAvatar deviceInfo) {
        // Rows with a null com_id are rejected. Because inserts store the spreading name under
        // name and the device name under nick_name, SmartDevice's device name ends up as the
        // spreading name.
        if ((deviceInfo == null) || (deviceInfo.getComId() == null)) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return Optional.empty();
        }
        SmartDevice smartDevice = new SmartDevice();
        smartDevice.setDeviceId(deviceInfo.getDeviceId());
        smartDevice.setProductId(deviceInfo.getProductId());
        smartDevice.setChatMenu(deviceInfo.getChatMenu());
        smartDevice.setDeviceUdid(deviceInfo.getDeviceUdid());
        smartDevice.setDeviceComId(deviceInfo.getComId());
        smartDevice.setDeviceType(deviceInfo.getDeviceType());
        smartDevice.setDeviceName(deviceInfo.getMemberName());
        smartDevice.setDeviceNickName(deviceInfo.getMemberNickname());
        smartDevice.setLocalAvatarPath(deviceInfo.getPhotoUri());
        smartDevice.setWeldeFenBindTime(deviceInfo.getWeldeFenBindTime());
        smartDevice.setMeetimeBindTime(deviceInfo.getMeetimeBindTime());
        smartDevice.setDeviceStatus(deviceInfo.getDeviceStatus());
        return Optional.of(smartDevice);
    }

    /*
     * 功能描述: 读取数据库所有的HiLink设备
     * @return List<MemberAvatar> 可能是空或有值的List
     */
    public List<MemberAvatar> getAllWeldeFenMemberAvatar() {
        // Keeps only rows whose device_type marks them as coming from WeldeFen.
        List<MemberAvatar> weldeFenMemberList = getAllMemberAvatar().
            stream().filter(avatar -> avatar.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value())
            .collect(Collectors.toList());
        return weldeFenMemberList;
    }

    /*
     * 功能描述: 读取数据库所有的设备
     * @return List<MemberAvatar> 可能是空或有值的List
     */
    public List<MemberAvatar> getAllMemberAvatar() {
        // Always returns a new list. It is empty when the account or URI is missing; if an
        // exception interrupts iteration, rows added before it are kept, and rows the cursor
        // helper cannot parse are skipped.
        List<MemberAvatar> allMemberAvatar = new ArrayList<>();
        String currentAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(currentAccountId)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return allMemberAvatar;
        }
        Uri.Builder uri = MemberDbHelper.getUriWithUserIdParam(
                MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI, currentAccountId).orElse(null);
        if (uri == null) {
            LogUtils.warn(TAG, INVALID_URI);
            return allMemberAvatar;
        }
        String[] projection = MemberDbHelper.buildDeviceProjections();
        // A null selection returns every row under the account URI, of every device_type.
        try (Cursor cursor = mContext.getContentResolver().query(uri.build(), projection, null, null, null)) {
            if ((cursor != null) && (cursor.getCount() != 0) && (cursor.moveToFirst())) {
                do {
                    MemberDbHelper.generateDeviceMemberBySafeCursor(cursor).ifPresent(avatar -> {
                        allMemberAvatar.add(avatar);
                    });
                } while (cursor.moveToNext());
            } else {
                LogUtils.info(TAG, "getAllWeldeFenMemberAvatar get nothing");
            }
        } catch (IllegalArgumentException | SQLException e) {
            LogUtils.error(TAG, "getAllWeldeFenMemberAvatar exception");
        }
        return allMemberAvatar;
    }

    /*
     * 功能描述: 读取数据库所有的设备
     * @return List<SmartDevice> 可能是空或有值的List
     *
     */
    public List<SmartDevice> getAllSmartDevice() {
        LogUtils.info(TAG, "getAllSmartDevice");
        // Avatars that fail conversion, such as those with a null com_id, are dropped rather than
        // kept as nulls.
        List<SmartDevice> allSmartDevice = getAllMemberAvatar().stream().
            map(avatar -> convertToSmartDevice(avatar).orElse(null)).filter(Objects::nonNull)
            .collect(Collectors.toList());
        return allSmartDevice;
    }

    /**
     * Returns empty when either the lookup or the conversion gives nothing.
     */
    public Optional<SmartDevice> getSmartDeviceById(@NonNull String deviceId) {
        Optional<MemberAvatar> optionalMemberAvatar = getMemberById(deviceId);
        if (!optionalMemberAvatar.isPresent()) {
            return Optional.empty();
        }
        return convertToSmartDevice(optionalMemberAvatar.get());
    }

    /**
     * Returns true without writing when nothing differs, and false when the device has no row or
     * the write fails. Passing -1 for a bind time leaves that time unchanged.
     */
    public boolean setDeviceStatus(@NonNull String deviceId, int deviceStatus, long weldeFenBindTime,
            long meetimeBindTime) {
        LogUtils.info(TAG, "setDeviceStatus, deviceId:" + LogUtils.toLogSafeId(deviceId)
                + ", deviceStatus:" + deviceStatus);
        if (deviceId == null) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return false;
        }
        // A device must already have a row; a status for an unknown device is not written to the
        // database or the cache.
        Optional<SmartDevice> smartDeviceOptional = getSmartDeviceById(deviceId);
        if (!smartDeviceOptional.isPresent()) {
            return false;
        }
        SmartDevice smartDevice = smartDeviceOptional.get();
        if (!isWeldeFenDeviceStatusNeedUpdate(deviceStatus, weldeFenBindTime, meetimeBindTime, smartDevice)) {
            LogUtils.info(TAG, "no need set device status");
            return true;
        }
        if (!updateDeviceStatusWithTimestamp(deviceId, deviceStatus, weldeFenBindTime, meetimeBindTime)) {
            LogUtils.info(TAG, "set device status fail");
            return false;
        }
        // The status and any bind times written to the database are copied into the cached object.
        smartDevice.setDeviceStatus(deviceStatus);
        if (weldeFenBindTime != -1) {
            smartDevice.setWeldeFenBindTime(weldeFenBindTime);
        }
        if (meetimeBindTime != -1) {
            smartDevice.setMeetimeBindTime(meetimeBindTime);
        }
        // The cache gets the object read before the write with the new values applied, without
        // reading the row again.
        WeldeFenDbCache.getInstance().addOrUpdateDevice(smartDevice);
        return true;
    }

    /*
     * 功能描述: 软删除设备，将设备状态设置为删除并记录删除时间。
     * @param deviceId 设备ID
     * @return 删除成功或设备已被删除，则返回true。设备ID无效或更新失败返回false
     */
    public boolean softDeleteWeldeFenDevice(@NonNull String deviceId) {
        LogUtils.info(TAG, "#WeldeFen softDeleteWeldeFenDevice, deviceId:" + LogUtils.toLogSafeId(deviceId));
        if (deviceId == null) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return false;
        }
        // The cache status becomes DELETE before any database check, so it reads as deleted even
        // when the row is missing or the update fails.
        WeldeFenDbCache.getInstance().setWeldeFenDeviceStatus(deviceId, WeldeFenDeviceState.DELETE.value());
        Optional<SmartDevice> smartDeviceOptional = getSmartDeviceById(deviceId);
        if (smartDeviceOptional.isPresent()) {
            SmartDevice waitDeleteDevice = smartDeviceOptional.get();
            // A repeated call returns true without changing the stored bind time.
            if (waitDeleteDevice.getDeviceStatus() == WeldeFenDeviceState.DELETE.value()) {
                LogUtils.info(TAG, "already delete");
                return true;
            }
            // The current time goes into weldefen_bind_time as the deletion time; -1 for the
            // meetime time leaves that column unchanged.
            long bindTime = System.currentTimeMillis();
            if (!updateDeviceStatusWithTimestamp(deviceId, WeldeFenDeviceState.DELETE.value(), bindTime, -1)) {
                LogUtils.warn(TAG, "update status fail");
                return false;
            }
            waitDeleteDevice.setDeviceStatus(WeldeFenDeviceState.DELETE.value());
            waitDeleteDevice.setWeldeFenBindTime(bindTime);
            WeldeFenDbCache.getInstance().addOrUpdateDevice(waitDeleteDevice);
        }
        // A device with no row also returns true, with only the cache status changed.
        return true;
    }

    /*
     * 功能描述: 更新数据库中的设备。
     *         需要保证传入的hiLinkDevice数据完整，否则会出现异常现象
     * @param weldeFenDevice WeldefenDevice对象
     * @return 操作结果
     */
    public boolean updateWeldeFenDevice(@NonNull WeldeFenDevice weldeFenDevice) {
        if ((weldeFenDevice == null) || (weldeFenDevice.getDeviceId() == null)) {
            LogUtils.warn(TAG, INVALID_DEVICE);
            return false;
        }
        LogUtils.info(TAG, "updateWeldeFenDevice, deviceId:" + LogUtils.toLogSafeId(weldeFenDevice.getDeviceId()));
        String currentAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(currentAccountId)) {
            LogUtils.warn(TAG, INVALID_ACCOUNT);
            return false;
        }
        // No row is created here; if no row has this device id, nothing is written.
        return handleUpdateWeldeFenDevice(weldeFenDevice, currentAccountId);
    }
}
