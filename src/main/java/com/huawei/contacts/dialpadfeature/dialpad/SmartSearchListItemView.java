/*
 * Binds one row of the dialpad smart-search result list to its data, with three kinds of row:
 * call-log matches, contact matches and yellow-page entries. Each kind has a handle...Display
 * method that fills the cached child views and hides the ones it does not use, and a highlight...
 * method that marks the typed search text. The nested holder is built once per row by
 * getViewHolderInstance and kept as the row view's tag. setSmartSearchNormalItemView picks it up
 * again as mViews, so it must run before every other per-row method, since they all read mViews.
 * The forwarding setters store the number, type, mark info and lookup URI in the holder, where the
 * display methods and setViewBackground read them.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.PhoneItem;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.MeeTimeEmergencyStatus;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.DialPadListHelper;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.ISmartSearchListItemPresenter;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.huawei.contacts.dialpadfeature.dialpad.util.MeetimeFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.huawei.contacts.dialpadfeature.dialpad.welink.DialerManager;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontactlib.utils.CommonContactsUtils;

/**
 * One instance reflects only the row most recently passed to setSmartSearchNormalItemView, because
 * mViews and mSmartSearchItemView are overwritten on each bind and every other method acts on
 * them.
 */
public class SmartSearchListItemView implements ISmartSearchListItemView {

    private static final String TAG = "SmartSearchListItemView";

    private static final boolean IS_NEED_SHOW_RECENT = false;

    private static final int TAG_RECENT_TEXT_SHOW = 1;

    /**
     * Value of getPrimary that marks the matched number as the contact's default;
     * updateViewsVisibility compares against it to decide whether the default label is shown.
     */
    private static final int TAG_DEFAULT_TEXT_SHOW = 1;

    /**
     * Call-log id meaning no call-log selection; setViewBackground refuses a call-log match when
     * the selected id equals it, so two unknown ids never tint a row.
     */
    private static final long UNKNOWN_ID = -1;

    private static final int MEETIME_EMERGENCY_RESULTCODE_NORMAL = 0;

    private static final int MEETIME_EMERGENCY_NO_LOCATION_PERMISSION_RESULT_CODE = 8;

    /**
     * Compared with the holder's number to decide whether to refresh the geocode, and passed as
     * the format argument of the not-supported and cannot-get-location messages in setViewContent.
     */
    private static final String EMERGENCY_NUMBER = "110";

    /**
     * Yellow-page device type whose number line is not highlighted unless the status helper
     * reports EMERGENCY_SUPPORT; see highlightYellowpageItems.
     */
    private static final int EMERGENCY_CALL_DEVICE_TYPE = 15;

    /**
     * Header row view; setSmartSearchHeaderDividerVisibility dereferences it without a null check,
     * so setSmartSearchHeaderItemView has to be called first.
     */
    private View mSmartSearchYellowPageTitleView;

    /**
     * Root view of the row last bound; setViewBackground tints it, and it stays null until a
     * non-null view is bound.
     */
    private View mSmartSearchItemView;

    /**
     * Holder taken from the row's tag; it stays null until a row whose tag is an
     * AllContactListItemViews is bound, and if a later row's tag is something else, the earlier
     * holder is kept.
     */
    private AllContactListItemViews mViews;

    /**
     * Evaluated once in the constructor; in the call-log and contact paths it lets the two extra
     * call icons show even when the feature-support check fails, and in the contact path it also
     * overrides the cut-mode hiding.
     */
    private boolean mIsRunningOnMeeTime;

    public SmartSearchListItemView(Context context) {
        mIsRunningOnMeeTime = FeatureHubServiceKt.isCurrentAppMeeTime(context);
    }

    /**
     * View holder for a smart search list item
     */
    public static final class AllContactListItemViews {
        /**
         * Set to true by the call-log and contact display paths whenever the row qualifies for the
         * extra call icons, even when cut mode leaves them hidden; the yellow-page path leaves it
         * as it was.
         */
        public boolean isHiCall = false;

        private TextView mName;

        private TextView mPhoneType;

        private TextView mPhoneNum;

        private TextView mDefaultText;

        private LinearLayout mCallTypeLayout;

        private View mSplitLine;

        private View mLoadingIcon;

        private TextView mDefaultTextThirdLine;

        /**
         * Written only through the static setDeviceType, which the outer setDeviceType calls; the
         * instance has no setter of its own.
         */
        private int mDeviceType;

        private View mDivider;

        /**
         * Filled through setLookupUri and read by setViewBackground, which compares it with the
         * selected contact URI.
         */
        private Uri mLookupUri;

        private PhoneCallDetailsViews mPhoneCallDetailsViews;

        private View mPrimaryActionView;

        private ImageView mSecondaryActionView;

        /**
         * Receives the secondary click listener, except in the special screen mode, and the
         * IntentProvider tag from setSecondaryActionTag.
         */
        private LinearLayout mSecondaryActionViewLayout = null;

        /**
         * Filled through setNumber; setMeeTimeEmergencyStatus compares it with EMERGENCY_NUMBER,
         * so the number should be set before a yellow-page row is displayed.
         */
        private String mNumber;

        private int mType;

        /**
         * Passed by both display paths to handleEspaceViewDisplay; while it is null, a row whose
         * feature bits pass the check gets its number text emptied.
         */
        private String mOriginMarkInfo;

        /**
         * Starts as an empty string rather than null, so getBlackListName returns non-null until a
         * null is set explicitly.
         */
        private String mBlackListName = "";

        private TextView mCompanyView;

        private ImageView mWorkProfileIcon;

        private ImageView mHiCallIcon;

        private ImageView mHiCallVoiceIcon;

        /**
         * Looks up each child view once, wires the three kinds of click listener from the param
         * object, and applies the screen-mode tweaks; it returns null when either argument is
         * null. The caller keeps the result as the row's tag, where setSmartSearchNormalItemView
         * finds it.
         */
        public static AllContactListItemViews getViewHolderInstance(View view,
                HiCallUtils.SearchItemListenerParam searchItemListenerParam) {

            if (view == null || searchItemListenerParam == null) {
                return null;
            }
            AllContactListItemViews views = new AllContactListItemViews();
            views.mName = view.findViewById(R.id.name);
            views.mPhoneType = view.findViewById(R.id.phone_type);
            views.mPhoneNum = view.findViewById(R.id.number);
            views.mLoadingIcon = view.findViewById(R.id.loading_progress);
            views.mSplitLine = view.findViewById(R.id.split_line);
            views.mDefaultTextThirdLine = (TextView) view.findViewById(R.id.recent_text_third_line);
            views.mCallTypeLayout = view.findViewById(R.id.call_type);
            views.mDefaultText = (TextView) view.findViewById(R.id.default_text);
            views.mPrimaryActionView = view.findViewById(R.id.primary_action_view);
            views.mSecondaryActionView = view.findViewById(R.id.secondary_action_icon);
            // Starts with the normal information icon; setViewContent may later swap in the
            // disabled drawable, which is why every display path sets this image again.
            views.mSecondaryActionView.setImageResource(R.drawable.ic_information_normal);
            views.mSecondaryActionViewLayout = view.findViewById(R.id.secondary_action_icon_layout);
            views.mPrimaryActionView.setOnClickListener(searchItemListenerParam.getPrimaryActionListener());
            // In the special screen mode the secondary layout gets no listener, and
            // setViewsAttributesForHiCar also takes it out of the focus order.
            if (!HiCarUtils.isInHiCarScreen(view.getContext())) {
                views.mSecondaryActionViewLayout.setOnClickListener(searchItemListenerParam.getSecondaryActionListener());
            }
            views.mPhoneCallDetailsViews = PhoneCallDetailsViews.fromView(view);
            views.mCompanyView = (TextView) view.findViewById(R.id.company);
            views.mWorkProfileIcon = (ImageView) view.findViewById(R.id.work_profile_icon);
            views.setHiCallIcon((ImageView) view.findViewById(R.id.hicall_icon));
            // Each icon gets its own listener here, while setThirdActionTag later puts the same
            // IntentProvider tag on both icons.
            views.getHiCallIcon().setOnClickListener(searchItemListenerParam.getHiCallActionListener());
            views.setHiCallVoiceIcon((ImageView) view.findViewById(R.id.hicall_icon_voice));
            views.getHiCallVoiceIcon().setOnClickListener(searchItemListenerParam.getHiCallVoiceActionListener());
            views.mDivider = view.findViewById(R.id.item_divider);
            // Only a FreqPrimaryActionView gets its child content, shadow and divider bound and
            // its width set; other primary views skip both this step and the size reset.
            if (views.mPrimaryActionView instanceof FreqPrimaryActionView) {
                FreqPrimaryActionView freqPrimaryActionView = (FreqPrimaryActionView) views.mPrimaryActionView;
                freqPrimaryActionView.bindViews(views,
                        views.mPrimaryActionView.findViewById(R.id.freq_call_log_list_item_child_content),
                        view.findViewById(R.id.list_item_shadow), views.mDivider);
                freqPrimaryActionView.bindWidth();
                if (HiCarUtils.isInHiCarScreen(view.getContext())) {
                    resetListItemSizeForHiCar(view.getContext(), views);
                }
            }
            // Runs for any primary view type, after the size reset above, so focus and background
            // setup does not depend on the FreqPrimaryActionView branch.
            if (HiCarUtils.isInHiCarScreen(view.getContext())) {
                setViewsAttributesForHiCar(view, views);
            }
            return views;
        }

        public String getBlackListName() {
            return mBlackListName;
        }

        public PhoneCallDetailsViews getPhoneCallDetailsViews() {
            return mPhoneCallDetailsViews;
        }

        public int getType() {
            return mType;
        }

        public String getNumber() {
            return mNumber;
        }

        public String getOriginMarkInfo() {
            return mOriginMarkInfo;
        }

        public Uri getLookupUri() {
            return mLookupUri;
        }

        public TextView getName() {
            return mName;
        }

        public TextView getPhoneNum() {
            return mPhoneNum;
        }

        public TextView getPhoneType() {
            return mPhoneType;
        }

        public TextView getDefaultText() {
            return mDefaultText;
        }

        public LinearLayout getCallTypeLayout() {
            return mCallTypeLayout;
        }

        public View getSplitLine() {
            return mSplitLine;
        }

        public TextView getDefaultTextThirdLine() {
            return mDefaultTextThirdLine;
        }

        public View getPrimaryActionView() {
            return mPrimaryActionView;
        }

        public ImageView getSecondaryActionView() {
            return mSecondaryActionView;
        }

        public LinearLayout getSecondaryActionViewLayout() {
            return mSecondaryActionViewLayout;
        }

        public View getDivider() {
            return mDivider;
        }

        public TextView getCompanyView() {
            return mCompanyView;
        }

        public ImageView getWorkProfileIcon() {
            return mWorkProfileIcon;
        }

        public ImageView getHiCallIcon() {
            return mHiCallIcon;
        }

        public void setHiCallIcon(ImageView hiCallIcon) {
            this.mHiCallIcon = hiCallIcon;
        }

        public ImageView getHiCallVoiceIcon() {
            return mHiCallVoiceIcon;
        }

        public void setHiCallVoiceIcon(ImageView hiCallVoiceIcon) {
            this.mHiCallVoiceIcon = hiCallVoiceIcon;
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public void setLookupUri(Uri lookupUri) {
            this.mLookupUri = lookupUri;
        }

        public void setType(int type) {
            this.mType = type;
        }

        public void setPhoneType(TextView phoneType) {
            this.mPhoneType = phoneType;
        }

        public void setNumber(String number) {
            this.mNumber = number;
        }

        public void setOriginMarkInfo(String originMarkInfo) {
            this.mOriginMarkInfo = originMarkInfo;
        }

        public void setName(TextView name) {
            this.mName = name;
        }

        public void setDivider(View divider) {
            this.mDivider = divider;
        }

        public void setBlackListName(String blackListName) {
            this.mBlackListName = blackListName;
        }

        /**
         * Static because the outer class writes device type only through the holder's static
         * helpers; there is no matching instance setter.
         */
        public static void setDeviceType(AllContactListItemViews views, int type) {
            views.mDeviceType = type;
        }

        /**
         * This and the static helpers below only delegate to the instance accessors or fields, so
         * the outer class can reach every part of the holder through one static form.
         */
        public static TextView getPhoneNum(AllContactListItemViews views) {
            return views.getPhoneNum();
        }

        public static View getLoadingIcon(AllContactListItemViews views) {
            return views.mLoadingIcon;
        }

        public static Uri getLookupUri(AllContactListItemViews views) {
            return views.getLookupUri();
        }

        public static String getOriginMarkInfo(AllContactListItemViews views) {
            return views.getOriginMarkInfo();
        }

        public static String getNumber(AllContactListItemViews views) {
            return views.getNumber();
        }

        public static void setOriginMarkInfo(AllContactListItemViews views, String originMarkInfo) {
            views.setOriginMarkInfo(originMarkInfo);
        }

        public static void setType(AllContactListItemViews views, int type) {
            views.setType(type);
        }

        public static void setNumber(AllContactListItemViews views, String number) {
            views.setNumber(number);
        }

        public static void setBlackListName(AllContactListItemViews views, String blackListName) {
            views.setBlackListName(blackListName);
        }

        public static void setLookupUri(AllContactListItemViews views, Uri uri) {
            views.setLookupUri(uri);
        }

        public static TextView getName(AllContactListItemViews views) {
            return views.getName();
        }

        public static TextView getPhoneType(AllContactListItemViews views) {
            return views.getPhoneType();
        }

        public static PhoneCallDetailsViews getPhoneCallDetailsViews(AllContactListItemViews views) {
            return views.getPhoneCallDetailsViews();
        }

        public static LinearLayout getCallTypeLayout(AllContactListItemViews views) {
            return views.getCallTypeLayout();
        }

        public static TextView getDefaultText(AllContactListItemViews views) {
            return views.getDefaultText();
        }

        public static View getSplitLine(AllContactListItemViews views) {
            return views.getSplitLine();
        }

        public static TextView getDefaultTextThirdLine(AllContactListItemViews views) {
            return views.getDefaultTextThirdLine();
        }

        public static TextView getCompanyView(AllContactListItemViews views) {
            return views.getCompanyView();
        }

        public static ImageView getWorkProfileIcon(AllContactListItemViews views) {
            return views.getWorkProfileIcon();
        }

        public static View getPrimaryActionView(AllContactListItemViews views) {
            return views.getPrimaryActionView();
        }

        public static ImageView getSecondaryActionView(AllContactListItemViews views) {
            return views.getSecondaryActionView();
        }

        public static LinearLayout getSecondaryActionViewLayout(AllContactListItemViews views) {
            return views.getSecondaryActionViewLayout();
        }

        /**
         * Builds a focus loop for key navigation: moving right goes from the primary view to the
         * first icon, then to the second icon, then back to the primary view, and moving left
         * reverses this. The secondary layout is left out, and the icons take focus only outside
         * touch mode, each showing a focus foreground.
         */
        private static void setViewsAttributesForHiCar(View listItemView, AllContactListItemViews views) {
            views.mPrimaryActionView.setBackgroundResource(R.drawable.hicar_with_focus_16dp_radius_bg_selector);
            views.mPrimaryActionView.setNextFocusRightId(R.id.hicall_icon);
            views.mSecondaryActionViewLayout.setFocusable(false);
            views.getHiCallIcon().setFocusable(true);
            views.getHiCallIcon().setFocusableInTouchMode(false);
            views.getHiCallIcon().setNextFocusLeftId(R.id.primary_action_view);
            views.getHiCallIcon().setNextFocusRightId(R.id.hicall_icon_voice);
            views.getHiCallIcon().setForeground(listItemView.getContext().getDrawable(R.drawable.hicar_focus_36dp_radius_fg));
            views.getHiCallVoiceIcon().setFocusable(true);
            views.getHiCallVoiceIcon().setFocusableInTouchMode(false);
            views.getHiCallVoiceIcon().setNextFocusLeftId(R.id.hicall_icon);
            views.getHiCallVoiceIcon().setNextFocusRightId(R.id.primary_action_view);
            views.getHiCallVoiceIcon().setForeground(listItemView.getContext().getDrawable(R.drawable.hicar_focus_36dp_radius_fg));
        }

        /**
         * getDimension already returns pixels, so the sizes are applied with COMPLEX_UNIT_PX to
         * avoid converting them a second time.
         */
        private static void resetListItemSizeForHiCar(Context context, AllContactListItemViews views) {
            views.mName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.hicar_dialpad_contact_list_item_main_text_size));
            views.mPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.hicar_dialpad_contact_list_item_sub_text_size));
            views.mSecondaryActionView.setPadding(0, 0, 0, 0);
        }
    }

    public void setBackgroundColor(int color) {
        if (mSmartSearchItemView != null) {
            mSmartSearchItemView.setBackgroundColor(0);
        }
    }

    /**
     * Must be called for every row before the other per-row methods. Null arguments return before
     * anything is stored, and a view whose tag is not a holder still becomes mSmartSearchItemView
     * while mViews keeps the previous holder.
     */
    @Override
    public void setSmartSearchNormalItemView(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        mSmartSearchItemView = view;
        Object tag = view.getTag();
        if (tag instanceof AllContactListItemViews) {
            mViews = (AllContactListItemViews) tag;
        }
        if (mViews == null) {
            return;
        }
        // Clears the default label a recycled row may still carry; for contact rows,
        // updateViewsVisibility turns it back on when the number is the default.
        AllContactListItemViews.getDefaultText(mViews).setVisibility(View.GONE);
        AllContactListItemViews.getDefaultText(mViews).setText("");
        mViews.getSecondaryActionView().setContentDescription(context.getResources().getString(R.string.viewContactTitle));
        ViewUtil.setStateListIcon(AllContactListItemViews.getSecondaryActionView(mViews).getContext(),
                AllContactListItemViews.getSecondaryActionView(mViews), false);
    }

    @Override
    public void setSecondaryActionTag(IntentProvider intentProvider) {
        // The tag goes on the layout, which is the view given the secondary listener in
        // getViewHolderInstance, not on the icon inside it.
        AllContactListItemViews.getSecondaryActionViewLayout(mViews).setTag(intentProvider);
    }

    /**
     * Both extra icons share one IntentProvider tag; a missing icon is skipped instead of failing.
     */
    @Override
    public void setThirdActionTag(IntentProvider intentProvider) {
        if (mViews.getHiCallIcon() != null) {
            mViews.getHiCallIcon().setTag(intentProvider);
        }
        if (mViews.getHiCallVoiceIcon() != null) {
            mViews.getHiCallVoiceIcon().setTag(intentProvider);
        }
    }

    @Override
    public void setPrimaryActionTag(IntentProvider intentProvider) {
        // Tagged on the same view that received the primary click listener in
        // getViewHolderInstance.
        AllContactListItemViews.getPrimaryActionView(mViews).setTag(intentProvider);
    }

    @Override
    public void setOriginMarkInfo(String originMarkInfo) {
        // This and the forwarding setters below write into mViews, so a holder must already be
        // bound; with none, these calls end in a NullPointerException.
        AllContactListItemViews.setOriginMarkInfo(mViews, originMarkInfo);
    }

    @Override
    public void setLookupUri(Uri uri) {
        AllContactListItemViews.setLookupUri(mViews, uri);
    }

    @Override
    public void setNumber(String number) {
        AllContactListItemViews.setNumber(mViews, number);
    }

    @Override
    public void setType(int type) {
        AllContactListItemViews.setType(mViews, type);
    }

    @Override
    public void setDeviceType(int deviceType) {
        AllContactListItemViews.setDeviceType(mViews, deviceType);
    }

    @Override
    public void setBlackListName(String blackList) {
        AllContactListItemViews.setBlackListName(mViews, blackList);
    }

    @Override
    public void setPresenter(ISmartSearchListItemPresenter presenter) {
    }

    @Override
    public TextView getPhoneTypeTextView() {
        return AllContactListItemViews.getPhoneType(mViews);
    }

    /**
     * Puts the formatted number in the name view, builds a PhoneCallDetails from the record and
     * lets PhoneCallDetailsHelper fill the details views, then settles icon and label visibility.
     * It returns the details, or null when the data, context or searchNumberInfo is missing; a
     * null helper only skips the fill.
     */
    @Override
    public PhoneCallDetails handleCallLogItemViewsDisplay(CallLogSmartSearchData callLogSmartSearchData,
                                                          Context context, NumberMarkInfo dmsNumberMarkInfo, SearchNumberInfo searchNumberInfo,
                                                          PhoneCallDetailsHelper phoneCallDetailsHelper) {
        if (callLogSmartSearchData == null || context == null || searchNumberInfo == null) {
            return null;
        }
        AllContactListItemViews.getName(mViews).setText(callLogSmartSearchData.getFormattedNumber(), TextView.BufferType.SPANNABLE);
        // PhoneCallDetails takes an array of call types; a search row stands for one call, so the
        // array has a single entry.
        int[] calltypes = new int[]{callLogSmartSearchData.getCallType()};
        String date = String.valueOf(callLogSmartSearchData.getDate());
        final PhoneCallDetails details = new PhoneCallDetails(callLogSmartSearchData.getNumber(),
                callLogSmartSearchData.getFormattedNumber(), callLogSmartSearchData.getCountryIso(),
                callLogSmartSearchData.getGeoCodedLocation(),
                calltypes, callLogSmartSearchData.getDate(), callLogSmartSearchData.getDuration(),
                searchNumberInfo.getMarkNumberInfo(), dmsNumberMarkInfo, callLogSmartSearchData.getOutgoingNum());
        details.callsTypeFeatures = callLogSmartSearchData.getCallFeature();
        details.setPresentation(callLogSmartSearchData.getNumPresention());
        if (phoneCallDetailsHelper != null) {
            phoneCallDetailsHelper.setPhoneCallDetails(AllContactListItemViews.getPhoneCallDetailsViews(mViews), details, false,
                    date, true);
        }
        // The layout may lack a date view, so it is null-checked here just as in
        // hideCommonNoNeedViews.
        if (AllContactListItemViews.getPhoneCallDetailsViews(mViews).dateTextView != null) {
            AllContactListItemViews.getPhoneCallDetailsViews(mViews).dateTextView.setTag(details);
        }
        // The icons show only when all four tests hold: feature support or the current-app flag,
        // VoIP feature bits, not a yellow-page call log, and a private device type; if any one
        // fails, both icons are hidden and isHiCall is cleared.
        boolean isDeviceEncrypted = HiCallUtils.Companion.isDevicePrivate(callLogSmartSearchData.getDeviceType());
        if ((MeetimeFeatureManager.Companion.isSupportHiCall(context) || mIsRunningOnMeeTime)
                && CaasUtils.isVoipNumberbyFeature(details.getCallsTypeFeatures())
                && !YellowPageMeetimeUtil
                .isYellowPageMeetimeCallLog(callLogSmartSearchData.getCallFeature(), callLogSmartSearchData.getNumber())
                && isDeviceEncrypted) {
            mViews.isHiCall = true;
            mViews.getHiCallIcon().setVisibility(View.VISIBLE);
            mViews.getHiCallVoiceIcon().setVisibility(View.VISIBLE);
        } else {
            mViews.isHiCall = false;
            mViews.getHiCallIcon().setVisibility(View.GONE);
            mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
        }

        // Phone type, company and the work-profile icon belong to contact rows, so a recycled
        // contact row's values are hidden here.
        AllContactListItemViews.getPhoneType(mViews).setVisibility(View.GONE);
        if (AllContactListItemViews.getCompanyView(mViews) != null) {
            AllContactListItemViews.getCompanyView(mViews).setVisibility(View.GONE);
        }
        AllContactListItemViews.getWorkProfileIcon(mViews).setVisibility(View.GONE);
        hideCommonNoNeedViews();
        // Reads the origin mark info already stored on the holder, so setOriginMarkInfo must come
        // before this method; it runs last because it may empty the number and location texts that
        // the helper filled.
        handleEspaceViewDisplay(callLogSmartSearchData.getCallFeature(),
                AllContactListItemViews.getOriginMarkInfo(mViews), searchNumberInfo.getMarkNumberInfo(), dmsNumberMarkInfo, context);
        return details;
    }

    /**
     * Hides the details children that none of the three row kinds show. Only the date view is
     * null-checked, so the layout must provide the card type image, both count views and the
     * outgoing icon.
     */
    private void hideCommonNoNeedViews() {
        AllContactListItemViews.getPhoneCallDetailsViews(mViews).cardTypeImageView.setVisibility(View.GONE);
        AllContactListItemViews.getPhoneCallDetailsViews(mViews).callCountTextView.setVisibility(View.GONE);
        AllContactListItemViews.getPhoneCallDetailsViews(mViews).missedCallCountTextView.setVisibility(View.GONE);
        AllContactListItemViews.getPhoneCallDetailsViews(mViews).outgoingIcon.setVisibility(View.GONE);
        if (AllContactListItemViews.getPhoneCallDetailsViews(mViews).dateTextView != null) {
            AllContactListItemViews.getPhoneCallDetailsViews(mViews).dateTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills name, number, default label, icons and company; then, if the default label ended up
     * visible, measures whether it fits on the second line. It then sets the phone type text,
     * hides location, shows the work icon for managed profiles and handles the feature label. Null
     * data or context returns without change.
     */
    @Override
    public void handleContactsItemViewsDisplay(ContactsSmartSearchData contactsSmartSearchData, int availableTextWidth,
                                               Context context, boolean isManagedProfile) {
        if (contactsSmartSearchData == null || context == null) {
            return;
        }
        updateViewsVisibility(contactsSmartSearchData, context);
        // updateViewsVisibility is the only step that turns the default label on, and
        // updateViewsVisibilityAgain measures that label's text, so this check must come after it.
        if (AllContactListItemViews.getDefaultText(mViews).getVisibility() == View.VISIBLE) {
            updateViewsVisibilityAgain(contactsSmartSearchData);
        }
        // getTypeLabel turns the numeric phone type and custom label into display text; the custom
        // label is what it uses for a custom type.
        AllContactListItemViews.getPhoneType(mViews).setText(ContactsContract.CommonDataKinds.Phone.
                getTypeLabel(context.getResources(), contactsSmartSearchData.getPhoneNumberType(),
                        contactsSmartSearchData.getPhoneNumberCustomLabel()));
        if (AllContactListItemViews.getPhoneCallDetailsViews(mViews).locationView != null) {
            AllContactListItemViews.getPhoneCallDetailsViews(mViews).locationView.setVisibility(View.GONE);
        }
        // Only shown here; this method has no branch that sets the icon back to gone.
        if (isManagedProfile) {
            AllContactListItemViews.getWorkProfileIcon(mViews).setVisibility(View.VISIBLE);
        }
        hideCommonNoNeedViews();
        // Contacts carry no mark data, so both mark arguments are null; when the feature check
        // passes, handleEspaceViewDisplay therefore empties the number text.
        handleEspaceViewDisplay(contactsSmartSearchData.getCallFeature(),
                AllContactListItemViews.getOriginMarkInfo(mViews), null, null, context);
        // A negative width leaves the existing max width alone, while 0 caps the number view at
        // zero pixels.
        if (availableTextWidth >= 0) {
            AllContactListItemViews.getPhoneNum(mViews).setMaxWidth(availableTextWidth);
        }
    }

    /**
     * Sets the name and the theme's primary text color, picks the number line through
     * displayMeeTimeEmergencyCallMode, then hides the extra icons, phone type, company, location
     * and work icon. Unlike the other two paths, it never calls handleEspaceViewDisplay.
     */
    @Override
    public void handleYellowpageItemViewsDisplay(YellowPageSmartSearchData data, int availableTextWidth, Context context) {
        if (data == null || context == null) {
            return;
        }
        AllContactListItemViews.getName(mViews).setText(data.getName(), TextView.BufferType.SPANNABLE);
        AllContactListItemViews.getName(mViews).setTextColor(
                context.getResources().getColor(R.color.attr_text_color_primary, context.getTheme()));
        // Runs after the name is set because the special yellow-page path replaces the name with a
        // fixed string resource.
        displayMeeTimeEmergencyCallMode(data, context);
        mViews.getHiCallIcon().setVisibility(View.GONE);
        mViews.getHiCallVoiceIcon().setVisibility(View.GONE);

        AllContactListItemViews.getPhoneType(mViews).setVisibility(View.GONE);
        if (AllContactListItemViews.getCompanyView(mViews) != null) {
            AllContactListItemViews.getCompanyView(mViews).setVisibility(View.GONE);
        }
        if (AllContactListItemViews.getPhoneCallDetailsViews(mViews).locationView != null) {
            AllContactListItemViews.getPhoneCallDetailsViews(mViews).locationView.setVisibility(View.GONE);
        }
        AllContactListItemViews.getWorkProfileIcon(mViews).setVisibility(View.GONE);
        hideCommonNoNeedViews();
        if (availableTextWidth >= 0) {
            AllContactListItemViews.getPhoneNum(mViews).setMaxWidth(availableTextWidth);
        }
    }

    /**
     * Hides the feature label first and shows it with fixed text only when
     * DialerManager.isFeaturesHwAppCall accepts the feature bits. When it is shown, the number
     * text is emptied unless both mark arguments are present; in that case it is indented by a
     * dimension instead, though brand info with a mark number empties it anyway. The location text
     * is also emptied.
     */
    private void handleEspaceViewDisplay(int callsTypeFeatures, String originalMarkInfo, String dmsMarkNumber,
                                         NumberMarkInfo dmsMarkInfo, Context context) {
        if (mViews == null || context == null) {
            return;
        }

        TextView espaceTextView = AllContactListItemViews.getPhoneCallDetailsViews(mViews).espaceTextView;
        if (espaceTextView == null) {
            return;
        }
        // Hidden before the feature check so that a recycled row without the feature does not keep
        // the label.
        espaceTextView.setVisibility(View.GONE);

        if (!DialerManager.isFeaturesHwAppCall(callsTypeFeatures)) {
            return;
        }
        espaceTextView.setVisibility(View.VISIBLE);
        espaceTextView.setText("WeLink");
        TextView phoneNumTextView = AllContactListItemViews.getPhoneCallDetailsViews(mViews).numberTextView;
        if (phoneNumTextView != null) {
            // For example, a contact row passes null dmsMarkInfo, so its number text is cleared; a
            // call-log row with both values keeps its text and gets left padding.
            if (dmsMarkInfo == null || originalMarkInfo == null) {
                phoneNumTextView.setText("");
            } else {
                Resources resources = context.getResources();
                int paddingLeft = resources.getDimensionPixelSize(R.dimen.call_log_second_line_item_distance);
                phoneNumTextView.setPadding(paddingLeft, 0, 0, 0);
            }
            // A brand mark that comes with a mark number hides the plain number
            if (dmsMarkInfo != null && dmsMarkInfo.isBrandInfo() && !TextUtils.isEmpty(dmsMarkNumber)) {
                phoneNumTextView.setText("");
            }
        }
        TextView locationView = AllContactListItemViews.getPhoneCallDetailsViews(mViews).locationView;
        if (locationView != null) {
            locationView.setText("");
        }
    }

    /**
     * Takes one of two branches depending on whether the name view shows exactly the formatted
     * number. In each, it builds a PhoneItem, tags it on the first view given to the highlighter
     * and passes that view, the other view and the trimmed search text to DialerHighlighter. A
     * null name text only logs.
     */
    @Override
    public void highlightCallLogItems(CallLogSmartSearchData callLogSmartSearchData,
            String searchContent, DialerHighlighter dialerHighlighter, Context context) {
        if (dialerHighlighter == null || searchContent == null || callLogSmartSearchData == null) {
            return;
        }
        CharSequence callLogNameText = AllContactListItemViews.getPhoneCallDetailsViews(mViews).nameTextView.getText();
        String numberString = callLogSmartSearchData.getFormattedNumber();
        if (callLogNameText != null && callLogNameText.toString().equals(numberString)) {
            PhoneItem phoneItem = new PhoneItem(numberString, numberString, 0, null);
            AllContactListItemViews.getPhoneNum(mViews).setTag(phoneItem);
            // A single trailing star is dropped: "12*" becomes "12" and "*" becomes "". But "1*2"
            // is unchanged, and so is "1**", because indexOf finds the first star at 1, not at 2.
            int len = searchContent.length();
            if (len > 0 && searchContent.indexOf("*") == len - 1) {
                searchContent = searchContent.substring(0, len - 1);
            }
            // This branch cleans the search with HighlighterUtils.cleanNumber, while contact and
            // yellow-page rows use DialerHighlighter.cleanNumberForDialpad.
            dialerHighlighter.highlightText(phoneItem, AllContactListItemViews.getPhoneNum(mViews),
                    AllContactListItemViews.getName(mViews), HighlighterUtils.cleanNumber(searchContent, false), context);
        } else if (callLogNameText != null) {
            String highlighterContent = callLogNameText.toString();
            String highlightSearch = searchContent;
            TextView phoneNumView = AllContactListItemViews.getPhoneNum(mViews);
            TextView nameView = AllContactListItemViews.getName(mViews);
            boolean isMaritimeSatelliteNumber = IsPhoneNetworkRoamingUtils.isMaritimeSatelliteNumber(
                    callLogSmartSearchData.getNumber());
            // Builds a NumberMarkInfo from the record's mark fields only to ask isBrandInfo.
            NumberMarkInfo dmsMarkInfo = new NumberMarkInfo(callLogSmartSearchData.getNumber(),
                    callLogSmartSearchData.getMarkContent(), callLogSmartSearchData.getMarkType(),
                    callLogSmartSearchData.getMarkCount(), callLogSmartSearchData.isCloudMark());
            boolean isEspaceCapabilityNum = dmsMarkInfo.isBrandInfo();
            // For brand or satellite numbers, the raw number is written to the number view and the
            // roles swap: the name view becomes the first highlighter argument and the number view
            // the second. The search text loses its dashes, blanks and brackets.
            if (isEspaceCapabilityNum || isMaritimeSatelliteNumber) {
                highlighterContent = callLogSmartSearchData.getNumber();
                highlightSearch = IsPhoneNetworkRoamingUtils.removeDashesAndBlanksBrackets(searchContent);
                AllContactListItemViews.getPhoneNum(mViews).setText(callLogSmartSearchData.getNumber(), TextView.BufferType.SPANNABLE);
                phoneNumView = AllContactListItemViews.getName(mViews);
                nameView = AllContactListItemViews.getPhoneNum(mViews);
            }
            PhoneItem phoneItem = new PhoneItem(highlighterContent, highlighterContent, 0, null);
            phoneNumView.setTag(phoneItem);
            int len = searchContent.length();
            if (len > 0 && searchContent.indexOf("*") == len - 1) {
                highlightSearch = searchContent.substring(0, len - 1);
            }
            dialerHighlighter.highlightText(phoneItem, phoneNumView, nameView, highlightSearch, context);
        } else {
            // Reached only when the name text is null, which leaves nothing to compare or
            // highlight.
            Log.info(TAG, "the name view is null!");
        }
    }

    /**
     * The PhoneItem carries number, name, match type and key, and is tagged on the name view; the
     * name view goes first and the number view second. A trailing star is dropped as in the
     * call-log path before the dialpad cleaning.
     */
    @Override
    public void highlightContactsItems(ContactsSmartSearchData contactsSmartSearchData,
                                       String searchContent, DialerHighlighter dialerHighlighter, Context context) {
        if (dialerHighlighter == null || searchContent == null || contactsSmartSearchData == null) {
            return;
        }
        PhoneItem phoneItem = new PhoneItem(contactsSmartSearchData.getNumber(),
                contactsSmartSearchData.getName(), contactsSmartSearchData.getMatchType(), contactsSmartSearchData.getKey());
        AllContactListItemViews.getName(mViews).setTag(phoneItem);
        int len = searchContent.length();
        if (len > 0 && searchContent.indexOf("*") == len - 1) {
            searchContent = searchContent.substring(0, len - 1);
        }
        dialerHighlighter.highlightText(phoneItem, AllContactListItemViews.getName(mViews),
                AllContactListItemViews.getPhoneNum(mViews),
                DialerHighlighter.cleanNumberForDialpad(searchContent, false), context);
    }

    /**
     * Highlights against the alias for the special yellow-page type, the same text setViewContent
     * shows when supported, and against the plain number otherwise. Null arguments return early.
     */
    @Override
    public void highlightYellowpageItems(YellowPageSmartSearchData data, String searchContent, DialerHighlighter dialerHighlighter, Context context) {
        if (dialerHighlighter == null || searchContent == null || data == null) {
            return;
        }
        String realNumber = YellowPageMeetimeUtil.isYellowPageMeetime(true, data.getDeviceType(), data.getNumber())?
                data.getAliasName():data.getNumber();
        PhoneItem phoneItem = new PhoneItem(realNumber,
                data.getName(), data.getMatchType(), null);
        AllContactListItemViews.getName(mViews).setTag(phoneItem);
        int len = searchContent.length();
        if (len > 0 && searchContent.indexOf("*") == len - 1) {
            searchContent = searchContent.substring(0, len - 1);
        }
        MeeTimeEmergencyStatus status = EmergencyCallGeoCodeHelper.getInstance().getMeeTimeEmergencyStatus();
        // For example, with device type 15 and status QUERYING, no highlight runs, so the "getting
        // location" text set by setViewContent stays plain; any other device type is highlighted
        // whatever the status.
        if (data.getDeviceType() != EMERGENCY_CALL_DEVICE_TYPE || status == MeeTimeEmergencyStatus.EMERGENCY_SUPPORT) {
            dialerHighlighter.highlightText(phoneItem, AllContactListItemViews.getName(mViews),
                    AllContactListItemViews.getPhoneNum(mViews),
                    DialerHighlighter.cleanNumberForDialpad(searchContent, false), context);
        }
    }

    /**
     * Without a bound holder or with a plain primary view this does nothing; only
     * FreqPrimaryActionView manages the divider.
     */
    @Override
    public void setDividerVisibility(boolean visible) {
        if (mViews == null) {
            return;
        }
        if (mViews.getPrimaryActionView() instanceof FreqPrimaryActionView) {
            ((FreqPrimaryActionView) mViews.getPrimaryActionView()).setDividerisVisible(visible);
        }
    }

    /**
     * Tints the row only in split-screen mode and otherwise makes it transparent. When the passed
     * selection has hash 0, it copies the shared selection from DialPadListHelper into the passed
     * object, which changes the argument. It then tries three match rules in order, and each match
     * tints the row and stores the selection back as shared.
     */
    @Override
    public void setViewBackground(Context context, SelectedItemInfo selectedItemInfo) {
        if (mSmartSearchItemView == null || context == null) {
            return;
        }
        if (!DisplayShareUtils.isNeedSplitScreen(context)) {
            mSmartSearchItemView.setBackgroundColor(0);
            return;
        }
        // A hash of 0 stands for no selection in the passed object, and the shared selection is
        // copied only when its own hash is non-zero.
        if (selectedItemInfo.getSelectHashCode() == 0) {
            SelectedItemInfo temp = DialPadListHelper.getSelectedItemInfo();
            if (temp != null && temp.getSelectHashCode() != 0) {
                selectedItemInfo.copyVal(temp);
            }
        }
        final Uri uri = AllContactListItemViews.getLookupUri(mViews);
        // First rule: the selected call-log id equals the row's call-log id. UNKNOWN_ID is
        // excluded, so if both are -1 the rule is skipped.
        if (selectedItemInfo.getSelectCallLogId() != UNKNOWN_ID && selectedItemInfo.getSelectCallLogId() == selectedItemInfo.getCallLogId()) {
            mSmartSearchItemView.setBackgroundColor(
                    context.getResources().getColor(R.color.split_screen_selected_color));
            DialPadListHelper.setSelectedItemInfo(selectedItemInfo);
        } else if (selectedItemInfo.getSelectContactUri() != null && selectedItemInfo.getSelectContactUri().equals(uri)
                && selectedItemInfo.getName() + selectedItemInfo.getNumber() != null
                && selectedItemInfo.getSelectHashCode() == (selectedItemInfo.getName() + selectedItemInfo.getNumber()).hashCode()) {
            // Second rule: the same lookup URI, and a selected hash equal to the hashCode of name
            // and number joined as strings. For example, name "A" and number "1" give
            // "A1".hashCode(), while a null name gives "null1".
            mSmartSearchItemView.setBackgroundColor(
                    context.getResources().getColor(R.color.split_screen_selected_color));
            DialPadListHelper.setSelectedItemInfo(selectedItemInfo);
        } else if (selectedItemInfo.getNewContactNumber() != null
                && selectedItemInfo.getNewContactNumber().equals(CommonContactsUtils.removeDashesAndBlanks(selectedItemInfo.getNumber()))
                && selectedItemInfo.getName() != null) {
            // Third rule: the new-contact number equals the selected number with dashes and blanks
            // removed, and the name is non-null.
            mSmartSearchItemView.setBackgroundColor(
                    context.getResources().getColor(R.color.split_screen_selected_color));
            DialPadListHelper.setSelectedItemInfo(selectedItemInfo);
        } else {
            // No rule matched, so a tint left on a recycled row is cleared.
            mSmartSearchItemView.setBackgroundColor(0);
        }

    }

    @Override
    public void setSmartSearchHeaderItemView(View headerItemView) {
        mSmartSearchYellowPageTitleView = headerItemView;
    }

    /**
     * Requires setSmartSearchHeaderItemView to have run first; a header without a divider child is
     * ignored.
     */
    @Override
    public void setSmartSearchHeaderDividerVisibility(int visibility) {
        View divider = mSmartSearchYellowPageTitleView.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(visibility);
        }
    }

    /**
     * Refreshes the geocode unless the holder number is EMERGENCY_NUMBER, reads the current
     * status, writes the fixed name string, then lets setViewContent fill the number line and
     * action states for that status.
     */
    private void setMeeTimeEmergencyStatus(YellowPageSmartSearchData data, Context context) {
        if (!EMERGENCY_NUMBER.equals(AllContactListItemViews.getNumber(mViews))) {
            EmergencyCallGeoCodeHelper.getInstance().refreshGeoCode();
            Log.info(TAG, "setMeeTimeEmergencyStatus, refresh the Geo Code.");
        }
        MeeTimeEmergencyStatus status = EmergencyCallGeoCodeHelper.getInstance().getMeeTimeEmergencyStatus();
        Log.info(TAG, "emergencyStatus = " + status);
        AllContactListItemViews.getName(mViews).setText(R.string.meetime_emergency_calls, TextView.BufferType.SPANNABLE);
        setViewContent(data, context, status);
    }

    /**
     * 设置界面内容
     */
    private void setViewContent(YellowPageSmartSearchData data, Context context, MeeTimeEmergencyStatus status) {
        // Sets enabled state, icon, loading indicator and number line for each status; the alias
        // appears in the number line only for EMERGENCY_SUPPORT, and every other status shows a
        // message.
        switch (status) {
            case INIT_STATUS:
                EmergencyCallGeoCodeHelper.getInstance().setMeeTimeEmergencyStatus();
            // INIT_STATUS has no break, so after calling setMeeTimeEmergencyStatus on the helper
            // it falls through here and shows the loading state.
            case QUERYING:
                mViews.getPrimaryActionView().setEnabled(true);
                mViews.getSecondaryActionViewLayout().setEnabled(true);
                AllContactListItemViews.getLoadingIcon(mViews).setVisibility(View.VISIBLE);
                mViews.getSecondaryActionView().setImageResource(R.drawable.ic_information_normal);
                AllContactListItemViews.getPhoneNum(mViews)
                        .setText(R.string.meetime_emergency_getting_location, TextView.BufferType.SPANNABLE);
                break;
            case LOCATION_DISABLE:
                mViews.getPrimaryActionView().setEnabled(true);
                // This is the only status that disables the secondary layout and swaps in the
                // disabled information icon; the primary view stays enabled.
                mViews.getSecondaryActionViewLayout().setEnabled(false);
                mViews.getSecondaryActionView().setImageResource(R.drawable.ic_information_normal_disable);
                AllContactListItemViews.getLoadingIcon(mViews).setVisibility(View.GONE);
                AllContactListItemViews.getPhoneNum(mViews)
                        .setText(R.string.emergency_grant_location_permission, TextView.BufferType.SPANNABLE);
                break;
            case EMERGENCY_NO_SUPPORT:
                mViews.getPrimaryActionView().setEnabled(true);
                mViews.getSecondaryActionViewLayout().setEnabled(true);
                mViews.getSecondaryActionView().setImageResource(R.drawable.ic_information_normal);
                AllContactListItemViews.getLoadingIcon(mViews).setVisibility(View.GONE);
                // The message is a format string filled with EMERGENCY_NUMBER, as is the next
                // status's message.
                AllContactListItemViews.getPhoneNum(mViews)
                        .setText(context.getString(R.string.meetime_emergency_not_support, EMERGENCY_NUMBER),
                                TextView.BufferType.SPANNABLE);
                break;
            case GET_EMERGENCY_STATUS_FAIL:
                mViews.getPrimaryActionView().setEnabled(true);
                mViews.getSecondaryActionViewLayout().setEnabled(true);
                mViews.getSecondaryActionView().setImageResource(R.drawable.ic_information_normal);
                AllContactListItemViews.getLoadingIcon(mViews).setVisibility(View.GONE);
                AllContactListItemViews.getPhoneNum(mViews)
                        .setText(context.getString(R.string.meetime_emergency_cannot_get_location, EMERGENCY_NUMBER),
                                TextView.BufferType.SPANNABLE);
                break;
            case EMERGENCY_SUPPORT:
                mViews.getPrimaryActionView().setEnabled(true);
                mViews.getSecondaryActionViewLayout().setEnabled(true);
                mViews.getSecondaryActionView().setImageResource(R.drawable.ic_information_normal);
                AllContactListItemViews.getLoadingIcon(mViews).setVisibility(View.GONE);
                AllContactListItemViews.getPhoneNum(mViews).setText(data.getAliasName(), TextView.BufferType.SPANNABLE);
                break;
            // Any other value changes nothing, so views keep whatever state the recycled row had.
            default:
                break;
        }
    }

    /**
     * Chooses between the status-driven display and the plain number; each path gives the number
     * view a content description with a space after every character. For example, " 123 " is
     * trimmed to "123" and becomes "1 2 3 ".
     */
    private void displayMeeTimeEmergencyCallMode(YellowPageSmartSearchData data, Context context) {
        if (YellowPageMeetimeUtil.isYellowPageMeetime(true, data.getDeviceType(), data.getNumber())) {
            setMeeTimeEmergencyStatus(data, context);
            if (data.getAliasName() != null) {
                String description = data.getAliasName().trim().replaceAll("(.)", "$1 ");
                AllContactListItemViews.getPhoneNum(mViews).setContentDescription(description);
            }
        } else {
            // The plain path resets everything the status path can change, including enabled
            // state, icon and loading indicator, so a recycled status row turns back into an
            // ordinary row.
            mViews.getPrimaryActionView().setEnabled(true);
            mViews.getSecondaryActionViewLayout().setEnabled(true);
            mViews.getSecondaryActionView().setImageResource(R.drawable.ic_information_normal);
            AllContactListItemViews.getLoadingIcon(mViews).setVisibility(View.GONE);
            AllContactListItemViews.getPhoneNum(mViews).setText(data.getNumber(), TextView.BufferType.SPANNABLE);
            if (data.getNumber() != null) {
                String description = data.getNumber().trim().replaceAll("(.)", "$1 ");
                AllContactListItemViews.getPhoneNum(mViews).setContentDescription(description);
            }
        }
    }

    /**
     * Resets the action states the yellow-page path can change, then fills name, number, default
     * label, extra icons and company. For a default number, it sets both label texts but leaves
     * the third line's visibility to updateViewsVisibilityAgain.
     */
    private void updateViewsVisibility(ContactsSmartSearchData contactsSmartSearchData, Context context) {
        Resources resources = context.getResources();
        mViews.getPrimaryActionView().setEnabled(true);
        mViews.getSecondaryActionViewLayout().setEnabled(true);
        mViews.getSecondaryActionView().setImageResource(R.drawable.ic_information_normal);
        AllContactListItemViews.getLoadingIcon(mViews).setVisibility(View.GONE);
        // update name and number
        AllContactListItemViews.getName(mViews).setText(contactsSmartSearchData.getName(), TextView.BufferType.SPANNABLE);
        AllContactListItemViews.getPhoneNum(mViews).setText(contactsSmartSearchData.getNumber(), TextView.BufferType.SPANNABLE);
        if (contactsSmartSearchData.getPrimary() == TAG_DEFAULT_TEXT_SHOW) {
            AllContactListItemViews.getDefaultText(mViews).setVisibility(View.VISIBLE);
            AllContactListItemViews.getSplitLine(mViews).setVisibility(View.VISIBLE);
            AllContactListItemViews.getDefaultText(mViews).setText(resources.getString(R.string.contacts_default));
            AllContactListItemViews.getDefaultTextThirdLine(mViews).setText(resources.getString(R.string.contacts_default));
        } else {
            contactsSmartSearchData.getRecentTag();
            AllContactListItemViews.getDefaultText(mViews).setVisibility(View.GONE);
            AllContactListItemViews.getSplitLine(mViews).setVisibility(View.GONE);
            AllContactListItemViews.getDefaultTextThirdLine(mViews).setVisibility(View.GONE);
            AllContactListItemViews.getDefaultText(mViews).setText("");
            AllContactListItemViews.getDefaultTextThirdLine(mViews).setText("");
        }

        // Qualifying rows have isHiCall set to true. The icons are still hidden in cut mode unless
        // the current-app flag is set; for example, with cut mode on and the flag false, they stay
        // gone while isHiCall is true.
        if ((MeetimeFeatureManager.Companion.isSupportHiCall(context) || mIsRunningOnMeeTime)
                &&  contactsSmartSearchData.getIsSupportHiCall()) {
            mViews.getHiCallIcon().setVisibility(
                    com.huawei.contacts.standardlib.MeetimeFeatureManager.isMeetimeCutMode() && !mIsRunningOnMeeTime
                            ? View.GONE : View.VISIBLE);
            mViews.getHiCallVoiceIcon().setVisibility(
                    com.huawei.contacts.standardlib.MeetimeFeatureManager.isMeetimeCutMode() && !mIsRunningOnMeeTime
                            ? View.GONE : View.VISIBLE);
            mViews.isHiCall = true;
        } else {
            mViews.getHiCallIcon().setVisibility(View.GONE);
            mViews.getHiCallVoiceIcon().setVisibility(View.GONE);
            mViews.isHiCall = false;
        }
        // The company view is optional in the layout; a null or empty company hides it instead of
        // showing an empty line.
        if (AllContactListItemViews.getCompanyView(mViews) != null) {
            String company = contactsSmartSearchData.getCompany();
            if (TextUtils.isEmpty(company)) {
                AllContactListItemViews.getCompanyView(mViews).setVisibility(View.GONE);
            } else {
                AllContactListItemViews.getCompanyView(mViews).setVisibility(View.VISIBLE);
                AllContactListItemViews.getCompanyView(mViews).setText(company);
            }
        }
    }

    /**
     * Adds up the width the second line would need: number text plus padding, label text plus
     * padding, split line width plus margins, and, when a company exists, company text plus
     * padding plus start margin. If the sum exceeds the call-type layout width, the label moves to
     * the third line. For example, 120 + 40 + 8 + 1 + 8 = 177 against a width of 160 moves it.
     */
    private void updateViewsVisibilityAgain(ContactsSmartSearchData contactsSmartSearchData) {
        float textWidth = 0;
        if (contactsSmartSearchData.getNumber() != null) {
            textWidth = AllContactListItemViews.getPhoneNum(mViews).getPaint()
                    .measureText(contactsSmartSearchData.getNumber())
                    + AllContactListItemViews.getPhoneNum(mViews).getPaddingLeft()
                    + AllContactListItemViews.getPhoneNum(mViews).getPaddingRight();
        }
        // marginEnd is used twice: first for the split line's right margin, then reset and reused
        // for the company view's start margin.
        int marginStart = 0, marginEnd = 0;
        // Margins are read only from LinearLayout params; any other params type adds zero.
        ViewGroup.LayoutParams viewLayoutParams = AllContactListItemViews.getSplitLine(mViews).getLayoutParams();
        if (viewLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams viewLinearLayoutParams = (LinearLayout.LayoutParams) viewLayoutParams;
            marginStart = viewLinearLayoutParams.leftMargin;
            marginEnd = viewLinearLayoutParams.rightMargin;
        }
        textWidth = textWidth + AllContactListItemViews.getDefaultText(mViews).getPaint()
                .measureText(AllContactListItemViews.getDefaultText(mViews).getText().toString())
                + AllContactListItemViews.getDefaultText(mViews).getPaddingLeft()
                + AllContactListItemViews.getDefaultText(mViews).getPaddingRight()
                + AllContactListItemViews.getSplitLine(mViews).getWidth() + marginStart + marginEnd;
        if (!TextUtils.isEmpty(contactsSmartSearchData.getCompany())) {
            marginEnd = 0;
            ViewGroup.LayoutParams companyLayoutParamsViews = AllContactListItemViews.getCompanyView(mViews).getLayoutParams();
            if (companyLayoutParamsViews instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams viewCompanyLinearLayoutParams = (LinearLayout.LayoutParams) companyLayoutParamsViews;
                marginEnd = viewCompanyLinearLayoutParams.getMarginStart();
            }
            textWidth = textWidth + AllContactListItemViews.getCompanyView(mViews).getPaint().measureText(contactsSmartSearchData.getCompany())
                    + AllContactListItemViews.getCompanyView(mViews).getPaddingLeft()
                    + AllContactListItemViews.getCompanyView(mViews).getPaddingRight() + marginEnd;
        }
        // getWidth is 0 before layout, so before the first layout pass any positive sum sends the
        // label to the third line.
        if (textWidth > AllContactListItemViews.getCallTypeLayout(mViews).getWidth()) {
            AllContactListItemViews.getDefaultText(mViews).setVisibility(View.GONE);
            AllContactListItemViews.getSplitLine(mViews).setVisibility(View.GONE);
            AllContactListItemViews.getDefaultTextThirdLine(mViews).setVisibility(View.VISIBLE);
        } else {
            AllContactListItemViews.getDefaultTextThirdLine(mViews).setVisibility(View.GONE);
            AllContactListItemViews.getDefaultText(mViews).setVisibility(View.VISIBLE);
            AllContactListItemViews.getSplitLine(mViews).setVisibility(View.VISIBLE);
            // When the label fits, the third-line text is cleared; in the overflow branch it keeps
            // the default string set in updateViewsVisibility.
            AllContactListItemViews.getDefaultTextThirdLine(mViews).setText("");
        }
    }
}
