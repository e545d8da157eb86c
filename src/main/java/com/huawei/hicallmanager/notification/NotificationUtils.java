/*
 * Builds the text, icons and mode checks for call notifications and live banners from a Call and
 * its cached contact entry. getContentTitle, getContentText and getCallStateContentText each walk
 * an ordered chain of cases, and the first one that applies decides the string: hidden third-party
 * numbers, multi-party calls, known contacts, brand or fraud number marks, then the formatted
 * number. The chosen incoming-call presentation mode is kept in a global system setting, read and
 * written through a shared null and build-type guard. Live support is a system property that is
 * checked together with that setting.
 */
package com.huawei.hicallmanager.notification;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.server.telecom.common.NumberMarkInfo;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.MoreStrings;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.foldscreen.FoldScreenPresenter;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.numbermark.NumberMarkUtil;
import com.huawei.hicallmanager.utils.AvatarUtils;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.CompileType;

import java.util.List;

public class NotificationUtils {
    /**
     * Compared with a difference of SystemClock.elapsedRealtime() values, so the unit is
     * milliseconds of that clock.
     */
    private static final long ANSWER_TIME_OUT_LIMIT_TIME = 1200;
    /**
     * The value stored for banner mode, and the default used whenever the setting is missing or
     * cannot be read.
     */
    private static final int IC_BANNER_NOTIFICATION_MODE = 1;
    private static final String KEY_INCOMING_CALL_MODE_SELECTED =
            "incoming_call_banner_notification_meetime";
    private static final String SYSTEM_UI_LIVE_NOTIFICATION_ENABLED =
            "hw_mc.systemui.live_notification_enabled";
    private static final String TAG = NotificationUtils.class.getSimpleName();

    /**
     * Resets the global mode setting to banner mode. It does nothing when there is no context or
     * resolver, or when CompileType.isHonor() is true.
     */
    public static void cleanIncomingCallSelectedMode() {
        Context context = InCallApp.getContext();
        if (context == null || context.getContentResolver() == null || CompileType.isHonor()) {
            Log.error(TAG, "cleanIncomingCallSelectedMode err, context or resolver null or isHonor");
            return;
        }
        Log.info(TAG, "cleanIncomingCallSelectedMode put IC_BANNER_NOTIFICATION_MODE");
        Settings.Global.putInt(context.getContentResolver(), KEY_INCOMING_CALL_MODE_SELECTED,
                IC_BANNER_NOTIFICATION_MODE);
    }

    private static String getAnswerTimeOutContent(Context context) {
        if (context == null) {
            Log.error(TAG, "getAnswerTimeOutContent context is null");
            return "";
        }
        Log.info(TAG, "getAnswerTimeOutContent incomming_call_waiting_tip");
        return context.getString(R.string.incomming_call_waiting_tip);
    }

    /**
     * Outgoing calls are checked first. Incoming calls show a waiting tip once the answer timeout
     * has passed, and otherwise the call type. Any other state gives an empty string.
     */
    public static String getCallStateContentText(Context context, Call call) {
        String content = "";
        if (CallUtils.isOutGoingCall(call)) {
            content = getOutGoingCallContent(context);
        } else if (CallUtils.isIncomingCall(call)) {
            if (isAnswerTimeout(call)) {
                content = getAnswerTimeOutContent(context);
            } else {
                content = getIncomingCallContent(context, call);
            }
        } else {
            Log.info(TAG, "getCallStateContentText other call state:" + call.getState());
        }
        return content;
    }

    public static int getCapsuleSmallIcon(Call call) {
        int smallIconRes = R.drawable.live_capsule_voice_call;
        if (CallUtils.isVideoCall(call)) {
            smallIconRes = R.drawable.live_capsule_video_call;
        }
        return smallIconRes;
    }

    /**
     * Known contacts and brand-marked numbers prefer the organization, then the company from the
     * number mark. After that comes the formatted number, but only when it differs from the shown
     * name or the number is a brand. Example: a saved name that differs from its number, with no
     * organization or company, shows the number formatted for the current country ISO. Unknown,
     * unbranded numbers show only the extended mark label, or nothing.
     */
    private static String getContactInfoContentText(Context context, Call call,
            ContactInfoCache.ContactCacheEntry contactInfo) {
        String contentText = "";
        if (NumberMarkUtil.isBrand(context, call.getNumberMarkInfo())
                || (!TextUtils.isEmpty(contactInfo.name) && !contactInfo.name.equals(
                        contactInfo.number))
                || contactInfo.contactExists) {
            if (!TextUtils.isEmpty(contactInfo.organization)) {
                contentText = contactInfo.organization;
            } else {
                String company = NumberMarkUtil.getW3Company(context, call.getNumberMarkInfo());
                if (!TextUtils.isEmpty(company)) {
                    contentText = company;
                } else if (!TextUtils.isEmpty(contactInfo.name) && !TextUtils.isEmpty(
                        contactInfo.number) && (!contactInfo.name.equals(contactInfo.number)
                        || NumberMarkUtil.isBrand(context, call.getNumberMarkInfo()))) {
                    contentText = CallUtils.formatNumberString(PhoneNumberUtils.formatNumber(
                            contactInfo.number,
                            TelephonyManagerUtils.getCurrentCountryIso(context,
                                    CallUtils.getLocale())));
                }
            }
        } else {
            String markLabel = NumberMarkUtil.getMarkLabelEx(context, call.getNumberMarkInfo());
            if (!TextUtils.isEmpty(markLabel)) {
                contentText = markLabel;
            }
        }
        return contentText;
    }

    /**
     * Fallback title for an unknown contact, in this order: number-mark name, then the formatted
     * number passed through getPhoneName, then the display primary name. When phone-number display
     * is disabled, the number is masked first.
     */
    private static String getContactInfoName(Context context, Call call,
            ContactInfoCache.ContactCacheEntry contactInfo) {
        String name;
        String markName = getNumberMarkInfoName(context, call);
        if (!TextUtils.isEmpty(markName)) {
            String phoneName = getPhoneName(context, call, markName);
            return !TextUtils.isEmpty(phoneName) ? phoneName : markName;
        }
        if (!TextUtils.isEmpty(contactInfo.number)) {
            Log.info(TAG, "getContactInfoName contactInfo.number is not Empty");
            String formatNumber = PhoneNumberUtils.formatNumber(contactInfo.number,
                    TelephonyManagerUtils.getCurrentCountryIso(context, CallUtils.getLocale()));
            String phoneName = getPhoneName(context, call, CallUtils.formatNumberString(
                    TextUtils.isEmpty(formatNumber) ? contactInfo.number : formatNumber));
            if (!TextUtils.isEmpty(phoneName)) {
                return phoneName;
            }
        }
        if (NumberMarkUtil.getIsPhoneNumberShowDisabled()) {
            Log.info(TAG, "getContactInfoName getIsPhoneNumberShowDisabled");
            name = CallUtils.getDisplayPrimaryName(context, call,
                    NumberMarkUtil.getMdmHidePhoneNumber(contactInfo.number, false));
        } else {
            Log.info(TAG, "getContactInfoName return contactInfo.number");
            name = CallUtils.getDisplayPrimaryName(context, call, contactInfo.number);
        }
        return name;
    }

    /**
     * Returns null when any argument is missing.
     */
    public static Drawable getContactLargeIcon(Context context, Call call,
            ContactInfoCache.ContactCacheEntry contactInfo) {
        if (context == null || context.getResources() == null || contactInfo == null
                || call == null) {
            Log.error(TAG, "getContactLargeIcon params null");
            return null;
        }
        Drawable largeIcon = null;
        boolean isFraudClassify = NumberMarkUtil.isFraudClassify(call.getNumberMarkInfo());
        // A fraud-classified number still keeps its own photo when the entry is the user's own
        // device.
        if (CallUtils.isUnknownNumberCall(call)
                || (isFraudClassify && !contactInfo.isMyDevice)) {
            boolean isInternational = CallUtils.isInternationalToCn(call.getNumber());
            Log.info(TAG, "getContactLargeIcon isInternational:" + isInternational
                    + ",isFraudClassify:" + isFraudClassify);
            int iconResId = R.drawable.avatar_unknown_call;
            // Fraud classification or an international-to-CN number selects the alert avatar. Any
            // other unknown number gets the plain unknown avatar.
            if (isFraudClassify || isInternational) {
                iconResId = R.drawable.avatar_alert_call;
            }
            largeIcon = AvatarUtils.getDrawableByResId(context, iconResId);
        } else if (contactInfo.contactPhoto != null) {
            largeIcon = contactInfo.contactPhoto;
        } else if (!CallUtils.isGroupMultiPartyVoip(call)) {
            largeIcon = getDefaultContactLargeIcon(context, contactInfo);
        }
        return largeIcon;
    }

    /**
     * Returns empty for null arguments and for the user's own device on an outgoing call that is
     * not a specified-device call.
     */
    public static String getContentText(Context context, Call call,
            ContactInfoCache.ContactCacheEntry info) {
        if (context == null || call == null || info == null) {
            return "";
        }
        if (info.isMyDevice && !call.isSpecifiedDeviceCall() && call.isOutgoing()) {
            return "";
        }
        if (CallUtils.isMultiPartyCaasVoip(call)) {
            return getMultiPartyCaasContentText(context, call);
        }
        boolean isUnknownContact = CallUtils.isUnknownContact(info);
        // Known contacts and the user's own device take their text from the CaaS info filter. The
        // hidden-number and mark-based branches below are reached only for unknown contacts on
        // other devices.
        if (info.isMyDevice || !isUnknownContact) {
            return CallUtils.caasCallInfoFilter(info);
        }
        if (CaasUtils.shouldHidePhoneNumber(call, info.isMyDevice, isUnknownContact)) {
            return call.getThirdPartyDisplayInfo();
        }
        return getContactInfoContentText(context, call, info);
    }

    /**
     * Each check returns as soon as it matches, so the order below sets the title's priority.
     */
    public static String getContentTitle(Context context, Call call,
            ContactInfoCache.ContactCacheEntry info) {
        if (context == null || call == null || info == null) {
            Log.error(TAG, "getContentTitle one of params is null");
            return "";
        }
        boolean isUnknownContact = CallUtils.isUnknownContact(info);
        Log.info(TAG, "getContentTitle isUnknownContact:" + isUnknownContact);
        if (CaasUtils.shouldHidePhoneNumber(call, info.isMyDevice, isUnknownContact)) {
            return CaasUtils.getCaasThirdPartyCallTitle(context, call);
        }
        if (call.getState() != 4 //STATE_INCOMING
                && CallUtils.isMultiPartyCaasVoip(call)) {
            Log.info(TAG, "getContentTitle MultiParty INCOMING call");
            return context.getString(R.string.hicall_multiparty_call);
        }
        // Falls through to the contact-based title when no valid inviter with a name is found.
        if (CallUtils.isGroupMultiPartyVoip(call)) {
            String groupInviterName = getGroupInviterName();
            if (!TextUtils.isEmpty(groupInviterName)) {
                Log.info(TAG, "getContentTitle getGroupInviterName:"
                        + MoreStrings.toSafeString(groupInviterName));
                return groupInviterName;
            }
        }
        if (!TextUtils.isEmpty(info.name) && !isUnknownContact) {
            //is contacts
            Log.info(TAG, "getContentTitle isKnownContact contactInfo.name");
            String phoneName = getPhoneName(context, call, info.name);
            return !TextUtils.isEmpty(phoneName) ? phoneName : info.name;
        }
       //is brand
        NumberMarkInfo markInfo = call.getNumberMarkInfo();
        if (NumberMarkUtil.isBrand(context, markInfo)) {
            String markLabel = NumberMarkUtil.getMarkLabel(context, markInfo, false);
            // A brand title is passed through getPhoneName only when its label is non-empty. An
            // empty label is returned as is.
            return !TextUtils.isEmpty(markLabel) ? getPhoneName(context, call, markLabel)
                    : markLabel;
        }
        // An unknown contact that has a name shows that name directly. Only a nameless one goes
        // through getContactInfoName.
        return TextUtils.isEmpty(info.name) ? getContactInfoName(context, call, info) : info.name;
    }

    public static Drawable getDefaultContactLargeIcon(Context context,
            ContactInfoCache.ContactCacheEntry contactInfo) {
        // Builds a circular placeholder image from the display name and the local form of the
        // contact id. Returns null when the context or entry is missing.
        if (context != null && contactInfo != null) {
            ContactPhotoManager.DefaultImageRequest defaultMyPhotoImageRequest =
                    new ContactPhotoManager.DefaultImageRequest();
            defaultMyPhotoImageRequest.displayName = contactInfo.name;
            defaultMyPhotoImageRequest.identifier =
                    ContactPhotoManager.convertContactIdToLocal(contactInfo.contactId);
            defaultMyPhotoImageRequest.isCircular = true;
            Resources resources = context.getResources();
            return ContactListPhotoUtils.getDefaultImageForContact(resources,
                    defaultMyPhotoImageRequest);
        }
        Log.info(TAG, "getDefaultLargeIcon failed");
        return null;
    }

    /**
     * Scans the party list in order and takes the first valid party that is the inviter. If that
     * inviter's display name is empty, the loop stops and returns empty instead of looking
     * further. An empty list also gives empty.
     */
    private static String getGroupInviterName() {
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getCallPartyList();
        for (CallParty callParty : callPartyList) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            if (callParty.isInviter()) {
                String inviterName = CallPartyUtils.getDisplayName(callParty);
                if (!TextUtils.isEmpty(inviterName)) {
                    return inviterName;
                }
                break;
            }
        }
        return "";
    }

    private static String getIncomingCallContent(Context context, Call call) {
        if (context == null || call == null) {
            Log.error(TAG, "getIncomingCallContent context or call is null");
            return "";
        }
        String contentText;
        // Multi-party CaaS VoIP is checked before video, so a multi-party video call is labelled
        // as multi-party.
        if (call.isMultiPartyCaasVoip()) {
            contentText = context.getString(R.string.hicall_multiparty_call);
            Log.info(TAG, "getIncomingCallContent isMultiPartyCaasVoip contentText:" + contentText);
        } else if (call.isVideoCall()) {
            contentText = context.getString(R.string.hicall_video);
            Log.info(TAG, "getIncomingCallContent isVideoCall contentText:" + contentText);
        } else {
            contentText = context.getString(R.string.hicall_voice);
            Log.info(TAG, "getIncomingCallContent isVoiceCall contentText:" + contentText);
        }
        return contentText;
    }

    /**
     * Returns banner mode when the setting is absent, and also when the guard fails. This makes
     * hasSetIncomingBanner true by default.
     */
    public static int getIncomingCallSelectedMode(Context context) {
        if (context == null || context.getContentResolver() == null || CompileType.isHonor()) {
            Log.error(TAG, "getIncomingCallSelectedMode err, context or resolver null or isHonor");
            return IC_BANNER_NOTIFICATION_MODE;
        }
        int selectMode = Settings.Global.getInt(
                context.getContentResolver(), KEY_INCOMING_CALL_MODE_SELECTED,
                IC_BANNER_NOTIFICATION_MODE);
        Log.info(TAG, "getIncomingCallSelectedMode selectMode:" + selectMode);
        return selectMode;
    }

    /**
     * Chooses the dark banner icon in night mode and the light one otherwise.
     */
    public static int getLiveBannerSmallIcon(@NonNull Context context) {
        int bannerSmallIcon = R.drawable.live_banner_meetime_light;
        if (CallUtils.isNightMode(context)) {
            bannerSmallIcon = R.drawable.live_banner_meetime_dark;
        }
        return bannerSmallIcon;
    }

    /**
     * Counts the valid parties whose call status is 5. While the call is in state 4, one is
     * subtracted. Example: three such parties on a call in state 4 give 2, which selects the
     * plural string for 2. A count of zero or less leaves the text empty.
     */
    private static String getMultiPartyCaasContentText(Context context, Call call) {
        String contentText = "";
        if (context.getResources() == null) {
            return contentText;
        }
        List<CallParty> callPartyList = MultiPartyCallManager.getInstance().getCallPartyList();
        int onlineCount = 0;
        for (CallParty callParty : callPartyList) {
            if (!CallPartyUtils.isCallPartyValid(callParty)) {
                continue;
            }
            if (callParty.getCallPartyInfo().getCallStatus() == 5) {
                onlineCount++;
            }
        }
        if (call.getState() == 4) {
            onlineCount--;
        }
        if (onlineCount > 0) {
            contentText = context.getResources()
                    .getQuantityString(R.plurals.meetime_incoming_multiparty_members,
                            onlineCount, onlineCount);
        }
        return contentText;
    }

    /**
     * Returns null when the call has no number mark. For fraud-classified marks, the mark's own
     * name is replaced by a classification name that depends on whether the call is incoming.
     */
    private static String getNumberMarkInfoName(Context context, Call call) {
        NumberMarkInfo markInfo = call.getNumberMarkInfo();
        String markName = null;
        if (markInfo != null) {
            markName = markInfo.getName();
            if (NumberMarkUtil.isFraudClassify(markInfo)) {
                markName = NumberMarkUtil.getNameByClassify(context, markInfo,
                        CallUtils.isIncomingCall(call));
            } else {
                Log.info(TAG, "getNumberMarkInfoName markInfo.getName:"
                        + MoreStrings.toSafeString(markName));
            }
        }
        return markName;
    }

    private static String getOutGoingCallContent(Context context) {
        if (context == null) {
            Log.error(TAG, "getOutGoingCallContent context is null");
            return "";
        }
        Log.info(TAG, "getOutGoingCallContent extcamera_hicall_calling");
        return context.getString(R.string.extcamera_hicall_calling);
    }

    /**
     * Returns the given name unchanged when CallUtils.getPhoneName yields nothing. The result is
     * therefore empty only if the input name is empty. Names are logged only through
     * MoreStrings.toSafeString.
     */
    private static String getPhoneName(Context context, Call call, String name) {
        CharSequence phoneName = CallUtils.getPhoneName(context, call, name);
        if (!TextUtils.isEmpty(phoneName)) {
            Log.info(TAG, "getPhoneName phoneName:"
                    + MoreStrings.toSafeString(phoneName.toString()));
            return phoneName.toString();
        }
        Log.info(TAG, "getPhoneName name:" + MoreStrings.toSafeString(name));
        return name;
    }

    /**
     * Chooses the video answer icon for video calls and the voice answer icon otherwise.
     */
    public static int getPhoneSmallIcon(Call call) {
        int smallIconRes = R.drawable.ic_incoming_lock_voice_answer;
        if (call.isVideoCall()) {
            smallIconRes = R.drawable.ic_incoming_lock_video_answer;
        }
        return smallIconRes;
    }

    public static boolean hasSetIncomingBanner(Context context) {
        return getIncomingCallSelectedMode(context) == IC_BANNER_NOTIFICATION_MODE;
    }

    /**
     * Both the system live property and the banner mode setting must be on.
     */
    public static boolean hasSetIncomingLiveBanner(Context context) {
        return isPropSupportLive() && hasSetIncomingBanner(context);
    }

    /**
     * An answer time of 0 never counts as timed out. Example: answerTime 10000 and elapsedRealtime
     * 11500 give a duration of 1500, which is over 1200, so the result is true.
     */
    private static boolean isAnswerTimeout(Call call) {
        long answerTime = call.getAnswerTime();
        long duration = SystemClock.elapsedRealtime() - answerTime;
        Log.info(TAG, "isAnswerTimeout duration:" + duration + ",answerTime:" + answerTime);
        return answerTime != 0 && duration > ANSWER_TIME_OUT_LIMIT_TIME;
    }

    public static boolean isAtLeastO() {
        return true;
    }

    /**
     * Live presentation requires the system property to be on and the mirror-link check to report
     * false.
     */
    public static boolean isMobileLive() {
        return !HiCarUtils.isMirrorLink() && isPropSupportLive();
    }

    /**
     * Reads the boolean system property and defaults to false when it is unset.
     */
    public static boolean isPropSupportLive() {
        return SystemPropertiesApi.create().getBoolean(SYSTEM_UI_LIVE_NOTIFICATION_ENABLED, false);
    }

    /**
     * Registration happens only on double-display fold devices. The matching unregister call below
     * uses the same device check, so the two calls stay paired.
     */
    public static void registerFoldedStateListener() {
        if (FoldScreenUtil.isDoubleDisplayFoldDevice()) {
            Log.info(TAG, "registerFoldedStateListener Enter");
            FoldScreenPresenter.getInstance().registerFoldedStateListener();
        }
    }

    /**
     * Stores any mode value as given, with no range check. Guarded in the same way as the getter
     * and the reset.
     */
    public static void setIncomingCallSelectedMode(Context context, int mode) {
        if (context == null || context.getContentResolver() == null || CompileType.isHonor()) {
            Log.error(TAG, "setIncomingCallSelectedMode err, context or resolver null or isHonor");
            return;
        }
        Log.info(TAG, "setIncomingCallSelectedMode mode:" + mode);
        Settings.Global.putInt(context.getContentResolver(), KEY_INCOMING_CALL_MODE_SELECTED, mode);
    }
    public static void unegisterFoldedStateListener() {
        if (FoldScreenUtil.isDoubleDisplayFoldDevice()) {
            Log.info(TAG, "unregisterFoldedStateListener Enter");
            FoldScreenPresenter.getInstance().unregisterFoldedStateListener();
        }
    }
}
