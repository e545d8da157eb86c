/*
 * Stand-in for the system extension's SIM phonebook manager. Plain Android does not let apps ask
 * the SIM for its record sizes: every query raises NoExtAPIException, which callers handle.
 */
package com.huawei.android.telephony;

import android.os.RemoteException;

import com.huawei.android.util.NoExtAPIException;

public class IIccPhoneBookManagerEx {
    private static final IIccPhoneBookManagerEx INSTANCE = new IIccPhoneBookManagerEx();

    public static IIccPhoneBookManagerEx getDefault() {
        return INSTANCE;
    }

    private static NoExtAPIException absent() {
        return new NoExtAPIException("SIM phonebook sizes are not offered");
    }

    public int[] getRecordsSize() throws RemoteException {
        throw absent();
    }

    public int[] getRecordsSize(int subId) throws RemoteException {
        throw absent();
    }

    public int[] getAdnRecordsSize(int efid) throws RemoteException {
        throw absent();
    }

    public int[] getAdnRecordsSizeOnSubscription(int efid, int subId) throws RemoteException {
        throw absent();
    }

    public int getAlphaTagEncodingLength(String name) throws RemoteException {
        throw absent();
    }

    public int getSpareExt1Count(int subId) throws RemoteException {
        throw absent();
    }
}
