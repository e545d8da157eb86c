/*
 * Fills one call-log detail row from either a PhoneCallDetails or an MpcCallLogEntity, writing the
 * call type icon and label, number or device text, SIM badge, date, duration, ring-times line and
 * recording controls into a CallLogDetailHolder built in the constructor. Taps and long-presses on
 * the row's action view go to an ICallLogDetailItemPresenter set through bindPresenter. On a
 * long-press the ContextMenu is stored in mMenu and the presenter is asked to fill it; the
 * presenter then calls back the add...Menu and setMenuHeader methods, which do nothing while mMenu
 * is still null. Recording playback needs the context to be an Activity.
 */
package com.huawei.hicontacts.calllog;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppUtils;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.hap.welink.DialerManager;
import com.huawei.hicontacts.meetime.detail.DeviceDetailActivity;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.hicontacts.utils.CallTypeIconsView;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.api.text.format.HwDateUtilsApi;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

/**
 * Neither initViews overload reads its position argument; all row state is written into the
 * holder's views and the fields below.
 */
public class CallLogDetailItemView implements ICallLogDetailItemView {
    private static final String TAG = "CallLogDetailItemView";

    /**
     * Milliseconds passed to AppUtils.isFastClick in the primary click listener; when that call
     * returns true the tap is ignored.
     */
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;

    /**
     * Added to Date.getYear(), which counts years from 1900, to get a calendar year that can be
     * compared with Calendar.YEAR.
     */
    private static final int START_YEAR = 1900;

    /**
     * Serves both as minutes per hour and as seconds per minute in formatDuration.
     */
    private static final int MIN_PER_HOUR_OR_SEC_PER_MIN = 60;

    private Context mContext;

    private CallLogDetailHolder mViewHolder;

    /**
     * Menu captured by the latest long-press; null until the first one, so menu-building calls
     * made before it are ignored. It is not cleared afterwards.
     */
    private ContextMenu mMenu;

    /**
     * State passed to the PhoneCallDetails initViews; a null value counts as a known number with
     * no detail entry.
     */
    private ShareState mState;

    private static final int READ_STATE_UNREAD = 0;

    /**
     * Request code used when startPlaybackRecord launches the sound recorder activity.
     */
    private static final int RECORDLISTACTIVITY_CODE = 103;

    /**
     * Null until bindPresenter succeeds; the primary click listener and the context-menu listener
     * skip their work while it is null.
     */
    private ICallLogDetailItemPresenter mItemPresenter;

    private View.OnCreateContextMenuListener mContextMenuListner = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // Stored before the presenter runs, because the presenter fills the menu through
            // addDeleteCallLogMenu and the other callbacks, which read mMenu.
            mMenu = menu;
            if (mItemPresenter != null) {
                // Rebinds this view with false (bindPresenter passes true) before the presenter
                // builds the menu.
                mItemPresenter.bindView(CallLogDetailItemView.this, false);
                mItemPresenter.onCreateContextMenu(false);
            }
        }
    };

    private final View.OnClickListener mPrimaryActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mItemPresenter == null) {
                return;
            }
            if (AppUtils.isFastClick(MINIMUM_CLICK_TIME_INTERVAL)) {
                return;
            }
            mItemPresenter.onClickCallLogView();
        }
    };

    /**
     * Construct
     *
     * @param context context
     * @param view view
     */
    public CallLogDetailItemView(Context context, @NonNull View view) {
        this.mContext = context;
        // The holder is created once per row view and reused by every later initViews call.
        mViewHolder = new CallLogDetailHolder(view, context);
    }

    @Override
    public void initViews(int position, PhoneCallDetails callData, ShareState shareState) {
        // A null record returns at once, so the views keep whatever the previous bind wrote.
        if (callData == null) {
            return;
        }
        this.mState = shareState;

        // Must run first: it stores the call type and the detail-entry flag in the holder, which
        // setDateTextView and setDateTextColor read back later.
        setPrimaryInfo(callData);

        // set call record
        showCallRecord(callData);

        // set card type image
        setCardTypeImage(callData);

        // set call type text
        setCallTypeView(callData);

        // register long-click listener to support context menu
        setActionView();

        // set call number
        setCallNumberView(callData);

        // set duration
        setDurationView(callData);

        // set date format
        setDateTextView(callData);

        // set ring times
        setRingTimesView(callData);

        // set HiCall view
        setHiCallView(callData);

        // Runs last because it can hide the number view that setCallNumberView and setHiCallView
        // have just made visible.
        if (CallLogDetailHelper.isSupportMultiPartyCallFeature()) {
            setMpcState(callData);
        }
    }

    @Override
    public void initViews(int position, MpcCallLogEntity callData) {
        // The call type is stored in the holder before setMpcDateTextView, since the date colour
        // is taken from the holder's type. No SIM badge, recording or device text is set for these
        // records.
        if (callData == null) {
            return;
        }
        mViewHolder.setCallType(callData.getType());
        setActionView();
        setMpcDateTextView(callData);
        setMpcDurationView(callData);
        if (mContext != null) {
            // The number view gets a fixed multi-party label instead of a phone number; with a
            // null context it keeps its previous text.
            mViewHolder.getCallNumber().setText(mContext.getString(R.string.mpc_call_type_full));
        }
        setMpcCallTypeView(callData);
        setMpcRingTimesView(callData);
    }

    private void setDateTextView(PhoneCallDetails callData) {
        if (callData == null) {
            return;
        }
        long date = callData.date;
        View dialerManager = mViewHolder.getDateView();
        // With a detail entry shown, the date view gets a start margin from a dimension resource,
        // or 0 when there is no context.
        if (mViewHolder.isNeedShowDetailEntry()) {
            int marginLeft = mContext == null ? 0 : mContext.getResources()
                    .getDimensionPixelSize(R.dimen.detail_calllog_nonamed_marginstart);
            ViewGroup.LayoutParams lp = dialerManager.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).setMarginStart(marginLeft);
            }
            // Setting the params again makes the view apply the new margin.
            dialerManager.setLayoutParams(lp);
        }

        // Set the direction of the date text to LTR
        if (!LanguageUtil.isLayoutRTL()) {
        } else if (isLanguageForUrdu()) {
            // The date is forced left-to-right only in an RTL layout whose system language is
            // Urdu; in every other case its direction is left unchanged.
            dialerManager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setDateText(date);
        setDateTextColor(callData);
    }

    /**
     * Replaces the number text set by setCallNumberView in two cases. A yellow-page record shows
     * the feature string and returns early. Otherwise, when the feature is supported, the features
     * mark this kind of call and the number is not a VoIP number, device types 2 and 9, or any row
     * hosted in DeviceDetailActivity, get the feature string, while other device types get the
     * device-type string. In every other case the number text is left as it was.
     */
    public void setHiCallView(PhoneCallDetails callData) {
        if (callData == null || mContext == null) {
            Log.warn(TAG, "setHiCallView param is invalid");
            return;
        }
        if (YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(callData.mCallsTypeFeatures,
                String.valueOf(callData.formattedNumber))) {
            mViewHolder.getCallNumber().setVisibility(View.VISIBLE);
            String meetimeFeature = CaasUtils
                    .getStringbyFeature(mContext, callData.getCallsTypeFeatures());
            mViewHolder.getCallNumber().setText(meetimeFeature);
            return;
        }
        if (EmuiFeatureManager.isSupportHiCall() && CaasUtils
                .isHiCallbyFeature(callData.mCallsTypeFeatures) && !CaasUtils
                .isVoipNumber(String.valueOf(callData.formattedNumber))) {
            mViewHolder.getCallNumber().setVisibility(View.VISIBLE);
            String deviceStr = null;
            int deviceType = CaasUtils.getDeviceTypeByFeature(callData.getCallsTypeFeatures());
            if (deviceType == 2 || deviceType == 9 || isDeviceDetailView()) {
                deviceStr = CaasUtils
                        .getStringbyFeature(mContext, callData.getCallsTypeFeatures());
            } else {
                deviceStr = CaasUtils
                        .getDeviceTypeStringByFeature(mContext, callData.getCallsTypeFeatures());
            }
            mViewHolder.getCallNumber().setText(deviceStr);
        }
    }

    private void setCallType(int callType, int readState, long features, long callDuration) {
        TextView callTypeTextView = mViewHolder.getCallTypeTextView();
        CallTypeIconsView callTypeIconsView = mViewHolder.getCallTypeIconView();
        // Clearing first keeps icons from piling up when the same row is bound again.
        callTypeIconsView.clear();
        callTypeIconsView.add(callType, features, readState);
        mViewHolder.getActionView().setOnClickListener(mPrimaryActionListener);
        mViewHolder.getActionView().setOnCreateContextMenuListener(mContextMenuListner);
        // An outgoing call with duration 0 gets the miss_outgoing label; an outgoing call of 5
        // seconds, or any other type, gets an empty label.
        if (callType == Calls.OUTGOING_TYPE && callDuration == 0) {
            callTypeTextView.setText(R.string.miss_outgoing);
        } else {
            callTypeTextView.setText("");
        }
    }

    private void setCallTypeView(PhoneCallDetails callData) {
        if (callData == null) {
            return;
        }
        // Only the first entry of callTypes is used, so the array must not be empty.
        setCallType(callData.callTypes[0], callData.mReadState, callData.getCallsTypeFeatures(),
                callData.duration);
    }

    private void setCardTypeImage(PhoneCallDetails callData) {
        ImageView cardTypeImagv = mViewHolder.getCardTypeImage();
        // No SIM badge for app calls or VoIP-feature calls; otherwise the badge appears only when
        // both SIMs are enabled.
        if (DialerManager.isFeaturesHwAppCall(callData.getCallsTypeFeatures()) || CaasUtils
                .isVoipNumberbyFeature(callData.getCallsTypeFeatures())) {
            cardTypeImagv.setVisibility(View.GONE);
        } else if (SimFactoryManager.isBothSimEnabled()) {
            cardTypeImagv.setVisibility(View.VISIBLE);
            int subscription = callData.subscriptionId;
            int value = SimFactoryManager.getSimCombination();
            // With combination value 2, subscription 0 gets SIM 1 and subscription 1 gets SIM 2;
            // any other subscription keeps the image from the previous bind. Otherwise 0 maps to
            // SIM 1 and every other value to SIM 2.
            if (value == 2) {
                if (subscription == 0) {
                    cardTypeImagv.setImageResource(R.drawable.stat_sys_sim1);
                    cardTypeImagv.setContentDescription(
                            (mContext != null) ? mContext.getString(R.string.str_filter_sim1)
                                    : "");
                } else if (subscription == 1) {
                    cardTypeImagv.setImageResource(R.drawable.stat_sys_sim2);
                    cardTypeImagv.setContentDescription(
                            (mContext != null) ? mContext.getString(R.string.str_filter_sim2)
                                    : "");
                }
            } else if (subscription == 0) {
                cardTypeImagv.setImageResource(R.drawable.stat_sys_sim1);
                cardTypeImagv.setContentDescription(
                        (mContext != null) ? mContext.getString(R.string.str_filter_sim1) : "");
            } else {
                cardTypeImagv.setImageResource(R.drawable.stat_sys_sim2);
                cardTypeImagv.setContentDescription(
                        (mContext != null) ? mContext.getString(R.string.str_filter_sim2) : "");
            }
        } else {
            cardTypeImagv.setVisibility(View.GONE);
        }
    }

    private void setDateColor(int callType, int readState, long callDuration) {
        if (mContext == null) {
            return;
        }
        TextView dateView = mViewHolder.getDateView();
        // Missed types use the theme's colorError, except the answered-externally subtype, which
        // uses the primary text colour like every other type.
        if (CommonUtilMethods.isMissedType(callType)) {
            if (CommonUtilMethods.isAnsweredExternallyType(callType)) { // For answered
                // externally, use the primary text color
                dateView.setTextColor(
                        mContext.getResources().getColor(R.color.attr_text_color_primary,
                                mContext.getTheme()));
            } else {
                dateView.setTextColor(
                        ThemeUtils.getColor(mContext.getResources(), mContext.getTheme(),
                                android.R.attr.colorError));
            }
        } else if (callType == Calls.OUTGOING_TYPE && callDuration == 0) {
            dateView.setTextColor(
                    mContext.getResources().getColor(R.color.attr_text_color_primary,
                            mContext.getTheme()));
        } else {
            dateView.setTextColor(mContext.getResources().getColor(R.color.attr_text_color_primary,
                    mContext.getTheme()));
        }
    }

    /**
     * Picks the format by comparing the call date with now in the default time zone. A call from
     * another year shows date, year and time; one from this year on today's day and month shows
     * only the time; one from another day this year shows date and time with no year. In Chinese
     * with a 12-hour clock the HwDateUtilsApi formatter is used instead of DateUtils.
     */
    private void setDateText(long date) {
        TextView dateView = mViewHolder.getDateView();
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        Calendar nowCalendar = Calendar.getInstance();
        int currentDay = nowCalendar.get(Calendar.DATE);
        int currentMonth = nowCalendar.get(Calendar.MONTH);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        Date callDate = new Date(date);
        int callDay = callDate.getDate();
        int callMonth = callDate.getMonth();
        // Date.getMonth and Calendar.MONTH both count from 0, so the month comparison below is
        // consistent.
        int callYear = callDate.getYear() + START_YEAR;
        String strData = "";
        if (nowYear != callYear) {
            int formatData = getFormat(true);
            if (!is24HourFormat && CommonUtilMethods.isChineseLanguage(mContext)) {
                strData = HwDateUtilsApi.create().formatChinaDateTime(mContext, date, formatData);
            } else {
                strData = DateUtils.formatDateTime(mContext, date, formatData);
            }
        } else {
            if (currentDay - callDay == 0 && currentMonth == callMonth) {
                int formatdate = com.huawei.hicontacts.utils.DateUtils.getHourTimeFormat();
                if (!is24HourFormat && CommonUtilMethods.isChineseLanguage(mContext)) {
                    strData = HwDateUtilsApi.create().formatChinaDateTime(mContext, date, formatdate);
                } else {
                    strData = DateUtils.formatDateTime(mContext, date, formatdate);
                }
            } else {
                int formatdate = getFormat(false);
                if (!is24HourFormat && CommonUtilMethods.isChineseLanguage(mContext)) {
                    strData = HwDateUtilsApi.create().formatChinaDateTime(mContext, date, formatdate);
                } else {
                    strData = DateUtils.formatDateTime(mContext, date, formatdate);
                }
            }
        }
        dateView.setText(strData);
    }

    private void setDateTextColor(PhoneCallDetails callData) {
        if (callData == null) {
            return;
        }
        int callType = mViewHolder.getCallType();
        int readState = callData.mReadState;
        setDateColor(callType, readState, callData.duration);
    }

    /**
     * setDateText passes true for calls from another year, which adds FORMAT_SHOW_YEAR; false uses
     * FORMAT_NO_YEAR. Both show the date with an abbreviated month and the time, without noon or
     * midnight words.
     */
    private int getFormat(boolean isThisYear) {
        return isThisYear ? DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_NOON
                | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_NOON
                | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_SHOW_TIME;
    }

    private void setDurationView(PhoneCallDetails callData) {
        if (callData == null) {
            return;
        }
        long callDuration = callData.duration;
        setDuration(callData.callTypes[0], callDuration);
    }

    private void setDuration(int callType, long callDuration) {
        TextView durationView = mViewHolder.getDurationView();
        // The text is hidden for missed calls, calls answered externally and zero-length calls
        // other than incoming ones. INVISIBLE rather than GONE keeps the layout space; an incoming
        // call of 0 seconds still shows its formatted duration.
        if (CommonUtilMethods.isMissedType(callType) || (callDuration == 0
                && callType != Calls.INCOMING_TYPE) || callType == Calls.ANSWERED_EXTERNALLY_TYPE) {
            durationView.setVisibility(View.INVISIBLE);
            durationView.setText("");
        } else {
            durationView.setVisibility(View.VISIBLE);
            String durationtext = formatDuration(callDuration);
            durationView.setText(durationtext);
        }
    }

    private void setCallNumberView(PhoneCallDetails callData) {
        // The number view is removed for unknown-number calls, but its text is still set below.
        boolean bUnknownNumber = (mState != null) && mState.isUnknownNumberCall();
        mViewHolder.getCallNumber().setVisibility(bUnknownNumber ? View.GONE : View.VISIBLE);
        String displayNumber = callData.getFormattedNumberStr();
        // In an RTL default locale, phone numbers are wrapped by CaasUtil.forceLeftToRight so the
        // digits keep left-to-right order.
        if (ContactsUtils.isPhoneNumber(displayNumber) && TextUtils
                .getLayoutDirectionFromLocale(
                        Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            displayNumber = CaasUtil.forceLeftToRight(displayNumber);
        }
        mViewHolder.getCallNumber().setText(displayNumber);
    }

    private boolean isLanguageForUrdu() {
        if (mContext == null) {
            return false;
        }
        // Reads the language from the resource configuration locale, not from Locale.getDefault.
        Configuration config = mContext.getResources().getConfiguration();
        Locale systemLocale = config.locale;
        String language = systemLocale.getLanguage();
        return !TextUtils.isEmpty(language) && "ur".equals(language);
    }

    /**
     * Splits seconds into hours, minutes and seconds. For 3725: min = 62, hour = 1, min = 62 - 60
     * = 2, duration = 3725 - 3600 = 125, then 125 - 120 = 5, so sec = 5. Values under 60 leave min
     * and hour at 0 and sec equal to the input. Returns an empty string without a context.
     */
    private String formatDuration(long duration) {
        if (mContext == null) {
            return "";
        }
        long min = 0;
        long hour = 0;
        long sec = duration;
        if (duration >= MIN_PER_HOUR_OR_SEC_PER_MIN) {
            min = duration / MIN_PER_HOUR_OR_SEC_PER_MIN;
            if (min >= MIN_PER_HOUR_OR_SEC_PER_MIN) {
                hour = min / MIN_PER_HOUR_OR_SEC_PER_MIN;
                min = min - hour * MIN_PER_HOUR_OR_SEC_PER_MIN;
                duration = duration - hour * MIN_PER_HOUR_OR_SEC_PER_MIN * MIN_PER_HOUR_OR_SEC_PER_MIN;
            }
            duration = duration - min * MIN_PER_HOUR_OR_SEC_PER_MIN;
            sec = duration;
        }
        // Slots 0, 1 and 2 hold the hours, minutes and seconds text; the plural quantities are the
        // values cast to int.
        Object[] timeArgs = new Object[3];
        timeArgs[1] = mContext.getResources()
                .getQuantityString(R.plurals.callDetailsDurationFormatHours_Minutes,
                        (int) min, min);
        timeArgs[2] = mContext.getResources()
                .getQuantityString(R.plurals.callDetailsDurationFormatHours_Seconds,
                        (int) sec, sec);
        boolean isArabicLanguage = "ar".equals(
                Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT));
        // Under an hour, empty strings fill the unused leading slots; Arabic uses its own
        // seconds-only and minutes-and-seconds strings. With an hour or more, one shared format
        // gets all three parts whatever the language.
        if (hour < 1) {
            if (min < 1) {
                if (isArabicLanguage) {
                    return mContext.getString(R.string.callDetailsDurationFormat_Merge_S, "", "",
                            timeArgs[2]);
                }
                return mContext.getString(R.string.callDetailsDurationFormat_Merge, "", "",
                        timeArgs[2]);
            }
            if (isArabicLanguage) {
                return mContext.getString(R.string.callDetailsDurationFormat_Merge_M_S, "",
                        timeArgs[1], timeArgs[2]);
            }
            return mContext.getString(R.string.callDetailsDurationFormat_Merge, "",
                    timeArgs[1], timeArgs[2]);
        }
        timeArgs[0] = mContext.getResources()
                .getQuantityString(R.plurals.callDetailsDurationFormatHours_Hours,
                        (int) hour, hour);
        return mContext.getString(R.string.callDetailsDurationFormat_Merge, timeArgs);
    }

    @Override
    public void addDeleteCallLogMenu() {
        if (mMenu == null) {
            return;
        }
        mMenu.add(R.string.str_delete_call_log_entry).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An analytics event is reported before the presenter handles the delete.
                HiAnalyticsHelper.report(6015);
                mItemPresenter.onClickDeleteCallLogMenu();
                return true;
            }
        });
    }

    @Override
    public void addEditBeforeCallMenu() {
        if (mMenu == null) {
            return;
        }
        // The edit-before-call item is left out on a Wi-Fi-only tablet.
        boolean bTabletAndNoSim = Constants.IS_TABLET && CommonUtilMethods.isWifiOnly(mContext);
        if (!bTabletAndNoSim) {
            mMenu.add(R.string.recentCalls_editBeforeCall).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mItemPresenter.onClickEditBeforeCallMenu();
                            return true;
                        }
                    });
        }
    }

    @Override
    public void addCopyTextMenu() {
        // A context is required here because the item label is read from resources.
        if (mMenu != null && mContext != null) {
            mMenu.add(mContext.getString(R.string.copy_text)).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mItemPresenter.onClickCopyTextMenu();
                            return true;
                        }
                    });
        }
    }

    @Override
    public void setMenuHeader(String name) {
        if (mMenu != null) {
            // Header icon and title are set only while a menu is being built.
            mMenu.setHeaderIcon(R.mipmap.ic_launcher_phone);
            mMenu.setHeaderTitle(name);
        }
    }

    private Optional<Activity> getActivity() {
        if (mContext instanceof Activity) {
            // Activity-only actions such as playback get an empty Optional for any other Context.
            return Optional.of((Activity) mContext);
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void bindPresenter(ICallLogDetailItemPresenter presenter) {
        // A null presenter is ignored, so an earlier presenter stays bound.
        if (presenter == null) {
            return;
        }
        mItemPresenter = presenter;
        mItemPresenter.bindView(this, true);
    }

    @Override
    public void setPictureImage(Bitmap bitmap) {
        // The holder's picture view may be null, in which case the bitmap is dropped.
        if (mViewHolder.getPictureImage() != null) {
            mViewHolder.getPictureImage().setImageBitmap(bitmap);
        }
    }

    @Override
    public void setVoiceDuration(String msg) {
        // The voice-duration view may be null, in which case the text is dropped.
        if (mViewHolder.getVoiceDuration() != null) {
            mViewHolder.getVoiceDuration().setText(msg);
        }
    }

    @Override
    public void startPlaybackRecord(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.info(TAG, "startPlayRecord path is empty");
            return;
        }
        Activity activity = getActivity().orElse(null);
        // The intent is built even without an Activity but is started only with one; a missing
        // handler is reported through the toast message instead of an exception.
        Intent intent = IntentHelper.getIntentForSoundRecorder(path, activity);
        if (activity != null) {
            ActivityStartHelper
                    .startActivityForResultWithToast(activity, intent, RECORDLISTACTIVITY_CODE,
                            "Activity not found for playing record.");
        }
    }

    @Override
    public void playCallRecord(String[] fileName, String[] filePath) {
        Activity activity = getActivity().orElse(null);
        if (activity != null) {
            // The dialog is shown only from an Activity, through its framework FragmentManager
            // with the tag PlayCallRecord.
            PlayCallRecordDialogfragment fragment = PlayCallRecordDialogfragment
                    .newInstance(fileName, filePath);
            fragment.show(activity.getFragmentManager(), "PlayCallRecord");
        }
    }

    public void setDividerEnable(boolean visibleEnable) {
        if (mViewHolder != null && mViewHolder.getDivider() != null) {
            // Hidden dividers are GONE, so they take no space.
            mViewHolder.getDivider().setVisibility(visibleEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only while this row is hosted in DeviceDetailActivity; setHiCallView then always uses
     * the full feature string.
     */
    private boolean isDeviceDetailView() {
        Activity activity = getActivity().orElse(null);
        return activity != null && activity instanceof DeviceDetailActivity;
    }

    private void setMpcState(PhoneCallDetails callData) {
        if (callData == null || mViewHolder == null) {
            return;
        }
        String roomId = callData.getRoomId();
        View callerNameOrNumberView = mViewHolder.getCallNumber();
        TextView calMpcState = mViewHolder.getCallMpcState();
        if (callerNameOrNumberView == null || calMpcState == null) {
            return;
        }
        // A non-empty room id marks a multi-party call: the number view is replaced by the state
        // label. Otherwise the number view is shown again and the label hidden, undoing an earlier
        // bind.
        if (!TextUtils.isEmpty(roomId)) {
            callerNameOrNumberView.setVisibility(View.GONE);
            calMpcState.setVisibility(View.VISIBLE);
            calMpcState.setText(mContext.getString(R.string.mpc_call_type_full));
        } else {
            callerNameOrNumberView.setVisibility(View.VISIBLE);
            calMpcState.setVisibility(View.GONE);
        }
    }

    private void setMpcDurationView(MpcCallLogEntity callData) {
        if (callData == null) {
            return;
        }
        long callDuration = callData.getDuration();
        // Uses the same hide-or-show rules as ordinary records.
        setDuration(callData.getType(), callDuration);
    }

    private void setMpcCallTypeView(MpcCallLogEntity callData) {
        if (callData == null) {
            return;
        }
        // Shares the icon, label and listener logic with ordinary records.
        setCallType(callData.getType(), callData.getReadState(), callData.getFeatures(),
                callData.getDuration());
    }

    private void setMpcDateTextView(MpcCallLogEntity callData) {
        if (callData == null) {
            return;
        }
        long date = callData.getDate();
        // Same direction and text rules as setDateTextView, but without the detail-entry margin
        // change.
        View dialerManager = mViewHolder.getDateView();
        // Set the direction of the date text to LTR
        if (!LanguageUtil.isLayoutRTL()) {
        } else if (isLanguageForUrdu()) {
            dialerManager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setDateText(date);
        setMpcDateTextColor(callData);
    }

    private void setRingTimesView(PhoneCallDetails callData) {
        if (callData == null) {
            return;
        }
        // Uses only the first call type, like the other PhoneCallDetails setters.
        setRingTimes(callData.mRingTimes, callData.callTypes[0]);
    }

    private void setMpcRingTimesView(MpcCallLogEntity callData) {
        if (callData == null) {
            return;
        }
        setRingTimes(callData.getRingTimes(), callData.getType());
    }

    private void setRingTimes(int ringTimes, int callType) {
        TextView ringTimesTextView = mViewHolder.getRingTimesView();
        if (ringTimesTextView == null) {
            return;
        }
        // When ring-times display is off or the call is not a missed type, only the
        // answered-externally type keeps a line (its own label); every other type hides it.
        if (!EmuiFeatureManager.isRingTimesDisplayEnabled() || !CommonUtilMethods.isMissedType(
                callType)) {
            if (callType == Calls.ANSWERED_EXTERNALLY_TYPE) {
                ringTimesTextView.setText((mContext != null) ? mContext.getResources()
                        .getString(R.string.accept_other_devices) : "");
                ringTimesTextView.setVisibility(View.VISIBLE);
            } else {
                ringTimesTextView.setVisibility(View.GONE);
            }
            return;
        }
        // Missed types are checked in order: rejected, type 304, answered-externally subtype, and
        // otherwise the ring count.
        if (callType == Calls.REJECTED_TYPE) {
            ringTimesTextView.setText(
                    (mContext != null) ? mContext.getResources().getString(R.string.call_reject)
                            : "");
            ringTimesTextView.setVisibility(View.VISIBLE);
        } else if (callType == 304) {
            ringTimesTextView.setText((mContext != null) ? mContext.getResources()
                    .getString(R.string.refuse_other_devices) : "");
            ringTimesTextView.setVisibility(View.VISIBLE);
        } else if (CommonUtilMethods.isAnsweredExternallyType(callType)) {
            ringTimesTextView.setText((mContext != null) ? mContext.getResources()
                    .getString(R.string.answer_elsewhere) : "");
            ringTimesTextView.setVisibility(View.VISIBLE);
        } else {
            // The count is written out with NumberFormat for the default locale and picks the
            // plural form, so 3 rings give quantity 3 with the text "3".
            String ringString = NumberFormat.getInstance().format(ringTimes);
            ringTimesTextView.setText(mContext != null ? mContext.getResources()
                    .getQuantityString(R.plurals.contacts_rings_times, ringTimes, ringString) : "");
            ringTimesTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setMpcDateTextColor(MpcCallLogEntity callData) {
        if (callData == null) {
            return;
        }
        // The colour follows the call type stored in the holder by initViews, not a value read
        // again from the record.
        int callType = mViewHolder.getCallType();
        int readState = callData.getReadState();
        setDateColor(callType, readState, callData.getDuration());
    }

    private void setActionView() {
        // Both ordinary and multi-party records register the same click and long-press listeners.
        mViewHolder.getActionView().setOnClickListener(mPrimaryActionListener);
        mViewHolder.getActionView().setOnCreateContextMenuListener(mContextMenuListner);
    }

    private void setPrimaryInfo(PhoneCallDetails callData) {
        mViewHolder.setCallType(callData.callTypes[0]);
        // number must be non-null here; its text is kept in the holder for later use.
        mViewHolder.setNumber(callData.number.toString());
        // A null state means no detail entry, which also skips the date margin change.
        mViewHolder.setNeedShowDetailEntry(mState != null && mState.needShowDetailEntry());
    }

    private void showCallRecord(PhoneCallDetails callData) {
        boolean hasRecord = callData.mCallRecordItems != null
                && callData.mCallRecordItems.length > 0;
        // The click listener is set even when the button is hidden, and it calls the presenter
        // without a null check.
        mViewHolder.getCallRecordButton()
                .setOnClickListener(v -> mItemPresenter.onClickCallRecordButton());
        // The record area and its button are shown only when the record has at least one recording
        // item; a null or empty array hides both.
        if (hasRecord) {
            ViewUtil.setStateListIcon(mViewHolder.getCallRecordButton().getContext(),
                    mViewHolder.getCallRecordButton(), false);
            mViewHolder.getCallRecord().setVisibility(View.VISIBLE);
            mViewHolder.getCallRecordButton().setVisibility(View.VISIBLE);
        } else {
            mViewHolder.getCallRecord().setVisibility(View.GONE);
            mViewHolder.getCallRecordButton().setVisibility(View.GONE);
        }
    }
}
