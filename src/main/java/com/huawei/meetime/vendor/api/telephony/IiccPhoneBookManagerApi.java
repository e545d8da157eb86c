/*
 * Size queries for the SIM phone book, and every method except simRecords can throw
 * RemoteException. Record sizes come back as int arrays, with overloads that take a subscription
 * id.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.os.RemoteException;

import com.huawei.meetime.vendor.ApiFactory;

public interface IiccPhoneBookManagerApi {
    static IiccPhoneBookManagerApi create() {
        return ApiFactory.create("Vendor", IiccPhoneBookManagerApi.class);
    }

    int[] getAdnRecordsSize(int efId) throws RemoteException;

    int[] getAdnRecordsSizeOnSubscription(int efId, int subId) throws RemoteException;

    int getAlphaTagEncodingLength(String alphaTag) throws RemoteException;

    int[] getRecordsSize() throws RemoteException;

    int[] getRecordsSize(int subId) throws RemoteException;

    int getSpareExt1Count(int subId) throws RemoteException;

    /**
     * Unlike the other methods, this one declares no RemoteException, and it takes an int array as
     * input instead of returning one.
     */
    void simRecords(int[] recordSizes);
}
