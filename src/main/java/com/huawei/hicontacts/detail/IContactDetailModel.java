/*
 * Defines the model that turns a Contact into contact detail entries. It exposes the data derived
 * from that: phone and IP-call entries, formatted numbers with their URIs and ISO codes, QR code
 * info, per-account HiCall data, MeeTime profile values and the ringtone string. Results come back
 * through listener interfaces. Callers register these with the add methods and
 * setContactInfoEntryListener, and setContactInfoPresenter links the model to the info presenter.
 * The nested listener interfaces define one callback each for entry building, QR code building and
 * phone number queries. ContactEntryListener also has callbacks for querying HiCall ability and
 * for updating the ringtone on the contact.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.net.Uri;

import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;
import com.huawei.hicontacts.detail.ContactDetailEntry.ViewEntry;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.utils.ProfileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IContactDetailModel {

    void addContactEntryListener(ContactEntryListener listener);

    void addQRCodeEntryListener(QRCodeEntryListener listener);

    void addQueryPhoneNumberListener(QueryPhoneNumberListener listener);

    boolean buildEntries(Context context, Contact rawContact);

    void checkAndUpdateDiscoveryVisibility();

    /**
     * The caller passes the sorted entries to be flattened, along with a context.
     */
    void flattenList(Context context, ArrayList<DetailViewEntry> sortList);

    ArrayList<ViewEntry> getAllEntries();

    ArrayList<DetailViewEntry> getCachePhoneEntries();

    String getDefaultMeetimeAccountId();

    ProfileUtils.ContactEntriesObject getEntriesObject();

    String getFirstPhoneNumber();

    ArrayList<String> getFormattedPhoneNum();

    HashMap<String, Uri> getFormattedPhoneNumUri();

    /**
     * Each HiCallData in this map holds the data for one account.
     */
    Map<String, HiCallData> getHiCallDataMap();

    ArrayList<DetailViewEntry> getIPCallEntries();

    Integer getMeetimeGender();

    String getMeetimeNickName();

    String getMeetimeOutgoingCallNumber();

    List<String> getMeetimePhoneNumbers();

    int getMimeTypeSize(String mimetype);

    long getPhoneDataIdByNumber(String number);

    ArrayList<DetailViewEntry> getPhoneEntries();

    ArrayList<String> getPhoneNumber();

    HashMap<String, String> getPhoneNumberIso();

    String getPrimaryNumber();

    ArrayList<DetailViewEntry> getPrivatePhoneDeviceHiCallEntries();

    HashMap<String, ArrayList<String>> getQRCodeInfo();

    int getRcsEntryToBeAddedIndex();

    ArrayList<String> getRcsPhoneNumber();

    String getmRingtoneString();

    boolean hasManualPrimaryPhoneEntry();

    /**
     * The position refers to the entry whose ringtone is rebuilt.
     */
    void reBuildRingtoneEntries(int position, Context context);

    void setAllEntries(ArrayList<ViewEntry> ali);

    void setContactInfoEntryListener(ContactEntryBuildCompletedListener listener);

    void setContactInfoPresenter(IContactInfoPresenter contactInfoPresenter);

    interface ContactEntryBuildCompletedListener {
        void buildContactInfoEntryCompleted(Contact rawContact);
    }

    interface ContactEntryListener {
        void buildContactEntryCompleted(Contact rawContact);

        void queryHiCallAbility(Contact contact);

        void updateRingtoneOnContact();
    }

    interface QueryPhoneNumberListener {
        /**
         * The number list and the map of number to ISO code arrive together in one callback.
         */
        void onQueryPhoneNumberCompleted(ArrayList<String> numList,
                HashMap<String, String> numIsoList);
    }

    interface QRCodeEntryListener {
        void buildQRCodeEntryCompleted(HashMap<String, ArrayList<String>> qrCodeInfo);
    }
}
