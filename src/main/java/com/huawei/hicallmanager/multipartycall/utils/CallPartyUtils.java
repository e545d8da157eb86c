/*
 * Models, converts and displays the participants of a multi-party call as CallParty objects.
 * Server data arrives as a JSON array that parseMultiCallPartyInfo turns into CaasCallPartyInfo
 * entries; convertCallPartyInfoToCallList turns those into new parties, and
 * updateCallPartyInfoIfExist refreshes matching existing ones. The member-select screen and this
 * class exchange JSON arrays under paired keys: generateAddPartyIntent and
 * generateRedialingMemberInfoBundle write them, and parseCallListFromContactsIntent reads them
 * back. Contact-provider and group-database lookups fill in names, photos and flags, mostly on a
 * ThreadExecutor worker, and the display-name and avatar helpers read the results. Two static
 * flags hold floating-window and panel-toast state for the whole process.
 */
package com.huawei.hicallmanager.multipartycall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.server.telecom.common.NumberMarkInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.PhoneNumberHelper;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CaasCallPartyInfo;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.CallPartyDeviceInfo;
import com.huawei.hicallmanager.multipartycall.data.CallPartyInfo;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.utils.AvatarUtils;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.mpc.MpcMemberSelectActivity;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.HiCallContract;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the two static flags; every member is static and the private constructor
 * keeps the class from being instantiated.
 */
public class CallPartyUtils {
    private static final String TAG = "CallPartyUtils";

    // Comparator results for ordering call parties.
    private static final int LESS = -1;

    /**
     * Paired with LESS in the getSortedCallPartyList comparator: a null left operand sorts first,
     * and a null right operand sorts the left one after it.
     */
    private static final int MORE = 1;

    private static final int MAX_SHOW = 6;

    private static final int MIN_SHOW = 3;

    /**
     * For numbers of 10 or more characters, getInsensitivePhoneNumber leaves this many leading
     * characters unmasked.
     */
    private static final int PREFIX_MAX_SHOW = 4;

    /**
     * For numbers of 7 to 9 characters, getInsensitivePhoneNumber leaves this many leading
     * characters unmasked.
     */
    private static final int PREFIX_MIN_SHOW = 2;

    /**
     * Trailing characters left visible for numbers of 10 or more characters; every character
     * between the prefix and this suffix becomes STAR.
     */
    private static final int SUFFIX_MAX_SHOW = 2;

    /**
     * Trailing characters left visible for numbers of 7 to 9 characters.
     */
    private static final int SUFFIX_MIN_SHOW = 1;

    private static final int MIN_HIDE = 4;

    /**
     * Replacement character written over the hidden middle digits of a stranger's number.
     */
    private static final char STAR = '*';

    /**
     * Data rows under the user's own profile; updateMyDeviceInfo queries here to describe the
     * local user's own devices rather than other contacts.
     */
    private static final Uri DEVICE_URI =
            Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");

    // This is used for querying comId list.
    private static final int CURSOR_COM_ID = 0;

    // This is used for querying phone number list.
    private static final int CURSOR_PHONE_NUMBER = 1;

    /**
     * Process-wide flag, written only through setIsFloating and read through isFloating. All
     * callers share the one value.
     */
    private static boolean sIsFloating = false;

    /**
     * Process-wide flag, written only through setIsPanelToastShowed and read through
     * isPanelToastShowed.
     */
    private static boolean sIsPanelToastShowed = false;

    // Private constructor
    private CallPartyUtils() {
    }

    /**
     * Convert call Party Info list to call info.
     *
     * @param callPartyInfoList Call party information from server.
     */
    public static List<CallParty> convertCallPartyInfoToCallList(
            List<CaasCallPartyInfo> callPartyInfoList) {
        // Null and empty input both give a fresh empty list, so callers never receive null.
        if (callPartyInfoList == null || callPartyInfoList.isEmpty()) {
            Log.debug(TAG, "convertCallPartyInfoToCallList: no info");
            return new ArrayList<>();
        }

        List<CallParty> callList = new ArrayList<>();
        CallParty callParty;
        CallPartyInfo callPartyInfo;
        // Each server entry becomes exactly one CallParty, keyed by the server call id, in input
        // order.
        for (CaasCallPartyInfo callPartyInfoTemp : callPartyInfoList) {
            callPartyInfo = new CallPartyInfo();
            callPartyInfo.setCallMemberAccountId(callPartyInfoTemp.getAccountId());
            callPartyInfo.setCallMemberPhoneNumber(callPartyInfoTemp.getAllPhoneNumber());
            // Only the first device supplies the party's device type and communication id; every
            // device's com id is kept separately at the setCommunicationIdsList step below.
            // getCallPartyDeviceInfos() must not return null here.
            if (!callPartyInfoTemp.getCallPartyDeviceInfos().isEmpty()) {
                callPartyInfo.setDeviceType(callPartyInfoTemp.getCallPartyDeviceInfos().get(0).getDeviceType());
                callPartyInfo.setCommunicationId(callPartyInfoTemp.getCallPartyDeviceInfos().get(0).getDeviceComId());
            }
            // The state is stored exactly as the server sent it; getCallStateByCaasCallState is
            // not applied on this path.
            callPartyInfo.setCallStatus(callPartyInfoTemp.getState());
            callPartyInfo.setDeviceCategory(callPartyInfoTemp.getDeviceCategory());
            callParty = new CallParty(callPartyInfoTemp.getCallId(), callPartyInfo);
            callParty.setInviter(callPartyInfoTemp.isCaller());
            callParty.setCommunicationIdsList(callPartyInfoTemp.getAllDevicesComId());
            callList.add(callParty);
        }
        return callList;
    }

    /**
     * Builds the body of the SQL IN clause used by updateCallMemberInfo. Example: ["a", "b'c"]
     * becomes 'a','b''c'. A null element turns into the literal 'null' through String.valueOf. The
     * list must not be null.
     */
    private static String convertComIdListToString(List<String> comIdList) {
        Log.debug(TAG, "convertComIdListToString: comId list size: " + comIdList.size());
        StringBuilder comIdListString = new StringBuilder();
        for (int i = 0; i < comIdList.size(); ++i) {
            // Quotes are doubled so the id stays a single SQL string literal.
            comIdListString.append("'").append(String.valueOf(comIdList.get(i)).replace("'", "''")).append("'");
            if (i < comIdList.size() - 1) {
                comIdListString.append(",");
            }
        }
        return comIdListString.toString();
    }

    /**
     * Joins the normalized numbers, each wrapped in single quotes and separated by commas. The
     * result is not used as SQL: queryComIdList only searches it for substrings. Example: two
     * numbers give 'n1','n2'. The list must not be null.
     */
    private static String convertNumberListToStr(List<String> numberList) {
        StringBuilder comIdListString = new StringBuilder();
        for (int i = 0; i < numberList.size(); ++i) {
            String number = numberList.get(i);
            number = PhoneNumberHelper.normalizeNumber(number);
            comIdListString.append("'").append(number).append("'");
            if (i != numberList.size() - 1) {
                comIdListString.append(",");
            }
        }
        return comIdListString.toString();
    }

    /**
     * Generate add party intent.
     *
     * @param context Context
     * @param callParties The current call parties including user own.
     * @param myAccountId own account id
     * @return result intent
     */
    public static Intent generateAddPartyIntent(Context context, List<CallParty> callParties,
            String myAccountId) {
        // A null context gives null rather than an Intent, so callers must check the result before
        // starting it.
        if (context == null) {
            Log.error(TAG, "generateAddPartyIntent: context is null.");
            return null;
        }
        // The component is set explicitly, so the intent always opens MpcMemberSelectActivity in
        // this app.
        Intent intent = new Intent("com.huawei.meetime.action.mpc.MPC_RETRIEVE_MEMBERS");
        intent.setClass(context, MpcMemberSelectActivity.class);
        HelpUtils.addIntentSafePrintFlag(intent);
        // With no parties or no own account id, the intent is still returned, but none of the
        // member extras are added.
        if (callParties == null) {
            Log.error(TAG, "generateExistingCallMembersInfoJson: memberInfoList is null.");
            return intent;
        }
        if (myAccountId == null) {
            Log.error(TAG, "generateExistingCallMembersInfoJson: myAccountId is null.");
            return intent;
        }
        JSONArray contactsJsonArray = new JSONArray();
        JSONArray strangersJsonArray = new JSONArray();
        JSONArray myDevicesJsonArray = new JSONArray();
        JSONArray othersDevicesJsonArray = new JSONArray();

        // Sorts each valid party into one of four arrays. Category 1 entries are people, split
        // into contacts and strangers; every other category is a shared device, split by whether
        // its account id equals mine.
        for (CallParty callParty : callParties) {
            if (!isCallPartyValid(callParty)) {
                Log.error(TAG, "generateAddPartyIntent: call party is invalid");
                continue;
            }
            CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
            if (callPartyInfo.getDeviceCategory() == 1) {
                if (callPartyInfo.isContacts()) {
                    generateExistingMemberInfoJson(contactsJsonArray, callPartyInfo);
                } else {
                    generateExistingMemberInfoJson(strangersJsonArray, callPartyInfo);
                }
            } else {
                if (callPartyInfo.getCallMemberAccountId().equals(myAccountId)) {
                    generateExistingDeviceInfoJson(myDevicesJsonArray, callPartyInfo);
                } else {
                    generateExistingDeviceInfoJson(othersDevicesJsonArray, callPartyInfo);
                }
            }
        }
        // All four extras are always written, as "[]" when a bucket is empty, so the receiving
        // screen can read every key.
        intent.putExtra("key_exist_members", contactsJsonArray.toString());
        intent.putExtra("key_my_exist_shared_devices", myDevicesJsonArray.toString());
        intent.putExtra("key_others_exist_shared_devices", othersDevicesJsonArray.toString());
        intent.putExtra("key_exist_strangers", strangersJsonArray.toString());
        // A group id is added only when the outgoing or active call is a group multi-party VoIP
        // call.
        Call call = CallList.getInstance().getOutgoingOrActive();
        if (CallUtils.isGroupMultiPartyVoip(call)) {
            intent.putExtra("key_group_id", call.getGroupId());
        }
        return intent;
    }

    /**
     * Generate CallParty for my own.
     *
     * @return call party for my own
     */
    public static CallParty generateCallPartyForMySelf() {
        // The self party always uses call id "1000"; isMyOwnCall depends on that exact value.
        Log.debug(TAG, "generateCallPartyForMySelf");
        CallPartyInfo myCallPartyInfo = new CallPartyInfo();
        CallParty myOwnCallParty = new CallParty("1000", myCallPartyInfo);

        String myOwnAccountId =
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext());
        // With no stored account id, an asynchronous fetch starts, and "default_id" is used as a
        // placeholder. When the fetch succeeds, startFetchMyAccountId writes the real id into this
        // same object through updateMyCallInfo.
        if (TextUtils.isEmpty(myOwnAccountId)) {
            startFetchMyAccountId(myOwnCallParty);
            myOwnAccountId = "default_id";
        }

        // The label comes from a string resource, so the local user is shown under a fixed self
        // label instead of a contact name.
        String myOwnName = InCallApp.getContext().getResources().getString(R.string.multiparty_self);
        myCallPartyInfo.setCallMemberAccountId(myOwnAccountId);
        myCallPartyInfo.setCallMemberContactsName(myOwnName);
        myCallPartyInfo.setDeviceType(CallUtils.getLocalDeviceType());
        myCallPartyInfo.setPhotoUri(
                SharedPreferencesUtils.getAccountPhotoUrl(AppHolder.getInstance().getContext()));
        myCallPartyInfo.addCallMemberPhoneNumber(
                SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        myCallPartyInfo.setCommunicationId(
                SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext()));
        // Category 1 puts the local user in the same people category as remote members, which is
        // the category generateAddPartyIntent checks.
        myCallPartyInfo.setDeviceCategory(1);
        Log.info(TAG, "generateCallPartyForMySelf: myOwnCallParty: " + myOwnCallParty);
        return myOwnCallParty;
    }

    /**
     * Generate existing contact device information to json string.
     *
     * @param deviceInfoJsonArray Devices information json array.
     * @param callPartyInfo includes the device information.
     */
    private static void generateExistingDeviceInfoJson(JSONArray deviceInfoJsonArray,
            CallPartyInfo callPartyInfo) {
        // Writes one JSON object per non-null phone number. Each object repeats the account id,
        // com id and device type, so a device with two numbers yields two entries.
        // parseContactDeviceInfo later merges them again by comId.
        String accountId = callPartyInfo.getCallMemberAccountId();
        String commuId = callPartyInfo.getCommunicationId();
        int deviceType = callPartyInfo.getDeviceType();
        List<String> phoneNumbers = callPartyInfo.getCallMemberPhoneNumber();
        // A null number list adds nothing, and so does an empty one through the loop below, so a
        // device without numbers is left out of the array.
        if (phoneNumbers == null) {
            Log.info(TAG, "generateExistingDeviceInfoJson numbers null.");
            return;
        }
        for (String phoneNumber : phoneNumbers) {
            if (phoneNumber == null) {
                continue;
            }
            JSONObject onePhoneNumberJsonObject = new JSONObject();
            try {
                onePhoneNumberJsonObject.put("accountId", accountId);
                onePhoneNumberJsonObject.put("phoneNumber", phoneNumber);
                onePhoneNumberJsonObject.put("comId", commuId);
                onePhoneNumberJsonObject.put("deviceType", deviceType);
            } catch (JSONException e) {
                Log.error(TAG, "generateExistingDeviceInfoJson: get a JSONException.");
            }
            deviceInfoJsonArray.put(onePhoneNumberJsonObject);
        }
    }

    /**
     * Generate existing contact information json to json string.
     *
     * @param contactInfoJsonArray The contact information json array.
     * @param callPartyInfo Call Party information.
     */

    private static void generateExistingMemberInfoJson(JSONArray contactInfoJsonArray,
            CallPartyInfo callPartyInfo) {
        // Unlike the device variant, a member with no numbers still gets one entry holding only
        // accountId and deviceType, so number-less members are not dropped. These entries never
        // carry a comId.
        List<String> phoneNumbers = callPartyInfo.getCallMemberPhoneNumber();
        String accountId = callPartyInfo.getCallMemberAccountId();
        int deviceType = callPartyInfo.getDeviceType();
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            JSONObject contactInfoJsonObject = new JSONObject();
            try {
                contactInfoJsonObject.put("accountId", accountId);
                contactInfoJsonObject.put("deviceType", deviceType);
            } catch (JSONException e) {
                Log.error(TAG, "generateExistingMemberInfoJson: get a JSONException.");
            }
            contactInfoJsonArray.put(contactInfoJsonObject);
            return;
        }

        // One entry per non-null number. Example: numbers ["111", "222"] give two objects with the
        // same accountId; parseContactsInfo merges them back by accountId.
        for (String phoneNumber : phoneNumbers) {
            if (phoneNumber == null) {
                continue;
            }
            JSONObject contactInfoJsonObject = new JSONObject();
            try {
                contactInfoJsonObject.put("accountId", accountId);
                contactInfoJsonObject.put("phoneNumber", phoneNumber);
                contactInfoJsonObject.put("deviceType", deviceType);
            } catch (JSONException e) {
                Log.error(TAG, "generateExistingMemberInfoJson: get a JSONException.");
            }
            contactInfoJsonArray.put(contactInfoJsonObject);
        }
    }

    /**
     * Generate redialing member information to json string.
     *
     * @param callMemberInfo Call member information.
     * @param selfAccountId Self account id.
     * @param callGroupId Call group id.
     * @return redialing member information json.
     */
    public static Bundle generateRedialingMemberInfoBundle(CallPartyInfo callMemberInfo,
            String selfAccountId, String callGroupId) {
        // A null self account id gives an empty Bundle with none of the keys below.
        Bundle bundle = new Bundle();
        if (selfAccountId == null) {
            Log.error(TAG, "generateExistingCallMembersInfoJson: myAccountId is null.");
            return bundle;
        }
        // These keys match the ones parseCallListFromContactsIntent reads, so a Bundle built here
        // can be parsed back into parties.
        JSONArray remoteMemberInfoJsonArray = new JSONArray();
        JSONArray mySharedDevicesInfoJsonArray = new JSONArray();
        JSONArray othersSharedDevicesInfoJsonArray = new JSONArray();

        // An unusable member still produces a Bundle with all three arrays present but empty.
        if (callMemberInfo == null || callMemberInfo.getCallMemberAccountId() == null) {
            Log.error(TAG, "generateRedialingMemberInfoBundle: info or call member account id is null.");
        } else if (callMemberInfo.getDeviceCategory() == 1) {
            generateExistingMemberInfoJson(remoteMemberInfoJsonArray, callMemberInfo);
        } else {
            // A shared device is filed under "my" devices only when its account id equals the self
            // id; otherwise it goes under others' devices.
            if (callMemberInfo.getCallMemberAccountId().equals(selfAccountId)) {
                generateExistingDeviceInfoJson(mySharedDevicesInfoJsonArray, callMemberInfo);
            } else {
                generateExistingDeviceInfoJson(othersSharedDevicesInfoJsonArray, callMemberInfo);
            }
        }
        bundle.putString("key_call_my_shared_devices", mySharedDevicesInfoJsonArray.toString());
        bundle.putString("key_call_others_shared_devices",
                othersSharedDevicesInfoJsonArray.toString());
        bundle.putString("key_call_remote_members", remoteMemberInfoJsonArray.toString());
        // key_user_type is 0 without a group id and 1 with one, and key_group_id is written only
        // in the second case.
        bundle.putInt("key_user_type", TextUtils.isEmpty(callGroupId) ? 0 : 1);
        if (!TextUtils.isEmpty(callGroupId)) {
            bundle.putString("key_group_id", callGroupId);
        }
        return bundle;
    }

    /**
     * Get active participants number.
     *
     * @return Active participants number.
     */
    public static int getActiveParticipantsNum() {
        // Reads from the incoming multi-party call held by MultiPartyCallManager; without one the
        // count is 0.
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getInComingMultiPartyCall();
        if (Objects.nonNull(multiPartyCall)) {
            return multiPartyCall.getActiveParticipantsNum();
        }
        return 0;
    }

    /**
     * Get {@link CallParty} log name.
     *
     * @param callParty The {@link CallParty} object.
     * @return Call party's name.
     */
    public static String getCallLogName(CallParty callParty) {
        // Invalid parties give an empty string.
        if (!isCallPartyValid(callParty)) {
            Log.error(TAG, "getLogName: callParty is invalid!");
            return "";
        }

        CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
        String callPartyName = callPartyInfo.getCallMemberContactsName();
        // Precedence: contact name; otherwise the nickname, but only for a party that is neither
        // the inviter nor ever invited; otherwise the first phone number. If none of these exists,
        // the empty or null contact name is returned unchanged.
        if (TextUtils.isEmpty(callPartyName)) {
            boolean isInviter = callParty.isInviter();
            boolean isEverInvited = callParty.isEverInvite();
            String nickName = callPartyInfo.getNickName();
            if (isInviter || isEverInvited || TextUtils.isEmpty(nickName)) {
                List<String> phoneNumList = callPartyInfo.getCallMemberPhoneNumber();
                if (phoneNumList != null && !phoneNumList.isEmpty()) {
                    callPartyName = phoneNumList.get(0);
                }
            } else {
                callPartyName = nickName;
            }
        }

        return callPartyName;
    }

    /**
     * Get active video members count.
     *
     * @return Count of active video members
     */
    public static int getCallPartyActiveVideoMembersCount() {
        // Delegates to the incoming multi-party call, giving 0 when there is none.
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getInComingMultiPartyCall();
        if (Objects.nonNull(multiPartyCall)) {
            return multiPartyCall.getCallPartyActiveVideoMembersCount();
        }
        return 0;
    }

    /**
     * Get active voice members count.
     *
     * @return Count of active voice members
     */
    public static int getCallPartyActiveVoiceMembersCount() {
        // Same source as the video count; 0 when there is no incoming multi-party call.
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getInComingMultiPartyCall();
        if (Objects.nonNull(multiPartyCall)) {
            return multiPartyCall.getCallPartyActiveVoiceMembersCount();
        }
        return 0;
    }

    /**
     * Get call party by Call Id from call party list.
     * @param callId
     * @param callPartyList
     * @return match call party
     */
    public static Optional<CallParty> getCallPartyFromList(List<CallParty> callPartyList, String callId) {
        // Returns the first party whose call id equals callId. A null or empty list, or an empty
        // id, gives an empty Optional without scanning.
        if (Objects.isNull(callPartyList) || callPartyList.size() == 0
                || TextUtils.isEmpty(callId)) {
            return Optional.empty();
        }
        for (CallParty cp : callPartyList) {
            if (TextUtils.equals(callId, cp.getCallId())) {
                return Optional.of(cp);
            }
        }
        return Optional.empty();
    }

    /**
     * Get a {@link CallPartyInfo} instance's phone number.
     *
     * @param callPartyInfo The CallPartyInfo instance.
     * @return CallPartyName.
     */
    public static String getCallPartyPhoneNumber(CallPartyInfo callPartyInfo) {
        // The first stored number, or "" when the list is null or empty. callPartyInfo itself must
        // not be null.
        List<String> phoneNumList = callPartyInfo.getCallMemberPhoneNumber();
        if (phoneNumList != null && !phoneNumList.isEmpty()) {
            return phoneNumList.get(0);
        }
        return "";
    }

    /**
     * Map a CaaS call state to the local call state.
     *
     * @param caasCallState CaaS call state
     * @return local call state
     */
    public static int getCallStateByCaasCallState(int caasCallState) {
        // Table lookup: 0 gives 2; 1, 2 and 3 give 5; 4 gives 4; 5 gives 3; 7 gives 7. Every other
        // input, including 6 and negative values, gives 0.
        switch (caasCallState) {
            case 0:
                return 2;
            case 1:
            case 2:
            case 3:
                return 5;
            case 4:
                return 4;
            case 5:
                return 3;
            case 7:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Get display name of some call party for stranger.
     *
     * @param callParty call party
     * @param info call party information
     * @param isDevicePrivate if device is private
     * @param isHidePhoneNumber if hide phone number
     * @param isNewLine if a line break follows the stranger mark
     * @return displayName
     */
    private static String getDisplayNameForStranger(CallParty callParty, CallPartyInfo info,
            boolean isDevicePrivate, boolean isHidePhoneNumber, boolean isNewLine) {
        // Called by getDisplayName only when no contact or group name is available. A non-empty
        // number-mark label replaces whatever is built here.
        boolean isInviter = callParty.isInviter();
        boolean isEverInvited = callParty.isEverInvite();
        String nickName = info.getNickName();
        String phoneNumber = CallPartyUtils.getCallPartyPhoneNumber(info);
        Log.info(TAG, "getDisplayNameForStranger isInviter:" + isInviter
                + ",isEverInvite:" + isEverInvited + ",isNewLine:" + isNewLine);
        // Inviters and previously invited parties are shown with their full number. Everyone else
        // gets a nickname or a masked number in the else branch.
        if (isInviter || isEverInvited) {
            final StringBuilder displayNameBuilder = new StringBuilder();
            String deviceName = CallUtils.getDeviceName(InCallApp.getContext(), false,
                    info.getDeviceType());
            boolean isNeedRemind = callParty.isNeedRemind();
            // The stranger or foreigner label is prefixed only for the inviter or a party flagged
            // for reminding, and only when numbers are not hidden.
            boolean showNumberMark = isInviter || isNeedRemind;
            Log.info(TAG, "getDisplayNameForStranger isNeedRemind:" + isNeedRemind);
            if (!isHidePhoneNumber && showNumberMark) {
                // The line separator goes after the label, so with isNewLine the result reads
                // label, newline, then the number.
                String pre = isNewLine ? System.lineSeparator() : "";
                int id = CallUtils.isInternationalToCn(phoneNumber) ?
                        R.string.number_mark_foreigner : R.string.number_mark_stranger;
                displayNameBuilder.append(InCallApp.getContext().getResources().getString(id)).append(pre);
            }
            if (!isDevicePrivate && !TextUtils.isEmpty(deviceName)) {
                // The device name string is the format pattern, and the phone number is
                // substituted into its placeholder.
                displayNameBuilder.append(String.format(Locale.ROOT, deviceName, phoneNumber));
            } else {
                displayNameBuilder.append(phoneNumber);
            }
            // The nickname is added in parentheses only when the label was not shown, either
            // because numbers are hidden or because the mark does not apply, so label and nickname
            // never appear together.
            if (!TextUtils.isEmpty(nickName) && (isHidePhoneNumber || !showNumberMark)) {
                displayNameBuilder.append(" (").append(nickName).append(") ");
            }
            nickName = displayNameBuilder.toString();
        } else {
            // A party that was never invited is identified by nickname, or by its masked number
            // when there is no nickname, so its full number is never shown.
            if (TextUtils.isEmpty(nickName)) {
                nickName = CallPartyUtils.getInsensitivePhoneNumber(phoneNumber);
            }
            String deviceName = CallUtils.getDeviceName(InCallApp.getContext(), false,
                    info.getDeviceType());
            if (!isDevicePrivate && !TextUtils.isEmpty(deviceName)) {
                nickName = String.format(Locale.ROOT, deviceName, nickName);
            }
        }
        // The mark label takes priority; the name built above is used only when the label is null
        // or empty.
        String numberMarkName = getNumberMarkName(callParty);
        Log.info(TAG, "getCallPartyMarkName:" + MoreStrings.toSafeString(numberMarkName));
        return !TextUtils.isEmpty(numberMarkName) ? numberMarkName : nickName;
    }

    /**
     * Get display name of the given {@code TelephoneNumber}.
     *
     * @param telephoneNumber Given TelephoneNumber.
     * @return Insensitive phone number.
     */
    private static String getInsensitivePhoneNumber(String telephoneNumber) {
        // Null or empty input is returned as is. Example: an 11-character number keeps indexes 0
        // to 3 and the last 2, giving the first four digits, five stars, then the last two. A
        // 7-character number keeps 2 leading and 1 trailing character and stars the middle 4.
        // Numbers under 7 characters come back unmasked.
        if (TextUtils.isEmpty(telephoneNumber)) {
            return telephoneNumber;
        }
        int length = telephoneNumber.length();
        StringBuilder phoneNumber = new StringBuilder(telephoneNumber);
        if (length >= 10) {
            for (int i = PREFIX_MAX_SHOW; i < length - SUFFIX_MAX_SHOW; i++) {
                phoneNumber.setCharAt(i, STAR);
            }
        } else if (length >= 7) {
            for (int i = PREFIX_MIN_SHOW; i < length - SUFFIX_MIN_SHOW; i++) {
                phoneNumber.setCharAt(i, STAR);
            }
        } else {
            Log.error(TAG, "getInsensitivePhoneNumber: phone number is too short!");
        }
        return phoneNumber.toString();
    }

    /**
     * Gets the number mark name.
     *
     * @param callParty callParty
     * @return mark name
     */
    private static String getNumberMarkName(CallParty callParty) {
        // Null for a null party; otherwise the label that NumberMarkUtil derives from the party's
        // number-mark info with its flag set to false.
        return callParty != null ? NumberMarkUtil.getMarkLabel(InCallApp.getContext(),
                callParty.getNumberMarkInfo(), false) : null;
    }

    /**
     * get photo version
     *
     * @param context
     * @param accountId
     * @return photo version
     */
    private static long getPhotoVersion(Context context, String accountId) {
        // 0 when AvatarLoader holds no record for the account. loadAccountAvatar uses the value as
        // the Glide signature, so a changed version makes Glide skip the cached image.
        return AvatarLoader.getInstance(context).getMember(accountId)
                .map(MemberAvatar::getPhotoVersion).orElse(0L);
    }

    /**
     * Get Sorted CallParty list.
     *
     * @param callPartyList Given CallParty list.
     * @return Sorted CallParty list.
     */
    public static List<CallParty> getSortedCallPartyList(List<CallParty> callPartyList) {
        // Null input gives an empty list, and null entries are dropped. Parties with a contact
        // name come first, sorted by String.compareTo (case-sensitive code-point order, so "Z"
        // sorts before "a"). Strangers follow in their original order.
        if (callPartyList == null) {
            return new ArrayList<>();
        }
        List<CallParty> contactsCallPartyList = new ArrayList<>();
        List<CallParty> strangerCallPartyList = new ArrayList<>();

        for (CallParty cp : callPartyList) {
            if (cp == null) {
                continue;
            }
            if (cp.getCallPartyInfo() != null
                    && !TextUtils.isEmpty(cp.getCallPartyInfo().getCallMemberContactsName())) {
                contactsCallPartyList.add(cp);
            } else {
                strangerCallPartyList.add(cp);
            }
        }
        // The null branches of this comparator apply only to null elements; the loop above has
        // already filtered those out.
        contactsCallPartyList.sort((o1, o2) -> {
            if (o1 == null) {
                return LESS;
            } else if (o2 == null) {
                return MORE;
            }
            String name1 = o1.getCallPartyInfo().getCallMemberContactsName();
            String name2 = o2.getCallPartyInfo().getCallMemberContactsName();
            return name1.compareTo(name2);
        });
        List<CallParty> sortedCallPartyList = new ArrayList<>();
        sortedCallPartyList.addAll(contactsCallPartyList);
        sortedCallPartyList.addAll(strangerCallPartyList);
        return sortedCallPartyList;
    }

    /**
     * Get the top n number's video on member.
     *
     * @param callPartyList The call party list of self member
     * @param n the n number param
     * @return the top n video on members from the whole members
     */
    public static List<CallParty> getTopnVideoOnMember(List<CallParty> callPartyList, int n) {
        // Collects video-on members in list order and stops once n are found. Because count is
        // incremented before the comparison, n of 0 or less never matches, so every video-on
        // member is returned.
        List<CallParty> videoOnMembers = new ArrayList<>();
        if (callPartyList == null || callPartyList.size() == 0) {
            return videoOnMembers;
        }
        int count = 0;

        for (CallParty member : callPartyList) {
            CallPartyInfo callPartyInfo = member.getCallPartyInfo();
            if (callPartyInfo != null && callPartyInfo.isVideoOn()) {
                videoOnMembers.add(member);
                count += 1;
                if (count == n) {
                    break;
                }
            }
        }
        return videoOnMembers;
    }

    /**
     * Check whether a call party is alive.
     *
     * @param callParty The target CallParty.
     * @return True if the target CallParty is alive.
     */
    public static boolean isCallPartyAlive(CallParty callParty) {
        // Alive means the status is one of 5, 2, 3 or 11. Invalid parties count as not alive.
        if (!isCallPartyValid(callParty)) {
            return false;
        }
        CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
        int callState = callPartyInfo.getCallStatus();
        return callState == 5 || callState == 2
                || callState == 3 || callState == 11;
    }

    /**
     * Is call party is valid.
     *
     * @param callParty input call party
     * @return the call party is valid
     */
    public static boolean isCallPartyValid(CallParty callParty) {
        // The common gate in this class: once it passes, callers dereference getCallPartyInfo()
        // without another null check.
        return callParty != null && callParty.getCallPartyInfo() != null;
    }

    /**
     * Returns if window is floating.
     *
     * @return window is floating
     */
    public static boolean isFloating() {
        return sIsFloating;
    }

    /**
     * Check if is myOwnCall.
     *
     * @param callParty input call party
     * @return is myOwnCall
     */
    public static boolean isMyOwnCall(CallParty callParty) {
        // True only for the "1000" call id that generateCallPartyForMySelf assigns.
        return callParty != null && "1000".equals(callParty.getCallId());
    }

    /**
     * Returns if panel hint is visible.
     *
     * @return panel hint is visible
     */
    public static boolean isPanelToastShowed() {
        return sIsPanelToastShowed;
    }

    /**
     * Check whether the party should be reminded as an unknown number.
     */
    public static boolean isRemindUnknownNumber(CallParty remoteParty) {
        // The checks run in order. Invalid, group, self and contact parties are never reminded. A
        // fraud classification reminds regardless of the inviter and remind flags. Otherwise
        // reminding needs no existing mark classification and either the inviter flag or the
        // need-remind flag.
        if (!CallPartyUtils.isCallPartyValid(remoteParty)) {
            Log.error(TAG, "isDisplayUnknownNumber isCallPartyValid");
            return false;
        }
        if (!TextUtils.isEmpty(remoteParty.getCallPartyInfo().getGroupId())) {
            Log.info(TAG, "isDisplayUnknownNumber group call party");
            return false;
        }
        if (CallPartyUtils.isMyOwnCall(remoteParty)
                || remoteParty.getCallPartyInfo().isContacts()) {
            Log.info(TAG, "isDisplayUnknownNumber isMyOwnCall or isContacts");
            return false;
        }
        NumberMarkInfo numberMarkInfo = remoteParty.getNumberMarkInfo();
        boolean isFraudClassify = NumberMarkUtil.isFraudClassify(numberMarkInfo);
        if (isFraudClassify) {
            Log.info(TAG, "isDisplayUnknownNumber isFraudClassify:" + isFraudClassify);
            return true;
        }
        boolean isMarkInfoExists = NumberMarkUtil.isMarkInfoClassifyExists(numberMarkInfo);
        boolean isAddPerson = remoteParty.isInviter();
        boolean isRemindUnknown = remoteParty.isNeedRemind();
        Log.info(TAG, "isDisplayUnknownNumber isMarkInfoExists:" + isMarkInfoExists
                + ",isInviter:" + isAddPerson + ",isNeedRemind:" + isRemindUnknown);
        return !isMarkInfoExists && (isAddPerson || isRemindUnknown);
    }

    /**
     * Check if is sharing screen.
     *
     * @param callParty input call party
     * @return if is sharing
     */
    public static boolean isSharingScreen(CallParty callParty) {
        return isCallPartyValid(callParty) && callParty.getCallPartyInfo().isSharingScreen();
    }

    /**
     * The inviter is unknown.
     *
     * @return the remote inviter is unknown and myOwn is not inviter
     */
    public static boolean isUnknownInviter() {
        // False when the local user is the inviter. Otherwise the first inviter with info decides:
        // true when that inviter is not a contact. An empty list, or a list with no inviter,
        // leaves the result true.
        Log.debug(TAG, "isUnknownInviter");

        CallParty myOwnCall = MultiPartyCallManager.getInstance().getMyOwnCall();
        if (myOwnCall != null && myOwnCall.isInviter()) {
            return false;
        }
        List<CallParty> callList =
                MultiPartyCallManager.getInstance().getCallPartyList();
        if (callList == null || callList.isEmpty()) {
            Log.error(TAG, "isUnknownInviter, list is null or empty.");
            return true;
        }
        boolean result = true;
        for (CallParty callParty : callList) {
            if (!callParty.isInviter()) {
                continue;
            }
            CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
            if (callPartyInfo != null) {
                result = !callPartyInfo.isContacts();
                break;
            }
        }
        return result;
    }

    /**
     * Check if there is video on.
     *
     * @param callParty input call party
     * @return if there is video on
     */
    public static boolean isVideoOn(CallParty callParty) {
        // A party with null info counts as video off.
        return isCallPartyValid(callParty) && callParty.getCallPartyInfo().isVideoOn();
    }

    /**
     * Is Video Or Share On
     *
     * @param callPartyInfo call party information
     * @return true if video is on or sharing is on, otherwise is false
     */
    public static boolean isVideoOrShareOn(final CallPartyInfo callPartyInfo) {
        // Takes the info object directly, so null info gives false instead of failing.
        return callPartyInfo != null && (callPartyInfo.isSharingScreen() || callPartyInfo.isVideoOn());
    }

    /**
     * Check if video need to be subscribed.
     *
     * @param callParty input call party
     * @return if video need to be subscribed
     */
    public static boolean isVideoShouldSubscribe(CallParty callParty) {
        // Subscription is needed when the party is marked shared or has video on.
        return isCallPartyValid(callParty)
                && (callParty.isShared() || callParty.getCallPartyInfo().isVideoOn());
    }

    /**
     * load avatar
     *
     * @param avatarView avatar view
     * @param callParty call party
     * @param requestOptions request options
     */
    private static void loadAccountAvatar(ImageView avatarView, CallParty callParty,
            RequestOptions requestOptions) {
        // Two steps. setDefAvatar first paints a cached or generated placeholder.
        // loadAccountPhotoMultiParty then resolves the real photo asynchronously and hands it to
        // the listener, which loads it with Glide over the placeholder.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "loadAccountAvatar callParty null:");
            return;
        }

        if ((avatarView != null) && (requestOptions != null)) {
            final String accountId = callParty.getCallPartyInfo().getCallMemberAccountId();
            final String contactsId =
                    ContactPhotoManager.convertContactIdToLocal(callParty.getCallPartyInfo().getContactId());
            // Computed once before the request, so the listener can tell the local user's own
            // photo apart from other accounts' photos.
            boolean isMyAccount = TextUtils.equals(accountId,
                    SharedPreferencesUtils.getHmsInfo(avatarView.getContext()));
            AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder().accountId(accountId)
                    .id(contactsId)
                    .squareType(true).name(callParty.getCallPartyInfo().getCallMemberContactsName())
                    .idListener((id, photoUri) -> {
                        // A callback for a different account id is stale and is dropped, so one
                        // party's photo never lands in another party's view.
                        if (!TextUtils.equals(id, accountId)) {
                            Log.debug(TAG, "loadAccountAvatar: member changed");
                            return;
                        }
                        // An empty URI, or the default account photo file for anyone other than
                        // the local user, is ignored so the placeholder stays.
                        if (photoUri == null || photoUri.isEmpty()
                                || (photoUri.endsWith("meetime_account_photo.jpeg")
                                        && !isMyAccount)) {
                            Log.debug(TAG, "loadAccountAvatar: failed to get avatar");
                            return;
                        }
                        if (avatarView == null) {
                            Log.error(TAG, "loadAccountAvatar getContext null:");
                            return;
                        }
                        Context context = avatarView.getContext();
                        // Glide rejects requests tied to a destroyed Activity, so this check and
                        // the catch below keep a late callback from failing after the screen is
                        // gone.
                        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
                            Log.error(TAG, "loadAccountAvatar Activity isDestroyed:");
                            return;
                        }
                        try {
                            // The photo version acts as the cache signature, and disk caching
                            // keeps both source and transformed images.
                            Glide.with(context).load(photoUri).apply(requestOptions).dontAnimate()
                                    .signature(new ObjectKey(getPhotoVersion(context, accountId)))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(avatarView);
                        } catch (IllegalArgumentException e) {
                            Log.error(TAG, "loadAccountAvatar Glide request error:");
                        }
                    }).build();
            setDefAvatar(avatarView, requestOptions, avatarRequest);
            AvatarLoader.getInstance(avatarView.getContext()).loadAccountPhotoMultiParty(avatarRequest);
        } else {
            Log.error(TAG, "avatarView or requestOptions is null");
        }
    }

    /**
     * load CallParty avatar
     *
     * @param avatarView avatar view
     * @param callParty call party
     * @param requestOptions request options
     */
    private static void loadCallPartyAvatar(ImageView avatarView, CallParty callParty,
            RequestOptions requestOptions) {
        // Reminded unknown numbers get a warning-style avatar; every other party gets its account
        // or contact photo.
        if (!CallPartyUtils.isCallPartyValid(callParty)) {
            Log.error(TAG, "isCallPartyValid");
            return;
        }

        if ((avatarView != null) && (requestOptions != null)) {
            if (isRemindUnknownNumber(callParty)) {
                loadRemindAvatar(avatarView, callParty, requestOptions);
            } else {
                loadAccountAvatar(avatarView, callParty, requestOptions);
            }
        } else {
            Log.error(TAG, "loadCallParty avatarView or requestOptions is null");
        }
    }

    /**
     * Load circled account avatar.
     *
     * @param avatarView avatar view
     * @param callParty call party
     */
    public static void loadCircleAccountAvatar(ImageView avatarView, CallParty callParty) {
        // Circle-cropped variant; loadSquareAccountAvatar uses rounded corners instead.
        RequestOptions requestOptions = new RequestOptions().circleCrop();
        loadCallPartyAvatar(avatarView, callParty, requestOptions);
    }

    /**
     * Load nickname from server.
     *
     * @param callParty call party
     */
    private static void loadNickNameFromServer(CallParty callParty) {
        // Asynchronous: the nickname is written into the party's info whenever AvatarLoader
        // delivers it. Nothing is notified, so views refresh only when they next read the party.
        // The party must be valid.
        Log.debug(TAG, "loadNickNameFromServer");
        CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
        AvatarLoader.getInstance(InCallApp.getContext()).loadAccountName(
                callPartyInfo.getCallMemberAccountId(), (nickName) -> {
                    Log.debug(TAG, "loadAccountName: onAccountNameAvailable");
                    callParty.getCallPartyInfo().setNickName(nickName);
                }, "CallPartyUtils");
    }

    /**
     * show unknown avatar
     *
     * @param avatarView avatar view
     * @param callParty call party
     * @param requestOptions request options
     */
    private static void loadRemindAvatar(ImageView avatarView, CallParty callParty,
            RequestOptions requestOptions) {
        // Null or destroyed contexts are skipped before Glide is called, matching the guards in
        // loadAccountAvatar.
        Context context = avatarView.getContext();
        if (context == null) {
            Log.error(TAG, "avatarView.getContext null");
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            Log.error(TAG, "avatarView.getContext Activity isDestroyed");
            return;
        }
        NumberMarkInfo numberMarkInfo = callParty.getNumberMarkInfo();
        // Defaults to the unknown-call avatar and switches to the alert avatar for
        // fraud-classified or international numbers.
        int avatarRes = R.drawable.avatar_unknown_call;
        String phoneNumber = getCallPartyPhoneNumber(callParty.getCallPartyInfo());
        boolean isInternational = CallUtils.isInternationalToCn(phoneNumber);
        boolean isFraudClassify = NumberMarkUtil.isFraudClassify(numberMarkInfo);
        Log.info(TAG, "isFraudClassify:" + isFraudClassify + ",isInternational:" + isInternational);
        if (isFraudClassify || isInternational) {
            avatarRes = R.drawable.avatar_alert_call;
        }
        Drawable drawable = AvatarUtils.getDrawableByResId(context, avatarRes);
        // If the drawable cannot be resolved, nothing is loaded and the view keeps its current
        // image.
        if (drawable != null) {
            Glide.with(context).load(drawable).apply(requestOptions)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatarView);
        }
    }

    /**
     * Load Square account avatar.
     *
     * @param avatarView avatar view
     * @param callParty call party
     * @param radius corner radius
     */
    public static void loadSquareAccountAvatar(ImageView avatarView, CallParty callParty,
            int radius) {
        // All four corners are rounded with the given radius before the shared loading path runs.
        GlideTransformItem item = new GlideTransformItem();
        item.setRadius(radius);
        item.setContext(avatarView.getContext());
        item.setTransformType(1001);
        GlideCornerTransform transform = new GlideCornerTransform(item);
        transform.setRoundCorner(true, true, true, true);
        RequestOptions requestOptions = new RequestOptions().transform(transform);
        loadCallPartyAvatar(avatarView, callParty, requestOptions);
    }

    /**
     * Mark CallParty as a caller.
     *
     * @param callParty Mark party.
     */
    public static void markCallPartyAsCaller(CallParty callParty) {
        // Null is ignored; otherwise the party is flagged as inviter, which the display-name and
        // reminder rules read.
        if (Objects.nonNull(callParty)) {
            callParty.setInviter(true);
        }
    }

    /**
     * Parse multiple participants information from contacts saved list or user input strangers.
     *
     * @param bundle All info.
     * @return CallParty list.
     */
    public static List<CallParty> parseCallListFromContactsIntent(Bundle bundle) {
        // Reads up to four JSON arrays in a fixed order: saved members, strangers, my devices,
        // then others' devices. The results are concatenated, and missing or empty keys are
        // skipped. The bundle must not be null.
        List<CallParty> callPartyList = new ArrayList<>();
        Log.info(TAG, "parseCallListFromContactsIntent.");
        if (!TextUtils.isEmpty(bundle.getString("key_call_remote_members"))) {
            callPartyList.addAll(parseSavedContactsMember(
                    bundle.getString("key_call_remote_members")));
        }
        if (!TextUtils.isEmpty(bundle.getString("key_call_remote_strangers"))) {
            callPartyList.addAll(parseUserInputStrangers(
                    bundle.getString("key_call_remote_strangers")));
        }
        if (!TextUtils.isEmpty(bundle.getString("key_call_my_shared_devices"))) {
            callPartyList.addAll(
                    parseMySharedDevices(bundle.getString("key_call_my_shared_devices")));
        }
        if (!TextUtils.isEmpty(bundle.getString("key_call_others_shared_devices"))) {
            callPartyList.addAll(parseCallMembersDevices(
                    bundle.getString("key_call_others_shared_devices")));
        }
        return callPartyList;
    }

    /**
     * Parse others shared devices from a json string.
     *
     * @param remoteNonContactsStr Others shared devices json string.
     * @return The callParty list.
     */
    private static List<CallParty> parseCallMembersDevices(String remoteNonContactsStr) {
        // Uses the same parser as parseMySharedDevices, so the resulting parties do not record
        // whether a device is mine or someone else's.
        if (TextUtils.isEmpty(remoteNonContactsStr)) {
            return new ArrayList<>();
        }
        return parseContactDeviceInfo(remoteNonContactsStr);
    }

    /**
     * Parse the device information from the json string.
     *
     * @param devicesStr JsonArray string
     * @return The callParty list.
     */
    private static List<CallParty> parseContactDeviceInfo(String devicesStr) {
        // Merges entries by comId. Example: two objects with comId c1 and numbers 111 and 222
        // become one party holding both numbers. Every key is required, and results are copied
        // only after the loop, so one bad entry gives an empty list. Output follows HashMap order,
        // not input order.
        List<CallParty> resultList = new ArrayList<>();
        try {
            JSONArray devicesJsonArray = new JSONArray(devicesStr);
            // the key is communication id.
            Map<String, CallParty> callPartyMap = new HashMap<>();
            JSONObject contactDeviceJsonObject;
            for (int deviceIndex = 0; deviceIndex < devicesJsonArray.length(); ++deviceIndex) {
                contactDeviceJsonObject = devicesJsonArray.getJSONObject(deviceIndex);
                String comId = contactDeviceJsonObject.getString("comId");
                CallParty member = callPartyMap.get(comId);
                if (member == null) {
                    member = new CallParty();
                    callPartyMap.put(comId, member);
                }
                String accountId = contactDeviceJsonObject.getString("accountId");
                String phoneNumber = contactDeviceJsonObject.getString("phoneNumber");
                int deviceType = contactDeviceJsonObject.getInt("deviceType");
                member.getCallPartyInfo().setCallMemberAccountId(accountId);
                member.getCallPartyInfo().setCommunicationId(comId);
                member.getCallPartyInfo().addCallMemberPhoneNumber(phoneNumber);
                member.getCallPartyInfo().setDeviceType(deviceType);
                // Every parsed device is category 2, is flagged as a contact and gets invite type
                // 3, regardless of whose device it is.
                member.getCallPartyInfo().setDeviceCategory(2);
                member.getCallPartyInfo().setIsContacts(true);
                member.setInviteType(3);
            }
            resultList.addAll(callPartyMap.values());
        } catch (JSONException e) {
            Log.error(TAG, "parseMySharedDevices: " + e.getMessage());
        }
        return resultList;
    }

    /**
     * Parse the contacts information from the json string.
     *
     * @param contactsStr Group member json string.
     * @return The callParty list.
     */
    private static List<CallParty> parseContactsInfo(String contactsStr, boolean isStranger) {
        // the key is account id.
        Map<String, CallParty> callPartyMap = new HashMap<>();
        // An unparsable array gives an empty list. Inside the loop only the failing entry is
        // skipped, unlike parseContactDeviceInfo.
        JSONArray contactsJsonArray;
        try {
            contactsJsonArray = new JSONArray(contactsStr);
        } catch (JSONException e) {
            Log.error(TAG, "parseContactsInfo: " + e.getMessage());
            return new ArrayList<>(callPartyMap.values());
        }

        for (int memberIndex = 0; memberIndex < contactsJsonArray.length(); memberIndex++) {
            JSONObject memberJsonObject;
            try {
                memberJsonObject = contactsJsonArray.getJSONObject(memberIndex);
            } catch (JSONException e) {
                Log.error(TAG, "parseContactsInfo memberIndex: " + e.getMessage());
                continue;
            }
            String accountId;
            try {
                accountId = memberJsonObject.getString("accountId");
            } catch (JSONException e) {
                Log.error(TAG, "parseContactsInfo accountId: " + e.getMessage());
                continue;
            }

            // Entries with the same accountId merge into one party; each entry adds its number,
            // and the last entry's contact id wins.
            CallParty member = callPartyMap.get(accountId);
            if (member == null) {
                member = new CallParty();
                callPartyMap.put(accountId, member);
            }
            // Every parsed person gets fixed values: invite type 3, device type 2, category 1 and
            // status 2. isStranger only controls the contact flag.
            member.setInviteType(3);
            member.getCallPartyInfo().setCallMemberAccountId(accountId);
            member.getCallPartyInfo().setIsContacts(!isStranger);
            member.getCallPartyInfo().setDeviceType(2);
            member.getCallPartyInfo().setDeviceCategory(1);
            member.getCallPartyInfo().setCallStatus(2);
            // phoneNumber and contactId are read with JsonUtils helpers instead of the throwing
            // getters, so their absence does not skip the entry.
            String phoneNumber = JsonUtils.getString(memberJsonObject, "phoneNumber");
            member.getCallPartyInfo().addCallMemberPhoneNumber(phoneNumber);
            long contactsId = JsonUtils.getLong(memberJsonObject, "contactId");
            member.getCallPartyInfo().setContactId(contactsId);
        }
        return new ArrayList<>(callPartyMap.values());
    }

    /**
     * Parse CallPartyInfo from json string.
     *
     * @param jsonArray information from server
     * @return call party info list
     */
    public static List<CaasCallPartyInfo> parseMultiCallPartyInfo(String jsonArray) {
        // A null string is turned into a JSONException so it shares the error path. On any error,
        // parsing stops, but entries completed before the failing one are kept and returned.
        List<CaasCallPartyInfo> callPartyInfos = new ArrayList<>();
        try {
            if (jsonArray == null) {
                throw new JSONException("jsonArray == NULL");
            }
            JSONArray callPartyInfoArray = new JSONArray(jsonArray);
            for (int i = 0; i < callPartyInfoArray.length(); i++) {
                JSONObject callPartyInfo = callPartyInfoArray.getJSONObject(i);
                CaasCallPartyInfo caasCallPartyInfo = new CaasCallPartyInfo();
                // Required keys per entry: accountId, participantType, callPartyDeviceInfos (each
                // with mPhoneNumberList, mDeviceComId and mDeviceType), isCaller, state and
                // callId.
                caasCallPartyInfo.setAccountId(callPartyInfo.getString("accountId"));
                caasCallPartyInfo.setDeviceCategory(
                        callPartyInfo.getInt("participantType"));

                ArrayList<CallPartyDeviceInfo> devicesInfoList = new ArrayList<>();
                JSONArray devicesInfo = callPartyInfo.getJSONArray("callPartyDeviceInfos");
                for (int j = 0; j < devicesInfo.length(); j++) {
                    JSONObject deviceInfo = devicesInfo.getJSONObject(j);
                    CallPartyDeviceInfo callPartyDeviceInfo = new CallPartyDeviceInfo();
                    JSONArray phoneNumberArray = deviceInfo.getJSONArray("mPhoneNumberList");
                    ArrayList<String> phoneNumberList = new ArrayList<>();
                    for (int k = 0; k < phoneNumberArray.length(); k++) {
                        phoneNumberList.add(phoneNumberArray.getString(k));
                    }
                    callPartyDeviceInfo.setPhoneNumberList(phoneNumberList);
                    callPartyDeviceInfo.setDeviceComId(deviceInfo.getString("mDeviceComId"));
                    callPartyDeviceInfo.setDeviceType(deviceInfo.getInt("mDeviceType"));
                    devicesInfoList.add(callPartyDeviceInfo);
                }
                caasCallPartyInfo.setCallPartyDeviceInfos(devicesInfoList);
                caasCallPartyInfo.setCaller(callPartyInfo.getBoolean("isCaller"));
                caasCallPartyInfo.setState(callPartyInfo.getInt("state"));
                caasCallPartyInfo.setCallId(callPartyInfo.getString("callId"));
                Log.debug(TAG, "parseMultiCallPartyInfo: callId = "
                        + callPartyInfo.getString("callId"));
                callPartyInfos.add(caasCallPartyInfo);
            }
        } catch (JSONException e) {
            Log.error(TAG, "jsonArray invalid");
        }
        Log.debug(TAG, "parseMultiCallPartyInfo callPartyInfos:" + callPartyInfos);
        return callPartyInfos;
    }

    /**
     * Parse my shared devices from a json string.
     *
     * @param mySharedDevicesStr My share devices json string.
     * @return The callParty list.
     */
    private static List<CallParty> parseMySharedDevices(String mySharedDevicesStr) {
        if (TextUtils.isEmpty(mySharedDevicesStr)) {
            return new ArrayList<>();
        }
        return parseContactDeviceInfo(mySharedDevicesStr);
    }

    /**
     * Parse saved contacts members from json string.
     *
     * @param savedNameStr List of saved member in json string.
     * @return A list of CallParty.
     */
    private static List<CallParty> parseSavedContactsMember(String savedNameStr) {
        if (TextUtils.isEmpty(savedNameStr)) {
            return new ArrayList<>();
        }
        return parseContactsInfo(savedNameStr, false);
    }

    /**
     * Parse user input strangers from a json string.
     *
     * @param userInputStrangersStr User input strangers json string.
     * @return The callParty list.
     */
    private static List<CallParty> parseUserInputStrangers(String userInputStrangersStr) {
        if (TextUtils.isEmpty(userInputStrangersStr)) {
            return new ArrayList<>();
        }
        return parseContactsInfo(userInputStrangersStr, true);
    }

    /**
     * Query multiple CallMembersInfo from contact database.
     *
     * @param callMemberInfoList Multiple CallMemberInfo.
     */
    public static void queryAndUpdateCallMemberInfo(List<CallParty> callMemberInfoList) {
        // The list is copied so later changes to the caller's list do not affect the worker loop.
        // The parties themselves are shared and are mutated on the worker thread. Unlike
        // queryContactAndUpdateCallPartyInfo, no completion callback runs.
        List<CallParty> updateCallPartyList = new ArrayList<>(callMemberInfoList);
        ThreadExecutor.getInstance().execute(() -> {
            Log.debug(TAG, "queryCallMemberInfo: start query call member info");
            for (CallParty callParty : updateCallPartyList) {
                querySingleCallMemberInfo(callParty);
            }
            Log.info(TAG, "queryAndUpdateCallMemberInfo: updateCallPartyList: " +
                    updateCallPartyList);
        });
    }

    /**
     * Query multiple ComIdList from contact database.
     *
     * @param onePartyInfo requested one party information.
     * @return Multiple CallMemberInfo.
     */
    private static List<String> queryComIdList(CallParty onePartyInfo) {
        // Finds com ids for the party's account among contact data rows. A row counts only if its
        // number, with the custom flag removed, appears as a substring of the quoted numbers
        // string, so 123 also matches inside '0123'.
        String accountId =
                onePartyInfo.getCallPartyInfo().getCallMemberAccountId();
        String phoneNumStrWaitToQuery =
                convertNumberListToStr(onePartyInfo.getCallPartyInfo().getCallMemberPhoneNumber());
        List<String> comIdList = new ArrayList<>();

        // The account id is bound as an argument rather than concatenated into the selection.
        final String where = "hw_account_id=?";
        try (Cursor cursorProjectData =
                     InCallApp.getContext().getContentResolver().query(
                             ContactsContract.Data.CONTENT_URI,
                             new String[]{"data4", "data10"},
                             where, new String[]{accountId}, null)) {
            while (cursorProjectData != null && cursorProjectData.moveToNext()) {
                String comId = cursorProjectData.getString(CURSOR_COM_ID);
                String projectDataPhoneNum =
                        HiCallOverSeaHelper.removeCustomNumberFlag(
                                cursorProjectData.getString(CURSOR_PHONE_NUMBER));
                if (!TextUtils.isEmpty(comId) && phoneNumStrWaitToQuery.contains(projectDataPhoneNum)) {
                    comIdList.add(comId);
                }
            }
        } catch (SQLiteException e) {
            Log.error(TAG, "queryComIdList:db error");
        } catch (SecurityException e) {
            Log.error(TAG, "queryComIdList:no permission");
        } catch (IllegalArgumentException e) {
            Log.error (TAG, "queryComIdList:invalid argument");
        }
        return comIdList;
    }

    /**
     * Runs on the caller's thread. It fills group nicknames, names, com ids and numbers from the
     * group database so the later worker queries can use those com ids instead of queryComIdList.
     */
    private static void queryGroupMemberInfo(MultiPartyCall multiPartyCall, String groupId) {
        List<String> accountIdList = new ArrayList<>();
        for (CallParty callParty : multiPartyCall.getCallPartyList()) {
            if (!isCallPartyValid(callParty)) {
                continue;
            }
            accountIdList.add(callParty.getCallPartyInfo().getCallMemberAccountId());
        }
        List<GroupMemberModel> groupMemberModelList = GroupDbHelperApi.create()
                .queryGroupMembersInfoById(groupId, accountIdList);
        // Each group member is matched by account id against every party. The group chat nickname
        // is always overwritten; name, nickname, com ids and number are filled only where empty.
        for (GroupMemberModel groupMember : groupMemberModelList) {
            if (Objects.isNull(groupMember)) {
                continue;
            }
            for (CallParty callParty : multiPartyCall.getCallPartyList()) {
                if (!isCallPartyValid(callParty)) {
                    continue;
                }
                String id = callParty.getCallPartyInfo().getCallMemberAccountId();
                if (TextUtils.equals(groupMember.getId(), id)) {
                    callParty.getCallPartyInfo().setGroupChatNickName(groupMember.getNickName());
                    if (TextUtils.isEmpty(callParty.getCallPartyInfo().getCallMemberContactsName())) {
                        callParty.getCallPartyInfo().setCallMemberContactsName(groupMember.getName());
                    }
                    if (TextUtils.isEmpty(callParty.getCallPartyInfo().getNickName())) {
                        callParty.getCallPartyInfo().setNickName(groupMember.getMeetTimeNickName());
                    }
                    if (callParty.getCommunicationIdsList() == null
                            || callParty.getCommunicationIdsList().size() == 0) {
                        callParty.setCommunicationIdsList(
                                Stream.of(groupMember.getComId()).collect(Collectors.toList()));
                    }
                    setCallPartyInfoPhoneNumber(callParty, groupMember);
                }
            }
        }
    }

    /**
     * Query and update CallMemberInfo.
     *
     * @param callParty The requested call party information.
     */
    private static void querySingleCallMemberInfo(CallParty callParty) {
        // The local user's own entry is resolved from profile device data by communication id, and
        // nothing is queried without one. Other parties use their known com ids, or com ids looked
        // up by account.
        if (!isCallPartyValid(callParty)) {
            return;
        }
        String selfAccountId =
                SharedPreferencesUtils.getHmsInfo(InCallApp.getContext());
        if (TextUtils.equals(callParty.getCallPartyInfo().getCallMemberAccountId(),
                selfAccountId)) {
            final String commuId = callParty.getCallPartyInfo().getCommunicationId();
            if (!TextUtils.isEmpty(commuId)) {
                updateMyDeviceInfo(commuId, callParty);
            }
        } else {
            List<String> comIdList = callParty.getCommunicationIdsList();
            if (comIdList == null || comIdList.isEmpty()) {
                comIdList = queryComIdList(callParty);
            }
            updateCallMemberInfo(comIdList, callParty);
        }
    }

    /**
     * The group member's normal number replaces the list only when the party has no numbers or an
     * empty first number, and the whole list becomes that single number.
     */
    private static void setCallPartyInfoPhoneNumber(CallParty callParty,
            GroupMemberModel groupMember) {
        if ((callParty.getCallPartyInfo().getCallMemberPhoneNumber() == null
                || callParty.getCallPartyInfo().getCallMemberPhoneNumber().size() == 0
                || TextUtils.isEmpty(callParty.getCallPartyInfo().getCallMemberPhoneNumber().get(0)))
                && !TextUtils.isEmpty(groupMember.getNormalNum())) {
            callParty.getCallPartyInfo().setCallMemberPhoneNumber(
                    Stream.of(groupMember.getNormalNum()).collect(Collectors.toList()));
        }
    }

    /**
     * set call party markInfo
     */
    public static void setCallPartyMarkInfo(List<CallParty> callPartyList, Call call) {
        // The call's mark info and direct-unknown flag are copied to the inviter and to any party
        // whose account id equals the call's remote party account id. Everyone else is left
        // unchanged.
        if (callPartyList == null || call == null) {
            Log.info(TAG, "setCallPartyMarkInfo callPartyList or call is null");
            return;
        }
        Log.info(TAG, "setCallPartyMarkInfo Enter");
        String remoteAccountId = null;
        CallParty remoteCallParty = call.getRemoteCallParty();
        if (remoteCallParty != null && remoteCallParty.getCallPartyInfo() != null) {
            Log.info(TAG, "setCallPartyMarkInfo getRemoteCallPartyInfo exists");
            remoteAccountId = remoteCallParty.getCallPartyInfo().getCallMemberAccountId();
        }
        Log.info(TAG, "setCallPartyMarkInfo remoteAccountId:"
            + MoreStrings.maskLongIdString(remoteAccountId));
        // A final copy is needed because the lambda below cannot capture the reassigned local
        // variable.
        final String curRemoteAccountId = remoteAccountId;
        callPartyList.forEach(callParty -> {
            if (callParty.isInviter()) {
                Log.info(TAG, "setCallPartyMarkInfo isInviter");
                callParty.setNumberMarkInfo(call.getNumberMarkInfo());
                callParty.setNeedRemind(CallUtils.isDirectUnknownNumber(call));
                return;
            }
            CallPartyInfo callPartyInfo = callParty.getCallPartyInfo();
            if (callPartyInfo == null) {
                Log.info(TAG, "callParty getCallPartyInfo is null callParty:" + callParty);
                return;
            }
            String callPartyAccountId = callPartyInfo.getCallMemberAccountId();
            Log.info(TAG, "setCallPartyMarkInfo callPartyAccountId:"
                    + MoreStrings.maskLongIdString(callPartyAccountId));
            if (!TextUtils.isEmpty(callPartyAccountId) && callPartyAccountId.equals(curRemoteAccountId)) {
                Log.info(TAG, "isNotInviter but remoteAccountId equals callPartyAccountId");
                callParty.setNumberMarkInfo(call.getNumberMarkInfo());
                callParty.setNeedRemind(CallUtils.isDirectUnknownNumber(call));
            }
        });
    }

    @SuppressWarnings("checkstyle:ModifiedControlVariable")
    public static String getDisplayName(CallParty callParty, boolean isHidePhoneNumber,
            boolean isNewLine) {
        // Precedence: contact name, with the remark in parentheses unless numbers are hidden
        // (contact name "Home" and remark "Work" give "Home(Work)"); then, for group parties, the
        // group chat nickname or else the nickname; then the stranger rules.
        if (!isCallPartyValid(callParty)) {
            Log.error(TAG, "getDisplayName: callParty is invalid!");
            return "";
        }
        CallPartyInfo info = callParty.getCallPartyInfo();
        String contactsName = info.getCallMemberContactsName();
        String markName = null;
        if (!TextUtils.isEmpty(contactsName)) {
            Log.info(TAG, "getDisplayName contactsName is exists");
            final StringBuilder builder = new StringBuilder();
            builder.append(contactsName);
            if (!TextUtils.isEmpty(info.getRemarkName()) && !isHidePhoneNumber) {
                builder.append("(").append(info.getRemarkName()).append(")");
            }
            markName = builder.toString();
        } else {
            Log.info(TAG, "getDisplayName contactsName isEmpty");
            if (!TextUtils.isEmpty(info.getGroupId())) {
                String nickName = info.getGroupChatNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    markName = info.getGroupChatNickName();
                } else {
                    markName = info.getNickName();
                }
            }
        }
        if (TextUtils.isEmpty(markName)) {
            Log.info(TAG, "getDisplayName displayName is still empty");
            // Private devices are passed through so the stranger rules skip the device-name
            // format.
            boolean isDevicePrivate = HiCallUtils.Companion.isDevicePrivate(info.getDeviceType());
            markName = getDisplayNameForStranger(callParty, info, isDevicePrivate, isHidePhoneNumber,
                    isNewLine);
        }
        return markName;
    }

    /**
     * Shows numbers and adds no line break after the stranger label.
     */
    public static String getDisplayName(CallParty callParty) {
        return getDisplayName(callParty, false, false);
    }

    public static void showMemberName(CallParty callParty, TextView memberNameView) {
        showMemberName(callParty, memberNameView, false);
    }

    /**
     * A null view or invalid party leaves the view untouched; numbers are never hidden here.
     */
    public static void showMemberName(CallParty callParty, TextView memberNameView, boolean isNewLine) {
        if (memberNameView == null || !isCallPartyValid(callParty)) {
            Log.error(TAG, "showMemberName err, memberNameView null or callParty is invalid");
            return;
        }
        memberNameView.setText(getDisplayName(callParty, false, isNewLine));
    }

    /**
     * Applies the single-party rule to each element; null elements are skipped by that overload.
     */
    public static void markInviteType(List<CallParty> callPartyList, boolean isAddPerson) {
        if (callPartyList == null || callPartyList.isEmpty()) {
            return;
        }
        callPartyList.forEach(party -> markInviteType(party, isAddPerson));
    }

    /**
     * Group member data is filled synchronously first. Contact lookups then run on a worker over a
     * copy of the party list, and onAllCallPartyContactQueryDone is called on that worker thread
     * once they finish.
     */
    public static void queryContactAndUpdateCallPartyInfo(MultiPartyCall multiPartyCall) {
        if (multiPartyCall == null) {
            Log.error(TAG, "queryContactAndUpdateCallPartyInfo: multiPartyCall is null!");
            return;
        }

        Call incomingCall = multiPartyCall.getUiCall();
        if (incomingCall != null && !TextUtils.isEmpty(incomingCall.getGroupId())) {
            queryGroupMemberInfo(multiPartyCall, incomingCall.getGroupId());
        }
        List<CallParty> queryList = new ArrayList<>(multiPartyCall.getCallPartyList());
        ThreadExecutor.getInstance().execute(() -> {
            Log.debug(TAG, "queryCallMemberInfo: start query call member info");
            for (CallParty callParty: queryList) {
                querySingleCallMemberInfo(callParty);
            }
            multiPartyCall.onAllCallPartyContactQueryDone();
        });
    }

    /**
     * Both arguments are used on the worker thread. call must not be null, and
     * onRemotePartyInfoReady is called from that thread.
     */
    public static void queryContactAndUpdateCallPartyInfo(CallParty callParty, Call call) {
        ThreadExecutor.getInstance().execute(() -> {
            Log.debug(TAG, "queryCallMemberInfo: start query member info");
            querySingleCallMemberInfo(callParty);
            call.onRemotePartyInfoReady();
        });
    }

    /**
     * Returns only the existing parties matched by some server entry, each reset through
     * updateMultiPartyCallWithPartyInfo and re-marked. Unmatched server entries are ignored. A
     * party matching several entries is updated and listed once per match.
     */
    public static List<CallParty> updateCallPartyInfoIfExist(List<CallParty> oldCallPartyList,
            List<CaasCallPartyInfo> newCallPartyInfoList, boolean isAddPerson) {
        List<CallParty> updateList = new ArrayList<>();
        if (oldCallPartyList == null || newCallPartyInfoList == null) {
            Log.debug(TAG, "updateCallInfo: call list null");
            return updateList;
        }
        if (oldCallPartyList.isEmpty() || newCallPartyInfoList.isEmpty()) {
            Log.debug(TAG, "updateCallInfo: call list empty");
            return updateList;
        }
        for (CallParty oldCallParty : oldCallPartyList) {
            if (oldCallParty == null) {
                continue;
            }
            for (CaasCallPartyInfo caasCallPartyInfo : newCallPartyInfoList) {
                if (oldCallParty.match(caasCallPartyInfo)) {
                    CallPartyUtils.updateMultiPartyCallWithPartyInfo(oldCallParty, caasCallPartyInfo);
                    markInviteType(oldCallParty, isAddPerson);
                    updateList.add(oldCallParty);
                }
            }
        }
        return updateList;
    }

    /**
     * update call party status.
     *
     * @param callParty callParty
     * @param callStatus callStatus
     */
    public static void updateCallStatus(CallParty callParty, int callStatus) {
        // Invalid parties are ignored; the status is stored unchanged.
        if (CallPartyUtils.isCallPartyValid(callParty)) {
            callParty.getCallPartyInfo().setCallStatus(callStatus);
        }
    }

    /**
     * update call party fraud alert info.
     */
    public static void updateFraudAlert(CallParty remoteCallParty, ImageView fraudAlert) {
        // Contact-named and group parties always have the alert hidden. Others show it for a fraud
        // classification, or for a reminded unknown party whose number is international. An
        // invalid party leaves the view as it was.
        if (!CallPartyUtils.isCallPartyValid(remoteCallParty)) {
            Log.error(TAG, "updateFraudAlert callParty is invalid");
            return;
        }

        CallPartyInfo partyInfo = remoteCallParty.getCallPartyInfo();
        if (!TextUtils.isEmpty(partyInfo.getCallMemberContactsName())) {
            Log.info(TAG, "updateFraudAlert getCallMemberContactsName");
            ViewUtils.setViewGone(fraudAlert);
            return;
        }
        if (!TextUtils.isEmpty(partyInfo.getGroupId())) {
            Log.info(TAG, "updateFraudAlert getGroupId");
            ViewUtils.setViewGone(fraudAlert);
            return;
        }
        final NumberMarkInfo numberMarkInfo = remoteCallParty.getNumberMarkInfo();
        boolean isFraudClassify = NumberMarkUtil.isFraudClassify(numberMarkInfo);
        Log.info(TAG, "updateFraudAlert isFraudClassify:" + isFraudClassify);
        boolean isShowForeignFlag = false;
        if (isRemindUnknownNumber(remoteCallParty)) {
            String phoneNumber = getCallPartyPhoneNumber(remoteCallParty.getCallPartyInfo());
            if (!TextUtils.isEmpty(phoneNumber)) {
                isShowForeignFlag = CallUtils.isInternationalToCn(phoneNumber);
            }
        }
        ViewUtils.setViewVisibilityGone(fraudAlert, isFraudClassify || isShowForeignFlag);
    }

    /**
     * Update local call party info with caas call party info.
     *
     * @param callParty input call party
     * @param caasCallPartyInfo caas call party info
     */
    public static void updateMultiPartyCallWithPartyInfo(CallParty callParty,
            CaasCallPartyInfo caasCallPartyInfo) {
        // restoreInitialState runs before the state and category are written, so the reset cannot
        // wipe the new server values. Video publish info and priorities are cleared as well.
        if (!isCallPartyValid(callParty) || caasCallPartyInfo == null) {
            Log.debug(TAG, "updateMultiPartyCallWithPartyInfo: invalid info");
            return;
        }
        callParty.setCallId(caasCallPartyInfo.getCallId());
        callParty.getCallPartyInfo().restoreInitialState();
        callParty.removeAllPriority();
        callParty.getCallPartyInfo().setCallStatus(caasCallPartyInfo.getState());
        callParty.getCallPartyInfo().setDeviceCategory(caasCallPartyInfo.getDeviceCategory());
        callParty.setParcelVideoPublishInfo(new ArrayList<>());
    }

    /**
     * Mark invite type with call party.
     *
     * @param callParty should be marked
     */
    public static void markInviteType(CallParty callParty, boolean isAddPerson) {
        // Add-person parties get 3; otherwise 2 if the party was ever invited, else 1.
        if (callParty == null) {
            return;
        }
        if (isAddPerson) {
            callParty.setInviteType(3);
        } else {
            callParty.setInviteType(callParty.isEverInvite() ? 2 : 1);
        }
    }

    /**
     * update my call info
     *
     * @param callParty call party
     * @param accountId account id
     */
    private static void updateMyCallInfo(CallParty callParty, String accountId) {
        // Used only by the startFetchMyAccountId callback to replace the placeholder id on the
        // self party.
        if (callParty == null || callParty.getCallPartyInfo() == null) {
            return;
        }
        callParty.getCallPartyInfo().setCallMemberAccountId(accountId);
    }

    /**
     * Update my own device info from the profile data.
     *
     * @param comId comId
     * @param callParty call party to be updated
     */
    private static void updateMyDeviceInfo(String comId, CallParty callParty) {
        // Selects profile device rows of the device MIME type where data1 is non-empty, data7 has
        // at least one bit of 11 set and the 256 bit set, data14 is "true", data5 is in the listed
        // set and data4 equals the com id.
        StringBuilder selection = new StringBuilder();
        selection.append(ContactsContract.Data.MIMETYPE).append("=? AND ")
                .append("data1").append(" not null AND ").append("data1")
                .append("!='' AND ").append("data7").append("&")
                .append(11).append(" !=0 AND ")
                .append("data7").append("&")
                .append(256).append(" !=0 AND ")
                .append("data14").append("=? AND ")
                .append("data5").append(
                        " in (2,4,5,7,9,10,12,13,10000,10001) AND ")
                .append("data4").append("=?");

        String[] selectionArgs = new String[] {
                "vnd.huawei.cursor.item/hicall_device", "true", comId};
        // Only the first matching row is used. The party is marked as not a contact and named with
        // the local device name for that row's device type.
        try (Cursor cursorProjectData =
                     InCallApp.getContext().getContentResolver().query(DEVICE_URI,
                             HiCallContract.getMpcMyDeviceProjections(),
                             selection.toString(), selectionArgs, null)) {
            // Column indexes follow HiCallContract.getMpcMyDeviceProjections().
            if (cursorProjectData != null && cursorProjectData.moveToNext()) {
                long id = cursorProjectData.getLong(0);
                callParty.getCallPartyInfo().setContactId(id);
                int deviceType = cursorProjectData.getInt(11);
                String myDeviceName = HiCallUtils.Companion.getMyDeviceName(InCallApp.getContext(),
                        deviceType);
                callParty.getCallPartyInfo().setRemarkName(
                        cursorProjectData.getString(10));
                callParty.getCallPartyInfo().setIsContacts(false);
                callParty.getCallPartyInfo().setCallMemberContactsName(myDeviceName);
                callParty.getCallPartyInfo().setSortKey(
                        cursorProjectData.getString(5));
                callParty.getCallPartyInfo().setNickName(
                        cursorProjectData.getString(2));
                callParty.getCallPartyInfo().setPhotoUri(
                        cursorProjectData.getString(7));
                callParty.getCallPartyInfo().setPhotoFileId(
                        cursorProjectData.getLong(4));
                callParty.getCallPartyInfo().setLookupKey(
                        cursorProjectData.getString(8));
            }
        } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
            Log.error(TAG, "updateMyDeviceInfo:db error");
        }
    }

    /**
     * Update new received video status into caller call party.
     *
     * @param caller call party to be updated
     * @param isVideoOn whether video is on
     */
    public static void updateVideoStatus(CallParty caller, boolean isVideoOn) {
        if (isCallPartyValid(caller)) {
            caller.getCallPartyInfo().setVideoOn(isVideoOn);
        }
    }

    /**
     * Writes the shared flag that isFloating reads.
     */
    public static void setIsFloating(boolean isFloating) {
        CallPartyUtils.sIsFloating = isFloating;
    }

    /**
     * Writes the shared flag that isPanelToastShowed reads.
     */
    public static void setIsPanelToastShowed(boolean isPanelToastShowed) {
        CallPartyUtils.sIsPanelToastShowed = isPanelToastShowed;
    }

    /**
     * updateCallMemberInfo
     *
     * @param comId comIdList
     */
    private static void updateCallMemberInfo(final List<String> comId, CallParty callParty) {
        // Uses the first contact row whose data4 is any of the com ids, marks the party as a
        // contact and copies its name, photo and keys. With no row, or an empty id list, the
        // nickname is fetched from the server instead. A database error updates nothing and
        // fetches nothing.
        if (comId != null && !comId.isEmpty()) {
            String comIdList = convertComIdListToString(comId);
            try (Cursor cursorProjectData =
                         InCallApp.getContext().getContentResolver().query(
                                 ContactsContract.Data.CONTENT_URI,
                                 HiCallContract.getMpcProjections(),
                                 "data4 IN (" + comIdList + ")",
                                 null, null)) {
                // Column indexes follow HiCallContract.getMpcProjections().
                if (cursorProjectData != null && cursorProjectData.moveToNext()) {
                    callParty.getCallPartyInfo().setIsContacts(true);
                    String contactsName = cursorProjectData.getString(1);
                    // In a right-to-left locale, a name that is really a phone number is forced
                    // left-to-right so its digits keep their order.
                    if (ContactsUtils.isPhoneNumber(contactsName)
                            && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                            == View.LAYOUT_DIRECTION_RTL) {
                        contactsName = CaasUtils.forceLeftToRight(contactsName).toString();
                    }
                    int deviceType = callParty.getCallPartyInfo().getDeviceType();
                    // Private devices keep the raw contact name. Other devices get a
                    // device-qualified name and the row's device remark name.
                    if (HiCallUtils.Companion.isDevicePrivate(deviceType)) {
                        callParty.getCallPartyInfo().setCallMemberContactsName(contactsName);
                    } else {
                        HiCallUtils.Companion companion = HiCallUtils.Companion;
                        String displayName = companion.getContactsDeviceName(
                                InCallApp.getContext(), contactsName, deviceType);
                        callParty.getCallPartyInfo().setCallMemberContactsName(displayName);
                        String deviceRemarkName = cursorProjectData.getString(10);
                        callParty.getCallPartyInfo().setRemarkName(deviceRemarkName);
                    }
                    String sortKey = cursorProjectData.getString(5);
                    callParty.getCallPartyInfo().setSortKey(sortKey);
                    String nickName = cursorProjectData.getString(2);
                    callParty.getCallPartyInfo().setNickName(nickName);
                    String photoThumbUri = cursorProjectData.getString(7);
                    callParty.getCallPartyInfo().setPhotoUri(photoThumbUri);
                    long photoFileId = cursorProjectData.getLong(6);
                    callParty.getCallPartyInfo().setPhotoFileId(photoFileId);
                    String lookupKey = cursorProjectData.getString(8);
                    long contactsId = cursorProjectData.getLong(0);
                    callParty.getCallPartyInfo().setLookupKey(lookupKey);
                    callParty.getCallPartyInfo().setContactId(contactsId);
                } else {
                    loadNickNameFromServer(callParty);
                }
            } catch (SQLiteException | SecurityException | IllegalArgumentException e) {
                Log.error(TAG, "updateCallMemberInfo:db error");
            }
        } else {
            Log.debug(TAG, "updateCallMemberInfo: com id is empty");
            loadNickNameFromServer(callParty);
        }
    }

    private static void setDefAvatar(ImageView avatarView, RequestOptions requestOptions,
            AvatarLoader.AvatarRequest avatarRequest) {
        // A cache hit ends here. Otherwise a generated small square is used, keyed by contact id
        // or by account id when that is empty, and loaded with the same Glide options.
        if (AvatarLoader.getInstance(avatarView.getContext()).loadAvatarMultiPartyFromCache(avatarRequest)) {
            return;
        }
        Optional<Drawable> defaultAvatar = AvatarLoader.getInstance(avatarView.getContext())
                .getSmallSquare(new AvatarLoader.AvatarRequest.Builder().view(avatarRequest.getView())
                        .id(TextUtils.isEmpty(avatarRequest.getId())
                                ? avatarRequest.getAccountId() : avatarRequest.getId())
                        .name(avatarRequest.getName()).build());
        try {
            defaultAvatar.ifPresent(drawable -> Glide.with(avatarView.getContext()).load(drawable)
                    .apply(requestOptions).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatarView));
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "loadAccountAvatar Glide request error:");
        }
    }

    private static void startFetchMyAccountId(CallParty myOwnCallParty) {
        // The account id is the encrypted uid if present, else the uid encrypted locally. The
        // account is saved to preferences, so a later generateCallPartyForMySelf reads it
        // directly. A null account leaves the placeholder id in place.
        HmsManager.getInstance().getHmsInfo((i, account, error) -> {
            if (account == null) {
                Log.error(TAG, "startFetchMyAccountId: account is null");
                return;
            }
            String accountId;
            String encryptUid = account.getEncryptUid();
            if (TextUtils.isEmpty(encryptUid)) {
                String uid = account.getUid();
                accountId = EncryptUtil.encrypt(uid);
            } else {
                accountId = account.getEncryptUid();
            }
            SharedPreferencesUtils.saveHmsInfo(AppHolder.getInstance().getContext(), account);
            updateMyCallInfo(myOwnCallParty, accountId);
        });
    }
}
