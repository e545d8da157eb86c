/*
 * Renders one call-reminder card for a list of grouped CallReminderEntry objects and turns taps on
 * the card into calls, messages, group redials or detail screens. The caller must hand over the
 * list with setCallReminderEntrys before calling setViews or setCardViewMargin. setViews takes the
 * first entry as the card's representative and feeds it to the photo, text, button and
 * layout-listener steps. The whole list supplies the name count, the merged capability bits, the
 * detail rows and the call ids cleared after an action. Click listeners reach the private actions
 * through the static invoke helpers, passing the outer instance.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.missedcall.MissedCallPubApi;
import com.huawei.hicontacts.mpc.MpcMemberSelectActivity;
import com.huawei.hicontacts.mpc.view.MpcGroupSelectHelper;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.ListViewNoScroll;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Individual log item view
 */
public class CallReminderLogItem extends FrameLayout {
    /**
     * The message screen is addressed by class name inside this app's own package, so
     * onClickMessagMenu depends on that class being present there; if it is absent the start fails
     * with ActivityNotFoundException, which is caught and logged.
     */
    private static final String CLASS_NAME_COMPOSE_MESSAGE_ACTIVITY =
            "com.huawei.hiim.ui.ComposeMessageActivity";

    /**
     * Device-type codes compared with CallReminderEntry.getDeviceType; typeIcon maps each of them
     * to a badge drawable.
     */
    private static final int KIDS_WATCH_DEVICE_TYPE = 5;
    /**
     * Matches the -1 that typeIcon returns for unmapped types; setPhotoView hides the device badge
     * when it sees this value.
     */
    private static final int INVALID_TYPE_SRC = -1;
    /**
     * Besides selecting the speaker badge, this value is passed as the fallback type for the
     * own-device default avatar in setPhotoView.
     */
    private static final int SPEAKER_DEVICE_TYPE = 4;
    /**
     * The call intent stores this key as a string list, while the message and device-detail
     * intents store it as a single string, so each receiver must read the matching type.
     */
    private static final String EXTRA_DEVICE_COMID = "extra_deviceComId";
    private static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    /**
     * Like the comId key, this is a string list in the call intent but a plain string in the
     * message intent.
     */
    private static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";
    private static final String EXTRA_CONTACT_WITH_PHOTO = "EXTRA_CONTACT_WITH_PHOTO";

    private static final String EXTRA_URI_CONTACT_ID = "EXTRA_URI_CONTACT_ID";
    private static final String EXTRA_LIST_TO_DETAIL_URI = "EXTRA_LIST_TO_DETAIL_URI";
    private static final String EXTRA_FROM_CONTACT_LIST = "EXTRA_FROM_CONTACT_LIST";
    private static final String EXTRA_DISPLAY_NAME = "extra_display_name";

    /**
     * Bit flags OR-ed together across all entries in setButtonView: the audio bit gates the voice
     * button, the video bit gates the video button, and the receive bit gates the message button.
     */
    private static final long PROFILE_MASK_AUDIO_SUPPORT = 0x01L;
    private static final long PROFILE_MASK_VIDEO_SUPPORT = 0x02L;
    private static final long PROFILE_MASK_SEND_MSG_SUPPORT = 0x04L;
    private static final long PROFILE_MASK_RECEIVE_MSG_SUPPORT = 0x08L;
    /**
     * Mark counts above this value are not shown exactly; the remark becomes the mark type
     * followed by a fixed upper-limit string. A count of exactly 500 still prints the number.
     */
    private static final int PRESENT_MARK_COUNT_UPPER_LIMIT_COUNT = 500;

    private static final String EXTRA_CALL_LOG_NUMBER = "EXTRA_CALL_LOG_NUMBER";
    private static final String MEETIME_DEVICE_DETAIL_ACTIVITY =
            "com.huawei.hicontacts.meetime.detail.DeviceDetailActivity";
    private static final String MEETIME_CONTACT_DETAIL_ACTIVITY =
            "com.huawei.hicontacts.activities.ContactDetailActivity";

    private static final int TV_DEVICE_TYPE = 7;
    /**
     * Font scales strictly greater than this select the big-font layout; a scale of exactly 1.45
     * still uses the normal layout.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45F;
    /**
     * These codes serve two purposes: each button tap sends one as its analytics value, and
     * setButtonView compares entry call types with the audio and message codes.
     */
    private static final int CALL_BACK_TYPE_AUDIO = 1;
    private static final int CALL_BACK_TYPE_VIDEO = 2;
    private static final int CALL_BACK_TYPE_MESSAGE = 3;

    private static final String TAG = CallReminderLogItem.class.getSimpleName();

    private HwAdvancedCardView mCardView;
    private LinearLayout mContactLayout;
    /**
     * Its title is fixed to the "have read" string in initView; only its visibility is changed
     * afterwards, through setSubHeaderVisible.
     */
    private SubHeaderView mSubHeader;
    /**
     * Written by setPhotoView and read later by startContactDetailActivity, so the value sent to
     * the detail screen reflects the most recent setViews call.
     */
    private boolean mIsHasPhoto = false;

    private TextView mNameView;
    private TextView mRemarkName;
    private ImageView mVoiceButton;
    private ImageView mVideoButton;
    private ImageView mMessageButton;
    private ImageView mMpcButton;
    private ImageView mPhotoView;
    private RelativeLayout mTypeLayout;
    private ImageView mTypeIcon;
    private Context mContext;
    /**
     * Shared reference held without a copy; null until setCallReminderEntrys runs, and setViews
     * returns early while it is null or empty.
     */
    private ArrayList<CallReminderEntry> mEntrys;
    private ListViewNoScroll mDetailLogs;
    /**
     * Created once in initView and handed a new list on each setViews call.
     */
    private CallReminderDetailAdapter mDetailAdapter;

    /**
     * Constructor
     *
     * @param context Context
     */
    public CallReminderLogItem(@NonNull Context context) {
        // No attribute set is passed, so the inflated layout supplies all the appearance; after
        // initView every view field is looked up, which the later setters depend on.
        super(context, null);
        mContext = context;
        initView();
    }

    /**
     * Builds the remark for private-device numbers from the mark category and the entry's mark
     * count. Example: category "taxi" with a count of 3 formats the plural resource with the taxi
     * label and 3; a count of 501 gives the taxi label plus the upper-limit text; a count of 0 or
     * 1 gives the label alone.
     */
    private String appendMarkCount(CallReminderEntry entry) {
        String remarkClassify = entry.getRemarkClassify();
        String deviceRemark = entry.getDeviceRemark();
        String markType = getMarkInfo(remarkClassify, deviceRemark);
        String alreadyMarkStr;
        if (entry.getRemarkNum() > PRESENT_MARK_COUNT_UPPER_LIMIT_COUNT) {
            String upperLimitStr = mContext
                    .getString(R.string.number_mark_present_upper_limit_str);
            alreadyMarkStr = String.format(Locale.ROOT, "%s %s", markType, upperLimitStr);
        } else if (entry.getRemarkNum() > 1) {
            alreadyMarkStr = mContext.getResources()
                    .getQuantityString(R.plurals.alreadymark_update, entry.getRemarkNum());
            // The plural resource is used as a format string taking the mark type followed by the
            // count, formatted with Locale.ROOT.
            alreadyMarkStr = String.format(Locale.ROOT, alreadyMarkStr, markType,
                    entry.getRemarkNum());
        } else {
            alreadyMarkStr = markType;
        }

        return alreadyMarkStr;
    }

    /**
     * Produces the third-party source line from the app name. When the entry also carries caller
     * ext info, that info is placed in front of the source line through the contact_with_mark
     * format.
     */
    private String appendThirdPartyCallInfo(CallReminderEntry entry) {
        String thirdPartyCallerAppName = entry.getThirdPartyAppName();
        String thirdPartyCallSourceStr = mContext.getResources()
                .getString(R.string.third_party_call_source, thirdPartyCallerAppName);
        if (!TextUtils.isEmpty(entry.getThirdPartyCallerExtInfo())) {
            thirdPartyCallSourceStr = mContext.getResources().getString(R.string.contact_with_mark,
                    entry.getThirdPartyCallerExtInfo(),
                    thirdPartyCallSourceStr);
        }
        return thirdPartyCallSourceStr;
    }

    /**
     * The static invoke helpers let anonymous listeners reach this instance's private actions;
     * each one forwards unchanged to the matching private method.
     */
    public static void invokeCallMenu(CallReminderLogItem item, CallReminderEntry entry, boolean isVideoCall) {
        item.onClickCallMenu(entry, isVideoCall);
    }

    /**
     * Collects the call id of every entry in the card, so a single action clears the missed-call
     * records of the whole group and not just the first entry. It requires mEntrys to be set.
     */
    private void clearMissCallLogs() {
        ArrayList<Long> arrayIds = new ArrayList<>();
        for (CallReminderEntry entry : mEntrys) {
            arrayIds.add(entry.getCallId());
        }
        // clear missed call log.
        MissedCallPubApi.clearMissedCallLog(mContext, arrayIds);
    }

    public static void invokeMessageMenu(CallReminderLogItem item, CallReminderEntry entry) {
        item.onClickMessagMenu(entry);
    }

    public static void invokeContactDetail(CallReminderLogItem item, CallReminderEntry entry) {
        item.startContactDetailActivity(entry);
    }

    public static void invokeDeviceDetail(CallReminderLogItem item, CallReminderEntry entry) {
        item.startDeviceDetailActivity(entry);
    }

    public static void invokeMpcSelect(CallReminderLogItem item, CallReminderEntry entry) {
        item.startMpcSelectActivity(entry);
    }

    /**
     * Maps a remark category to display text. An empty category returns deviceRemark unchanged,
     * which may itself be empty. The six preset categories return localized labels. "w3", "others"
     * and any unknown value fall back to deviceRemark. Example: "fraud" returns number_mark_fraud,
     * "xyz" returns deviceRemark.
     */
    private String getMarkInfo(String remarkClassify, String deviceRemark) {
        String markType;
        if (TextUtils.isEmpty(remarkClassify)) {
            return deviceRemark;
        }

        switch (remarkClassify) {
            case MarkInfo.PRE_W3_PHONE_DESC:
                markType = deviceRemark;
                break;
            case MarkInfo.PRE_TAXI_PHONE_DESC:
                markType = mContext.getString(R.string.number_mark_taxi);
                break;
            case MarkInfo.PRE_HOUSE_AGENT_PHONE_DESC:
                markType = mContext.getString(R.string.number_mark_house_agent);
                break;
            case MarkInfo.PRE_PROMOTE_SALES_PHONE_DESC:
                markType = mContext.getString(R.string.number_mark_promote_sales);
                break;
            case MarkInfo.PRE_EXPRESS_PHONE_DESC:
                markType = mContext.getString(R.string.number_mark_express);
                break;
            case MarkInfo.PRE_CRANK_PHONE_DESC:
                markType = mContext.getString(R.string.number_mark_crank);
                break;
            case MarkInfo.PRE_FRAUD_PHONE_DESC:
                markType = mContext.getString(R.string.number_mark_fraud);
                break;
            case MarkInfo.PRE_INSURANCE_PHONE_DESC:
                markType = mContext.getString(R.string.number_mark_insurance);
                break;
            case MarkInfo.CUSTOM_PHONE_DESC:
            default:
                markType = deviceRemark;
                break;
        }

        return markType;
    }

    private void initView() {
        // DensityUtils reports the system font scale; above the limit the big-font layout is used.
        // Both layouts must contain every id looked up below, or the casts and later calls fail.
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
            // Inflating with this as root attaches the layout's views directly under the
            // FrameLayout.
            LayoutInflater.from(mContext).inflate(R.layout.call_reminder_log_list_big_font_item,
                    this);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.call_reminder_log_list_item,
                    this);
        }

        mCardView = (HwAdvancedCardView) findViewById(R.id.call_reminder_card_view);
        mCardView.setClickAnimationEnable(false);
        mContactLayout = (LinearLayout) findViewById(R.id.contact_item_layout);
        mSubHeader = (SubHeaderView) findViewById(R.id.sub_header_view);
        mSubHeader.setTitleText(R.string.have_read);
        mNameView = (TextView) findViewById(R.id.hicall_contact_name);
        mRemarkName = (TextView) findViewById(R.id.phone_number_tag);
        mVideoButton = (ImageView) findViewById(R.id.hicall_video_button);
        mVoiceButton = (ImageView) findViewById(R.id.hicall_voice_button);
        mMessageButton = (ImageView) findViewById(R.id.hicall_sms_button);
        mMpcButton = (ImageView) findViewById(R.id.hicall_mpc_button);
        mPhotoView = (ImageView) findViewById(R.id.hicall_contacts_avatar);
        mTypeLayout = findViewById(R.id.hicontact_type_layout);
        mTypeIcon = findViewById(R.id.hicontact_type_icon);
        mDetailLogs = findViewById(R.id.log_detail_list);
        mDetailAdapter = new CallReminderDetailAdapter(mContext);
        mDetailLogs.setAdapter(mDetailAdapter);
        // Disabling the list keeps the detail rows from taking touches, so taps land on the card's
        // own listeners.
        mDetailLogs.setEnabled(false);
    }

    /**
     * True only for another user's device of type 12 that is linked to a saved contact (non-zero
     * contact id); in that case setButtonView allows the video button even when the video bit is
     * clear.
     */
    private boolean isContactsWatch(CallReminderEntry entry) {
        return entry != null && entry.getDeviceType() == 12 && !entry.isSelfDevice()
                && entry.getContactId() != 0L;
    }

    /**
     * Dials back the given entry's number. An empty number logs and returns before any intent is
     * built, and the missed-call records are left in place. Otherwise it builds a call intent,
     * adds the comId extras and the optional caller number, starts the call, reports analytics,
     * and clears the group's missed calls.
     */
    private void onClickCallMenu(CallReminderEntry entry, boolean isVideoCall) {
        if (TextUtils.isEmpty(entry.getPhoneNum())) {
            Log.error(TAG, "onClickCallMenu mPhoneNumber is null");
            return;
        }

        Intent intent = new Intent();
        intent.setData(CallUtil.getCallUri(entry.getPhoneNum()));
        IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
        intent.putExtra("extra_is_hicall", true);
        intent.putExtra(EXTRA_DEVICE_TYPE, entry.getDeviceType());
        // Video taps request bidirectional video; voice taps request audio only.
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                isVideoCall ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
        intent.putStringArrayListExtra(EXTRA_PHONE_NUMBERS, new ArrayList<>(
                Arrays.asList(entry.getPhoneNum())));

        // Own devices and non-private devices always add the comId list, even when it is empty.
        // Private devices add it only when the comId is non-empty.
        if (entry.isSelfDevice()) {
            intent.putExtra("extra_is_my_own_device", true);
            intent.putStringArrayListExtra(EXTRA_DEVICE_COMID, new ArrayList<>(
                    Arrays.asList(entry.getComId())));
        } else {
            if (!HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
                intent.putStringArrayListExtra(EXTRA_DEVICE_COMID, new ArrayList<>(
                        Arrays.asList(entry.getComId())));
            } else {
                Log.warn(TAG, "onClickCallMenu other reason put comIds");
                if (!TextUtils.isEmpty(entry.getComId())) {
                    intent.putStringArrayListExtra(EXTRA_DEVICE_COMID, new ArrayList<>(
                            Arrays.asList(entry.getComId())));
                }
            }
        }
        // NEW_TASK allows the call screen to start from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
        String outgoingNum = entry.getOutgoingNum();
        // The caller's own outgoing number is passed only when the messaging feature is supported,
        // the HiCar screen is not showing, and the number is non-empty.
        if (AppConfig.getInstance().isSupportMessageFeature()
                && !HiCarUtils.isInHiCarScreen(mContext)) {
            if (!TextUtils.isEmpty(outgoingNum)) {
                intent.putExtra("extra_caller_phone_number", outgoingNum);
            }
        }
        CallUtil.makeCall(getContext(), intent);
        HiAnalyticsHelper.reportMakeCall(entry.getDeviceType(), isVideoCall, 6600);
        // Runs after makeCall, so the records are cleared even if the call itself fails inside
        // CallUtil.
        clearMissCallLogs();
    }

    /**
     * Opens the in-app compose screen for the entry's number, comId, device type and name. Missed
     * calls are cleared whether or not the start succeeds, because the catch only logs.
     */
    private void onClickMessagMenu(CallReminderEntry entry) {
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setClassName(mContext.getPackageName(), CLASS_NAME_COMPOSE_MESSAGE_ACTIVITY);
        intent.putExtra(EXTRA_PHONE_NUMBERS, entry.getPhoneNum());
        intent.putExtra(EXTRA_DEVICE_COMID, entry.getComId());
        intent.putExtra(EXTRA_DEVICE_TYPE, entry.getDeviceType());
        intent.putExtra(EXTRA_DISPLAY_NAME, entry.getContactName());
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "onClickMessagMenu activity not found exception");
        }
        clearMissCallLogs();
    }

    /**
     * Group entries show only the MPC button. Otherwise visibility comes from merged bits.
     * callTypeProfile starts as audio (1) and gains video (3) if any entry's call type is 1 or 3.
     * A non-zero OR of the positive entry profiles replaces it entirely. Example: profiles 0 and 0
     * with call type 2 give 1, so only voice shows. A profile of 9 gives voice and message bits
     * but no video unless isContactsWatch holds.
     */
    private void setButtonView(CallReminderEntry entry) {
        if (!TextUtils.isEmpty(entry.getGroupId())) {
            mVoiceButton.setVisibility(View.GONE);
            mVideoButton.setVisibility(View.GONE);
            mMessageButton.setVisibility(View.GONE);
            setButtonViewForMpc(entry);
        } else {
            long callTypeProfile = PROFILE_MASK_AUDIO_SUPPORT;
            long profile = 0;
            for (CallReminderEntry item : mEntrys) {
                if (item.getProfile() > 0) {
                    profile |= item.getProfile();
                }

                if (item.getCallType() == CALL_BACK_TYPE_AUDIO
                        || item.getCallType() == CALL_BACK_TYPE_MESSAGE) {
                    callTypeProfile |= PROFILE_MASK_VIDEO_SUPPORT;
                }
            }
            Log.info(TAG, "setButtonView contactId=" + entry.getContactId() + " callTypeProfile="
                    + callTypeProfile + "  profile=" + profile);
            callTypeProfile = profile != 0 ? profile : callTypeProfile;

            // This flag is the negation of shouldHidePhoneNumber, so it is true when the number is
            // not hidden; voice and video both require it to be true.
            boolean isHidePhoneNumber = !shouldHidePhoneNumber(entry);
            // Own-device entries of type 17 never get voice or video buttons, whatever their bits
            // are.
            if ((callTypeProfile & PROFILE_MASK_AUDIO_SUPPORT) != 0 && isHidePhoneNumber
                    && !(entry.isSelfDevice() && entry.getDeviceType() == 17)) {
                setUpVoiceButton(entry);
            } else {
                mVoiceButton.setVisibility(View.GONE);
            }

            if (((callTypeProfile & PROFILE_MASK_VIDEO_SUPPORT) != 0 || isContactsWatch(entry))
                    && isHidePhoneNumber && !(entry.isSelfDevice() && entry.getDeviceType() == 17)) {
                setUpVideoButton(entry);
            } else {
                mVideoButton.setVisibility(View.GONE);
            }

            // The message button needs three conditions together: messaging enabled in shared
            // preferences, an own-device entry, and the receive-message bit.
            if (SharedPreferencesUtils.getMessageEnableState(mContext) && entry.isSelfDevice()
                    && (callTypeProfile & PROFILE_MASK_RECEIVE_MSG_SUPPORT) != 0) {
                setUpMessageButton(entry);
            } else {
                mMessageButton.setVisibility(GONE);
            }

            mMpcButton.setVisibility(View.GONE); // hidden unless this is a group entry
        }
    }

    /**
     * The MPC button is shown only for group entries. Repeat taps are ignored by
     * NoDuplicateClickListener, and a normal tap opens member selection for redial.
     */
    private void setButtonViewForMpc(CallReminderEntry entry) {
        mMpcButton.setVisibility(View.VISIBLE);
        mMpcButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                CallReminderLogItem.invokeMpcSelect(CallReminderLogItem.this, entry);
            }
        });
    }

    /**
     * Picks the card tap action. Group entries open the group chat after a membership check. Own
     * devices open device detail. Other entries open contact detail only when they have a lookup
     * key and the number is not hidden; otherwise no listener is attached here.
     */
    private void setContactLayoutListener(CallReminderEntry entry) {
        if (!TextUtils.isEmpty(entry.getGroupId())) {
            mContactLayout.setOnClickListener(v -> {
                // The helper checks membership and may show a dialog; the chat opens only when it
                // returns true.
                if (new MpcGroupSelectHelper()
                        .checkIsInGroupShowDialog(entry.getGroupId(),
                                mContext)) {
                    GroupDbHelperApi.create().startMessageChatActivity(mContext, entry.getGroupId(), true);
                }
            });
        } else if (entry.isSelfDevice()) {
            mContactLayout.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    CallReminderLogItem.invokeDeviceDetail(CallReminderLogItem.this, entry);
                }
            });
        } else {
            if (TextUtils.isEmpty(entry.getLookup()) || shouldHidePhoneNumber(entry)) {
                Log.info(TAG, "setContactLayoutListener not support unknown number detail");
            } else {
                mContactLayout.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                    }

                    @Override
                    public void onNormalClick(View view) {
                        CallReminderLogItem.invokeContactDetail(CallReminderLogItem.this, entry);
                    }
                });
            }
        }
    }

    /**
     * Chooses the avatar in order of priority: an entry with a contact photo loads the account
     * avatar, a group loads the group avatar, and anything else gets a generated default. The
     * own-device default is keyed by comId with a device bitmap; other defaults are keyed by
     * contact id and name. A type badge is then shown only for other users' devices whose type has
     * an icon.
     */
    private void setPhotoView(CallReminderEntry entry) {
        if (!TextUtils.isEmpty(entry.getContactPhoto())) {
            mIsHasPhoto = true;
            setPhotoViewForContact(entry);
        } else if (!TextUtils.isEmpty(entry.getGroupId())) {
            setPhotoViewForGroupMpc(entry);
        } else {
            mIsHasPhoto = false;
            // Own devices pass no name, so the default image gets no name text. Entries with a
            // hidden number use the third-party caller info instead of the contact name.
            String contactName = entry.isSelfDevice() ? null : entry.getContactName();
            if (shouldHidePhoneNumber(entry)) {
                contactName = entry.getThirdPartyCallerInfo();
            }

            Drawable image;
            if (entry.isSelfDevice()) {
                String identifier = com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                        .convertDeviceComIdIdentifier(entry.getComId());
                ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                        new ContactPhotoManager.DefaultImageRequest(null, identifier,
                                SPEAKER_DEVICE_TYPE, true, true);
                image = ContactPhotoManager.getAvatarDrawableForDevice(mContext.getResources(),
                        defaultImageRequest,
                        ContactPhotoManager.getInstance(
                                mContext)
                                .getDeviceBitmap(entry.getDeviceType(),
                                        SPEAKER_DEVICE_TYPE)
                );
            } else {
                String identifier = com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                        .convertContactIdToLocal(String.valueOf(entry.getContactId()));
                image = com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                        .getDefaultImageForContact(mContext.getResources(),
                                contactName,
                                identifier);
            }
            mPhotoView.setImageDrawable(image);
        }

        // The resource id is only tested against INVALID_TYPE_SRC; the badge image itself is set
        // by ViewUtil from the comId identifier and the device type.
        int typeSrc = typeIcon(entry.getDeviceType());
        int deviceType = entry.getDeviceType();
        if (typeSrc != INVALID_TYPE_SRC && !entry.isSelfDevice()) {
            mTypeLayout.setVisibility(View.VISIBLE);
            String identifier = ContactPhotoManager.convertDeviceComIdIdentifier(
                    entry.getComId());
            ViewUtil.setDeviceAvatar(mTypeIcon, identifier, deviceType);
        } else {
            mTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the avatar for the entry's account id asynchronously; the listener sets the image when
     * the loader calls back. An empty path falls back to a default drawable built from the contact
     * name and an identifier derived from the account id.
     */
    private void setPhotoViewForContact(CallReminderEntry entry) {
        AvatarLoader.OnAvatarWithIdAvailableListener idListener = (avatarId, avatarFullPath) -> {
            if (!TextUtils.isEmpty(avatarFullPath)) {
                AvatarUtils.setImageViewRoundPhoto(mPhotoView, avatarFullPath, avatarId, null);
            } else {
                ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                        new ContactPhotoManager.DefaultImageRequest(
                                entry.getContactName(),
                                NewContactsRepository.getIdentifierByAccountId(avatarId), true);
                mPhotoView.setImageDrawable(ContactPhotoManager
                        .getDefaultAvatarDrawableForContact(mContext.getResources(),
                                defaultImageRequest));
            }
        };
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .accountId(entry.getHwAccountId()).idListener(idListener).build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, TAG);
    }

    private void setPhotoViewForGroupMpc(CallReminderEntry entry) {
        // Looks up the avatar path for the group at index 0; an empty result falls back to a
        // default drawable keyed by the entry's account id.
        String pathDir = GroupDbHelperApi.create().queryGroupAvatar(entry.getGroupId(), 0);
        if (!TextUtils.isEmpty(pathDir)) {
            AvatarUtils.setImageViewRoundPhoto(mPhotoView, pathDir, entry.getHwAccountId(), null);
        } else {
            ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                    new ContactPhotoManager.DefaultImageRequest(
                            entry.getContactName(), NewContactsRepository.getIdentifierByAccountId(
                                    entry.getHwAccountId()), true);
            mPhotoView.setImageDrawable(ContactPhotoManager
                    .getDefaultAvatarDrawableForContact(mContext.getResources(),
                            defaultImageRequest));
        }
    }

    /**
     * Sets the name and remark lines. Name priority, lowest first: contact name, third-party
     * caller info when the number is hidden, then the group-name format for groups. With more than
     * one entry a count is added: "Alice" with 3 entries becomes contact_with_count(Alice, 3). An
     * empty final name leaves the previous text in place.
     */
    private void setTextView(CallReminderEntry entry) {
        String finalDisplayName = entry.getContactName();
        boolean isHidePhoneNumber = shouldHidePhoneNumber(entry);
        if (isHidePhoneNumber) {
            finalDisplayName = entry.getThirdPartyCallerInfo();
        }
        if (!TextUtils.isEmpty(entry.getGroupId())) {
            finalDisplayName = String.format(Locale.ROOT,
                    getResources().getString(R.string.mpc_group_chat_temp_name),
                    GroupDbHelperApi.create().queryGroupName(entry.getGroupId()));
        }

        if (mEntrys.size() > 1) {
            finalDisplayName = mContext
                    .getString(R.string.contact_with_count, finalDisplayName, mEntrys.size());
        }
        if (!TextUtils.isEmpty(finalDisplayName)) {
            mNameView.setText(finalDisplayName);
        }
        // Private-device names are cut at the end, others in the middle, which keeps both ends of
        // a number-like name visible.
        if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
            mNameView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        // Remark priority: device remark, then the mark-count text for private devices, then the
        // third-party source when the number is hidden, which overrides both. The line is hidden
        // when the text is empty or the category is "w3".
        String remark = entry.getDeviceRemark();
        if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
            remark = appendMarkCount(entry);
        }
        if (isHidePhoneNumber) {
            remark = appendThirdPartyCallInfo(entry);
        }
        if (!TextUtils.isEmpty(remark) && !"w3".equals(entry.getRemarkClassify())) {
            mRemarkName.setText(remark);
            mRemarkName.setVisibility(VISIBLE);
        } else {
            mRemarkName.setVisibility(View.GONE);
        }
    }

    /**
     * Each button setup follows the same pattern: show the button, then attach a
     * NoDuplicateClickListener that sends report 6603 with the button's callback type before
     * dispatching the action.
     */
    private void setUpMessageButton(CallReminderEntry entry) {
        mMessageButton.setVisibility(View.VISIBLE);
        mMessageButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View view) {
                HiAnalyticsHelper.sendReport(6603,
                        MapHelper.getValue(6603),
                        CALL_BACK_TYPE_MESSAGE);
                CallReminderLogItem.invokeMessageMenu(CallReminderLogItem.this, entry);
            }
        });
    }

    /**
     * The video button dispatches to onClickCallMenu with isVideoCall true.
     */
    private void setUpVideoButton(CallReminderEntry entry) {
        mVideoButton.setVisibility(View.VISIBLE);
        mVideoButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                HiAnalyticsHelper.sendReport(6603,
                        MapHelper.getValue(6603),
                        CALL_BACK_TYPE_VIDEO);
                CallReminderLogItem.invokeCallMenu(CallReminderLogItem.this, entry, true);
            }
        });
    }

    /**
     * The voice button dispatches to onClickCallMenu with isVideoCall false.
     */
    private void setUpVoiceButton(CallReminderEntry entry) {
        mVoiceButton.setVisibility(View.VISIBLE);
        mVoiceButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                HiAnalyticsHelper.sendReport(6603,
                        MapHelper.getValue(6603),
                        CALL_BACK_TYPE_AUDIO);
                CallReminderLogItem.invokeCallMenu(CallReminderLogItem.this, entry, false);
            }
        });
    }

    /**
     * True only for another user's entry that has a non-empty third-party app name; a null entry
     * or an own-device entry returns false. Text, photo, buttons and listener all branch on it.
     */
    private boolean shouldHidePhoneNumber(CallReminderEntry entry) {
        if (entry == null) {
            return false;
        }
        return !entry.isSelfDevice() && !TextUtils.isEmpty(entry.getThirdPartyAppName());
    }

    /**
     * Opens the contact detail screen in the MeeTime package using a lookup URI built from the
     * contact id and lookup key. The detail extras are added only when the URI is non-null, and
     * the account id only for non-private devices. Start failures are logged; missed calls are not
     * cleared on this path.
     */
    private void startContactDetailActivity(CallReminderEntry entry) {
        Uri uri = ContactsContract.Contacts.getLookupUri(entry.getContactId(), entry.getLookup());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(CommonConstants.getMeeTimePackageName());
        intent.setClassName(CommonConstants.getMeeTimePackageName(),
                MEETIME_CONTACT_DETAIL_ACTIVITY);
        intent.putExtra(EXTRA_FROM_CONTACT_LIST, true);
        if (uri != null) {
            intent.putExtra(EXTRA_URI_CONTACT_ID, entry.getContactId());
            intent.putExtra(EXTRA_LIST_TO_DETAIL_URI, uri.toString());
            intent.putExtra(EXTRA_CONTACT_WITH_PHOTO, mIsHasPhoto);
            if (!HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
                intent.putExtra("account_id", entry.getHwAccountId());
            }
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "setContactLayoutListener contact detail ActivityNotFoundException");
        } catch (SecurityException e) {
            Log.error(TAG, "setContactLayoutListener contact detail SecurityException");
        }
    }

    /**
     * Device type 17 shows a "not supported" toast instead of opening detail. Otherwise the comId
     * is sent under both the comId and call-log-number keys, and start failures are logged.
     */
    private void startDeviceDetailActivity(CallReminderEntry entry) {
        if (entry.getDeviceType() == 17) {
            Toast.makeText(mContext, mContext.getString(R.string.not_support_calllog_detail),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClassName(CommonConstants.getMeeTimePackageName(),
                    MEETIME_DEVICE_DETAIL_ACTIVITY);
            intent.putExtra(EXTRA_DEVICE_COMID, entry.getComId());
            intent.putExtra(EXTRA_CALL_LOG_NUMBER, entry.getComId());
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.error(TAG, "setContactLayoutListener self device ActivityNotFoundException");
            } catch (SecurityException e) {
                Log.error(TAG, "setContactLayoutListener self device SecurityException");
            }
        }
    }

    /**
     * Opens member selection with the group id, existing members and participant digest, but only
     * after the membership check passes. Missed calls are cleared even when the check fails or the
     * start throws.
     */
    private void startMpcSelectActivity(CallReminderEntry entry) {
        if (new MpcGroupSelectHelper()
                .checkIsInGroupShowDialog(entry.getGroupId(),
                        mContext))
        {
            Intent selectIntent = new Intent(mContext, MpcMemberSelectActivity.class);
            selectIntent.setAction("com.huawei.meetime.action.mpc.MPC_SELECT_AND_REDIAL");
            selectIntent.putExtra("extra_is_hicall", true);
            selectIntent.putExtra("key_is_multiparty_call", true);
            selectIntent.putExtra("key_group_id", entry.getGroupId());
            selectIntent.putExtra("key_exist_members", entry.getPhoneNum());
            selectIntent.putExtra("participants_digest", entry.getParticipantsDigest());
            try {
                mContext.startActivity(selectIntent);
            } catch (ActivityNotFoundException activityNotFoundException) {
                Log.error(TAG, "startMpcSelectActivity ActivityNotFoundException");
            }
        }
        clearMissCallLogs();
    }

    /**
     * Returns a drawable resource id for device types that have a badge and -1 for all others; for
     * example, 10004 gives the smart-device icon and 12 gives -1.
     */
    private int typeIcon(int deviceType) {
        int iconTpyeSrc;
        switch (deviceType) {
            case SPEAKER_DEVICE_TYPE:
                iconTpyeSrc = R.drawable.contacts_ic_speaker;
                break;
            case KIDS_WATCH_DEVICE_TYPE:
                iconTpyeSrc = R.drawable.contacts_ic_kids_watch;
                break;
            case TV_DEVICE_TYPE:
                iconTpyeSrc = R.drawable.contacts_ic_tv;
                break;
            case 10002:
            case 10003:
            case 10004:
            case 10006:
            case 10007:
            case 10008:
                iconTpyeSrc = R.drawable.contacts_ic_smart_device;
                break;
            case 13:
                iconTpyeSrc = R.drawable.ic_hicall_mobile_intelligent_vision;
                break;
            case 18:
                iconTpyeSrc = R.drawable.ic_hicall_huawei_robot;
                break;
            default:
                iconTpyeSrc = -1;
                break;
        }
        return iconTpyeSrc;
    }

    /**
     * Stores the caller's list by reference; call it before setViews or setCardViewMargin.
     */
    public void setCallReminderEntrys(ArrayList<CallReminderEntry> entrys) {
        mEntrys = entrys;
    }

    /**
     * Sets the card margins according to the item's position in the list.
     *
     * @param index index
     * @param count count
     */
    public void setCardViewMargin(int index, int count) {
        // The card's top margin is set only for the first card when its first entry is unread, and
        // its bottom margin only for the last card in portrait. The layout params must be
        // LinearLayout params, meaning the card's parent is a LinearLayout, or the method returns
        // without changes.
        if (mCardView == null || mEntrys == null || mContext == null) {
            Log.warn(TAG, "setCardViewMargin param is null");
            return;
        }
        View groupView = mCardView;
        ViewGroup.LayoutParams layoutParams = groupView.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            Log.warn(TAG, "groupParams is not instanceof LinearLayout.LayoutParams");
            return;
        }
        CallReminderEntry entry = mEntrys.get(0);
        if (index == 0 && entry != null && !entry.isRead()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.topMargin = getResources()
                    .getDimensionPixelSize(R.dimen.card_padding_top);
            mCardView.setLayoutParams(params);
        }
        Configuration configuration = mContext.getResources().getConfiguration();
        if (index + 1 == count
                && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.bottomMargin = getResources()
                    .getDimensionPixelSize(R.dimen.reminder_contact_split_bar_height);
            mCardView.setLayoutParams(params);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the "have read"
     * header; it does nothing before the header is found.
     */
    public void setSubHeaderVisible(int visible) {
        if (mSubHeader == null) {
            return;
        }
        mSubHeader.setVisibility(visible);
    }

    /**
     * set view
     */
    public void setViews() {
        // The order matters: setPhotoView sets mIsHasPhoto, which a later contact-detail tap
        // reads. The adapter receives the whole list so every grouped call appears as a detail
        // row.
        if (mEntrys == null || mEntrys.isEmpty()) {
            Log.warn(TAG, "setViews mEntrys is null or empty");
            return;
        }
        CallReminderEntry entry = mEntrys.get(0);
        setPhotoView(entry);
        setTextView(entry);
        setButtonView(entry);
        setContactLayoutListener(entry);
        mDetailAdapter.setEntrys(mEntrys);
        mDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the category keys that getMarkInfo compares with entry.getRemarkClassify; the private
     * constructor prevents instances, and the outer class can read the private fields because the
     * class is nested.
     */
    public static class MarkInfo {
        private static final String PRE_CRANK_PHONE_DESC = "crank"; // crank

        private static final String PRE_FRAUD_PHONE_DESC = "fraud"; // fraud

        private static final String PRE_HOUSE_AGENT_PHONE_DESC = "house agent"; // house agent

        private static final String PRE_INSURANCE_PHONE_DESC = "insurance"; // insurance

        private static final String PRE_PROMOTE_SALES_PHONE_DESC = "promote sales"; // promote
                                                                                    // sales
        private static final String PRE_EXPRESS_PHONE_DESC = "express";
        private static final String PRE_TAXI_PHONE_DESC = "taxi"; // taxi

        private static final String PRE_W3_PHONE_DESC = "w3"; // w3
        private static final String CUSTOM_PHONE_DESC = "others";

        private MarkInfo() {
        }
    }
}
