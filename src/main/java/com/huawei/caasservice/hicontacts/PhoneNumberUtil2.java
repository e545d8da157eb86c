/*
 * Turns a dialed number into E.164 form, trying country codes from several sources in order until
 * one gives a non-empty result. A non-empty shared string wins at once. Otherwise the order is the
 * country stored with the number, then the SIM countries, then the saved country, then the country
 * of the user's own stored number. The result is never null: every failure path returns "".
 */
package com.huawei.caasservice.hicontacts;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.HwTelephonyManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caasservice.util.HwLog;
import com.huawei.caasservice.util.SimUtils2;

import java.lang.reflect.InvocationTargetException;

public class PhoneNumberUtil2 {
    public static String resolveE164Number(Context context, String dialString, String sharedString) {
        // A non-empty shared string is returned with only the "Custom:" marker removed, with no
        // check that it is really E.164.
        if (!TextUtils.isEmpty(sharedString)) {
            return sharedString.replace("Custom:", "");
        } else {
            String enNumber = "";
            if (context != null && !TextUtils.isEmpty(dialString)) {
                if (!TextUtils.isEmpty(dialString)) {
                    // First attempt: the country code taken from the number itself.
                    String isoNumber = BaseWindow.HiCallUtils2.getCountryIsoFromDbNumber(dialString);
                    if (!TextUtils.isEmpty(isoNumber)) {
                        enNumber = PhoneNumberUtils.formatNumberToE164(dialString, isoNumber);
                    }
                }

                if (TextUtils.isEmpty(enNumber)) {
                    // SIM countries are used only when the number gave no country or could not be
                    // formatted.
                    if (MSimTelephonyManager.from(context).isMultiSimEnabled()) {
                        boolean simOneReady = SimUtils2.isSimReady(context, 0);
                        boolean simTwoReady = SimUtils2.isSimReady(context, 1);
                        String isoNumber2;
                        // With both SIMs ready, the default outgoing account decides which SIM
                        // country is tried first.
                        if (simOneReady && simTwoReady) {
                            TelecomManager defaultPhoneAccount = (TelecomManager) context.getSystemService("telecom");
                            PhoneAccountHandle accountHandle = null;
                            if (defaultPhoneAccount != null) {
                                try {
                                    // Looked up by reflection; on any failure the handle stays
                                    // null and the lookup goes on with it.
                                    accountHandle = (PhoneAccountHandle) Class.forName("android.telecom.TelecomManager")
                                            .getDeclaredMethod("getUserSelectedOutgoingPhoneAccount")
                                            .invoke(defaultPhoneAccount);
                                } catch (ClassNotFoundException e) {
                                    HwLog.e("SimUtils", "ClassNotFoundException when call reflect static method : ");
                                } catch (NoSuchMethodException e) {
                                    HwLog.e("SimUtils", "NoSuchMethodException when call reflect static method : ");
                                } catch (IllegalAccessException e) {
                                    HwLog.e("SimUtils", "IllegalAccessException when call reflect static method : ");
                                } catch (InvocationTargetException e) {
                                    HwLog.e("SimUtils", "InvocationTargetException when call reflect static method : ");
                                }
                            }
                            PhoneAccount phoneAccount = defaultPhoneAccount.getPhoneAccount(accountHandle);
                            int lastSubId = HwTelephonyManager.getDefault().getSubIdForPhoneAccount(phoneAccount);
                            int defualtSlotId = -1;
                            // A subscription id of -1 or less leaves the slot at -1.
                            if (lastSubId > -1) {
                                defualtSlotId = SubscriptionManagerEx.getSlotIndex(lastSubId);
                                HwLog.i("SimUtils", "getSlotidBasedOnSubscription: " + lastSubId + " -> " + defualtSlotId);
                            } else {
                                HwLog.i("SimUtils", "getSlotidBasedOnSubscription: return INVALID_SUBSCRIPTION_ID");
                            }

                            HwLog.i("SimUtils", "getDefaultSimCard, slotId = " + defualtSlotId);
                            // ISO_ONE comes from the default slot and ISO_TWO from the other one.
                            // Slot -1 is treated like slot 1, so ISO_ONE then comes from slot 1
                            // and ISO_TWO from slot 0.
                            String ISO_ONE = SimUtils2.getSimCountryIso2(context, defualtSlotId == 0 ? 0 : 1);
                            String ISO_TWO = SimUtils2.getSimCountryIso2(context, defualtSlotId == 0 ? 1 : 0);
                            // If either SIM is from CN, CN is tried first; otherwise the result
                            // starts empty. With SIMs "DE" (default) and "FR", DE is tried and
                            // then FR only if DE gives an empty result.
                            if (!"CN".equals(ISO_ONE) && !"CN".equals(ISO_TWO)) {
                                isoNumber2 = "";
                            } else {
                                isoNumber2 = PhoneNumberUtils.formatNumberToE164(dialString, "CN");
                            }

                            if (TextUtils.isEmpty(isoNumber2) && !"CN".equals(ISO_ONE) && !TextUtils.isEmpty(ISO_ONE)) {
                                isoNumber2 = PhoneNumberUtils.formatNumberToE164(dialString, ISO_ONE);
                            }

                            // When this condition fails, the current result is kept as is, even
                            // when it is empty.
                            if (TextUtils.isEmpty(isoNumber2) && !"CN".equals(ISO_TWO) && !TextUtils.isEmpty(ISO_TWO)) {
                                enNumber = PhoneNumberUtils.formatNumberToE164(dialString, ISO_TWO);
                            } else {
                                enNumber = isoNumber2;
                            }
                        } else if (simOneReady) {
                            isoNumber2 = SimUtils2.getSimCountryIso2(context, 0);
                            if (!TextUtils.isEmpty(isoNumber2)) {
                                enNumber = PhoneNumberUtils.formatNumberToE164(dialString, isoNumber2);
                            }
                        } else if (simTwoReady) {
                            isoNumber2 = SimUtils2.getSimCountryIso2(context, 1);
                            if (!TextUtils.isEmpty(isoNumber2)) {
                                enNumber = PhoneNumberUtils.formatNumberToE164(dialString, isoNumber2);
                            }
                        } else {
                            HwLog.i("PhoneNumberUtil", "no valid sim.");
                        }
                    } else {
                        // Single-SIM devices use slot 0.
                        String isoNumber2 = SimUtils2.getSimCountryIso2(context, 0);
                        if (!TextUtils.isEmpty(isoNumber2)) {
                            enNumber = PhoneNumberUtils.formatNumberToE164(dialString, isoNumber2);
                        }
                    }

                    // The saved country code is the next fallback.
                    if (TextUtils.isEmpty(enNumber) && !TextUtils.isEmpty(BaseWindow.HiCallUtils2.getSavedCountryIso(context))) {
                        enNumber = PhoneNumberUtils.formatNumberToE164(dialString, BaseWindow.HiCallUtils2.getSavedCountryIso(context));
                    }

                    if (TextUtils.isEmpty(enNumber)) {
                        // The device-protected storage context lets this preference be read before
                        // the user unlocks the device. The stored number is decrypted, and its
                        // country is used for the last attempt.
                        Context cloneContext = context.createDeviceProtectedStorageContext();
                        String myNumber = CaasSecurityManager.decrypt(cloneContext.getSharedPreferences("hwvoip_sharedpreference_new", 0).getString("hicall_phone_number", ""));
                        if (!TextUtils.isEmpty(myNumber)) {
                            String iso = BaseWindow.HiCallUtils2.getCountryIsoFromDbNumber(myNumber);
                            if (!TextUtils.isEmpty(iso)) {
                                enNumber = PhoneNumberUtils.formatNumberToE164(dialString, iso);
                            }
                        }
                    }

                    // formatNumberToE164 can return null, and this turns that into "".
                    if (enNumber == null) {
                        return "";
                    }

                    return enNumber;
                } else {
                    return enNumber;
                }
            } else {
                // A null context or an empty dialed number gives "" without any lookup.
                return "";
            }
        }
    }
}
