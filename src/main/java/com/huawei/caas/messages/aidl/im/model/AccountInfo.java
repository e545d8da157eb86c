/*
 * Holds an account id, a phone number and an integer device type, and carries them between
 * processes as a Parcelable. The parcel constructor reads the two strings and then the int in
 * exactly the order writeToParcel writes them, so both must change together. isValid checks the
 * two strings with RegexUtils. toString routes both strings through MoreStrings helpers instead of
 * printing them raw.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/** Account information. */
public class AccountInfo implements Parcelable {
  private static final String TAG = AccountInfo.class.getSimpleName();

  public static final Creator<AccountInfo> CREATOR =
      new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
          return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
          return new AccountInfo[size];
        }
      };

  protected String mAccountId;

  private String mPhoneNumber;

  private int mDeviceType;

  public AccountInfo() {
    // Chains through the two-argument constructor, so id and phone start null and the device type
    // becomes DeviceTypeEnum.HANDSET.value().
    this(null, null);
  }

  public AccountInfo(String accountId, String phoneNumber) {
    this(accountId, phoneNumber, DeviceTypeEnum.HANDSET.value());
  }

  public AccountInfo(String accountId, String phoneNumber, int deviceType) {
    mAccountId = accountId;
    mPhoneNumber = phoneNumber;
    mDeviceType = deviceType;
  }

  /**
   * Unlike the other constructors, this one does not chain. On a null parcel it only logs, leaving
   * both strings null and mDeviceType at 0 rather than the handset value.
   */
  public AccountInfo(Parcel in) {
    if (in == null) {
      Log.e(TAG, "in is null");
      return;
    }
    mAccountId = in.readString();
    mPhoneNumber = in.readString();
    mDeviceType = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * get Account ID.
   *
   * @return AccountId
   */
  public String getAccountId() {
    return mAccountId;
  }

  /** get DeviceType. */
  public int getDeviceType() {
    return mDeviceType;
  }

  /** get PhoneNumber. */
  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  /** check AccountInfo is valid */
  public boolean isValid() {
    // Both checks must pass. Each is given false as its second argument, and a failure of either
    // returns false at once.
    if (!RegexUtils.isAccountId(mAccountId, false)) {
      return false;
    }

    if (!RegexUtils.isPhoneNumberValid(mPhoneNumber, false)) {
      return false;
    }

    return true;
  }

  /**
   * set Account ID.
   *
   * @param accountId account id
   */
  public final void setAccountId(String accountId) {
    mAccountId = accountId;
  }

  /**
   * set DeviceType.
   *
   * @param deviceType device type
   */
  public void setDeviceType(int deviceType) {
    mDeviceType = deviceType;
  }

  /**
   * set PhoneNumber.
   *
   * @param phoneNumber phone number
   */
  public final void setPhoneNumber(String phoneNumber) {
    mPhoneNumber = phoneNumber;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("AccountInfo{");
    sb.append(", mAccountId = ");
    // The account id goes through toSafeString and the phone number through maskPhoneNumber, so
    // log output does not carry the raw values.
    sb.append(MoreStrings.toSafeString(mAccountId));
    sb.append(", mPhoneNumber = ");
    sb.append(MoreStrings.maskPhoneNumber(mPhoneNumber));
    sb.append(", mDeviceType = ");
    sb.append(mDeviceType);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (dest == null) {
      Log.e(TAG, "AccountInfo dest is null");
      return;
    }
    // The write order here (string, string, int) must mirror the reads in the Parcel constructor.
    // Otherwise unparceling mismatches the fields.
    dest.writeString(mAccountId);
    dest.writeString(mPhoneNumber);
    dest.writeInt(mDeviceType);
  }
}
