/*
 * Builds and parses the comma-joined string keys that identify contacts. An account key is account
 * id and contact id, a number key is number and contact id, and a device key is account id,
 * contact id, com id and device type. Parsers split on commas and accept only the exact field
 * count for their key kind, returning an empty string or zero otherwise, so a field that itself
 * contains a comma makes the key unreadable. Device-type ints are also matched against the watch,
 * mobile TV and smart TV types.
 */
package com.huawei.himsg.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.members.Member;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 *摘要下发Key转换
 */
public final class ContactMemberUtils {
    /**
     * NUMBER_INDEX and ACCOUNT_ID_INDEX are both 0 because each key kind puts its main id first;
     * CONTACT_ID_INDEX 1 holds for all three kinds.
     */
    public static final int NUMBER_INDEX = 0;
    public static final int CONTACT_ID_INDEX = 1;

    public static final int ACCOUNT_ID_INDEX = 0;
    public static final int COM_ID_INDEX = 2;
    public static final int DEVICE_TYPE_INDEX = 3;

    /**
     * Expected field counts after splitting; a key with any other count is rejected, so a device
     * key passed to getAccountIdFromKey has 4 fields and yields an empty string.
     */
    public static final int ACCOUNT_CONTACT_KEY_SIZE = 2;
    public static final int DEVICE_CONTACT_KEY_SIZE = 4;
    public static final int NUMBER_CONTACT_KEY_SIZE = 2;

    private ContactMemberUtils() {

    }

    /**
     * 将accountId&contactId组合成AccountKeyString
     *
     * @param accountId accountId
     * @param contactId contactId
     * @return AccountKeyString
     */
    public static String toAccountKey(@NonNull String accountId, long contactId) {
        // An empty id gives an empty string rather than a key like ",5"; otherwise account a1 with
        // contact 5 gives a1,5.
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        return accountId + "," + contactId;
    }

    /**
     * 将列表中accountId&contactId组装成AccountKeyString
     *
     * @param members 成员列表
     * @return AccountKeyStringList
     */
    public static Optional<List<String>> getAccountContactListFromMembers(List<Member> members) {
        if (CollectionHelper.isEmpty(members)) {
            return Optional.empty();
        }
        List<String> accountList = new ArrayList<>();
        for (Member member : members) {
            // Each member becomes accountId,contactId in list order, duplicates included.
            String accountKeyString = member.getAccountId() + "," + member.getContactId();
            accountList.add(accountKeyString);
        }
        return Optional.of(accountList);
    }

    /**
     * 获取number , contactId 组成的key
     *
     * @param number number
     * @param contactId contactId
     * @return numberKeyString
     */
    public static String toNumberKey(@NonNull String number, long contactId) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return number + "," + contactId;
    }

    /**
     * 将accountId&contactId&comId&deviceType组合成DeviceKey String
     *
     * @param accountId  accountId
     * @param contactId  contactId
     * @param comId      comId
     * @param deviceType deviceType
     * @return deviceKeyString
     */
    public static String toDeviceKey(@NonNull String accountId, long contactId, String comId, int deviceType) {
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        // Example: a1, 5, c9 and type 3 give a1,5,c9,3; comId is concatenated as given.
        return accountId + "," + contactId + "," + comId + "," + deviceType;
    }

    /**
     * 判断是不是华为手表
     *
     * @param deviceType 设备类型
     * @return true是，false不是
     */
    public static boolean isWatchMember(int deviceType) {
        return deviceType == DeviceTypeEnum.WATCH.value();
    }

    /**
     * 判断是否为MobileTv成员
     *
     * @param deviceType 设备类型
     * @return true是， false不是
     */
    public static boolean isMobileTvMember(int deviceType) {
        return deviceType == DeviceTypeEnum.MOBILE_TV.value();
    }

    /**
     * 判断是否为智慧设备
     *
     * @param deviceType 设备类型
     * @return true是， false不是
     */
    public static boolean isDeviceMember(int deviceType) {
        // Only the smart TV type counts here; watch and mobile TV have their own checks.
        return deviceType == DeviceTypeEnum.SMART_TV.value();
    }

    /**
     * 获取AccountKeyString中accountId
     *
     * @param accountKeyString keyString
     * @return accountId
     */
    public static String getAccountIdFromKey(@NonNull String accountKeyString) {
        if (TextUtils.isEmpty(accountKeyString)) {
            return "";
        }
        String[] pair = accountKeyString.split(",");
        if (pair.length != ACCOUNT_CONTACT_KEY_SIZE) {
            return "";
        }
        // Example: a1,5 gives a1.
        return pair[ACCOUNT_ID_INDEX];
    }

    /**
     * 获取contactId
     *
     * @param accountKeyString accountKeyString
     * @return contactId
     */
    public static long getContactIdFromKey(@NonNull String accountKeyString) {
        if (TextUtils.isEmpty(accountKeyString)) {
            return 0L;
        }
        String[] pair = accountKeyString.split(",");
        if (pair.length != ACCOUNT_CONTACT_KEY_SIZE) {
            return 0L;
        }
        // a1,5 gives 5; a non-numeric contact field falls back to 0, the same value returned for a
        // malformed key.
        return NumericUtils.parseLong(pair[CONTACT_ID_INDEX], 0L);
    }
    /**
     * 获取DeviceKeyString中deviceType
     *
     * @param keyString keyString
     * @return deviceType
     */
    public static int getDeviceTypeFromKey(@NonNull String keyString) {
        if (TextUtils.isEmpty(keyString)) {
            return 0;
        }
        String[] pair = keyString.split(",");
        if (pair.length != DEVICE_CONTACT_KEY_SIZE) {
            return 0;
        }
        // a1,5,c9,3 gives 3; a malformed key or a non-numeric type field gives 0.
        return NumericUtils.parseInt(pair[DEVICE_TYPE_INDEX], 0);
    }

    /**
     * 获取DeviceKeyString中comId
     *
     * @param keyString deviceKeyString
     * @return comId
     */
    public static String getComIdFromKey(@NonNull String keyString) {
        if (TextUtils.isEmpty(keyString)) {
            return "";
        }
        String[] pair = keyString.split(",");
        if (pair.length != DEVICE_CONTACT_KEY_SIZE) {
            return "";
        }
        // a1,5,c9,3 gives c9.
        return pair[COM_ID_INDEX];
    }

    /**
     * 获取NumberKeyString中number
     *
     * @param keyString keyString
     * @return number
     */
    public static String getNumberFromKey(@NonNull String keyString) {
        if (TextUtils.isEmpty(keyString)) {
            return "";
        }
        String[] pair = keyString.split(",");
        if (pair.length != NUMBER_CONTACT_KEY_SIZE) {
            return "";
        }
        // Reads the same position and field count as the account id, so an account key also passes
        // here.
        return pair[NUMBER_INDEX];
    }

    /**
     * 获取DeviceKeyString中首段与comId拼接的结果
     *
     * @param keyString deviceKeyString
     * @return 拼接结果
     */
    public static String getNumberAndComIdFromKey(@NonNull String keyString) {
        if (TextUtils.isEmpty(keyString)) {
            return "";
        }
        String[] pair = keyString.split(",");
        if (pair.length != DEVICE_CONTACT_KEY_SIZE) {
            return "";
        }
        // The first field and the com id are joined with no separator: a1,5,c9,3 gives a1c9.
        return pair[NUMBER_INDEX] + pair[COM_ID_INDEX];
    }

}
