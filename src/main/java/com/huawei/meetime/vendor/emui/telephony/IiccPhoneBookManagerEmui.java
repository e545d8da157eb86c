package com.huawei.meetime.vendor.emui.telephony;

import android.os.RemoteException;

import com.huawei.android.telephony.IIccPhoneBookManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.IiccPhoneBookManagerApi;

/**
 * EMUI IiccPhoneBookManager Api Definition.
 */
@ApiDefine(uri = IiccPhoneBookManagerApi.class)
@Singleton
public class IiccPhoneBookManagerEmui implements IiccPhoneBookManagerApi {
    private static final String LOG_TAG = "IIccPhoneBookManager";
    /**
     * Returned by getSpareExt1Count when the extension API is missing, so callers can tell it
     * apart from a real count.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Obtains numbers of spare emails, alphatagLength, emailMaxNum, anrMaxNum.
     *
     * @return numbers of spare emails and emailMaxNum, anrMaxNum.
     * @throws android.os.RemoteException RemoteException
     */
    @Override
    public int[] getRecordsSize() throws RemoteException {
        try {
            return IIccPhoneBookManagerEx.getDefault().getRecordsSize();
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "getSpareEmailCount: no ext api exception");
        }
        // Both getRecordsSize overloads return null, not an empty array, when the extension API is
        // missing, so callers must null-check the result.
        return null;
    }

    /**
     * Obtains numbers of spare emails, alphatagLength, emailMaxNum, anrMaxNum.
     *
     * @param subId subscription ID
     * @return numbers of spare emails and emailMaxNum, anrMaxNum.
     * @throws android.os.RemoteException RemoteException
     */
    @Override
    public int[] getRecordsSize(int subId) throws RemoteException {
        try {
            return IIccPhoneBookManagerEx.getDefault().getRecordsSize(subId);
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "getSpareEmailCount: no ext api exception");
        }
        return null;
    }

    /**
     * This call and the next two catch nothing, so NoExtAPIException and RemoteException both
     * reach the caller.
     */
    @Override
    public int[] getAdnRecordsSize(int efid) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSize(efid);
    }

    @Override
    public int[] getAdnRecordsSizeOnSubscription(int efid, int subId) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSizeOnSubscription(efid, subId);
    }

    @Override
    public int getAlphaTagEncodingLength(String name) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAlphaTagEncodingLength(name);
    }

    /**
     * Get the number of the space where ext1 can store data.
     *
     * @param subId Subscription ID
     * @return Returns the number of readable ext1
     * @throws android.os.RemoteException RemoteException
     */
    @Override
    public int getSpareExt1Count(int subId) throws RemoteException {
        try {
            LogUtils.i(LOG_TAG, "getAvailableSimExt1FreeSpace");
            return IIccPhoneBookManagerEx.getDefault().getSpareExt1Count(subId);
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "getAvailableSimExt1FreeSpace failed, Exception : NoExtAPIException");
        }
        return DEFAULT_VALUE;
    }

    @Override
    public void simRecords(int[] num) {
        // Only logs each entry at debug level and leaves the array unchanged. A null array is
        // caught by the general handler and logged.
        try {
            for (int i = 0; i < num.length; i++) {
                LogUtils.d(LOG_TAG, "Simrecords " + i + "= " + num[i]);
            }
        } catch (NoExtAPIException ex) {
            LogUtils.e(LOG_TAG, "run: encounter exception");
        } catch (Exception ex) {
            LogUtils.e(LOG_TAG, "run: encounter exception");
        }
    }
}
