/*
 * Binds one smart-search result row. The model holds data for a yellow-page result (type 1), a
 * contact (type 2) or a call-log entry (type 3), and the view receives the row type, lookup URI,
 * device type, number, blacklist name and up to three action tags. Set the model and the view
 * first, fill the model with createSmartSearchDataByCursor, and then call
 * controlListItemDisplayByData. That method hands the row to a per-type handler, which returns the
 * DialerCallData used for the primary dial action. setViewLandBackgroundWhenNeedSplitScreen copies
 * the same row data into a SelectedItemInfo that the view uses for its split-screen background.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.dialpad.DialerCallData;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ISmartSearchListItemModel;
import com.huawei.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HiCallOverSeaHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.huawei.contacts.dialpadfeature.dialpad.util.MeetimeFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.simstate.SimFactoryManager;

import java.util.ArrayList;
import java.util.List;

public class SmartSearchListItemPresenter implements ISmartSearchListItemPresenter {

    public static final String CHAR_STAR = "*";

    /**
     * Sentinel -1. It is the contact id passed when building HiCall intents, and it marks rows
     * that are not contacts so that their blacklist name is cleared.
     */
    public static final long INVALID_CONTACT_ID = -1;

    /**
     * Duration -1, given to DialerCallData for contact, yellow-page and unknown rows; only
     * call-log rows pass a real duration.
     */
    public static final long INVALID_DURATION = -1;

    private static final String TAG = "SmartSearchListItemPresenter";

    /**
     * Set by setSmartSearchListItemModel; while it is null, controlListItemDisplayByData and
     * createSmartSearchDataByCursor return without doing anything.
     */
    private ISmartSearchListItemModel mListModel = null;

    /**
     * Every row handler calls this view without a null check, so it must be set before any display
     * call.
     */
    private ISmartSearchListItemView mListView = null;

    /**
     * Device type 0, given to contact rows and to rows of unknown type; it is never reassigned in
     * this class.
     */
    private int defDeviceType = 0;

    /**
     * Call feature 0, used only for rows whose result type is not 1, 2 or 3.
     */
    private int defCallFeature = 0;

    /**
     * Returns 0 unless the screen is in split mode; otherwise it hashes name and nameInitial
     * joined together. Callers pass the row's number as nameInitial, so name "Ann" with number
     * "123" hashes the string "Ann123", and a null name contributes the text "null".
     */
    private int getHashCode(Context context, String name, String nameInitial) {
        if (DisplayShareUtils.isNeedSplitScreen(context)) {
            return (name + nameInitial).hashCode();
        }
        return 0;
    }

    /**
     * Wraps the single number in a list, trims it with CallUtil.formatTrimNum, and builds a
     * DeviceParam from the trimmed list, the device ids and the device type, with false as the
     * last flag. The outgoing number is added before the provider is created for
     * INVALID_CONTACT_ID.
     */
    private IntentProvider getHiCallIntentProvider(String number, String outgoingNumber,
            int deviceType, List<String> deviceComIds) {
        List<String> numbers = new ArrayList<>(1);
        numbers.add(number);
        List<String> trimNumbers = CallUtil.formatTrimNum(numbers);
        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(trimNumbers, deviceComIds, deviceType, false);
        deviceParam.setOutgoingNum(outgoingNumber);
        return HiCallUtils.Companion.getHiCallIntentProvider(INVALID_CONTACT_ID, deviceParam);
    }

    /**
     * Builds the number list; when the normalized number is empty, a CN number is
     * replaced by its expanded format if one is available.
     */
    private List<String> getNumberList(Context context, String inputNumber, String normalizedNumber) {
        List<String> numberList = new ArrayList<>(1);
        // A non-empty normalized number is used as it is. An empty input number also returns here,
        // and in that case the normalized number is added even if it is empty or null.
        if (!TextUtils.isEmpty(normalizedNumber) || TextUtils.isEmpty(inputNumber)) {
            numberList.add(normalizedNumber);
            return numberList;
        }
        String result = "";
        String contryIso = FormatExtendCnNumber.getCountryIsoFromDbNumberHw(inputNumber);
        // A number with a known country ISO other than CN keeps its normalized form and is not
        // expanded.
        if (!TextUtils.isEmpty(contryIso) && !"CN".equals(contryIso)) {
            numberList.add(normalizedNumber);
            return numberList;
        }

        // CN numbers are expanded with the flag true. Numbers with no country ISO are expanded
        // with false, but only when context is non-null, the device is not roaming and a China SIM
        // is present.
        if ("CN".equals(contryIso)) {
            result = FormatExtendCnNumber.getExpandFormatNumberForCn(inputNumber, true);
        } else if (TextUtils.isEmpty(contryIso) && context != null) {
            if(IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(context)){
                Log.info(TAG, "formatNumberCustom by Expand : number has country iso or The device is in the roaming state. return");
            }else if(SimFactoryManager.hasChinaSimCard(context)){
                result = FormatExtendCnNumber.getExpandFormatNumberForCn(inputNumber, false);
            }
        } else {
            // Reached only when the ISO is empty and context is null, because every other ISO that
            // is not CN already returned above.
            Log.info(TAG, "getNumberList: number has no need extend format");
        }
        // Falls back to the normalized number when no expansion was produced, so every path
        // returns a list with exactly one entry.
        if(TextUtils.isEmpty(result)){
            numberList.add(normalizedNumber);
        }else{
            numberList.add(result);
        }

        return numberList;
    }

    /**
     * Binds a call-log row as view type 3 with no lookup URI and returns call data that carries
     * the entry's duration and country ISO, with a null lookup key.
     */
    private DialerCallData handleTypeForCallLog(CallLogSmartSearchData callLogData,
            Context context, PhoneCallDetailsHelper phoneCallDetailsHelper) {
        mListView.setType(3);
        mListView.setLookupUri(null);
        int deviceType = callLogData.getDeviceType();
        mListView.setDeviceType(deviceType);
        String number = callLogData.getNumber();
        NumberMarkInfo markInfo = null;
        String originMarkName = null;
        String searchMarkLabel = null;
        // Mark data is built only when number marking is enabled and the current user is the
        // owner; otherwise markInfo and both labels stay null and are passed on as null.
        if (EmuiFeatureManager.isNumberMarkFeatureEnabled() && MultiUsersUtils.isCurrentUserOwner()) {
            markInfo = new NumberMarkInfo(number, callLogData.getMarkContent(),callLogData.getMarkType(),
                    callLogData.getMarkCount(), callLogData.isCloudMark());
            originMarkName = NumberMarkUtil.revertMarkTypeToMarkName(callLogData.getMarkType(),context);
            // When the mark type maps to no name, the mark's own name becomes the origin mark name
            // shown by the view.
            if (TextUtils.isEmpty(originMarkName)) {
                originMarkName = markInfo.getName();
            }
            mListView.setOriginMarkInfo(originMarkName);
            searchMarkLabel = NumberMarkUtil.getMarkLabel(context, markInfo);
        }
        // The view fills the row and returns PhoneCallDetails, whose call-type features and
        // outgoing number drive the HiCall step below.
        PhoneCallDetails details = mListView.handleCallLogItemViewsDisplay(
            callLogData, context, markInfo,
            new ISmartSearchListItemView.SearchNumberInfo(searchMarkLabel),
            phoneCallDetailsHelper);

        // The secondary action opens call details for this log id and carries the mark label, the
        // origin mark name and the device type.
        IntentProvider secondaryIntentProvider = IntentProvider.getCallDetailIntentProvider(
                callLogData.getCallogId(), details, searchMarkLabel, originMarkName, deviceType);
        mListView.setSecondaryActionTag(secondaryIntentProvider);
        String countryIso = callLogData.getCountryIso();
        // The third, HiCall action is set only if the device supports HiCall and the call's
        // features mark it as VoIP. The number is first reformatted using the log entry's country
        // ISO, and the entry's device id is the only device id passed.
        if (MeetimeFeatureManager.Companion.isSupportHiCall(context)
                && CaasUtils.isVoipNumberbyFeature(details.getCallsTypeFeatures())) {
            String realNumber = HiCallOverSeaHelper.formatNumberByCallLogCountryIso(context, number, countryIso);
            List<String> deviceComIds = new ArrayList<>(1);
            deviceComIds.add(callLogData.getDeviceComId());
            IntentProvider thridIntentProvider = getHiCallIntentProvider(realNumber,details.getOutgoingNum(),
                    deviceType, deviceComIds);
            mListView.setThirdActionTag(thridIntentProvider);
        }
        return new DialerCallData(number, callLogData.getName(),
                callLogData.getNormalizedNumber(), countryIso, null, callLogData.getDuration(),
                callLogData.getCallFeature(), deviceType, mListModel.getResultType());
    }

    /**
     * Binds a contact row as view type 2, with a lookup URI built from the contact id and lookup
     * key, and returns call data whose lookup key is that URI's string and whose country ISO is
     * null.
     */
    private DialerCallData handleTypeForContacts(ContactsSmartSearchData contactsData,
            Context context, int position, boolean isFromSearchView) {
        mListView.setType(2);
        Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactsData.getContactId(),
                contactsData.getLookupKey());
        mListView.setLookupUri(lookupUri);
        mListView.setDeviceType(defDeviceType);
        mListView.handleContactsItemViewsDisplay(contactsData, position, context, isFromSearchView);
        String name = contactsData.getName();
        String number = contactsData.getNumber();
        // The number is passed as nameInitial, so in split mode the detail intent's hash covers
        // the name plus the number.
        int hashCode = getHashCode(context, name, number);
        IntentProvider secondaryIntentProvider = IntentProvider.getContactDetailIntentProvider(
                lookupUri, hashCode, isFromSearchView, number, defDeviceType);
        mListView.setSecondaryActionTag(secondaryIntentProvider);
        String normalizedNumber = contactsData.getNormalizedNumebr();
        // With HiCall support, HiCallOverSeaHelper adjusts the normalized number first and
        // getNumberList may then expand it for the intent. The adjusted, unexpanded value is the
        // one that goes into the returned call data.
        if (MeetimeFeatureManager.Companion.isSupportHiCall(context)) {
            normalizedNumber = HiCallOverSeaHelper.getNormalizedNumber(context, number, normalizedNumber);
            List<String> realNumbers = getNumberList(context, number, normalizedNumber);
            List<String> deviceComIds = new ArrayList<>(1);
            deviceComIds.add(contactsData.getDeviceComId());
            // Device type 2 is fixed for the HiCall parameters, while defDeviceType 0 is the value
            // set on the view and placed in the call data.
            HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(realNumbers, deviceComIds, 2, false);
            deviceParam.setOutgoingNum(contactsData.getOutgoingNum());
            IntentProvider thridIntentProvider = HiCallUtils.Companion.getHiCallIntentProvider(
                    INVALID_CONTACT_ID, deviceParam);
            mListView.setThirdActionTag(thridIntentProvider);
        }
        // ContactsContract.Contacts.getLookupUri returns null for an empty lookup key; in that
        // case no lookup key is passed on.
        String lookUpKey = null;
        if (lookupUri != null) {
            lookUpKey = lookupUri.toString();
        }
        return new DialerCallData(number, name, normalizedNumber, null, lookUpKey,
                INVALID_DURATION, contactsData.getCallFeature(), defDeviceType, mListModel.getResultType());
    }

    /**
     * Binds a yellow-page row as view type 1. Its lookup string is parsed into a URI only when it
     * is non-null, and the raw string is also the lookup key in the returned call data, which has
     * no normalized number or country ISO. No HiCall third action is set for these rows.
     */
    private DialerCallData handleTypeForYellowPage(YellowPageSmartSearchData yellowPageData,
            Context context, int position, boolean isFromSearchView) {
        mListView.setType(1);
        String lookup = yellowPageData.getLookup();
        int deviceType = yellowPageData.getDeviceType();
        Uri lookupUri = null;
        if (lookup != null) {
            lookupUri = Uri.parse(lookup);
        }
        mListView.setLookupUri(lookupUri);
        mListView.setDeviceType(deviceType);
        mListView.handleYellowpageItemViewsDisplay(yellowPageData, position, context);
        String name = yellowPageData.getName();
        String number = yellowPageData.getNumber();
        int hashCode = getHashCode(context, name, number);
        IntentProvider secondaryIntentProvider = IntentProvider.getContactDetailIntentProvider(
                lookupUri, hashCode, isFromSearchView, number, deviceType);
        mListView.setSecondaryActionTag(secondaryIntentProvider);
        return new DialerCallData(number, name, null, null, lookup, INVALID_DURATION, yellowPageData.getCallFeature(),
            deviceType, mListModel.getResultType());
    }

    /**
     * Picks the handler from the model's result type and adds search highlighting unless
     * searchOffLine is set. It then sets the number, the blacklist name and the primary dial
     * action from the returned DialerCallData. The handler must run before highlighting, because
     * it sets the row type and fills the views first.
     */
    @Override
    public void controlListItemDisplayByData(int position, final Context context,
            boolean isFromSearchView, PhoneCallDetailsHelper phoneCallDetailsHelper,
            DialerHighlighter dialerHighlighter, boolean searchOffLine, String highLightToken) {
        if (mListModel == null) {
            return;
        }
        DialerCallData callData;
        // Stays INVALID_CONTACT_ID except on contact rows, so only contacts give the blacklist a
        // name.
        long contactID = INVALID_CONTACT_ID;
        int resultType = mListModel.getResultType();
        switch (resultType) {
            case 1:
                YellowPageSmartSearchData yellowPageData = mListModel.getYellowPageSmartSearchData();
                callData = handleTypeForYellowPage(yellowPageData, context, position, isFromSearchView);
                if (!searchOffLine) {
                    mListView.highlightYellowpageItems(yellowPageData, highLightToken,
                            dialerHighlighter, context);
                }
                break;
            case 2:
                ContactsSmartSearchData contactsData = mListModel.getContactsSmartSearchData();
                contactID = contactsData.getContactId();
                callData = handleTypeForContacts(contactsData, context, position,
                        isFromSearchView);
                if (!searchOffLine) {
                    mListView.highlightContactsItems(contactsData, highLightToken,
                            dialerHighlighter, context);
                }
                break;
            case 3:
                CallLogSmartSearchData callLogData = mListModel.getCallLogSmartSearchData();
                callData = handleTypeForCallLog(callLogData, context, phoneCallDetailsHelper);
                if (!searchOffLine) {
                    mListView.highlightCallLogItems(callLogData, highLightToken, dialerHighlighter,
                        context);
                }
                break;
            // An unknown result type still produces call data, with null number and name and the
            // default feature and device type, so a primary action is built for every row.
            default:
                callData = new DialerCallData(null, null, null, null, null, INVALID_DURATION,
                        defCallFeature, defDeviceType, mListModel.getResultType());
        }
        mListView.setNumber(callData.getNumber());
        // Example: a contact row whose id is 42 sets the blacklist name to the contact's name,
        // while a call-log or yellow-page row sets an empty string.
        if (INVALID_CONTACT_ID != contactID) {
            mListView.setBlackListName(callData.getName());
        } else {
            mListView.setBlackListName("");
        }
        IntentProvider primaryIntentProvider =
            IntentProvider.getDialerCallIntentProvider(callData);
        mListView.setPrimaryActionTag(primaryIntentProvider);

    }

    @Override
    public void createSmartSearchDataByCursor(Cursor cursor, Context context) {
        // Fills the model only when the model and cursor exist and the cursor is open. The log
        // line records whether the model and the cursor are null, but not whether the cursor was
        // closed.
        if (mListModel == null || cursor == null || cursor.isClosed()) {
            Log.info(TAG, "mListModel " + (null == mListModel) + " cursorInfo "
                    + (null == cursor));
            return;
        }
        mListModel.fillDataByCursor(cursor, context);
    }

    @Override
    public void controlDividersDisplay(boolean needShow) {
        // Does nothing until a view has been set.
        if (mListView != null) {
            mListView.setDividerVisibility(needShow);
        }
    }

    @Override
    public void setSmartSearchListItemModel(ISmartSearchListItemModel listModel) {
        mListModel = listModel;
    }

    @Override
    public void setSmartSearchListItemView(ISmartSearchListItemView listView) {
        mListView = listView;
    }

    @Override
    public void setViewLandBackgroundWhenNeedSplitScreen(Context context, Long rawContactId,
        Uri rawLookUp, String nameInitial, int position) {
        // A null context returns early. The model and view are read here without null checks, so
        // both must already be set.
        if (context == null) {
            return;
        }
        // callLogId stays 0, and name and number stay null, for any result type other than the
        // three handled below.
        int callLogId = 0;
        String name = null;
        String number = null;
        if (mListModel.getResultType() == 3) {
            callLogId = mListModel.getCallLogSmartSearchData().getCallogId();
            name = mListModel.getCallLogSmartSearchData().getName();
            number = mListModel.getCallLogSmartSearchData().getNumber();
        } else if (mListModel.getResultType() == 2) {
            name = mListModel.getContactsSmartSearchData().getName();
            number = mListModel.getContactsSmartSearchData().getNumber();
        } else if (mListModel.getResultType() == 1) {
            name = mListModel.getYellowPageSmartSearchData().getName();
            number = mListModel.getYellowPageSmartSearchData().getNumber();
            int deviceType = mListModel.getYellowPageSmartSearchData().getDeviceType();
            // When YellowPageMeetimeUtil.isYellowPageMeetime holds for this device type and
            // number, the entry's alias name replaces the number.
            if (YellowPageMeetimeUtil.isYellowPageMeetime(true, deviceType, number)) {
                number = mListModel.getYellowPageSmartSearchData().getAliasName();
            }
        } else {
            Log.debug(TAG, "setViewLandBackgroundWhenNeedSplitScreen: do nothing");
        }
        // The caller's raw contact id, lookup URI, name initial and position go into the
        // SelectedItemInfo along with the row data gathered above.
        ISmartSearchListItemView.SelectedItemInfo itemInfo =
            new ISmartSearchListItemView.SelectedItemInfo(rawContactId, rawLookUp, nameInitial, position);
        itemInfo.setCallLogId(callLogId);
        itemInfo.setName(name);
        itemInfo.setNumber(number);
        mListView.setViewBackground(context, itemInfo);
    }
}
