package com.huawei.simstate.miscs;

import android.os.RemoteException;

import com.huawei.android.telephony.IIccPhoneBookManagerEx;

/**
 * IIccPhoneBookManagerF the class is used to obtain IIccPhoneBookManagerEx.
 *
 */
public final class IIccPhoneBookManagerF {
    /**
     * Private constructor, because the class only holds static forwarders.
     */
    private IIccPhoneBookManagerF() {

    }

    /**
     * obtain ADN SIM card record.
     *
     * @param slotId slot id
     * @return records size
     * @throws RemoteException RemoteException
     */
    public static int[] getRecordsSize(int slotId) throws RemoteException {
        // Fetches IIccPhoneBookManagerEx.getDefault() on each call. A RemoteException is passed to
        // the caller, not caught here.
        return IIccPhoneBookManagerEx.getDefault().getRecordsSize(slotId);
    }

    /**
     * obtain the number of file records in SIM card.
     *
     * @param slotId slot id
     * @return records size
     * @throws RemoteException RemoteException
     */
    public static int getSpareExt1Count(int slotId) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getSpareExt1Count(slotId);
    }

    /**
     * obtain E-ADN SIM card record.
     *
     * @param slotId slot id
     * @param efid adnefid
     * @return records size
     * @throws RemoteException RemoteException
     */
    public static int[] getAdnRecordsSizeOnSubscription(int slotId, int efid)
            throws RemoteException {
        // efid chooses the file whose record sizes are read. IccConstantsF.EF_ADN holds the ADN
        // id.
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSizeOnSubscription(slotId, efid);
    }

    /**
     * obtain ADN SIM card record.
     *
     * @return records size
     * @throws RemoteException RemoteException
     */
    public static int[] getRecordsSize() throws RemoteException {
        // Variant without a slot argument. Which card it reads is decided by
        // IIccPhoneBookManagerEx.
        return IIccPhoneBookManagerEx.getDefault().getRecordsSize();
    }

    /**
     * obtain SIM card Adn record.
     *
     * @param slotId slot id
     * @return records size
     * @throws RemoteException RemoteException
     */
    public static int[] getAdnRecordsSize(int slotId) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSize(slotId);
    }

    /**
     * get alfExt tag length via alphaTag.
     *
     * @param alphaTag which tag need to calculate its length.
     * @return ext tag length.
     * @throws RemoteException RemoteException
     */
    public static int getAlphaTagEncodingLength(String alphaTag) throws RemoteException {
        // Same name as HwIccUtilsF.getAlphaTagEncodingLength, but this goes through the phone book
        // manager and can throw RemoteException.
        return IIccPhoneBookManagerEx.getDefault().getAlphaTagEncodingLength(alphaTag);
    }
}
