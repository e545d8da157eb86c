package com.huawei.hicontacts.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hicontacts.calllog.ContactInfoHelper;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.account.AccountWithDataSet;

import java.util.ArrayList;

/**
 * Model side of the contact info screen: copying, quick fix, number marks, account lookup and
 * erase operations.
 */
public interface IContactInfoModel {
    void doQuickFix(); //execute the quick fix operation

    void removeListener();

    /**
     * Returns the mark info as a raw object array; callers must know the element order the
     * implementation uses.
     */
    Object[] queryNumMarkInfo(Context context, String phoneNO, String iso, String intent);

    /**
     * Same lookup as queryNumMarkInfo but run off the calling thread, with inputs taken from the
     * intent.
     */
    void queryNumMarkInfoInNewThread(Context context, Intent intent);

    void updateCallLogCacheData(ContactInfoHelper contactInfoHelper, String number,
                                String formatNumber);

    /**
     * The listener receives the quick fix outcome; doQuickFix runs the operation prepared here.
     */
    void configureQuickFix(Context context, Contact contactData,
                           ContactInfoPresenter.QuickFixListener listener);

    /**
     * Asynchronous query MMS's record and reset MMS Call Log.
     */
    void asyncQueryIfHasMmsInfo(String number, Contact contactData);

    /**
     * startAsyncFrequentTask.
     *
     * @param contactData contactData
     * @param isLoadForLloop isLoadForLloop
     */
    void asynchronousQueryFrequent(Contact contactData, boolean isLoadForLloop);

    /**
     * Create new Contact record in device contact
     *
     * @param contactData as base record, may have some common data.
     */
    void copyContact(Contact contactData);

    /**
     * Gets the copy type of the contact.
     */
    int copyContactType();

    /**
     * check if copy is enabled for current contact
     *
     * @param contactData as base record, may have some common data.
     * @return boolean, true:enabled,false :disable
     */
    boolean isCopyEnabledForCurrentContact(Contact contactData);

    /**
     * refresh copy menu text at runtime
     *
     * @param contactData  the contact
     */
    String getStringForCopyMenu(Contact contactData, IContactInfoPresenter.ContactType contactType);

    /**
     * Not Joined cotnact.
     * @param contactData Contact Data
     */
    void initiateUnJoinContacts(Contact contactData);

    /**
     *checkPhoneNumber.
     * @param checkData Bundle
     */
    void checkPhoneNumberExist(Bundle checkData);

    /**
     * getAccountSize.
     * @param contactData Contact Data
     * @return int
     */
    int getAccountSize(Contact contactData);

    /**
     * get Current Account With DataSet.
     * @param contactData Contact Data
     * @return Account With DataSet
     */
    AccountWithDataSet getCurrentAccountWithDataSet(Contact contactData);

    /**
     * Set target account.
     *
     * @param account the new value of target account
     */
    void setTargetAccount(AccountWithDataSet account);

    /**
     * get target Account
     */
    AccountWithDataSet getmTargetAccount();

    /**
     * erase Contact Task
     */
    void eraseContactTaskByLookUpUri(Contact contactData, IContactInfoPresenter.ContactType contactType,
        String toLookUpUri, ArrayList<String> checkDataIds);

}
