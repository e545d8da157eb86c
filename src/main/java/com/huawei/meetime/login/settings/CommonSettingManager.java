/*
 * Static helpers that turn a device's number data into sorted lists. One keeps the device's
 * selected numbers that also appear in a given contact list. The other removes duplicates from a
 * device's contact numbers. Both return a new ascending list without nulls, and an empty list for
 * null input.
 */
package com.huawei.meetime.login.settings;

import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * CommonSettingManager
 */
public class CommonSettingManager {
    /**
     * 取设备已选号码与联系人号码列表的交集
     *
     * @param contractNumberList 联系人列表
     * @param parcelLocalDeviceEntity parcelLocalDeviceEntity
     * @return 交集
     */
    public static List<String> findSelectedNumberList(List<String> contractNumberList,
        ParcelLocalDeviceEntity parcelLocalDeviceEntity) {
        List<String> selectedContractList = new ArrayList<>(10);
        if (contractNumberList == null) {
            return selectedContractList;
        }
        if (parcelLocalDeviceEntity != null) {
            List<String> localContractList = parcelLocalDeviceEntity.getSelectedNumberList();
            if (localContractList != null && localContractList.size() > 0) {
                for (String str : localContractList) {
                    // Duplicates in the selected list pass through. For example, selected [b, a,
                    // x, a] with contacts [a, b] gives [a, b, a] before sorting and [a, a, b]
                    // after.
                    if (contractNumberList.contains(str)) {
                        selectedContractList.add(str);
                    }
                }
            }
        }
        return selectedContractList.stream().filter(Objects::nonNull).sorted(String::compareTo)
            .collect(Collectors.toList());
    }

    /**
     * getContactNumberList
     *
     * @param localDeviceEntity localDeviceEntity
     * @return getContactNumberList
     */
    public static List<String> getContactNumberList(ParcelLocalDevInfoEntity localDeviceEntity) {
        List<String> contactList = new ArrayList<>(10);
        if (localDeviceEntity == null) {
            return contactList;
        }
        List<String> numberList = localDeviceEntity.getContactNumberList();
        if (numberList == null) {
            return contactList;
        }
        for (String phone : numberList) {
            // Keeps the first copy of each value, so [b, a, b] becomes [b, a] and is then sorted
            // to [a, b].
            if (!contactList.contains(phone)) {
                contactList.add(phone);
            }
        }
        // Nulls are removed after deduplication, so a single null that survives the contains check
        // is still filtered out here.
        return contactList.stream().filter(Objects::nonNull).sorted(String::compareTo)
            .collect(Collectors.toList());
    }
}
