/*
 * Renders one row of a contact list and wires its call, message and detail actions. The public
 * bind and show methods fill the row: bindItemType sets up the buttons, showDisplayText and
 * showSnippetInfo draw the name and the matched field with highlight spans, and showSectionHeader
 * and updateContactStoryView decorate it. A voice or video tap runs startHiCall, which filters the
 * item's devices, groups them into private and shared sets, then calls directly or opens a
 * selection dialog. A message tap loads the contact; two listeners then build detail entries,
 * collect chat-capable numbers and start a chat. Highlighting reads state from setQueryString,
 * setHighlightedPrefix and setSearchMatchType, so those calls must come before showDisplayText.
 */
package com.huawei.hicontacts.meetime.hicontacts;


import com.huawei.hicontacts.utils.MeeTimeMessageUtils.MeeTimeChatMessageInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.pinyin.SearchMatch;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.TextUtil;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.base.BaseListItemView;
import com.huawei.hicontacts.calllog.IntentProvider;
import com.huawei.hicontacts.calllog.PhoneCallDetailsViews;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.detail.ContactDetailModel;
import com.huawei.hicontacts.detail.ContactLoaderModel;
import com.huawei.hicontacts.detail.IContactDetailModel;
import com.huawei.hicontacts.detail.IContactLoaderModel;
import com.huawei.hicontacts.meetime.communication.DeviceCallInfo;
import com.huawei.hicontacts.meetime.communication.HiCallDeviceSelectionDialogFragment;
import com.huawei.hicontacts.meetime.communication.HiCallNumberInfo;
import com.huawei.hicontacts.meetime.communication.NumberSelectionDialogForChat;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.ContactLoader;
import com.huawei.hicontacts.mpc.MpcSelectedRepo;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.statistical.HiCallReport;
import com.huawei.hicontacts.statistical.ReportMoreParameter;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallDeviceData;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.HiContactListItemViewHelper;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.hicontacts.utils.PhoneItem;
import com.huawei.contacts.dialpadfeature.dialpad.RoamingData;
import com.huawei.hicontacts.utils.ScreenUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps per-bind state in fields: numbers, search flags, highlight prefixes and the loaded
 * contact. A reused instance therefore carries the previous bind's values until a setter or the
 * next bind overwrites them.
 */
public class HiContactListItemView extends BaseListItemView {
    /**
     * Cap on the font-scale factor for the header and name text. Once the system scale reaches
     * 1.45, the header text is fixed at 14 × 1.45 = 20.3 dip instead of growing further.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * Base name size used by updateLargeText; multiplied by the 1.45 cap it becomes 23.2 dip.
     */
    private static final float NAME_FONT_SIZE = 16;

    private static final float BODY_FONT_SIZE = 14;

    /**
     * Applied to the name view only in three-line display mode, where the single-line limit is
     * lifted.
     */
    private static final int NAME_TEXT_VIEW_MAX_LINES = 2;

    /**
     * Intent extra key that, together with ADDRESS, carries the query string to the detail screen.
     */
    private static final String NICKNAME = "nickName";

    private static final String ADDRESS = "address";

    private static final String EMPTY_STRING = "";

    private static final String TAG = "HiContactListItemView";

    /**
     * Local broadcast action sent before a call started from this row; see
     * resetClearDigitsOnStopByHiCallSearch.
     */
    private static final String ACTION_CLEAR_DIALPAD_DIGIST = "action_clear_dialpad_digist";

    /**
     * Value compared with getSupportMessageService and getMessageAbility to decide whether an
     * entry or device takes part in messaging.
     */
    private static final int SUPPORT_HICALL_MESSAGE = 111;

    /**
     * Serves both as the disabled match type and as the not-found bound for indexOf in
     * highlightMatchInitials2.
     */
    private static final int INVALID_NUM = -1;

    /**
     * Initial capacity of the StringBuffers handed to the match helpers; the buffers grow as
     * needed.
     */
    private static final int DEFAULT_LENGTH = 16;

    /**
     * Remembered layout resource, so isViewLayoutValid can tell whether the screen state now
     * selects a different layout.
     */
    private int mLayoutId;

    /**
     * Interval passed to AppUtils.isFastClick by the voice, video and message buttons; when that
     * check reports a fast click, the tap is dropped.
     */
    private final static int MINIMUM_CLICK_TIME_INTERVAL = 1000;

    /**
     * Separator used to split a multi-keyword query and to replace line separators in
     * multi-keyword snippets.
     */
    private static final String CONTACT_SEARCH_BREAK = " ";

    private ImageView mPhotoView;

    private ImageView mVideoButton;

    private ImageView mVoiceButton;

    private FragmentManager mFragmentManager;

    /**
     * Query characters to highlight. In single-keyword mode the spaces are removed; in
     * multi-keyword mode they are normalized per keyword. showDisplayName clears them after a
     * successful single-keyword highlight.
     */
    private char[] mHighlightedPrefixes;

    /**
     * Span buffer holding the displayed name. showDisplayName recreates it for every bind, and
     * each highlight pass adds colour spans and then pushes it to mNameView.
     */
    private SpannableString mSpannable;

    /**
     * Name highlighting runs only while this is 40 or 32; setSearchMatchType sets it to -1 to turn
     * highlighting off.
     */
    private int mSearchMatchType = 40;

    /**
     * Match type for the snippet line in multi-keyword search, chosen in setSearchMatchType.
     * showSnippetInfoMultiHighlight resets it to 40 once it has used it.
     */
    private int mSnippetMatchType = 40;

    /**
     * Set whenever any span reaches the name. If it is still false after the main pass,
     * highlightMatchInitials falls back to a plain substring match.
     */
    private boolean isTextHighlighted;

    /**
     * When true, bindHiCallItemType makes a tap on the whole row start a voice call.
     */
    private boolean isSearchFromDialpad;

    /**
     * Switches highlighting and snippet logic to per-keyword mode; set only by setSearchMatchType.
     */
    private boolean isMultiSearchContacts = false;

    /**
     * Per-keyword match types, cloned in setSearchMatchType and indexed in parallel with the
     * space-split query.
     */
    private int[] mMatchTypeArray = null;

    /**
     * Current search query. When it is empty, name highlighting and snippets are skipped and the
     * detail button does nothing.
     */
    private String mQueryString;

    private View mDetailView;

    private View mContactInfoLayout;

    private View mAvatarViewContainer;

    private LinearLayout mContactBasicInfoContainer;

    /**
     * Told the contact id when the message button is tapped, before the contact load starts.
     */
    private HiCallAdapter.SmsButtonClickListener smsButtonClickListener;

    private RingView mStoryRing;

    /**
     * Private-device detail entries. They are replaced by a shallow copy of the model's list once
     * entries are built, and the first element supplies the per-number maps read by the message
     * builders.
     */
    private List<ContactDetailEntry.DetailViewEntry> mPrivatePhoneDeviceHiCallEntries =
            new ArrayList<>(1);

    /**
     * Cleared and refilled on each startContactOtherDetailChat with the entries whose message
     * service is supported.
     */
    private List<ContactDetailEntry.DetailViewEntry> mOtherPhoneDeviceHiCallEntries =
            new ArrayList<>(1);

    /**
     * Numbers that have at least one message-capable device; rebuilt by handleSupportMeeTimeChat
     * before a chat starts.
     */
    private List<String> mSupportMeeTimeChatNumberList = new ArrayList<>();

    private View mItemHeaderView;

    private TextView mItemHeaderText;

    private String mDisplayName;

    /**
     * Stays null until a contact load completes. Until then the message builders fall back to an
     * empty display name.
     */
    private Contact mContactData;

    /**
     * Replaced with a fresh instance on every message tap. startChat and startOtherDeviceChat
     * remove the loaded listener from it after launching a chat.
     */
    private IContactLoaderModel mContactLoaderModel;

    private IContactDetailModel mIContactDetailModel;

    private CheckInCallCallback mCheckInCallCallback;

    private ImageView mSmsButton;

    private ImageView mCarrierVoiceButton;

    private View mTypeLayout;

    private ImageView mTypeIcon;

    private TextView mPhoneNumberView;

    private CheckBox mCheckBox;

    private FrameLayout mCheckBoxContainer;

    /**
     * Numbers of the current item, set by bindItemType: normalized numbers for mimetype 3, raw
     * keys otherwise. showSnippetInfo also looks up the matched field in this list.
     */
    private ArrayList<String> mNumber;

    /**
     * Opens the detail screen for the query string. In split-screen mode it opens a fragment and
     * posts HideDialPadEvent; otherwise it starts ContactDetailActivity.
     */
    private View.OnClickListener mDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(mQueryString)) {
                Log.info(TAG, "no valid number.");
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(ADDRESS, mQueryString);
            intent.putExtra(NICKNAME, mQueryString);
            intent.putExtra("isFromRcsGroupChat", true);

            // 处于平板分屏模式(小窗模式)
            if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
                // The fragment path reads these call-log style extras. jumpToContactInFragment
                // forwards the whole extras bundle as fragment arguments.
                intent.putExtra("INTENT_FROM_DIALER", true);
                intent.putExtra("EXTRA_CALL_LOG_NUMBER", mQueryString);
                intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", mQueryString);
                intent.putExtra("EXTRA_OUTGOING_NUM", EMPTY_STRING);
                jumpToContactInFragment(intent);

                // 如果处于小窗模式,需要隐藏拨号盘view
                EventBus.getDefault().post(new HideDialPadEvent());
            } else {
                // Outside split-screen, the same address and nickname extras go to a full
                // activity.
                intent.setClass(mContext, ContactDetailActivity.class);
                ActivityStartHelper.startActivity(mContext, intent);
            }
        }
    };

    /**
     * Receives the contact loaded after a message tap and starts entry building. A null contact
     * ends the flow here, and no chat opens.
     */
    private ContactLoader.ContactLoadedListener mContactLoadedListener = new ContactLoader.ContactLoadedListener() {
        @Override
        public void onContactLoaded(Contact contactData) {
            if (contactData == null) {
                Log.error(TAG, "onContactLoaded contactData is null!");
                return;
            }
            // The contact is stored before buildEntries, so the completion callback can read its
            // name and id when building message infos.
            setContactData(contactData);
            getContactDetailModel().buildEntries(mContext, contactData);
        }
    };

    /**
     * Runs once detail entries exist. It copies the private entries, recomputes the chat numbers
     * and starts a chat.
     */
    private IContactDetailModel.ContactEntryBuildCompletedListener mContactEntryBuildCompletedListener = new IContactDetailModel.ContactEntryBuildCompletedListener() {
        @Override
        public void buildContactInfoEntryCompleted(Contact contactData) {
            ArrayList<ContactDetailEntry.DetailViewEntry> privateHiCallEntries =
                    getContactDetailModel().getPrivatePhoneDeviceHiCallEntries();
            if (privateHiCallEntries != null) {
                // ArrayList.clone gives a shallow copy. The view's list can be replaced
                // independently, but the entry objects are still shared with the model.
                Object cloneObj = privateHiCallEntries.clone();
                if (cloneObj instanceof ArrayList) {
                    setPrivatePhoneDeviceHiCallEntries((ArrayList<ContactDetailEntry.DetailViewEntry>) (cloneObj));
                }
            }
            // Chat numbers must be rebuilt from the newly copied entries before
            // startContactDetailChat checks them.
            refreshSupportMeeTimeChat();
            // 优先启动当前号码的信息会话
            if (!startContactDetailChat()) {
                // Runs only when the private-device path returns false: no private entries, no
                // chat numbers, or a null first entry.
                startContactOtherDetailChat();
            }
        }
    };

    public HiContactListItemView(@NonNull Context context) {
        this(context, false, false);
    }

    /**
     * isPickContact and isPhoneMatchedWindow affect only layout choice and button sizing in
     * initViews.
     */
    public HiContactListItemView(@NonNull Context context, boolean isPickContact,
                                 boolean isPhoneMatchedWindow) {
        super(context);
        mContext = context;
        mContactLoaderModel = new ContactLoaderModel(context);
        mIContactDetailModel = new ContactDetailModel();
        // The listener is registered before any load can start, so a completed build always
        // reaches mContactEntryBuildCompletedListener.
        mIContactDetailModel.setContactInfoEntryListener(mContactEntryBuildCompletedListener);
        initViews(context, isPickContact, isPhoneMatchedWindow);
        initHighlightColor();
    }

    /**
     * 适老化处理
     */
    private void adapterOlderPersonFont() {
        // Sets the top margin of the info container by font scale band. Scales from 1.75 up to 2.0
        // use margin_l, and scales from 2.0 up to 3.2 use the editor image margin. Any other
        // scale, 1.0 for example, uses hicall_call_arrow_height. Nothing changes unless the
        // container sits in a RelativeLayout.
        float scaleRatio = DensityUtils.getFontSizeScale();
        ViewGroup.LayoutParams contentParams = mContactBasicInfoContainer.getLayoutParams();
        if (contentParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) contentParams;
            if (scaleRatio >= 1.75f && scaleRatio < 2.0f) {// 最大化适配 1.75f
                parentParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.margin_l);
                mContactBasicInfoContainer.setLayoutParams(parentParams);
            } else if (scaleRatio >= 2.0f && scaleRatio < 3.2f) {// 最大化适配3.2f
                parentParams.topMargin =
                        mContext.getResources().getDimensionPixelSize(R.dimen.contact_editor_fields_image_margin_top);
                mContactBasicInfoContainer.setLayoutParams(parentParams);
            } else {
                parentParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.hicall_call_arrow_height);
                mContactBasicInfoContainer.setLayoutParams(parentParams);
            }
        }
    }

    /**
     * Groups private devices by formatted number. The first device seen for a number creates the
     * HiCallNumberInfo with that device's type and outgoing number; later devices only append
     * their communication id. For example, two private devices on one number produce one info
     * holding two ids.
     */
    private void addPrivateDeviceToMap(String formattedNumber, long contactId,
                                       String outgoingNumber, HiCallDeviceData deviceData,
                                       Map<String, HiCallNumberInfo> privateDeviceMap) {
        HiCallNumberInfo numberInfo = privateDeviceMap.get(formattedNumber);
        List<String> devicesForTheNumber;
        if (numberInfo == null) {
            numberInfo = new HiCallNumberInfo();
            numberInfo.setContactId(contactId);
            numberInfo.setPhoneNumber(formattedNumber);
            numberInfo.setOutgoingNum(outgoingNumber);
            numberInfo.setDeviceType(deviceData.getDeviceType());
            devicesForTheNumber = new ArrayList<>(8);
            numberInfo.setDeviceComIdList(devicesForTheNumber);
            privateDeviceMap.put(formattedNumber, numberInfo);
        }
        devicesForTheNumber = numberInfo.getDeviceComIdList();
        devicesForTheNumber.add(deviceData.getDeviceComId());
    }

    /**
     * Adds a shared device unless another entry already has the same communication id, so each id
     * appears at most once. Null outgoing or formatted numbers are stored as empty strings.
     */
    private void addSharedDeviceToList(long contactId, String outgoingNumber,
                                       HiCallDeviceData deviceData, List<DeviceCallInfo> sharedDeviceList) {
        if (sharedDeviceList == null) {
            Log.error(TAG, "addSharedDeviceToList,list is null,return");
            return;
        }

        for (DeviceCallInfo deviceInfo : sharedDeviceList) {
            String existingDeviceId = deviceInfo.getDeviceComId();
            if (existingDeviceId != null) {
                if (existingDeviceId.equals(deviceData.getDeviceComId())) {
                    return;
                }
            }
        }

        DeviceCallInfo deviceCallInfo = new DeviceCallInfo();
        deviceCallInfo.setContactId(contactId);
        if (outgoingNumber == null) {
            outgoingNumber = "";
        }
        deviceCallInfo.setOutGoingNumber(outgoingNumber);
        deviceCallInfo.setPhoneNumber(deviceData.getPhoneNumber());
        String formattedNumber = deviceData.getFormattedPhoneNumber();
        if (formattedNumber == null) {
            formattedNumber = "";
        }
        deviceCallInfo.setFormattedPhoneNumber(formattedNumber);
        deviceCallInfo.setDeviceComId(deviceData.getDeviceComId());
        deviceCallInfo.setDeviceType(deviceData.getDeviceType());
        deviceCallInfo.setRemarkName(deviceData.getRemarkName());
        sharedDeviceList.add(deviceCallInfo);
    }

    /**
     * Binds a row for ordinary phone calls: all network-call buttons are hidden and only the
     * carrier voice button remains. That button is hidden too on a Wi-Fi-only tablet.
     */
    private void bindCarrierCallItemType(HiCallContactListItemParam param,
                                         ArrayList<String> phoneNumber, FragmentManager manager) {
        mTypeLayout.setVisibility(GONE);

        mVideoButton.setVisibility(GONE);
        mVoiceButton.setVisibility(GONE);

        mSmsButton.setVisibility(GONE);
        if (Constants.IS_TABLET && CommonUtilMethods.isWifiOnly(mContext)) {
            mCarrierVoiceButton.setVisibility(GONE);
        } else {
            mCarrierVoiceButton.setVisibility(VISIBLE);
        }
        mCarrierVoiceButton.setOnClickListener(v -> {
            HiAnalyticsHelper.report(7009);
            // With several numbers, a carrier call selection opens. With exactly one non-empty
            // number, a CHOOSE_SUB intent is sent with the display name as roaming data. Otherwise
            // the tap only logs a warning.
            if (phoneNumber.size() > 1) {
                HiCallUtils.Companion.startCarrierCallSelect(mContext, phoneNumber, manager, param);
            } else if ((!phoneNumber.isEmpty()) && !TextUtils.isEmpty(phoneNumber.get(0))) {
                Uri uri = Uri.fromParts("tel", phoneNumber.get(0), null);
                Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", uri);
                intent.setPackage(CommonConstants.getHwContactsPackageName());
                HelpUtils.addIntentSafePrintFlag(intent);
                IntentProvider.addRoamingDataIntent(intent,
                        new RoamingData(param.getDisplayName(), null, null, null, 0L));
                intent.putExtra("extra_is_dial_assistant_enable", true);
                ActivityStartHelper.startActivityWithToast(mContext, intent,
                        "startChooseSubActivity method activity not found!");
                CallUtil.calloutLog(TAG, "contact detail");
            } else {
                Log.warn(TAG, "phoneNumber is null");
            }
        });
    }

    /**
     * Binds a row for network calls. The device-type badge, the voice and video buttons and the
     * message button are each set from the item's devices and capability flags, and the carrier
     * button is hidden.
     */
    private void bindHiCallItemType(HiCallContactListItemParam param, ArrayList<String> phoneNumber,
                                    FragmentManager manager, boolean showDetail) {
        mFragmentManager = manager;

        // The badge type comes from the earliest registered device. The avatar identifier comes
        // from the first device in the list, which may be a different one.
        int earliestDeviceType = getEarliestDeviceType(param);
        int deviceTypeResId = HiContactListItemViewHelper.typeIcon(earliestDeviceType);
        List<HiCallDeviceData> devicesData = param.getDeviceList();
        String deviceCommunicationID = (!devicesData.isEmpty()) ?
                devicesData.get(0).getDeviceComId() : "";
        // typeIcon returns -1 when the type has no icon, and the badge area is then hidden
        // entirely.
        if (deviceTypeResId == -1) {
            mTypeLayout.setVisibility(GONE);
        } else {
            mTypeLayout.setVisibility(VISIBLE);
            String identifier =
                    ContactPhotoManager.convertDeviceComIdIdentifier(deviceCommunicationID);
            ViewUtil.setDeviceAvatar(mTypeIcon, identifier, earliestDeviceType);
        }

        // Profile bitmask: bit 1 enables the voice button and bit 2 the video button. A profile of
        // 3 shows both, and a profile of 2 shows only video.
        int deviceProfiles = param.getDeviceProfiles();

        // 判断设备是否支持音频将对应的音频控制按钮的可见性设置为visible
        if ((deviceProfiles & 1) != 0) {
            handleSupportAudio(param, phoneNumber, manager, showDetail);
        } else {
            mVoiceButton.setVisibility(GONE);
            mVoiceButton.setOnClickListener(null);
        }
        // 判断设备是否支持视频将对应的视频控制按钮的可见性设置为visible
        if ((deviceProfiles & 2) != 0) {
            handleSupportVideo(param, phoneNumber, manager, showDetail);
        } else {
            mVideoButton.setVisibility(GONE);
            mVideoButton.setOnClickListener(null);
        }
        // Whichever of this and setOnItemClickListener runs last owns the row's click listener.
        if (isSearchFromDialpad) {
            mContactInfoLayout.setOnClickListener((view) -> {
                resetClearDigitsOnStopByHiCallSearch();
                startHiCall(param, phoneNumber, false, manager, showDetail);
            });
        }
        // The message button needs three things: message support on the item, a screen for which
        // isInHiCarScreen is false, and the message feature enabled in AppConfig. The device type
        // then decides the final visibility.
        if (isSupportHicallMessage(param) && !HiCarUtils.isInHiCarScreen(mContext) && AppConfig.getInstance().isSupportMessageFeature()) {
            handleSupportHicallMessage(param, manager, earliestDeviceType);
        } else {
            mSmsButton.setVisibility(GONE);
            mSmsButton.setOnClickListener(null);
        }
        mCarrierVoiceButton.setVisibility(GONE);
    }

    /**
     * Builds chat info for one number from the first private entry. The device lists come from
     * that entry's per-number maps. When the entry has no support map, the private entries with
     * message service 111 are collected instead, using each one's current id or its data.
     */
    private MeeTimeMessageUtils.MeeTimeChatMessageInfo buildChatMessageInfo(String number,
                                                                            ContactDetailEntry.DetailViewEntry detailViewEntry) {
        MeeTimeMessageUtils.MeeTimeChatMessageInfo messageInfo =
                new MeeTimeMessageUtils.MeeTimeChatMessageInfo();
        if (mContactData != null) {
            messageInfo.setDisplayName(mContactData.getDisplayName());
            messageInfo.setContactId(mContactData.getId());
        } else {
            messageInfo.setDisplayName(EMPTY_STRING);
            // With no loaded contact, setPadData fills per-number device maps on the private
            // entries, so the lookups below can find ids.
            setPadData();
        }
        messageInfo.setPhoneNumber(number);
        // The account id comes from the first private entry's number map. It is empty when there
        // are no entries or no map.
        messageInfo.setHwAccountId(getHwAccountIdByNumber(number));

        messageInfo.setIsFrom(1);
        Map<String, List<String>> numberDeviceListMap = detailViewEntry.getNumberDeviceListMap();
        if (numberDeviceListMap != null) {
            messageInfo.setAllDeviceComIdList(numberDeviceListMap.get(number));
        }
        Map<String, List<String>> entryNumberSupportMessageDeviceListMap =
                detailViewEntry.getNumberSupportMessageDeviceListMap();
        if (entryNumberSupportMessageDeviceListMap != null) {
            List<String> supportMessageDeviceComIdList =
                    entryNumberSupportMessageDeviceListMap.get(number);
            // An empty list or a list of only null ids is replaced, in place inside the entry's
            // map, by the entry's data value. For example, [null] becomes [data].
            if (isAllNull(supportMessageDeviceComIdList)) {
                if (supportMessageDeviceComIdList != null) {
                    supportMessageDeviceComIdList.clear();
                    supportMessageDeviceComIdList.add(detailViewEntry.data);
                }
            }
            messageInfo.setSupportMessageDeviceComIdList(supportMessageDeviceComIdList);
        } else {
            // Ids are gathered only from entries whose message service equals 111. If none
            // qualify, the support list is left unset.
            List<String> supportMessageDeviceComIdList = new ArrayList<>();
            for (ContactDetailEntry.DetailViewEntry entry : mPrivatePhoneDeviceHiCallEntries) {
                if (entry != null && entry.getSupportMessageService() == SUPPORT_HICALL_MESSAGE) {
                    String comId = TextUtils.isEmpty(entry.getCurrentComId()) ? entry.data
                            : entry.getCurrentComId();
                    supportMessageDeviceComIdList.add(comId);
                }
            }
            if (!supportMessageDeviceComIdList.isEmpty()) {
                messageInfo.setSupportMessageDeviceComIdList(supportMessageDeviceComIdList);

            }
        }
        messageInfo.setMarkInfo("");
        return messageInfo;
    }

    /**
     * Builds chat info for a device outside the private set. Name, id and account id come from the
     * loaded contact, and the uid from the entry. There is no private-entry fallback when the
     * entry lacks a support map.
     */
    private MeeTimeMessageUtils.MeeTimeChatMessageInfo buildMessageInfo(String number,
                                                                        ContactDetailEntry.DetailViewEntry detailViewEntry) {
        MeeTimeMessageUtils.MeeTimeChatMessageInfo messageInfo =
                new MeeTimeMessageUtils.MeeTimeChatMessageInfo();
        if (mContactData != null) {
            messageInfo.setDisplayName(mContactData.getDisplayName());
            messageInfo.setContactId(mContactData.getId());
            messageInfo.setHwAccountId(mContactData.getHwAccountId());
        } else {
            messageInfo.setDisplayName(EMPTY_STRING);
            Log.error(TAG, "buildMessageInfo mContactData is null!");
        }
        messageInfo.setPhoneNumber(number);

        messageInfo.setIsFrom(1);
        messageInfo.setUid(detailViewEntry.getUid());
        Map<String, List<String>> numberDeviceListMap = detailViewEntry.getNumberDeviceListMap();
        if (numberDeviceListMap != null) {
            messageInfo.setAllDeviceComIdList(numberDeviceListMap.get(number));
        }
        Map<String, List<String>> entryNumberSupportMessageDeviceListMap =
                detailViewEntry.getNumberSupportMessageDeviceListMap();
        if (entryNumberSupportMessageDeviceListMap != null) {
            List<String> supportMessageDeviceComIdList =
                    entryNumberSupportMessageDeviceListMap.get(number);
            if (isAllNull(supportMessageDeviceComIdList)) {
                if (supportMessageDeviceComIdList != null) {
                    supportMessageDeviceComIdList.clear();
                    supportMessageDeviceComIdList.add(detailViewEntry.data);
                }
            }
            messageInfo.setSupportMessageDeviceComIdList(supportMessageDeviceComIdList);
        }
        messageInfo.setMarkInfo("");
        return messageInfo;
    }

    /**
     * Calls one shared device directly. The number is normalized the same way
     * sortPrivateAndSharedDevices normalized it, and the call is reported with type 2 for video or
     * 1 for voice.
     */
    private void callDevice(FragmentManager manager, DeviceCallInfo entry, boolean isVideo,
                            int from) {
        List<String> phoneNumber = Arrays.asList(HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext,
                entry.getPhoneNumber(), entry.getFormattedPhoneNumber()));
        List<String> deviceCommunicationId = Arrays.asList(entry.getDeviceComId());
        HiCallUtils.DeviceParam deviceParam =
                new HiCallUtils.DeviceParam(phoneNumber, deviceCommunicationId, entry.getDeviceType(), isVideo);
        deviceParam.setOutgoingNum(entry.getOutGoingNumber());
        HiCallUtils.Companion.startHiCall(mContext, entry.getContactId(), deviceParam, manager);
        int hiCallType = isVideo ? 2 : 1;
        HiCallReport.reportStatisticsForCall(entry.getDeviceType(), hiCallType, from);
    }

    /**
     * 呼叫一个接近的私有设备.
     *
     * @param manager      FragmentManager
     * @param numberInfoList 接近的私有设备对应的手机号码列表
     * @param isVideo        是否为视频呼叫
     * @param from           拨出来源
     */
    private void callPrivateDevices(FragmentManager manager, List<HiCallNumberInfo> numberInfoList,
                                    boolean isVideo, int from) {
        // Several numbers open the selection dialog. A single number is called with all device ids
        // grouped under it, and an empty list only logs.
        if (numberInfoList.size() > 1) {
            // 多个私有设备，弹出选择框
            HiCallUtils.Companion.startHiCallSelect(numberInfoList, isVideo, from, manager);
            ReportMoreParameter.reportNumberSelectionDialog(6217, isVideo ? 2 : 1, numberInfoList.size());
        } else if (numberInfoList.size() == 1) {
            HiCallNumberInfo numberInfo = numberInfoList.get(0);
            if (numberInfo == null) {
                Log.error(TAG, "callPrivateDevice,callNumberInfo is null,return");
                return;
            }
            List<String> numbersForCallList = new ArrayList<>(1);
            numbersForCallList.add(numberInfo.getPhoneNumber());
            HiCallUtils.DeviceParam deviceParam =
                    new HiCallUtils.DeviceParam(numbersForCallList, numberInfo.getDeviceComIdList(),
                            numberInfo.getDeviceType(), isVideo);
            deviceParam.setOutgoingNum(numberInfo.getOutgoingNum());
            HiCallUtils.Companion.startHiCall(getContext(), numberInfo.getContactId(), deviceParam, manager);
            int hiCallType = isVideo ? 2 : 1;
            HiCallReport.reportStatisticsForCall(deviceParam.getDeviceType(), hiCallType, from);
        } else {
            Log.error(TAG, "callPrivateDevice,number info list is empty");
        }
    }

    private IContactDetailModel getContactDetailModel() {
        return mIContactDetailModel;
    }

    /**
     * 获取设备最早注册成功的设备,排除精灵
     * 如果有不同设备注册时间一样，返回list中最早的
     * 如果记录非法，返回0
     *
     * @param param 参数
     * @return 设备最早注册成功的设备类型
     */
    private int getEarliestDeviceType(HiCallContactListItemParam param) {
        List<HiCallDeviceData> devicesData = param.getDeviceList();
        if ((devicesData == null) || (devicesData.isEmpty())) {
            return 0;
        } else {
            long smallTimestamp = Long.MAX_VALUE;
            int earliestDeviceType = 0;
            for (HiCallDeviceData device : devicesData) {
                if (device.isPrivate()) {
                    // 如果有精灵，则返回0，防止展示精灵id
                    return 0;
                } else {
                    long registerTime = device.getRegisterTime();
                    // Devices with a negative registration time are skipped. If every device is
                    // skipped, the result stays 0. For example, times 500 for type 2 and 300 for
                    // type 5 return type 5.
                    if (registerTime < 0) {
                        continue;
                    }
                    if (registerTime < smallTimestamp) {
                        earliestDeviceType = device.getDeviceType();
                        smallTimestamp = registerTime;
                    }
                }
            }
            return earliestDeviceType;
        }
    }

    /**
     * Only the first private entry's map is consulted. Map.get returns null for a number that is
     * not in it, so callers can receive null as well as an empty string.
     */
    private String getHwAccountIdByNumber(String number) {
        String hwAccountId = "";
        if ((mPrivatePhoneDeviceHiCallEntries == null) || mPrivatePhoneDeviceHiCallEntries.isEmpty()) {
            return hwAccountId;
        }
        ContactDetailEntry.DetailViewEntry detailViewEntry =
                mPrivatePhoneDeviceHiCallEntries.get(0);
        if (detailViewEntry != null) {
            Map<String, String> numberHwAccountIdMap = detailViewEntry.getNumberHwAccountIdMap();
            if (numberHwAccountIdMap == null) {
                return hwAccountId;
            }
            hwAccountId = numberHwAccountIdMap.get(number);
        }
        return hwAccountId;
    }

    /**
     * Checks run in order: a crowded screen that is not picking a contact wins over the car-screen
     * check, and the default layout comes last.
     */
    private int getItemLayoutId(Context context, boolean isPickContact) {
        if (ScreenUtils.isSpaceCrowdedContainsTablet(context) && !isPickContact) {// 平板上选择联系人使用和非平板一致的样式
            return R.layout.hicall_contact_list_item_large;
        } else if (HiCarUtils.isInHiCarScreen(context)) {
            Log.info(TAG, "is In Hi Car Screen.");
            return R.layout.hicar_hicall_contact_list_item;
        } else {
            Log.info(TAG, "default item layout.");
            return R.layout.hicall_contact_list_item;
        }
    }

    /**
     * Turns a match length counted in the pinyin string into an end index in the displayed name.
     * Spaces and dots advance both cursors. A type-1 token uses up its source length plus one
     * separator. Type-2 and type-3 tokens use up the gap to the next word index but advance the
     * display by one character.
     */
    private int getTmpEnd(HiCallUtils.SpanEndParam param, int keyLength, String snippet,
                          Integer[] indexForWords, ArrayList<HanziToPinyin.Token> tokens) {
        int tmpStart = param.getTempStart();
        int tmpEnd = tmpStart;
        final int length = snippet.length();
        int j = param.getIndex();
        while (keyLength > 0 && tmpStart < length && j < indexForWords.length) {
            int tokenType = tokens.get(j).type;
            char c = snippet.charAt(tmpStart);
            if (c == ' ' || c == '.') {
                tmpStart++;
                tmpEnd++;
                continue;
            }
            // Example for a type-1 token of length 3: keyLength 2 gives tmpEnd + 2 and stops.
            // keyLength 5 gives tmpEnd + 3 and leaves keyLength 1 for the next token.
            if (tokenType == 1) {
                int len = tokens.get(j).source.length();
                if (keyLength > len) {
                    keyLength -= len + 1;
                    tmpEnd += len;
                } else {
                    tmpEnd += keyLength;
                    keyLength = 0;
                }
                j += 1;
                // 跳过当前英文单词的剩余字符
                tmpStart += len;
            } else if (tokenType == 2 || tokenType == 3) {
                int nextIndex;
                int currentIndex;
                // The last word has no next index, so its end bound comes from param.getKeyLength
                // instead.
                if (j < indexForWords.length - 1) {
                    nextIndex = indexForWords[j + 1];
                    currentIndex = indexForWords[j];
                } else {
                    nextIndex = param.getKeyLength();
                    currentIndex = indexForWords[j];
                }
                keyLength -= nextIndex - currentIndex;
                j += 1;
                tmpStart++;
                tmpEnd++;
            } else {
                tmpStart++;
                tmpEnd++;
            }
        }
        return tmpEnd;
    }

    /**
     * Static accessor used by callers that hold only the view.
     */
    public static String getQueryString(HiContactListItemView contactListItemView) {
        return contactListItemView.mQueryString;
    }

    /**
     * Shows the voice button. A tap clears the multi-party selection, broadcasts the
     * dialpad-clearing action and starts a voice call, unless the tap is a fast repeat.
     */
    private void handleSupportAudio(HiCallContactListItemParam item, ArrayList<String> phoneNumber,
                                    FragmentManager manager, boolean showDetail) {
        mVoiceButton.setVisibility(VISIBLE);
        mVoiceButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (AppUtils.isFastClick(MINIMUM_CLICK_TIME_INTERVAL)) {//快速点击时拦截
                    return;
                }

                MpcSelectedRepo.INSTANCE.clear();
                resetClearDigitsOnStopByHiCallSearch();
                startHiCall(item, phoneNumber, false, manager, showDetail);
            }

            // Duplicate clicks detected by NoDuplicateClickListener are deliberately ignored.
            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Visibility depends on MeeTimeMessageUtils for the given device type. A tap reports the
     * contact id and then reloads the contact; the loaded listener and the completion listener
     * carry the flow on to a chat.
     */
    private void handleSupportHicallMessage(HiCallContactListItemParam item,
                                            FragmentManager manager, int deviceTypeResId) {
        boolean supportKidDeviceMessageButton =
                MeeTimeMessageUtils.isShowKidDeviceMessageButton(deviceTypeResId);

        mSmsButton.setVisibility(supportKidDeviceMessageButton ? VISIBLE : GONE);
        mSmsButton.setOnClickListener(v -> {
            if (AppUtils.isFastClick(MINIMUM_CLICK_TIME_INTERVAL)) {
                return;
            }

            if (smsButtonClickListener != null) {
                smsButtonClickListener.onSmsButtonClick(item.getContactId());
            }
            MpcSelectedRepo.INSTANCE.clear();
            // Each tap creates a fresh loader and registers the loaded listener on it before
            // loadContactDetail runs.
            mContactLoaderModel = new ContactLoaderModel(mContext);
            mContactLoaderModel.addContactLoaderListener(mContactLoadedListener);
            loadContactDetail(item, manager);
        });
    }

    /**
     * Rebuilds mSupportMeeTimeChatNumberList. Device-type-9 entries with service 111 map their
     * normalized number to their current id, and these are merged over the first entry's support
     * map, which is changed in place when present. Numbers with non-empty id lists are then
     * collected.
     */
    private void handleSupportMeeTimeChat() {
        if (isListEmpty(mPrivatePhoneDeviceHiCallEntries)) {
            Log.info(TAG, "handleSupportMeeTimeChat Start chat no private device!");
            return;
        }
        ContactDetailEntry.DetailViewEntry detailViewEntry =
                mPrivatePhoneDeviceHiCallEntries.get(0);
        if (detailViewEntry == null) {
            return;
        }
        Map<String, List<String>> numberSupportMessageDeviceListMapTmp =
                new HashMap<>(1);
        for (ContactDetailEntry.DetailViewEntry entry : mPrivatePhoneDeviceHiCallEntries) {
            if (entry != null && entry.getDeviceType() == 9
                    && entry.getSupportMessageService() == SUPPORT_HICALL_MESSAGE) {
                List<String> supportMessageDeviceComIdList = new ArrayList<>();
                String comIdForCall = entry.getCurrentComId();
                supportMessageDeviceComIdList.add(comIdForCall);
                numberSupportMessageDeviceListMapTmp.put(entry.normalizedNumber,
                        supportMessageDeviceComIdList);
            }
        }

        Map<String, List<String>> numberSupportMessageDeviceListMap =
                detailViewEntry.getNumberSupportMessageDeviceListMap();
        if (numberSupportMessageDeviceListMap == null) {
            // With no stored map and nothing new to add, the list is emptied.
            // startContactDetailChat will then return false and the other-device path runs.
            if (numberSupportMessageDeviceListMapTmp.isEmpty()) {
                mSupportMeeTimeChatNumberList.clear();
                return;
            }
            numberSupportMessageDeviceListMap = new HashMap<>();
            numberSupportMessageDeviceListMap.putAll(numberSupportMessageDeviceListMapTmp);
        } else {
            numberSupportMessageDeviceListMap.putAll(numberSupportMessageDeviceListMapTmp);
        }

        mSupportMeeTimeChatNumberList.clear();
        // Numbers are added in HashMap iteration order, so the order of numbers in the chat dialog
        // is not fixed.
        for (Map.Entry<String, List<String>> item : numberSupportMessageDeviceListMap.entrySet()) {
            List<String> supportMessageDeviceComIdList = item.getValue();
            if (supportMessageDeviceComIdList != null && !supportMessageDeviceComIdList.isEmpty()) {
                String currentNumber = item.getKey();
                if (!mSupportMeeTimeChatNumberList.contains(currentNumber)) {
                    mSupportMeeTimeChatNumberList.add(currentNumber);
                }
            }
        }
    }

    /**
     * Same flow as handleSupportAudio, but starts a video call.
     */
    private void handleSupportVideo(HiCallContactListItemParam item, ArrayList<String> phoneNumber,
                                    FragmentManager manager, boolean showDetail) {
        mVideoButton.setVisibility(VISIBLE);
        mVideoButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (AppUtils.isFastClick(MINIMUM_CLICK_TIME_INTERVAL)) {
                    return;
                }
                MpcSelectedRepo.INSTANCE.clear();
                resetClearDigitsOnStopByHiCallSearch();
                startHiCall(item, phoneNumber, true, manager, showDetail);
            }

            @Override
            public void onDuplicateClick() {

            }
        });
    }

    /**
     * Maps a match range from the pinyin string onto the display name. It finds the word starting
     * at the match begin and counts extra display characters from type-1 and type-4 tokens and
     * skipped spaces or dots. getTmpEnd then converts the match length into a display end.
     */
    private void highlightChineseItem(HiCallUtils.CursorParam param, TextView text,
                                      String completeSnippet, ArrayList<HanziToPinyin.Token> tokens, PhoneItem item) {
        StringBuffer formatStringBuffer = new StringBuffer(DEFAULT_LENGTH);
        Integer[] indexForWords =
                HighlighterUtils.findIndexForWords(completeSnippet, formatStringBuffer);
        if (indexForWords.length == 0) {
            return;
        }
        final int length = completeSnippet.length();
        String snippet = mSpannable.toString();
        int spanLength = snippet.length();
        // Stops when there are more words than display characters or tokens, since the index
        // arithmetic below would run past either.
        if (indexForWords.length > spanLength || indexForWords.length > tokens.size()) {
            return;
        }
        int start = param.getBegin();
        int keyLength = param.getEnd() - start + 1;
        int i = 0;
        int j = 0;
        int temp = 0;
        // Example with the display text 'Tom 李' and a match at word 1: token 0 'Tom' adds 2 and
        // the space adds 1, so i = 1 + 3 = 4, which points at 李. If no word starts at the match, i
        // stays 0 and the end is 0, so no span is set.
        while (j < indexForWords.length) {
            if (indexForWords[j] == start) {
                i = j + temp;
                break;
            }
            if (tokens.get(j).type == 1 ||
                    tokens.get(j).type == 4) {
                temp += tokens.get(j).source.length() - 1;
            }
            j += 1;
            while ((j + temp) < (spanLength) && (snippet.charAt(j + temp) == ' ' ||
                    snippet.charAt(j + temp) == '.')) {
                temp += 1;
            }
        }
        HiCallUtils.SpanEndParam spanEndParam = new HiCallUtils.SpanEndParam(i, j, length);
        int end = getTmpEnd(spanEndParam, keyLength, snippet, indexForWords, tokens);
        // The tag check skips the span if the view has since been rebound to another item.
        if (i > -1 && end <= spanLength && i < end && item.equals(text.getTag())) {
            mSpannable.setSpan(
                    new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(text, mSpannable);
            isTextHighlighted = true;
        }
    }

    /**
     * Highlights and colors the matched characters between the query and the
     * result.
     *
     */
    private void highlightMatchInitials(HiCallUtils.HighLightParam param, TextView text,
                                        PhoneItem item, int pinyinFlag,
                                        ArrayList<HanziToPinyin.Token> tokens) {
        String snippet = param.getTarget();
        String query = param.getInput();

        if (TextUtils.isEmpty(query)) {
            return;
        }

        StringBuffer formatStringBuffer = new StringBuffer(DEFAULT_LENGTH);
        int[] matchArray = SearchMatch.getMatchIndex(
                new SearchMatch.Builder(snippet, query, item.mName), false,
                formatStringBuffer, getContext(), false);
        if (matchArray == null) {
            return;
        }
        // The helper may write a reformatted target into the buffer, and bounds are then checked
        // against that text rather than the original snippet.
        String completeSnippet = formatStringBuffer.length() != 0 ?
                formatStringBuffer.toString() : snippet;
        final int length = completeSnippet.length();
        // Highlight each matched token in the result and name.
        for (int i = 0; i < matchArray.length / 2; i++) {
            int start = matchArray[2 * i];
            int end = matchArray[2 * i + 1];
            // Example: matchArray {0, 1, 4, 4} gives spans [0, 2) and [4, 5). A pair whose end
            // reaches the snippet length is skipped.
            if ((start < 0) || (end < start) || (end >= length)) {
                continue;
            }
            // Highlights the matched characters directly when the name has no pinyin.
            if (pinyinFlag == 0) {
                if (item.equals(text.getTag()) && end < mSpannable.length()) {
                    mSpannable.setSpan(
                            new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                            start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextUtil.setMarqueeText(text, mSpannable);
                    isTextHighlighted = true;
                }
                // Highlights the abbreviation matched Chinese character or
                // name.
            } else {
                // Chinese mapping is attempted only when the first query character is Chinese,
                // Zhuyin or English according to CharSortUtils.
                boolean isInputChinese = CharSortUtils.isChinese(query.charAt(0))
                        || CharSortUtils.isZhuyin(query.charAt(0))
                        || CharSortUtils.isEnglish(query.charAt(0));
                if (!item.equals(text.getTag()) || !isInputChinese) {
                    continue;
                }
                // Chinese comes here
                highlightChineseItem(new HiCallUtils.CursorParam(start, end),
                        text, completeSnippet, tokens, item);
            }
        }
        if (matchArray.length == 0 || !isTextHighlighted) {
            highlightMatchInitials2(query, text, item);
        }
    }

    /**
     * Fallback highlight. A case-insensitive substring is tried first, with its end clamped to the
     * span length; for example, 'lee' in 'Anna Lee' spans [5, 8). Otherwise the pairs from
     * filterAndMatchName are applied.
     */
    private void highlightMatchInitials2(String query, TextView text, PhoneItem item) {
        int index = item.mName.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (index > INVALID_NUM) {
            int lengthNum = query.length() + index;
            int len = mSpannable.toString().length();
            int end = lengthNum > len ? len : lengthNum;
            mSpannable.setSpan(
                    new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                    index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextUtil.setMarqueeText(text, mSpannable);
            isTextHighlighted = true;
        } else {
            int[] matchArray = SearchMatch.filterAndMatchName(item.mName, query.toLowerCase(Locale.ROOT));
            if (matchArray == null) {
                return;
            }
            for (int i = 0; i < (matchArray.length / 2); i++) {
                int start = matchArray[2 * i];
                int end = matchArray[2 * i + 1];
                if (start >= 0 && end >= start && end < item.mName.length() && item.equals(text.getTag())) {
                    mSpannable.setSpan(
                            new ForegroundColorSpan(mPrefixHighlighter.getHighlightColor()),
                            start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextUtil.setMarqueeText(text, mSpannable);
                    isTextHighlighted = true;
                }
            }
        }
    }

    /**
     * Matches abbreviated name, normal name, number and the phone number.
     *
     * @param text The TextView view will show the item result.
     * @param query The query which will be matched in the item.
     */
    @SuppressLint("AvoidMax/Min")
    private void highlighter(PhoneItem item, TextView text, String query) {
        ArrayList<HanziToPinyin.Token> tokens = null;
        String snippet;
        int pinyinFlag = 0;
        if (!isSameString(item.mName, item.mSortKey)) {
            Object[] pinyinInfoObjects;
            String country = CommonUtilMethods.getCountry(mContext);
            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("TW")) {
                pinyinInfoObjects =
                        HighlighterUtils.convertToZhuyin(item.mName);
                query = query.replace("_", ""); // 特殊处理：解决输入下划线的时候，过滤下划线
            } else {
                pinyinInfoObjects =
                        HighlighterUtils.convertToPinyin(item.mName);
            }
            if (pinyinInfoObjects == null || pinyinInfoObjects.length == 0) {
                return;
            }
            tokens = (ArrayList<HanziToPinyin.Token>) pinyinInfoObjects[0];
            snippet = (String) pinyinInfoObjects[1];
            for (HanziToPinyin.Token token : tokens) {
                if (token.type == 2 || token.type == 3) {
                    pinyinFlag = 1;
                    break;
                }
            }
        } else {
            snippet = item.mName.toLowerCase(Locale.ROOT);
        }
        if (!isMultiSearchContacts) {
            highlightMatchInitials(new HiCallUtils.HighLightParam(snippet, query),
                    text, item, pinyinFlag, tokens);
        } else {
            String[] snippetSplit = query.split(CONTACT_SEARCH_BREAK);
            // Only keywords that have a match type are processed. For example, query 'zh 138' with
            // types {40, 48} highlights 'zh' alone.
            int max = (snippetSplit.length > mMatchTypeArray.length) ? mMatchTypeArray.length
                    : snippetSplit.length;
            for (int index = 0; index < max; index++) {
                int type = mMatchTypeArray[index];
                if (type == 40 || type == 32) {
                    highlightMatchInitials(
                            new HiCallUtils.HighLightParam(snippet, snippetSplit[index]),
                            text, item, pinyinFlag, tokens);
                }
            }
        }
    }

    /**
     * Inflates the chosen layout and caches every child view. A null context returns before
     * inflation, leaving all view fields null. The later steps adjust text sizes for large fonts
     * and the car screen.
     */
    private void initViews(Context context, boolean isPickContact,
                           boolean isPhoneMatchedWindow) {
        if (context == null) {
            Log.warn(TAG, "initViews context is null");
            return;
        }
        mLayoutId = getItemLayoutId(context, isPickContact);
        LayoutInflater.from(context).inflate(mLayoutId, this);
        mSubHeader = findViewById(R.id.search_contact_item_subheader_content);
        mSubHeaderTitle = findViewById(R.id.search_contact_list_title);
        mSnippetInfoContainer = findViewById(R.id.snippet_info_container);
        mSnippetView = findViewById(R.id.snippet_view);
        mContactInfoLayout = findViewById(R.id.contact_item_layout);
        mPhotoView = findViewById(R.id.hicall_contacts_avatar);
        mItemHeaderView = findViewById(R.id.hicall_item_header_view);
        mItemHeaderText = findViewById(R.id.hicall_item_header_text);
        mTypeLayout = findViewById(R.id.hicontact_type_layout);
        mTypeIcon = findViewById(R.id.hicontact_type_icon);
        mNameView = findViewById(R.id.hicall_contact_name);
        mPhoneNumberView = findViewById(R.id.hicall_phone_number);
        mVideoButton = findViewById(R.id.hicall_video_button);
        mVoiceButton = findViewById(R.id.hicall_voice_button);
        // Button background, padding and size are rewritten only for pick and phone-matched rows.
        if (isPickContact || isPhoneMatchedWindow) {
            setViewLayoutParams(mVideoButton);
            setViewLayoutParams(mVoiceButton);
        }
        mSmsButton = findViewById(R.id.hicall_sms_button);
        mCarrierVoiceButton = findViewById(R.id.carrier_voice_button);

        mDividerView = findViewById(R.id.divider);
        mDetailView = findViewById(R.id.view_contact_detail_button);
        // The listener is always attached; setupDetailView and showCheckBox control whether the
        // button can be seen.
        mDetailView.setOnClickListener(mDetailClickListener);
        mAvatarViewContainer = findViewById(R.id.avatar_info_container);
        mContactBasicInfoContainer = findViewById(R.id.contact_basic_info_container);

        mStoryRing = findViewById(R.id.contact_story_boarder_imageview);
        mCheckBoxContainer = findViewById(R.id.pick_contact_checkbox_container);
        mCheckBox = findViewById(R.id.pick_contact_checkbox);

        // 控制txt的一行显示限制数 至多是1.45。否则大字体显示overlap。
        float scaleRatio = DensityUtils.getFontSizeScale();
        if (scaleRatio >= DEFAULT_MAXIMUM_FONT) {
            mItemHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
        }

        if (PhoneCallDetailsViews.isThreeLinesDisplayMode()) {
            if (null != mNameView) {
                mNameView.setSingleLine(false);
                mNameView.setMaxLines(NAME_TEXT_VIEW_MAX_LINES);
            }
        }

        // 解决在分屏大字体时,line1显示不全的问题
        updateLargeText(isPickContact, scaleRatio);
        // 广HiCar新样式更改的特殊处理
        if (HiCarUtils.isInHiCarScreen(context)) {
            initViewsForHiCar(context);
        }
    }

    /**
     * Enlarges text and icons to 28 dip. It also sets up key focus: moving right goes row, video,
     * voice and back to the row, and moving left retraces that path. It hides the detail button
     * and applies the large-font margins.
     */
    private void initViewsForHiCar(Context context) {
        TypedArray typedArray = getContext().obtainStyledAttributes(null, R.styleable.ContactListItemView);
        typedArray.recycle();
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        mPhoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        mSubHeaderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        CommonUtilMethods.zoomInImg(mPhotoView);
        CommonUtilMethods.zoomInImg(mVideoButton);
        CommonUtilMethods.zoomInImg(mVoiceButton);
        CommonUtilMethods.zoomInImg(mCarrierVoiceButton);

        mContactInfoLayout.setFocusable(true);
        mContactInfoLayout.setFocusableInTouchMode(false);
        mContactInfoLayout.setBackgroundResource(R.drawable.hicar_with_focus_16dp_radius_bg_selector);
        mContactInfoLayout.setNextFocusRightId(R.id.hicall_video_button);
        mVideoButton.setFocusable(true);
        mVideoButton.setFocusableInTouchMode(false);
        mVideoButton.setNextFocusLeftId(R.id.contact_item_layout);
        mVideoButton.setNextFocusRightId(R.id.hicall_voice_button);
        mVideoButton.setForeground(context.getDrawable(R.drawable.hicar_focus_36dp_radius_fg));

        mVoiceButton.setFocusable(true);
        mVoiceButton.setFocusableInTouchMode(false);
        mVoiceButton.setNextFocusLeftId(R.id.hicall_video_button);
        mVoiceButton.setNextFocusRightId(R.id.contact_item_layout);
        mVoiceButton.setForeground(context.getDrawable(R.drawable.hicar_focus_36dp_radius_fg));

        mItemHeaderView.setFocusable(false);
        mSubHeader.setFocusable(false);

        mDetailView.setVisibility(View.GONE);

        // 大字体
        adapterOlderPersonFont();
    }

    /**
     * True for a non-null list with no non-null element, including an empty list. A null list
     * returns false, so callers never write into a missing list.
     */
    private boolean isAllNull(List<String> supportMessageDeviceComIdList) {
        if (supportMessageDeviceComIdList != null) {
            for (String id : supportMessageDeviceComIdList) {
                if (id != null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isListEmpty(List<ContactDetailEntry.DetailViewEntry> detailViewEntries) {
        return detailViewEntries == null || detailViewEntries.isEmpty();
    }

    /**
     * Returns true if name and sort key are the same strings.
     */
    private boolean isSameString(String name, String sortKey) {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(sortKey)) {
            return true;
        }

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sortKey)) {
            return false;
        }

        final char bidiChar0 = (char) 0x202a; // Bidirectional char 0 in name
        final char bidiChar1 = (char) 0x202c; // Bidirectional char 1 in name
        // Strip out any bidi control characters because sortkey has no
        // control characters.
        StringBuilder tempStringBuilder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) != bidiChar0 && name.charAt(i) != bidiChar1) {
                tempStringBuilder.append(name.charAt(i));
            }
        }

        if (sortKey.equals(tempStringBuilder.toString())) {
            return true;
        }
        return false;
    }

    /**
     * True if the item flags message support or any one of its devices reports ability 111.
     */
    private boolean isSupportHicallMessage(HiCallContactListItemParam param) {
        if (param.isSupportMessage()) {
            return true;
        }

        List<HiCallDeviceData> deviceList = param.getDeviceList();
        for (HiCallDeviceData device : deviceList) {
            if (device.getMessageAbility() == SUPPORT_HICALL_MESSAGE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到联系人详情页面
     *
     * @param intent 携带参数的intent
     */
    private void jumpToContactInFragment(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle args = intent.getExtras();
        Uri uri = intent.getData();
        if (uri != null) {
            args.putString("EXTRA_LIST_TO_DETAIL_URI", uri.toString());
        }
        args.putBoolean("IS_HIDE_BACK_ICON", true);
        FragmentJumpHelper.jumpToContactInfoFragment(mContext, args, R.id.appbar_right_container, false, 1);
    }

    /**
     * Builds a lookup URI from the id and lookup key. The load needs the LoaderManager of the
     * manager's first fragment, and without a fragment list it returns silently.
     */
    private void loadContactDetail(HiCallContactListItemParam param, FragmentManager manager) {
        long contactId = param.getContactId();
        Uri uri = ContactsContract.Contacts.getLookupUri(contactId, param.getLookupKey());
        if (manager == null || manager.getFragments() == null
                || manager.getFragments().get(0) == null) {
            return;
        }
        mContactLoaderModel.loadUri(uri, false, manager.getFragments().get(0).getLoaderManager());
    }

    private void refreshSupportMeeTimeChat() {
        handleSupportMeeTimeChat();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process see it.
     */
    private void resetClearDigitsOnStopByHiCallSearch() {
        Intent intent = new Intent(ACTION_CLEAR_DIALPAD_DIGIST);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * A missing callback counts as not in a call, so calls are allowed.
     */
    private boolean safeCallCheckInCallCallback() {
        if (mCheckInCallCallback != null && mCheckInCallCallback.isInCall()) {
            return true;
        }
        return false;
    }

    /**
     * Used for shared devices outside the direct-call case. The dialog lists all of them, and the
     * report records their count.
     */
    private void selectDeviceToCall(FragmentManager manager, List<DeviceCallInfo> devices,
                                    boolean isVideo, int from) {
        HiCallDeviceSelectionDialogFragment.show(manager, isVideo, devices, from);
        ReportMoreParameter.reportNumberSelectionDialog(6218, isVideo ? 2 : 1, devices.size());
    }

    private void setContactData(Contact contactData) {
        mContactData = contactData;
    }

    /**
     * Fills maps on the private entries when no contact is loaded. Every entry gets its own
     * number-to-current-id map. Private devices with a non-empty id are also collected into a
     * support map, stored only on the first entry; a repeated number keeps the last entry's id.
     */
    private void setPadData() {
        Map<String, List<String>> numberSupportMessageDeviceListMapTmp =
                new HashMap<>(1);
        for (ContactDetailEntry.DetailViewEntry entry : mPrivatePhoneDeviceHiCallEntries) {
            if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
                List<String> supportMessageDeviceComIdList = new ArrayList<>();
                if (!TextUtils.isEmpty(entry.getCurrentComId())) {
                    supportMessageDeviceComIdList.add(entry.getCurrentComId());
                    numberSupportMessageDeviceListMapTmp.put(entry.normalizedNumber,
                            supportMessageDeviceComIdList);
                }
            }
            List<String> deviceComIdList = new ArrayList<>();
            deviceComIdList.add(entry.getCurrentComId());
            Map<String, List<String>> numberDeviceListMap = new HashMap<>();
            numberDeviceListMap.put(entry.normalizedNumber, deviceComIdList);
            entry.setNumberDeviceListMap(numberDeviceListMap);
        }
        if (!numberSupportMessageDeviceListMapTmp.isEmpty()) {
            mPrivatePhoneDeviceHiCallEntries.get(0)
                    .setNumberSupportMessageDeviceListMap(numberSupportMessageDeviceListMapTmp);
        }
    }

    private void setPrivatePhoneDeviceHiCallEntries(List<ContactDetailEntry.DetailViewEntry> privateHiCallEntries) {
        mPrivatePhoneDeviceHiCallEntries = privateHiCallEntries;
    }

    /**
     * Hides the snippet row for an empty snippet. Otherwise it formats the number for the China
     * area when needed and lets the prefix highlighter colour the query characters.
     */
    private void setSnippet(String snippet) {
        if (mSnippetView == null || mSnippetInfoContainer == null) {
            Log.error(TAG, "setSnippet: snippet view is null");
            return;
        }
        if (TextUtils.isEmpty(snippet)) {
            mSnippetInfoContainer.setVisibility(View.GONE);
        } else {
            if (EmuiFeatureManager.isChinaArea()) {
                snippet = CommonContactsUtils.getChinaFormatNumber(snippet);
            }
            mPrefixHighlighter.setText(mSnippetView, snippet, mHighlightedPrefixes);
            mSnippetInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置高亮的摘要信息
     *
     * @param snippetInfo 待搜索snippetInfo内容
     * @param searchIndex 各关键字的匹配类型
     * @param matchType   匹配类型
     */
    private void setTextHighlighted(String snippetInfo, int[] searchIndex, int matchType) {
        if (mSnippetView == null || mSnippetInfoContainer == null) {
            Log.error(TAG, "setTextHighlighted: snippet view is null");
            return;
        }
        if (TextUtils.isEmpty(snippetInfo)) {
            mSnippetInfoContainer.setVisibility(View.GONE);
            return;
        }
        CharSequence finalSpan = snippetInfo;
        if (EmuiFeatureManager.isChinaArea()) {
            snippetInfo = CommonContactsUtils.getChinaFormatNumber(snippetInfo);
            finalSpan = snippetInfo;
        }
        if (mHighlightedPrefixes != null) {
            String strToSearch = String.valueOf(mHighlightedPrefixes);
            String[] prefixes = strToSearch.split(" ");
            finalSpan = mPrefixHighlighter.apply(snippetInfo.toString(), prefixes, searchIndex, matchType);
        }
        if (finalSpan != null) {
            mSnippetView.setText(finalSpan);
        }
        mSnippetInfoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮的背景、内边距和尺寸
     *
     * @param view view
     */
    private void setViewLayoutParams(ImageView view) {
        if (view == null) {
            return;
        }
        // 是否在分屏小窗模式
        boolean isInSplitWindowMode = DisplayShareUtils.isNeedSplitScreen(mContext);
        if (!isInSplitWindowMode) {
            view.setBackgroundResource(R.drawable.click_effect);
        } else {
            view.setBackgroundResource(R.color.color_bg_translucent);
        }
        int padding = (int) AppHolder.getInstance().getContext().getResources()
                .getDimension(R.dimen.contact_imageview_padding);
        view.setPadding(padding, padding, padding, padding);
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMarginEnd(0);
            int voiceButtonSize = (int) (mContext != null
                    ? mContext.getResources().getDimension(R.dimen.contact_imageview_feedback)
                    : AppHolder.getInstance().getContext().getResources()
                    .getDimension(R.dimen.contact_imageview_feedback));

            Log.info(TAG, "the value of width and height is: " + voiceButtonSize);
            layoutParams.width = voiceButtonSize;
            layoutParams.height = voiceButtonSize;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * With a query and a sort key, the name and its highlighting are applied on the UI thread
     * through Activity.runOnUiThread. Without both, the plain name is set immediately.
     */
    private void showDisplayName(String contactName, @Nullable String sortKey) {
        StringBuilder builder = new StringBuilder(20);
        builder.append(contactName);
        if (!TextUtils.isEmpty(mQueryString) && !TextUtils.isEmpty(sortKey)) {
            String finalBuilder = builder.toString();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(() -> {
                    TextUtil.setMarqueeText(mNameView, finalBuilder);
                    mSpannable = new SpannableString(finalBuilder);
                    isTextHighlighted = false;
                    // The PhoneItem tag lets the highlight methods confirm the view still shows
                    // this name before adding spans.
                    PhoneItem item = new PhoneItem(finalBuilder, finalBuilder,
                            2, null);
                    mNameView.setTag(item);
                    item.mSortKey = sortKey;
                    if (mHighlightedPrefixes == null
                            || (mSearchMatchType != 40
                            && mSearchMatchType != 32)) {
                        return;
                    }
                    highlighter(item, mNameView, String.valueOf(mHighlightedPrefixes));
                });
            }
            // 非多关键字搜索时，要清除对应的数据
            if (isTextHighlighted && !isMultiSearchContacts) {
                mHighlightedPrefixes = null;
            }
        } else {
            mNameView.setText(builder.toString());
        }
    }

    /**
     * Looks up the matched field for the chosen snippet type in mNumber and flattens line breaks
     * to spaces. It resets the snippet type to 40 so the next bind starts again from the default.
     */
    private void showSnippetInfoMultiHighlight() {
        int matchType = mSnippetMatchType;
        Optional<String> matchField = HiContactListItemViewHelper.getMatchField(matchType, mNumber);
        String snippetInfo = matchField.orElse(null);
        if (!TextUtils.isEmpty(snippetInfo)) {
            snippetInfo = snippetInfo.replace(System.lineSeparator(), CONTACT_SEARCH_BREAK);
        }
        setTextHighlighted(snippetInfo, mMatchTypeArray, matchType);
        mSnippetMatchType = 40;
    }

    /**
     * 获取私有设备和共享设备，当该设备不共享时，表示为私有设备
     *
     * @param isVideo              是否视频
     * @param item                 item
     * @param privateDeviceNumList list
     * @param sharedDeviceList     list
     */
    private void sortPrivateAndSharedDevices(boolean isVideo, HiCallContactListItemParam item,
                                             List<HiCallNumberInfo> privateDeviceNumList, List<DeviceCallInfo> sharedDeviceList) {
        int deviceProfile = isVideo ? 2 : 1;
        String localDeviceComId = SharedPreferencesUtils.getDeviceCommunicationID(mContext);
        List<HiCallDeviceData> matchingDeviceList = item.getDeviceList().stream()
                .filter(elem -> {
                    if (elem == null) {
                        return false;
                    }
                    if ((deviceProfile & elem.getDeviceProfile()) == 0) {
                        return false;
                    }
                    String formattedNumber = HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext, elem.getPhoneNumber(),
                            elem.getFormattedPhoneNumber());
                    if (TextUtils.isEmpty(formattedNumber)) {
                        Log.warn(TAG, "getPrivateAndSharedDeviceMap,formattedNumber is empty,ignore this item");
                        return false;
                    }
                    return true;
                })
                .sorted(Comparator.comparing(HiCallDeviceData::isPrivate)
                        .thenComparing(HiCallDeviceData::getDeviceType)
                        .thenComparing(elem -> TextUtils.equals(elem.getDeviceComId(), localDeviceComId)))
                .collect(Collectors.toList());

        /*
         * 将matchingDeviceList包含同一个号码的私有设备放在一起,格式如下
         * formattedNumber merge的附加信息(outgoingNumber)
         * number1----outgoingNumber1----phone11
         * ------------------------------phone12
         *               ........
         *
         * number2----outgoingNumber2----phone21
         * ------------------------------phone22
         *               ........
         */
        Map<String, HiCallNumberInfo> privateDeviceMap = new HashMap<>(8);
        Map<String, String> outgoingNumMap = item.getOutgoingNumMap();
        for (HiCallDeviceData deviceData : matchingDeviceList) {
            String formattedNumber = HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext, deviceData.getPhoneNumber(),
                    deviceData.getFormattedPhoneNumber());
            // Outgoing numbers are keyed by the raw number. A missing key yields null, which
            // addSharedDeviceToList turns into an empty string.
            String outgoingNumber = outgoingNumMap != null ? outgoingNumMap.get(deviceData.getPhoneNumber()) : "";
            if (deviceData.isPrivate()) {
                addPrivateDeviceToMap(formattedNumber, item.getContactId(), outgoingNumber, deviceData, privateDeviceMap);
            } else {
                addSharedDeviceToList(item.getContactId(), outgoingNumber, deviceData, sharedDeviceList);
            }
        }
        // The private list follows HashMap value order, not the sort order above.
        privateDeviceNumList.addAll(privateDeviceMap.values());
    }

    /**
     * 显示选择对话框或者直接进入会话
     *
     * @param messageList 会话信息列表
     */
    private void startChat(List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> messageList) {
        if (messageList.size() > 1) {
            NumberSelectionDialogForChat.show(mFragmentManager, messageList, null, false);
            ReportMoreParameter.reportNumberSelectionDialog(6027, 3, messageList.size());
        } else {
            HiAnalyticsHelper.report(6024);
            MeeTimeMessageUtils.startContactDetailChat(mContext, messageList.get(0), false, null);
        }
        mContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
    }

    /**
     * 启动联系人详情的会话
     */
    private boolean startContactDetailChat() {
        if (isListEmpty(mPrivatePhoneDeviceHiCallEntries)) {
            Log.error(TAG, "Start chat no private device!");
            return false;
        }
        if (mSupportMeeTimeChatNumberList == null || mSupportMeeTimeChatNumberList.isEmpty()) {
            Log.error(TAG, "Support chat number is empty!");
            return false;
        }
        ContactDetailEntry.DetailViewEntry detailViewEntry = mPrivatePhoneDeviceHiCallEntries.get(0);
        if (detailViewEntry == null) {
            Log.error(TAG, "Start chat detailViewEntry is null!");
            return false;
        }
        List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> messageList =
                new ArrayList<>(mSupportMeeTimeChatNumberList.size());
        for (String number : mSupportMeeTimeChatNumberList) {
            MeeTimeMessageUtils.MeeTimeChatMessageInfo messageInfo = buildChatMessageInfo(number, detailViewEntry);
            messageList.add(messageInfo);
        }
        startChat(messageList);
        return true;
    }

    /**
     * 启动联系人详情中的所有设备会话
     */
    private void startContactOtherDetailChat() {
        Object object = getContactDetailModel().getAllEntries().clone();
        if (!isListEmpty(mOtherPhoneDeviceHiCallEntries)) {
            mOtherPhoneDeviceHiCallEntries.clear();
        }
        if (object instanceof ArrayList<?>) {
            ArrayList<?> allEntries = (ArrayList<?>) object;
            for (int i = 0; i < allEntries.size(); i++) {
                Object itemTmp = allEntries.get(i);
                if (itemTmp instanceof ContactDetailEntry.DetailViewEntry) {
                    ContactDetailEntry.DetailViewEntry viewEntry =
                            (ContactDetailEntry.DetailViewEntry) itemTmp;
                    if (MeeTimeMessageUtils.isSupportMeeTimeMessage(viewEntry.getSupportMessageService())) {
                        mOtherPhoneDeviceHiCallEntries.add((ContactDetailEntry.DetailViewEntry) itemTmp);
                    }
                }
            }
        }
        if (isListEmpty(mOtherPhoneDeviceHiCallEntries)) {
            Log.error(TAG, "startContactOtherDetailChat no Other device!");
            return;
        }
        ContactDetailEntry.DetailViewEntry detailViewEntry = mOtherPhoneDeviceHiCallEntries.get(0);
        if (detailViewEntry == null) {
            Log.error(TAG, "startContactOtherDetailChat detailViewEntry is null!");
            return;
        }
        List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> messageList =
                new ArrayList<>(mOtherPhoneDeviceHiCallEntries.size());
        for (ContactDetailEntry.DetailViewEntry viewEntry : mOtherPhoneDeviceHiCallEntries) {
            String number = viewEntry.getPhoneList().get(0);
            MeeTimeMessageUtils.MeeTimeChatMessageInfo messageInfo = buildMessageInfo(number, viewEntry);
            messageList.add(messageInfo);
        }
        startOtherDeviceChat(messageList, detailViewEntry.getDeviceType());
    }

    /**
     * 执行拨号或者视频通话(支持多个同设备的拨号选择).
     *
     * @param item      聚合item
     * @param number    被呼号码(包括多个手机号)
     * @param isVideo   是否为视频通话
     * @param manager   fragment manager
     * @param showDetail 展示来源
     */
    private void startHiCall(HiCallContactListItemParam item, ArrayList<String> number, boolean isVideo,
                             FragmentManager manager, boolean showDetail) {
        Log.info(TAG, "startHiCall, isVideo:" + isVideo);
        if (item == null || number == null || manager == null || number.isEmpty()) {
            Log.error(TAG, "startHiCall,key params are empty,return");
            return;
        }

        // 如果当前处于呼叫状态，不允许用户再次呼叫
        if (safeCallCheckInCallCallback()) {
            return;
        }
        List<HiCallNumberInfo> privateDeviceNumList = new ArrayList<>(1);
        List<DeviceCallInfo> sharedDeviceList = new ArrayList<>(1);
        sortPrivateAndSharedDevices(isVideo, item, privateDeviceNumList, sharedDeviceList);
        int from = showDetail ? 3 : 1;
        if (!privateDeviceNumList.isEmpty()) {
            // 私有邻近设备
            callPrivateDevices(manager, privateDeviceNumList, isVideo, from);
        } else if (!sharedDeviceList.isEmpty()) {
            // 共享设备
            if (item.isHwSearchCursor() && !showDetail) {
                // 搜索结果中直接呼叫第一个共享设备
                callDevice(manager, sharedDeviceList.get(0), isVideo, from);
            } else {
                // 其他情况弹窗选择设备
                selectDeviceToCall(manager, sharedDeviceList, isVideo, from);
            }
        } else {
            // 未知异常
            Log.error(TAG, "startHiCall,neither private nor shared device support this call");
        }
    }

    /**
     * 启动联系人详情中的其他设备会话
     */
    private void startOtherDeviceChat(List<MeeTimeMessageUtils.MeeTimeChatMessageInfo> messageList,
                                      int deviceType) {
        if (messageList.size() > 1) {
            NumberSelectionDialogForChat.show(mFragmentManager, messageList, null, false);
            ReportMoreParameter.reportNumberSelectionDialog(6027, 3, messageList.size());
        } else {
            HiAnalyticsHelper.report(6024);
            MeeTimeMessageUtils.MeeTimeChatMessageInfo messageInfo = messageList.get(0);
            if (mContext == null || messageInfo == null) {
                Log.error(TAG, "startOtherDeviceChat contact detail chat params is null!");
                return;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.meetime",
                    "com.huawei.message.chat.ui.MessageChatActivity"));
            intent.putExtra("extra_display_name", messageInfo.getDisplayName());
            intent.putExtra("extra_contact_id", messageInfo.getContactId());
            intent.putExtra("extra_phone_number", messageInfo.getPhoneNumber());
            intent.putExtra("extra_hw_account_id", messageInfo.getHwAccountId());
            intent.putExtra("extra_is_from", messageInfo.getIsFrom());
            intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", messageInfo.getMarkInfo());
            List<String> deviceComIdList = messageInfo.getAllDeviceComIdList();
            // Lists are attached only when they are ArrayList instances, because
            // putStringArrayListExtra needs that type.
            if (deviceComIdList instanceof ArrayList<?>) {
                intent.putStringArrayListExtra("extra_hicall_device_list",
                        (ArrayList<String>) deviceComIdList);
            }
            List<String> supportMessageDeviceComIdList =
                    messageInfo.getSupportMessageDeviceComIdList();
            if (supportMessageDeviceComIdList instanceof ArrayList<?>) {
                intent.putStringArrayListExtra("extra_support_message_device_list",
                        (ArrayList<String>) supportMessageDeviceComIdList);
                // The first support id becomes the target device, and the device type passed in by
                // the caller sets both the device and thread extras.
                if (!supportMessageDeviceComIdList.isEmpty()) {
                    intent.putExtra("extra_device_com_id",
                            supportMessageDeviceComIdList.get(0));
                    intent.putExtra("device_type", deviceType);
                    intent.putExtra("thread_type",
                            MeeTimeMessageUtils.getMessageThreadType(deviceType));
                }

                if (!TextUtils.isEmpty(messageInfo.getUid())) {
                    intent.putExtra("uid", messageInfo.getUid());
                }
            }
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                FragmentJumpHelper.showMessageChatFragment(mContext, intent, R.id.contact_appbar_right_container, 0);
            } else {
                ActivityStartHelper.startActivity(mContext, intent);
            }
        }
        mContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
    }

    /**
     * Applies only to pick rows in split screen at a font scale of 1.45 or more. There the name is
     * forced onto one line at 16 × 1.45 = 23.2 dip.
     */
    private void updateLargeText(boolean isPickContact, float scaleRatio) {
        if (isPickContact && DisplayShareUtils.isNeedSplitScreen(mContext) && mNameView != null &&
                scaleRatio >= DEFAULT_MAXIMUM_FONT) {
            mNameView.setSingleLine(true);
            float textSize = NAME_FONT_SIZE * DEFAULT_MAXIMUM_FONT;
            mNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * Mimetype 3 binds network-call buttons with normalized numbers. Other mimetypes bind the
     * carrier button with the raw number keys, and with no numbers the buttons keep the state the
     * previous bind left.
     */
    public void bindItemType(HiCallContactListItemParam item, FragmentManager manager,
                             boolean showDetail) {
        if (item == null || manager == null || item.getPhoneNumbers() == null) {
            return;
        }
        if (item.getMimetypeId() == 3) {
            mNumber = new ArrayList<>();
            Iterator<Map.Entry<String, String>> iterator = item.getPhoneNumbers().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                mNumber.add(HiCallOverSeaHelper.getViewDataNormalizedNumber(mContext, entry.getKey(),
                        entry.getValue()));
            }
            bindHiCallItemType(item, mNumber, manager, showDetail);
        } else {
            mNumber = new ArrayList<>();
            mNumber.addAll(item.getPhoneNumbers().keySet());
            if (!mNumber.isEmpty()) {
                bindCarrierCallItemType(item, mNumber, manager);
            }
        }
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public ImageView getPhotoView() {
        return mPhotoView;
    }

    public void hideAvatarContainer() {
        if (mAvatarViewContainer != null) {
            mAvatarViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * False when the current screen or car state now selects a different layout from the one
     * inflated.
     */
    public boolean isViewLayoutValid(boolean isPickContact) {
        int rtlViewLayoutId = getItemLayoutId(mContext, isPickContact);
        return (mLayoutId == rtlViewLayoutId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the list position under each view's own id. The voice button is tagged inside the
     * video-button check.
     */
    public void rememberPositionForHiCar(int position) {
        if (mContactInfoLayout != null) {
            mContactInfoLayout.setTag(mContactInfoLayout.getId(), position);
        }
        if (mVideoButton != null) {
            mVideoButton.setTag(mVideoButton.getId(), position);
            mVoiceButton.setTag(mVoiceButton.getId(), position);
        }
    }

    /**
     * Drops the start margin only when the container uses LinearLayout params.
     */
    public void removeBasicInfoMarginStart() {
        if (mContactBasicInfoContainer == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = mContactBasicInfoContainer.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        linearLayoutParams.setMarginStart(0);
        mContactBasicInfoContainer.setLayoutParams(linearLayoutParams);
    }

    public void setCheckInCallCallBack(CheckInCallCallback callback) {
        this.mCheckInCallCallback = callback;
    }

    /**
     * Restores type 40, so name highlighting is enabled again.
     */
    public void setDefaultType() {
        mSearchMatchType = 40;
        mPrefixHighlighter.setSearchMatchType(mSearchMatchType);
    }

    /**
     * Null clears the prefixes. Multi-keyword mode normalizes them against the match types, and
     * single mode removes every space; for example, 'a b' becomes 'ab'.
     */
    public void setHighlightedPrefix(char[] prefixes) {
        if (prefixes == null) {
            mHighlightedPrefixes = null;
            return;
        }
        if (isMultiSearchContacts) {
            mHighlightedPrefixes =
                    HiContactListItemViewHelper.standardPrefix(prefixes, mMatchTypeArray);
            return;
        }
        // 拷贝后替换多余的空格
        String strToSearch = String.valueOf(prefixes.clone()).replace(" ", "");
        mHighlightedPrefixes = strToSearch.toCharArray();
    }

    /**
     * Must be set before bindItemType for a row tap to start a voice call.
     */
    public void setIsDialpadSearchResult(boolean isDialpadSearchResult) {
        isSearchFromDialpad = isDialpadSearchResult;
    }

    /**
     * 设置条目点击监听
     *
     * @param listener listener
     * @param param param
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener, HiCallContactListItemParam param) {
        if (listener == null) {
            mContactInfoLayout.setOnClickListener(null);
        } else {
            mContactInfoLayout.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    listener.onClick(HiContactListItemView.this, param);
                }

                @Override
                public void onDuplicateClick() {

                }
            });
        }
    }

    public void setQueryString(String queryString) {
        mQueryString = queryString;
    }

    /**
     * A negative type disables highlighting and leaves the multi flag unchanged. In multi mode,
     * type 40 or 32 becomes the name type, and the lowest other type becomes the snippet type. For
     * example, {48, 40, 16} gives name type 40 and snippet type 16.
     */
    public void setSearchMatchType(int type, boolean isMultiSearchContacts, int[] matchTypes) {
        if (type < 0) {
            mSearchMatchType = INVALID_NUM;
            mPrefixHighlighter.setSearchMatchType(mSearchMatchType);
            return;
        }
        this.isMultiSearchContacts = isMultiSearchContacts;
        if (!isMultiSearchContacts || matchTypes == null) {
            return;
        }
        mMatchTypeArray = matchTypes.clone();
        if (mMatchTypeArray.length == 0) {
            setDefaultType();
            return;
        }
        mSearchMatchType = INVALID_NUM;
        for (int i = 0; i < mMatchTypeArray.length; i++) {
            int currentType = mMatchTypeArray[i];
            if (currentType == 40
                    || currentType == 32) {
                mSearchMatchType = currentType;
            } else if (currentType < mSnippetMatchType) {
                mSnippetMatchType = currentType;
            } else if (mSnippetMatchType == 40) {
                mSnippetMatchType = currentType;
            }
        }
        mPrefixHighlighter.setSearchMatchType(mSnippetMatchType);
    }

    public void setSmsButtonClickListener(HiCallAdapter.SmsButtonClickListener listener) {
        smsButtonClickListener = listener;
    }

    /**
     * Sets the checkbox from outside; showCheckBox makes the box itself non-clickable.
     */
    public void setStatusForCheckbox(boolean status) {
        mCheckBox.setChecked(status);
    }

    public void setupDetailView() {
        if (mDetailView == null) {
            return;
        }
        mDetailView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示选择框并隐藏呼叫相关按钮
     */
    public void showCheckBox() {
        mVideoButton.setVisibility(GONE);
        mVoiceButton.setVisibility(GONE);
        mSmsButton.setVisibility(GONE);
        mCarrierVoiceButton.setVisibility(GONE);
        mDetailView.setVisibility(View.GONE);
        mCheckBoxContainer.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setChecked(false);
        mCheckBox.setClickable(false);
    }

    /**
     * The name is wrapped for left-to-right display before drawing. mDisplayName keeps the
     * unwrapped name returned by getDisplayName.
     */
    public void showDisplayText(HiCallContactListItemParam item) {
        if (item == null) {
            return;
        }
        String name = item.getDisplayName();
        String formattedName = FormatUtils.forceLeftToRight(name);
        showDisplayName(formattedName, item.getSortKey());
        mDisplayName = item.getDisplayName();
    }

    /**
     * An empty title hides the header. The star title is replaced by the favourites label before
     * the text is uppercased with Locale.ROOT.
     */
    public void showSectionHeader(HiCallContactListItemParam item, String realDisplayTitle) {
        if (item == null) {
            Log.error(TAG, "showSectionHeader,data is null,return");
            return;
        }
        if (!TextUtils.isEmpty(realDisplayTitle)) {
            // 星号需要转换成收藏标签
            if ("\u2606".equals(realDisplayTitle)) {
                realDisplayTitle = mContext.getString(R.string.contactsFavoritesLabel);
            }
            // 标题显示为大写
            mItemHeaderText.setText(realDisplayTitle.toUpperCase(Locale.ROOT));
            mItemHeaderView.setVisibility(View.VISIBLE);
        } else {
            mItemHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads mNumber, so bindItemType must run first. Single-keyword snippets appear only for
     * search-cursor items with a match type other than -1, and type 48 hides the separate
     * phone-number line.
     */
    public void showSnippetInfo(HiCallContactListItemParam item) {
        if (TextUtils.isEmpty(mQueryString)) {
            setSnippet(null);
            return;
        }
        if (isMultiSearchContacts) {
            showSnippetInfoMultiHighlight();
            return;
        }
        if (item == null || !item.isHwSearchCursor() || item.getMatchType() == -1) {
            return;
        }
        if (item.getMatchType() == 48) {
            // 号码有显示了所以隐藏电话号码一栏
            mPhoneNumberView.setVisibility(View.GONE);
        }
        Optional<String> matchField =
                HiContactListItemViewHelper.getMatchField(item.getMatchType(), mNumber);
        String snippet = matchField.orElse(null);
        setSnippet(snippet);
    }

    /**
     * The story ring shows while a story exists and hides without one; its color follows the read
     * status, where 0 means unread.
     */
    public void updateContactStoryView(ContactStoryModel model, HiCallContactListItemParam data) {
        if (mStoryRing == null || mPhotoView == null) {
            return;
        }
        if (model == null) {
            mStoryRing.setVisibility(GONE);
            // Without a story, the photo is also made non-clickable.
            if (mPhotoView.isClickable()) {
                mPhotoView.setClickable(false);
            }
            return;
        } else {
            mStoryRing.setVisibility(VISIBLE);
        }

        if (model.getReadStatus() == 0) {
            mStoryRing.setRingColor(R.color.st_create_border_unread_color);
        } else {
            mStoryRing.setRingColor(R.color.st_create_border_read_color);
        }
    }

    /**
     * Consulted by startHiCall; returning true blocks any new call from this row.
     */
    public interface CheckInCallCallback {
        boolean isInCall();
    }

    /**
     * Receives the row and its bound item when the row is tapped outside the duplicate-click
     * window.
     */
    public interface OnItemClickListener {
        void onClick(HiContactListItemView view, HiCallContactListItemParam data);
    }

}
