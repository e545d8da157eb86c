/*
 * Declares the presenter contract for a contact's info screen, extending the fragment lifecycle
 * presenter with option menu handling, sharing, copying, calling and chat actions, and accessors
 * for the loaded contact. ContactType classifies the contact on show. The nested listener
 * interfaces let a host give the presenter its detail, loader and call log models and its call log
 * operations.
 */
package com.huawei.hicontacts.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.huawei.hicontacts.calllog.ICallLogDetailModel;
import com.huawei.hicontacts.meetime.newjoind.ReplyDialogFragment;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.account.AccountWithDataSet;
import com.huawei.hicontacts.utils.IQueryBlackListCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IContactInfoPresenter extends IFragmentPresenter {
    /**
     * Kinds of contact the screen can show; callers pass the current value to model methods such
     * as getStringForCopyMenu and eraseContactTaskByLookUpUri, which take a ContactType.
     */
    enum ContactType {
        NO_NAME, NOMARL_CONTACT, YELLOW_PAGE, REMOTE, UNKNOWN,
        USER_PROFILE, STRANGER_FROM_GROUP, STRANGER_FROM_REQUEST
    }

    /**
     * Receives the computed menu state, so parseMenuStatus can report it through a callback
     * instead of a return value.
     */
    public interface IParseMenuStatusCallBack {
        void onParseMenuStatus(ContactInfoPresenter.InfoMenuStatus status);
    }

    void processOptionMenuItemClick(int menuId, Boolean isShowMeeTime);

    void onClickDeleteAllCallLogsMenu();

    void sendSMS(String packageName);

    void reSetSelectRingTone();

    void checkAndUpdateDiscoveryVisibility();

    void switchDefaultMeetimeContact(String selectedPhoneNumber);

    void invalidateOptionsMenu();

    void clickSwitchMeetimeAccount();

    void hideSwitchContactDialog();

    /**
     * Paired with isResponseReceived: the flag is cleared here and read there.
     */
    void resetResponseReceived();

    boolean isResponseReceived();

    void doReplyForRequest(ReplyDialogFragment.ReplyEntity reply);

    void blockReplyRequest();

    void createCopy(AccountWithDataSet targetAccount);

    void shareVcard();

    void shareTextCard();

    void shareBusinessCard(Uri uri);

    void parseMenuStatus(IParseMenuStatusCallBack callBack);

    /**
     * Takes both the previous and the new entry lists, so the change between them can be worked
     * out.
     */
    void updateHiCallData(List<ContactDetailEntry.DetailViewEntry> oldHiCallData,
                          List<ContactDetailEntry.DetailViewEntry> newHiCallData);

    void initDetailView(ListView listView);

    void initCallLogView(ListView listView);

    void startHiCall(boolean isStartVideo);

    Bundle getSavedState();

    void onNewIntent(Intent intent);

    void startContactDetailChat();

    void updateHeaderData();

    Uri getLookupUri();

    String getAccountId();

    void setOriginDefaultAccountId(String accountId);

    ContactType getContactType();

    Contact getContactData();

    String getDisplayNameForNoName();

    String getMyPhoneNumberFromGroup();

    boolean isFriendContact();

    String getMeetimeNickName();

    List<String> getMeetimePhoneNumbers();

    ArrayList<String> getPhoneNumberList();

    String getMeetimeOutgoingCallNumber();

    boolean isHiContact();

    Map<String, HiCallData> getHiCallDataMap();

    List<ContactDetailEntry.DetailViewEntry> getPrivatePhoneDeviceHiCallEntries();

    boolean checkCallPermision();

    void checkPhoneNumberExist();

    String getSMSnumber();

    String getStringForCopyMenu();

    void loadProfileQrCode();

    boolean isReadOnlyContact();

    boolean isShareEnable();

    boolean isContactStarred();

    boolean isSupportDiscovery();

    void setNameForCallLog();

    String getPhotoBackgroundIndexer();

    String getPrimaryNumber();

    /**
     * Takes a delay in place of loading the uri at once.
     */
    void loadUriDelay(Uri uri, long delayMs);

    boolean isBlackContact();

    /**
     * Callback form of isBlackContact; the answer arrives through the supplied
     * IQueryBlackListCallBack.
     */
    void isAsyncBlackContact(IQueryBlackListCallBack queryBlackListCallBack);

    Intent getClickMenuIntent(int menuItemId);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void unJoinContacts();

    /**
     * Adds call log operations to ContactListener and takes the concrete ContactInfoPresenter, not
     * this interface.
     */
    interface IContactMainInfoListener extends ContactListener {
        void setContactInfoPresenter(ContactInfoPresenter presenter);

        boolean hasCallLogs();

        void setNameForCallLog(String displayNumberDL);

        void reSetSelectRingTone();

        void onClickDeleteAllCallLogsMenu();

        void deleteCalllog();

        String getLatestCallNumber();

        int getLastCallSimType(String latestCallNumber);
    }

    /**
     * Supplies the detail, loader and call log models, so a presenter reaches them through its
     * host.
     */
    public interface ContactListener {
        boolean checkCallPermision();

        IContactDetailModel getContactDetailModel();

        IContactLoaderModel getContactLoaderModel();

        ICallLogDetailModel getCallLogDetailModel();

        void sendMessage(String phoneNumber);
    }

}
