/*
 * Queries SIM phonebook capacities through the default IIccPhoneBookManagerEx. The spare-count and
 * record-size calls turn NoExtAPIException into a fallback: -1 for the count and null for the
 * arrays. The ADN size, per-subscription size and alpha-tag length calls catch nothing, so both
 * that exception and the declared RemoteException reach the caller. simRecords only writes each
 * entry of a given array to the debug log.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import android.os.RemoteException;

import com.hihonor.android.telephony.IIccPhoneBookManagerEx;
import com.hihonor.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.IiccPhoneBookManagerApi;

/**
 * IiccPhoneBookManagerHonor
 */
@ApiDefine(uri = IiccPhoneBookManagerApi.class)
@Singleton
public class IiccPhoneBookManagerHonor implements IiccPhoneBookManagerApi {
    private static final String LOG_TAG = "IiccPhoneBookManagerHonor";

    /**
     * Spare count reported when the extension throws NoExtAPIException; a real count is never
     * negative, so -1 marks the failure.
     */
    private static final int DEFAULT_VALUE = -1;

    @Override
    public int getSpareExt1Count(int slotId) throws RemoteException {
        int result = DEFAULT_VALUE;
        try {
            LogUtils.i(LOG_TAG, "getAvailableSimExt1FreeSpace");
            result = IIccPhoneBookManagerEx.getDefault().getSpareExt1Count(slotId);
        } catch (NoExtAPIException e) {
            LogUtils.e(LOG_TAG, "getAvailableSimExt1FreeSpace failed, Exception : NoExtAPIException");
        }
        return result;
    }

    @Override
    public int[] getRecordsSize() throws RemoteException {
        try {
            return IIccPhoneBookManagerEx.getDefault().getRecordsSize();
        } catch (NoExtAPIException e) {
            LogUtils.e(LOG_TAG, "getSpareEmailCount: no ext api exception");
        }
        // null rather than an empty array signals the failure, so callers must check for null
        // before reading sizes.
        return null;
    }

    @Override
    public int[] getRecordsSize(int slotId) throws RemoteException {
        try {
            return IIccPhoneBookManagerEx.getDefault().getRecordsSize(slotId);
        } catch (NoExtAPIException e) {
            LogUtils.e(LOG_TAG, "getSpareEmailCount: no ext api exception");
        }
        return null;
    }

    @Override
    public int[] getAdnRecordsSize(int slotId) throws RemoteException {
        // No NoExtAPIException fallback here, unlike getRecordsSize; the extension's exceptions
        // reach the caller.
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSize(slotId);
    }

    @Override
    public int[] getAdnRecordsSizeOnSubscription(int slotId, int subId) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSizeOnSubscription(slotId, subId);
    }

    @Override
    public void simRecords(int[] records) {
        try {
            // Writes one debug line per entry. For example, {10, 250} gives "Simrecords 0= 10" and
            // "Simrecords 1= 250". records must be non-null.
            for (int index = 0; index < records.length; index++) {
                LogUtils.d(LOG_TAG, "Simrecords " + index + "= " + records[index]);
            }
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "run: encounter NoExtAPIException");
        }
    }

    @Override
    public int getAlphaTagEncodingLength(String alphaTag) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAlphaTagEncodingLength(alphaTag);
    }
}
