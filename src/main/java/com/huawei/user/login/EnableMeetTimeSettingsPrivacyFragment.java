/*
 * Collects the user's gender and birthday, checks them and uploads them as a profile update.
 * onCreateView reads the starting gender and birthday and takes a reference date from the server
 * clock. It then wires the views, gender icons and next button, and sets up the date picker, which
 * replaces the birthday with a default. Gender lives in the manSelected and womanSelected flags,
 * and the birthday lives in mBirthday as a locale-formatted string that getCalendar parses back;
 * refreshNextButtonState recomputes the button's look after each change. The next button sends the
 * profile on a worker thread, and results come back through FragmentHandler on the main thread,
 * which finishes the activity on success or restores the form on failure.
 */
package com.huawei.user.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuserlib.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;
import com.huawei.user.utils.UserUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Optional;

public class EnableMeetTimeSettingsPrivacyFragment
        extends Fragment
        implements HwDatePicker.OnDateChangedListener {
    private static final String TAG = "EnableMeetTimeSettingsPrivacyFragment";

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Message codes for FragmentHandler: DONE finishes the activity, and FAIL restores the form
     * and carries the error code in arg1.
     */
    private static final int UPDATE_USER_INFO_DONE = 1000;

    private static final int UPDATE_USER_INFO_FAIL = 1001;

    /**
     * Default picker date of year 2000, month index 0 (Calendar months are zero-based, so January)
     * and day 1. It is used both as the picker's starting date and as the birthday string built by
     * buildCurDate.
     */
    private static final int DEFAULT_MONTH = 0;

    private static final int DEFAULT_DAY = 1;

    private static final int DEFAULT_YEAR = 2000;

    private View settingLayout;

    private View loadingLayout;

    private HwDatePicker datePicker;

    private TextView birthView;

    private LinearLayout skipView;

    private LinearLayout backView;

    private ImageView manIcon;

    private ImageView womanIcon;

    /**
     * Gender selection flags. turnToMan, turnToWoman and turnToNone always set them as a pair, and
     * getStatus maps the pair to a GenderStatus.
     */
    private boolean manSelected = false;

    private boolean womanSelected = false;

    /**
     * Initial gender code taken from the arguments and applied once by initGenderIcon through
     * GenderStatus.pushType.
     */
    private int mGender;

    /**
     * Birthday text in the activity's short date format, or empty after a future year is picked.
     * getCalendar parses it back with DateFormat.getDateFormat, so every writer must use that same
     * format.
     */
    private String mBirthday;

    /**
     * Reference instant for the future-date checks: the server time when it is positive, otherwise
     * the device clock.
     */
    private Calendar mCurrentDate;

    private HwButton mNextButton;

    private static final float NORMAL_BG_ALPHA = 1.0f;

    /**
     * The hosting activity when it implements BackHandlerInterface; otherwise null.
     */
    protected BackHandlerInterface backHandlerInterface;

    private Context mContext;

    /**
     * Main-looper handler that brings update results back from the worker thread and the request
     * callback.
     */
    private FragmentHandler mHandler;

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    /**
     * Only the year is compared with mCurrentDate here. A later month in the current year still
     * produces a formatted birthday, and the before-checks in refreshNextButtonState and the click
     * handler catch that case. Without an activity, mBirthday keeps its old value but the text is
     * still refreshed.
     */
    @Override
    public void onDateChanged(HwDatePicker view,
                              int year,
                              int monthOfYear,
                              int dayOfMonth,
                              GregorianCalendar gregorianCalendar) {
        Optional.ofNullable(birthView).ifPresent(view2 -> {
            if (year > mCurrentDate.get(Calendar.YEAR)) {
                // Future dates are invalid.
                mBirthday = "";
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                Optional.ofNullable(getActivity()).ifPresent(activity -> {
                    mBirthday = DateFormat.getDateFormat(activity).format(calendar.getTime());
                });
            }
            birthView.setText(mBirthday);
            refreshNextButtonState();
        });
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: extractArgs sets mGender, mBirthday and mCurrentDate for the later
        // steps, and initViews must find birthView before any button state is computed.
        // initDatePicker runs last, so its default birthday is what the field shows.
        View v = inflater.inflate(
                R.layout.hu_enable_meet_time_settings_privacy_fragment, container, false);
        extractArgs();
        initViews(v);
        initGenderIcon(v);
        initButton(v);
        initDatePicker();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandlerInterface) {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
        // Created in onCreate so it exists before any update is sent; onDestroy clears it.
        mHandler = new FragmentHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mark yourself as the selected fragment
        Optional.ofNullable(backHandlerInterface).ifPresent(
                backHandlerInterface -> backHandlerInterface.setSelectedFragment(this));
    }

    @Override
    public void onDestroy() {
        // Drops queued DONE or FAIL messages so none are handled after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initDatePicker() {
        if (datePicker != null && birthView != null) {
            // Hides the lunar/western toggle and removes the margins around the wheel pickers,
            // each only when that child view exists in the picker layout.
            LinearLayout pickers = datePicker.findViewById(R.id.hwdatepicker_pickers);
            LinearLayout lunarOrWestern = datePicker.findViewById(R.id.hwdatepicker_lunar_or_western);
            if (lunarOrWestern != null) {
                lunarOrWestern.setVisibility(View.GONE);
            }
            if (pickers != null) {
                ViewGroup.LayoutParams layoutParams = pickers.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                    pickers.setLayoutParams((LinearLayout.LayoutParams) layoutParams);
                }
            }

            datePicker.setmModuleColor(ContextCompat.getColor(mContext, R.color.meetime_hwbotton_color));

            datePicker.setIsShowAllYears(false);
            // Starts the wheels at the default date with this fragment as the change listener. The
            // following buildCurDate overwrites any birthday read from the arguments with that
            // same default, so the field and the wheels agree.
            datePicker.init(
                    DEFAULT_YEAR,
                    DEFAULT_MONTH,
                    DEFAULT_DAY,
                    EnableMeetTimeSettingsPrivacyFragment.this);
            buildCurDate();
            birthView.setText(mBirthday);
        }
    }

    /**
     * Writes the formatted default date into mBirthday, and leaves it unchanged when there is no
     * activity. getCalendar also calls this as a fallback, so reading the calendar can rewrite
     * mBirthday.
     */
    private void buildCurDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            mBirthday = DateFormat.getDateFormat(activity).format(calendar.getTime());
        });
    }

    private void initViews(View view) {
        settingLayout = view.findViewById(R.id.setting_user_info_layout);
        loadingLayout = view.findViewById(R.id.setting_user_info_loading_layout);
        datePicker = view.findViewById(R.id.id_datePicker);
        birthView = view.findViewById(R.id.id_birth);
        skipView = view.findViewById(R.id.mt_settings_skip);
        // Skip takes the same path as a successful upload: it logs the completion event and
        // finishes the activity with RESULT_OK without sending anything.
        skipView.setOnClickListener(view1 -> {
            handleUpdateUserInfoSuccess();
        });
        backView = view.findViewById(R.id.privacy_back_button);
        // Logs operateType 0 and then uses the activity's back handling, which hands the current
        // gender and birthday to the main fragment.
        backView.setOnClickListener(view1 -> {
            LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
            eventMap.put("operateType", "0");
            HaHelper.onEvent("1008", eventMap);
            Optional.ofNullable(getActivity()).ifPresent(activity1 -> {
                activity1.onBackPressed();
            });
        });
    }

    private void initGenderIcon(View view) {
        manIcon = view.findViewById(R.id.gender_select_man_ic);
        manIcon.setOnClickListener(view1 -> {
            // Tapping the icon that is already selected does nothing, so a gender can be switched
            // here but not cleared.
            switch (getStatus()) {
                case FEMALE:
                case UNSELECTED:
                    turnToMan();
                    break;
                default:
                    break;
            }
        });
        womanIcon = view.findViewById(R.id.woman_ic);
        womanIcon.setOnClickListener(view12 -> {
            switch (getStatus()) {
                case MALE:
                case UNSELECTED:
                    turnToWoman();
                    break;
                default:
                    break;
            }
        });
        // Applies the gender from the arguments; a code that maps to OTHER leaves the flags and
        // icons unchanged. The turnTo calls made here do not touch the button, because mNextButton
        // is still null.
        setGenderView(GenderStatus.pushType(mGender));
    }

    private void initButton(View view) {
        mNextButton = view.findViewById(R.id.enable_meet_time_settings_next_button);
        Optional.ofNullable(mNextButton).ifPresent(button -> {
            button.setOnClickListener(view22 -> {
                LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
                eventMap.put("operateType", "1");
                HaHelper.onEvent("1008", eventMap);
                Optional.ofNullable(getActivity()).ifPresent(activity1 -> {
                    // With no network, a toast is the only effect, and the form stays as it is.
                    if (!NetworkUtil.checkConnectivityStatus(activity1)) {
                        activity1.runOnUiThread(() -> {
                            HiToast.makeText(activity1, activity1.getString(R.string.hi_network_disconnected),
                                    Toast.LENGTH_SHORT).show();
                        });
                    } else if ((!manSelected && !womanSelected)
                        || !getCalendar().before(mCurrentDate)
                        || TextUtils.isEmpty(birthView.getText())) {
                        // The checks are independent, so one tap can show more than one toast.
                        if (TextUtils.isEmpty(birthView.getText())) {
                            UserUtils.showToast(mContext, R.string.hicall_user_info_birthday, Toast.LENGTH_SHORT);
                        }
                        if (getCalendar().after(mCurrentDate)) {
                            UserUtils.showToast(mContext, R.string.hicall_user_info_invalid_date, Toast.LENGTH_SHORT);
                        }
                        if (!manSelected && !womanSelected) {
                            UserUtils.showToast(mContext, R.string.hicall_user_info_gender, Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Hides the form and shows the loading view until a result message
                        // arrives.
                        settingLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        // Runs on a worker thread. buildUserInfo and the callback's field both
                        // read the birthday through getCalendar there.
                        ThreadExecutor.getInstance().execute(() -> {
                            int ret = HwUserManager.updateUserProfile(buildUserInfo(), new UserInfoUpdateCallback());
                            // a return code of 1 is reported as a failure
                            if (ret == 1) {
                                // Posts FAIL with code 1 in arg1, which
                                // handleUpdateUserInfoFailure shows as the generic failure toast
                                // because it is not USER_INFO_FORBIDDEN. Any other return value
                                // waits for the callback.
                                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_FAIL, ret, 0));
                            }
                        });
                    }
                });
            });
        });
        // Sets the starting alpha; the birthday field has not yet been filled by initDatePicker at
        // this point.
        refreshNextButtonState();
    }

    private UserProfileEntity buildUserInfo() {
        UserProfileEntity userInfo = new UserProfileEntity();
        // The birthday is sent in whole seconds since the epoch, and integer division drops the
        // milliseconds, e.g. 1234567 ms becomes 1234.
        userInfo.setBirthday(getCalendar().getTimeInMillis() / 1000);
        userInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        userInfo.setGender(getStatus().gender);
        return userInfo;
    }

    /**
     * Parses mBirthday with the locale short date format. If mBirthday is empty, fails to parse,
     * parses to null or there is no activity, the calendar keeps the current device time. In the
     * empty and parse-error cases, mBirthday is also reset to the default date string.
     */
    private Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(mBirthday)) {
            buildCurDate();
        } else {
            Optional.ofNullable(getActivity()).ifPresent(activity -> {
                try {
                    Date date = DateFormat.getDateFormat(activity).parse(mBirthday);
                    if (date != null) {
                        calendar.setTime(date);
                    }
                } catch (ParseException e) {
                    buildCurDate();
                }
            });
        }
        return calendar;
    }

    /**
     * Logs genderType 1 and marks female as selected; turnToMan mirrors this with genderType 0.
     */
    private void turnToWoman() {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put("genderType", "1");
        HaHelper.onEvent("1007", eventMap);
        manIcon.setImageResource(R.drawable.ic_hu_registered_default_man);
        womanIcon.setImageResource(R.drawable.ic_hu_registered_selected_woman);
        manSelected = false;
        womanSelected = true;
        refreshNextButtonState();
    }

    private void turnToMan() {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put("genderType", "0");
        HaHelper.onEvent("1007", eventMap);
        manIcon.setImageResource(R.drawable.ic_hu_registered_selected_man);
        womanIcon.setImageResource(R.drawable.ic_hu_registered_default_woman);
        manSelected = true;
        womanSelected = false;
        refreshNextButtonState();
    }

    /**
     * Clears both flags and icons without logging an event or refreshing the button.
     */
    private void turnToNone() {
        manIcon.setImageResource(R.drawable.ic_hu_registered_default_man);
        womanIcon.setImageResource(R.drawable.ic_hu_registered_default_woman);
        manSelected = false;
        womanSelected = false;
    }

    /**
     * Maps the UI state to the numeric gender codes that are sent in the profile, kept in the
     * arguments and saved to preferences.
     */
    enum GenderStatus {
        UNSELECTED(2),
        MALE(0),
        FEMALE(1),
        OTHER(-1);

        int gender;

        GenderStatus(int gender) {
            this.gender = gender;
        }

        /**
         * Returns the status for a gender value, or UNSELECTED if none matches.
         *
         * @param gender gender value
         * @return GenderStatus
         */
        static GenderStatus pushType(int gender) {
            // Linear search over the codes: for example, 1 gives FEMALE and 5 gives UNSELECTED.
            for (GenderStatus value : GenderStatus.values()) {
                if (value.gender == gender) {
                    return value;
                }
            }
            return UNSELECTED;
        }
    }

    /**
     * OTHER is returned only when both flags are true.
     */
    public GenderStatus getStatus() {
        if (!manSelected && !womanSelected) {
            return GenderStatus.UNSELECTED;
        } else if (manSelected && !womanSelected) {
            return GenderStatus.MALE;
        } else if (!manSelected) {
            return GenderStatus.FEMALE;
        }
        return GenderStatus.OTHER;
    }

    private void refreshNextButtonState() {
        if (mNextButton == null) {
            return;
        }
        // The enabled look needs a gender, non-empty field text and a birthday strictly before
        // mCurrentDate. The text check comes first, so getCalendar is never reached with an empty
        // field. Only the alpha changes, so the click handler repeats these checks itself.
        boolean canClick = (manSelected || womanSelected)
            && !TextUtils.isEmpty(birthView.getText())
            && getCalendar().before(mCurrentDate);
        if (canClick) {
            mNextButton.setAlpha(NORMAL_BG_ALPHA);
        } else {
            mNextButton.setAlpha(UiUtils.getDimensionFloat(
                    R.dimen.emui_disabled_alpha, this.getContext()));
        }
    }

    private void extractArgs() {
        mContext = getActivity();
        // Missing arguments fall back to UNSELECTED (code 2) and an empty birthday.
        mGender = BundleHelper.getInt(getArguments(),
                EnableMeetTimeSettingsActivity.PERSONAL_INFO_SETTINGS_GENDER,
                GenderStatus.UNSELECTED.gender);
        mBirthday = BundleHelper.getString(getArguments(),
                EnableMeetTimeSettingsActivity.PERSONAL_INFO_SETTINGS_BIRTHDAY, "");
        mCurrentDate = Calendar.getInstance();
        long curServerTime = CaasUtil.getCurServerTime();
        mCurrentDate.setTimeInMillis(curServerTime <= 0 ? System.currentTimeMillis() : curServerTime);
    }

    private void setGenderView(final GenderStatus status) {
        switch (status) {
            case MALE:
                turnToMan();
                break;
            case FEMALE:
                turnToWoman();
                break;
            case UNSELECTED:
                turnToNone();
                break;
            default:
                break;
        }
    }

    private static class FragmentHandler extends Handler {
        private WeakReference<EnableMeetTimeSettingsPrivacyFragment> privacyFragmentWeakReference;

        FragmentHandler(EnableMeetTimeSettingsPrivacyFragment privacyFragment) {
            // Bound to the main looper so that results posted from other threads update views on
            // the UI thread.
            super(Looper.getMainLooper());
            // Weak reference so that queued messages do not keep a destroyed fragment reachable.
            privacyFragmentWeakReference = new WeakReference<>(privacyFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null if the fragment has already been collected, in which case the message is
            // dropped.
            EnableMeetTimeSettingsPrivacyFragment fragment = privacyFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_USER_INFO_DONE:
                    fragment.handleUpdateUserInfoSuccess();
                    break;
                case UPDATE_USER_INFO_FAIL:
                    fragment.handleUpdateUserInfoFailure(msg.arg1);
                    break;
                default:
                    LogUtils.e(TAG, "Error handle message, msg.what = " + msg.what);
                    break;
            }
        }
    }

    private void handleUpdateUserInfoSuccess() {
        LinkedHashMap<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put("operateType", "2");
        HaHelper.onEvent("1008", eventMap);
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.runOnUiThread(() -> {
                activity.setResult(Activity.RESULT_OK);
                ActivityHelper.finishActivityNotAnimate(activity);
            });
        });
    }

    private void handleUpdateUserInfoFailure(int retCode) {
        // Returns early when the fragment is no longer active, since there is then no form to
        // restore.
        if (!ActivityHelper.isFragmentActive(this)) {
            return;
        }
        settingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // 20403 gets the forbidden message; any other code, including 1 from the direct return
        // value, gets the generic failure toast.
        switch (retCode) {
            case EnableMeetTimeSettingsActivity.USER_INFO_FORBIDDEN:
                HiToast.makeText(getActivity(), R.string.hicall_user_info_forbidden,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                HiToast.makeText(getActivity(), R.string.hu_setting_operation_failed_warning,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private class UserInfoUpdateCallback extends MsgRequestCallback<UserProfileResp> {
        /**
         * Computed when the callback is constructed on the worker thread, right after
         * buildUserInfo, so it matches the birthday that was sent unless mBirthday changes in
         * between.
         */
        private final long sentBirthday = getCalendar().getTimeInMillis() / 1000;

        @Override
        public void onSuccess(int code, UserProfileResp result) {
            LogUtils.i(TAG, "User Info Notify Success, code = " + code);
            // The birthday is the value captured when the request was sent. The gender is
            // recomputed from the current UI state when the callback arrives.
            HiSharedPreferencesUtils.saveMtBirthday(mContext, sentBirthday);
            HiSharedPreferencesUtils.saveMtGender(mContext, getStatus().gender);
            // Results reach the fragment only through the handler, so this callback never touches
            // views directly.
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_DONE));
        }

        @Override
        public void onFailure(int statusCode, String response) {
            LogUtils.e(TAG, "onRequestFailure:statusCode " + statusCode + " response " + response);
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_FAIL, statusCode, 0));
        }
    }

    /**
     * Implemented by the host activity so that the visible privacy fragment can register itself
     * for the back-press hand-off.
     */
    public interface BackHandlerInterface {
        /**
         * set selectedFragment.
         * @param selectedFragment the fragment currently shown
         */
        void setSelectedFragment(EnableMeetTimeSettingsPrivacyFragment selectedFragment);
    }
}
