/*
 * Loads the user's own smart devices from the contacts profile data rows and turns each row into a
 * SmartDevice. startLoading stores the listener and restarts a CursorLoader with a fixed ID.
 * onCreateLoader configures that loader's URI, projection, selection and order, and onLoadFinished
 * converts the cursor and passes the list to the stored listener. The projection order must stay
 * aligned with the INDEX constants, because convertCursorToList reads columns by position. Profile
 * and ability values are bit fields decoded into a ProfileEntry.
 */
package com.huawei.himsg.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.meetime.model.ProfileEntry;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceProfileLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "DeviceProfileLoader";
    /**
     * Column order here defines the positions read in convertCursorToList; inserting or reordering
     * an entry shifts every INDEX constant after it.
     */
    private static final String[] PROFILE_PROJECTION = {
            "data1", // For the PHONE_NUMBER
            "data4", // For the DEVICE_COMID
            "data5", // For the DEVICE_TYPE
            "data6", // For the IS_PRIVATE
            "data7", // For the DEVICE_PROFILE
            "data8", // For the IS_SAME_VIBRATION
            "data9", // For the DEVICE_ORDINAL
            "data10", // For the DEVICE_MODEL
            "data11", // For the DEVICE_NICK_NAME
            "data12", // For the USER_NAME
            "data13", // For the DEVICE_ID
            "data14",// For the 自有设备
            "data15",// For the 消息中心
            "data_sync1"// For the 通讯录能力，新流程
    };
    /**
     * Positions into PROFILE_PROJECTION; each must equal the index of its column there, e.g.
     * INDEX_DEV_PROFILE is 4 because "data7" is the fifth entry.
     */
    private static final int INDEX_DEV_PHONE_NUMBER = 0;
    private static final int INDEX_DEV_COM_ID = 1;
    private static final int INDEX_DEV_TYPE = 2;
    private static final int INDEX_IS_PRIVATE = 3;
    private static final int INDEX_DEV_PROFILE = 4;
    private static final int INDEX_IS_SAME_VIBRATION = 5;
    private static final int INDEX_DEV_ORDINAL = 6;
    private static final int INDEX_DEV_MODEL = 7;
    private static final int INDEX_DEV_NICK_NAME = 8;
    private static final int INDEX_USER_NAME = 9;
    private static final int INDEX_DEV_ID = 10;
    private static final int INDEX_DEV_STATUS = 11;
    private static final int INDEX_DEV_MESSAGE_SERVICE = 12;
    private static final int INDEX_CONTACTS_ABILITY = 13;
    /**
     * Mimetype bound as the only selection argument, so only hicall device rows are loaded.
     */
    public static final String HICALL_SELECTION_MIMETYPE = "vnd.huawei.cursor.item/hicall_device";
    /**
     * Column names for other callers; they name the same columns as the projection entries.
     */
    public static final String DEVICE_PHONE_NUMBER = "data1";
    public static final String DEVICE_COM_ID = "data4";
    public static final String DEVICE_TYPE = "data5";
    public static final String IS_PRIVATE = "data6";
    public static final String IS_SAME_VIBRATION = "data8";
    public static final String DEVICE_ID = "data13";
    public static final String USER_NAME = "data12";
    public static final String DEVICE_NICK_NAME = "data11";
    public static final String DEVICE_PROFILE = "data7";
    public static final String DEVICE_ORDINAL = "data9";
    public static final String DEVICE_MODEL = "data10";
    public static final String DEVICE_STATUS = "data14";
    public static final String DEVICE_MESSAGE_SERVICE = "data15";
    public static final String CONTACTS_ABILITY = "data_sync1";
    /**
     * Sorts rows by the device type column.
     */
    public static final String QUERY_ORDER = "data5 ASC";

    // new contacts ability
    private static final long PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW = 1;
    /**
     * Bit 1 of the contacts ability value; together with the bit-0 mask it is forced on for every
     * loaded device.
     */
    private static final long PROFILE_MASK_SUPPORT_KID_WATCH_HICALL_MESSAGE = 1 << 1;

    /**
     * Fixed loader ID, so each restartLoader call replaces the previous load instead of adding a
     * second one.
     */
    private static final int DEVICE_LOADER_ID = 1002;
    /**
     * Data rows under the contacts Profile entry, which is the device owner's own contact.
     */
    private static final Uri PROFILE_URI = Uri.withAppendedPath(
            ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
    private Context mContext = null;
    private LoaderManager mLoaderManager;
    /**
     * Set by startLoading; only the most recent listener receives results.
     */
    private DeviceListChangeCallback mCallback;

    public DeviceProfileLoader(@NonNull Context context, @NonNull LoaderManager loaderManager) {
        mContext = context;
        mLoaderManager = loaderManager;
    }

    public interface DeviceListChangeCallback {
        void onDeviceListChange(@NonNull List<SmartDevice> deviceList);
    }

    private void configureLoader(CursorLoader loader) {
        // Add where and order.
        loader.setProjection(PROFILE_PROJECTION);
        configureSelection(loader);
        loader.setSortOrder(QUERY_ORDER);
        loader.setUri(PROFILE_URI);
    }

    /**
     * Keeps rows of the hicall device mimetype that have a non-empty phone number and are a smart
     * TV, a mobile TV, or have bit 128 set in the message service column. The bitwise test lets
     * devices of any other type through when they carry that bit.
     */
    private void configureSelection(@NonNull CursorLoader loader) {
        loader.setSelection("(" + "mimetype" + "=?" + " AND " +
                DeviceProfileLoader.DEVICE_PHONE_NUMBER + " not null" + " AND " +
                DeviceProfileLoader.DEVICE_PHONE_NUMBER + "!=''" + " AND " +
                "(" + DeviceProfileLoader.DEVICE_TYPE +
                "=" + DeviceTypeEnum.SMART_TV.value() + " OR " +
                DeviceProfileLoader.DEVICE_TYPE +
                "=" + DeviceTypeEnum.MOBILE_TV.value() + " OR " +
                DeviceProfileLoader.DEVICE_MESSAGE_SERVICE + "& " +
                "128" + "=" +
                "128" + ")" + ")");
        loader.setSelectionArgs(new String[] {HICALL_SELECTION_MIMETYPE});
    }

    /**
     * Always returns a new list, empty when the cursor is null, closed or has no rows; otherwise
     * it holds one device per row, in cursor order. Each column read falls back to the given
     * default when the value cannot be read.
     */
    public static List<SmartDevice> convertCursorToList(Cursor cursor) {
        List<SmartDevice> listDevice = new ArrayList<>();
        if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            LogUtils.info(TAG, "convertCursorToList. cursor is null.");
            return listDevice;
        }
        do {
            SmartDevice device = new SmartDevice();
            device.setDevicePhoneNumber(CursorHelperKt.getStringSafely(cursor, INDEX_DEV_PHONE_NUMBER, ""));
            device.setDeviceComId(CursorHelperKt.getStringSafely(cursor, INDEX_DEV_COM_ID, ""));
            device.setDeviceType(CursorHelperKt.getIntSafely(cursor, INDEX_DEV_TYPE,
                    DeviceTypeEnum.HANDSET.ordinal()));
            // Flags are stored as text: only the exact string "true" sets private or my-device,
            // and only "policy_same_vibration" sets same vibration; any other value, including a
            // missing one, gives false.
            device.setPrivate(Objects.equals(CursorHelperKt.getStringSafely(cursor, INDEX_IS_PRIVATE, "false"),
                    "true"));
            device.setSameVibration(Objects.equals(CursorHelperKt.getStringSafely(cursor, INDEX_IS_SAME_VIBRATION, ""),
                    "policy_same_vibration"));
            device.setDeviceOrdinal(CursorHelperKt.getIntSafely(cursor, INDEX_DEV_ORDINAL, 0));
            device.setDeviceModel(CursorHelperKt.getStringSafely(cursor, INDEX_DEV_MODEL, ""));
            device.setDeviceNickName(CursorHelperKt.getStringSafely(cursor, INDEX_DEV_NICK_NAME, ""));
            device.setUserName(CursorHelperKt.getStringSafely(cursor, INDEX_USER_NAME, ""));
            device.setDeviceId(CursorHelperKt.getStringSafely(cursor, INDEX_DEV_ID, ""));
            device.setMyDevice(Objects.equals(CursorHelperKt.getStringSafely(cursor, INDEX_DEV_STATUS, "false"),
                    "true"));

            // A missing ability defaults to 1, then bits 0 and 1 are always ORed in, so a stored 0
            // becomes 3 and a stored 4 becomes 7.
            long contactsAbility = CursorHelperKt.getLongSafely(cursor, INDEX_CONTACTS_ABILITY, 1L);
            //默认服务功能是新联系人流程
            contactsAbility = contactsAbility | PROFILE_MASK_CONTACTS_ABILITY_NEWFLOW;
            //默认儿童手表支持hicall消息
            contactsAbility = contactsAbility | PROFILE_MASK_SUPPORT_KID_WATCH_HICALL_MESSAGE;
            // The message service value is read twice: once for the profile entry and once to be
            // stored on the device itself.
            device.setDeviceProfile(parseDeviceProfile(CursorHelperKt.getIntSafely(cursor,
                    INDEX_DEV_PROFILE, 0),
                    CursorHelperKt.getLongSafely(cursor, INDEX_DEV_MESSAGE_SERVICE, 0L), contactsAbility));
            device.setDeviceMsgService(CursorHelperKt.getLongSafely(cursor, INDEX_DEV_MESSAGE_SERVICE, 0L));
            listDevice.add(device);
        } while (cursor.moveToNext());
        return listDevice;
    }

    /**
     * Decodes the profile bit field: bits 1, 2, 8, 4, 0x10 and 0x20 feed the constructor's flags
     * in that order, with 8 before 4. Bit 0x200 marks contact sync support and 0x400 marks that
     * the device cannot be called. E.g. 0x203 sets the first two flags and contact sync, leaving
     * the rest false.
     */
    private static ProfileEntry parseDeviceProfile(int deviceProfile, long deviceMsgService, long contactsAbility) {
        ProfileEntry profileEntry = new ProfileEntry(
                (deviceProfile & 1) != 0,
                (deviceProfile & 2) != 0,
                (deviceProfile & 8) != 0,
                (deviceProfile & 4) != 0,
                (deviceProfile & 0x10) != 0,
                (deviceProfile & 0x20) != 0,
                deviceMsgService);
        profileEntry.setSupportSyncContacts((deviceProfile & 0x200) != 0);
        profileEntry.setContactsAbility(contactsAbility);
        profileEntry.setNotSupportBeCalled((deviceProfile & 0x400) != 0);
        return profileEntry;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Uses the context given at construction; the loader is fully configured before the
        // LoaderManager receives it.
        CursorLoader loader = new CursorLoader(mContext);
        configureLoader(loader);
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        LogUtils.info(TAG, "onLoadFinished enter");
        List<SmartDevice> listDevice = convertCursorToList(data);
        if (mCallback != null) {
            mCallback.onDeviceListChange(listDevice);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * A null listener is logged and ignored without loading. Otherwise the new listener replaces
     * any earlier one, and restartLoader discards an earlier load under the same ID, so every call
     * triggers a fresh query.
     */
    public void startLoading(DeviceListChangeCallback deviceListChangeCallback) {
        if (deviceListChangeCallback == null) {
            LogUtils.error(TAG, "params invalid, please check your code");
            return;
        }
        LogUtils.info(TAG, "load.");
        mCallback = deviceListChangeCallback;
        mLoaderManager.restartLoader(DEVICE_LOADER_ID, null, this);
    }
}
