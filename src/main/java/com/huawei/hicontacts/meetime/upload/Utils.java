/*
 * Static helpers for the contact upload flow: a permission and privacy gate, chunk-number mapping,
 * digest access, and SharedPreferences timestamps that decide between full, incremental or no
 * upload. clearUploadCache resets the three timestamps to 0 and empties the DbContactSyncInfo,
 * DbNumberTrunk and DbTrunkInfo tables. After that, the next isNeedUploadAllContacts call returns
 * FULL and the next diff starts from an empty cache.
 */
package com.huawei.hicontacts.meetime.upload;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.meetime.synchronize.common.StringUtils;
import com.huawei.hicontacts.meetime.upload.db.DbContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.db.DbNumberTrunk;
import com.huawei.hicontacts.meetime.upload.db.DbTrunkInfo;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

public class Utils {
    private static final String KEY_LAST_DELETE_TIME = "KEY_LAST_DELETE_TIME";
    private static final String KEY_LAST_MODIFY_TIME = "KEY_LAST_MODIFY_TIME";
    private static final String KEY_LAST_UPLOAD_TIME = "KEY_LAST_UPLOAD_TIME";
    private static final String KEY_IS_SUPPORT_UPLOAD_CONTACTS = "KEY_IS_SUPPORT_UPLOAD_CONTACTS";
    private static String ZERO = "0";

    // 返回值 true:表示没有权限,否则有相应权限
    public static boolean checkPrecondition() {
        // 动态判断联系人权限是否开启, 判断隐私开关是否打开
        if (PermissionsUtil.hasContactsPermissions(AppHolder.getInstance().getContext())
            && LoginUtils.isHiCallEnable(AppHolder.getInstance().getContext())
            && SharedPreferencesUtils.getPrivacyStatus()) {
            // The checks short-circuit from left to right, so the privacy status is read only when
            // the contacts permission and HiCall are both on.
            return false;
        }
        LogUtils.info("HiCallContactsSync",  "no permission to upload contacts.");
        return true;
    }

    public static void clearUploadCache(Context context) {
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(context, KEY_LAST_DELETE_TIME, 0L);
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(context, KEY_LAST_MODIFY_TIME, 0L);
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(context, KEY_LAST_UPLOAD_TIME, 0L);
        DbContactSyncInfo.deleteAll();
        DbNumberTrunk.deleteAll();
        DbTrunkInfo.deleteAll();
    }

    public static String getAbstract(UploadContactInfo uploadContactInfo) {
        // A null entry yields an empty digest; otherwise getAbstractInfo recomputes the digest
        // from the current fields.
        return uploadContactInfo == null
            ? "" : uploadContactInfo.getAbstractInfo();
    }

    public static long getChunkNumber(String number) {
        // The upload manager stores this value both as the entry index and as the NumberTrunk
        // chunk number.
        return StringUtils.getChunkNumber(number);
    }

    public static Long getContactsLastDeleteTime(Context context) {
        return com.huawei.hicontacts.utils.SharedPreferencesUtils.getLong(context, KEY_LAST_DELETE_TIME);
    }

    public static Long getContactsLastModifyTime(Context context) {
        return com.huawei.hicontacts.utils.SharedPreferencesUtils.getLong(context, KEY_LAST_MODIFY_TIME);
    }

    public static int getUploadContactsStatus() {
        // -1 is returned when no status has been stored.
        return com.huawei.hicontacts.utils.SharedPreferencesUtils.getInt(AppHolder.getInstance().getContext(),
            KEY_IS_SUPPORT_UPLOAD_CONTACTS, -1);
    }

    public static Constants.UploadType isNeedUploadAllContacts(Context context) {
        long lastUploadTime = com.huawei.hicontacts.utils.SharedPreferencesUtils.getLong(context, KEY_LAST_UPLOAD_TIME);
        // A value of 0, as written by clearUploadCache, forces a full upload.
        if (lastUploadTime == 0) {
            LogUtils.info("HiCallContactsSync", "first sync contacts");
            return Constants.UploadType.FULL;
        }

        LogUtils.info("HiCallContactsSync", "lastUploadTime: " + lastUploadTime
            + ", timediff: " + (System.currentTimeMillis() - lastUploadTime));
        // 距上次上传不超过7天
        if (System.currentTimeMillis() - lastUploadTime
            <= 604800000L) {
            // 604800000 ms is 7 × 24 × 3600 × 1000; e.g. a last upload 3 days ago gives NOP and
            // one 8 days ago gives INCREASE.
            LogUtils.info("HiCallContactsSync", "nothing to do");
            return Constants.UploadType.NOP;
        }

        LogUtils.info("HiCallContactsSync", "sync contacts increment");
        return Constants.UploadType.INCREASE;
    }

    public static void saveContactsLastDeleteTime(Context context) {
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(context, KEY_LAST_DELETE_TIME, System.currentTimeMillis());
    }

    public static void saveContactsLastModifyTime(Context context) {
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(context, KEY_LAST_MODIFY_TIME, System.currentTimeMillis());
    }

    /**
     * Apart from clearUploadCache's reset to 0, this is the only writer of the key that
     * isNeedUploadAllContacts reads, so after a reset the result stays FULL until this is called.
     */
    public static void saveLastUploadTime() {
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
            KEY_LAST_UPLOAD_TIME, System.currentTimeMillis());
    }

    public static void setUploadContactsStatus(int status) {
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
            KEY_IS_SUPPORT_UPLOAD_CONTACTS, status);
    }
}
