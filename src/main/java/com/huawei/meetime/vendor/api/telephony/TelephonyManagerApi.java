/*
 * A broad telephony facade: slot and subscription lookups, device identifiers, IMS and Wi-Fi
 * calling status, platform checks and virtual SIM state. Several methods come in overloads with
 * and without a slot or subscription id. A few take the TelephonyManager they act on.
 */
package com.huawei.meetime.vendor.api.telephony;

import android.telecom.PhoneAccount;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.huawei.meetime.vendor.ApiFactory;

public interface TelephonyManagerApi {
    static TelephonyManagerApi create() {
        return ApiFactory.create("Vendor", TelephonyManagerApi.class);
    }

    int getDefault4GSlotId();

    /**
     * The name differs from getDefault4GSlotId only in the case of "4G"; both take no arguments
     * and return a slot id.
     */
    int getDefault4gSlotId();

    int getDefault4gSlotId(int phoneId);

    String getImsImpu(int subId);

    String getLine1NumberFromImpu(int subId);

    String getMeid();

    String getMeid(int slotId);

    String getPesn();

    String getPesn(int slotId);

    String getPhoneNumberBySlotId(int slotId);

    ServiceState getServiceStateForSubscriber(int subId);

    String getSimCardNameBySlotId(int slotId);

    String getSimOperatorName(int subId);

    String getSimSerialNumber(TelephonyManager telephonyManager, int subId);

    boolean getSisQcomPlatform();

    int getSubIdForAccount(PhoneAccount phoneAccount);

    /**
     * Has the same signature as getSubIdForAccount; both map a PhoneAccount to an int subscription
     * id.
     */
    int getSubIdForPhoneAccount(PhoneAccount phoneAccount);

    /**
     * Takes the subscription id as a long, while the rest of this interface uses int.
     */
    int getSubState(long subId);

    int getVirtualSimOccupiedSubId();

    boolean handlePinMmi(TelephonyManager telephonyManager, String dialString);

    boolean isDsdaEnabled();

    boolean isDsdsEnabled();

    boolean isEmbeddedSim(int slotId);

    boolean isIdle(TelephonyManager telephonyManager);

    boolean isImeiBindSlotSupported();

    boolean isImsRegistered();

    boolean isImsRegistered(int subId);

    boolean isMtkPlatform();

    boolean isOffhook(TelephonyManager telephonyManager);

    boolean isPlatformSupportVirtualSim();

    boolean isQcomPlatform();

    boolean isVideoCallingEnabled();

    boolean isVirtualSimEnabled();

    boolean isWifiCallingAvailable();

    boolean isWifiCallingAvailable(int subId);

    int simStateLoaded();
}
