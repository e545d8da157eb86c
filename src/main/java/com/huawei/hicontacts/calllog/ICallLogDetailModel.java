package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

/**
 * Model of the call log details: reads and deletes the calls of a number and watches the call log.
 */
public interface ICallLogDetailModel {
    /**
     * Told when the calls of the number are loaded again.
     */
    interface UpdateCallLogsListener {
        void onUpdateCallLogsCompleted(PhoneCallDetails[] callLogs);

        /**
         * Told after an update whether no usable call log data was found.
         */
        void onDataResult(boolean hasData);
    }

    /**
     * Receives the user's own devices, one bundle each; null when they could not be read.
     */
    interface DeviceListListener {
        void onDeviceListLoaded(ArrayList<Bundle> deviceList);
    }

    ContactDetailEntry.DetailViewEntry buildNoNameDetailEntry(Context context, String number, String voLoc, String logNumber);

    void deleteAllCallLogs(PhoneCallDetails[] details, boolean deleteRecords);

    void deleteSingleCallLog(PhoneCallDetails details, boolean deleteRecords);

    Optional<Bundle> getMyDefaultDeviceInfo();

    void queryUserProfile(DeviceListListener listener);

    void registerCallLogObserver();

    void setName(String name);

    void setUpdateCallLogsListener(UpdateCallLogsListener listener);

    void unregisterCallLogObserver();

    void updateCallLogs(ArrayList<String> names, HashMap<String, String> countryIsos, Intent intent);
}
