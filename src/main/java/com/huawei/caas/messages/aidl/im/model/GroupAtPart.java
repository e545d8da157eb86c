/*
 * Parcelable pair of an account id and a phone number, both null unless set through a constructor
 * or setter. The one-argument constructor sets only the account id, leaving the phone number null.
 * The parcel constructor reads the two strings in the same order writeToParcel writes them.
 */
package com.huawei.caas.messages.aidl.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Group @ code class. */
public class GroupAtPart implements Parcelable {

  protected String mAccountId = null;
  protected String mPhoneNumber = null;

  public static final Creator<GroupAtPart> CREATOR =
      new Creator<GroupAtPart>() {
        @Override
        public GroupAtPart createFromParcel(Parcel in) {
          return new GroupAtPart(in);
        }

        @Override
        public GroupAtPart[] newArray(int size) {
          return new GroupAtPart[size];
        }
      };

  public GroupAtPart() {}

  public GroupAtPart(String account_id, String phone_num) {
    this.mAccountId = account_id;
    this.mPhoneNumber = phone_num;
  }

  public GroupAtPart(String account_id) {
    this.mAccountId = account_id;
  }

  /**
   * Reads account id then phone number, matching the write order in writeToParcel. Swapping either
   * side would exchange the two fields after unparceling.
   */
  public GroupAtPart(Parcel in) {
    mAccountId = in.readString();
    mPhoneNumber = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getAccountId() {
    return mAccountId;
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public void setAccountId(String accountId) {
    mAccountId = accountId;
  }

  public void setPhoneNumber(String phoneNumber) {
    mPhoneNumber = phoneNumber;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes account id first, then phone number, the order the Parcel constructor expects. Both
    // may be null, since writeString accepts null.
    dest.writeString(mAccountId);
    dest.writeString(mPhoneNumber);
  }
}
