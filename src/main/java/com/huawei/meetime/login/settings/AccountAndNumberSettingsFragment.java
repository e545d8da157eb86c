/*
 * Fragment that shows the signed-in account nickname and the call phone number, and opens account
 * or number settings when tapped. Updates come from an account-change listener, an HMS info query,
 * a bind-number listener and onResume. All of them reach the views through a main-looper Handler,
 * which holds the fragment through a weak reference. Whether the number row shows is decided once
 * per view creation and saved across recreation. A flag stops onResume from overwriting a number
 * that a listener has just pushed, and each refresh clears it.
 */
package com.huawei.meetime.login.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.hms.HmsActionUtils;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity;
import com.huawei.meetime.login.HiCallNoNumberDetectService;
import com.huawei.meetime.login.HiCallPhoneNumberSettingActivity;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;

public class AccountAndNumberSettingsFragment extends Fragment {
    private static final String TAG = "AccountAndNumberSettingsFragment";

    /**
     * Serves as two thresholds: the bound-number count above which the "device default" label is
     * used, and the line count above which the number moves to its own line.
     */
    private static final int BIND_NUMBER_COUNT = 1;

    private static final int HW_ACCOUNT_CHANNEL_REQUEST_CODE = 10005;

    /**
     * Message codes handled by AccountAndNumberSettingsHandler.
     */
    private static final int MSG_REFRESH_NUMBER_SETTINGS_VIEW = 1;

    private static final int MSG_REFRESH_ACCOUNT_NICKNAME = 2;

    private static final int MSG_REFRESH_NUMBER_VIEW = 3;

    private static final String SAVE_INSTANCE_HICALL_ENABLE = "save_instance_hicall_enable";

    private View mSettingNumberLayout;

    /**
     * Set by the bind-number listener and cleared at the end of refreshSettingNumber. While it is
     * set, onResume skips reloading the stored number.
     */
    private boolean mIsPhoneChangerNumber = false;

    private TextView mCurCallNumber;

    private TextView mUserProfileNickName;

    private Context mContext;

    /**
     * Last nickname applied. refreshAccountNickName returns early when the stored value equals it.
     */
    private String mAccountNickName;

    /**
     * Set in initValues, from LoginUtils on a fresh start or from saved state on recreation;
     * decides whether the number row is shown.
     */
    private boolean mIsHiCallEnable;

    private View mAccountSummaryLayout;

    /**
     * Bound to the main looper, so listener callbacks from any thread update the views on the UI
     * thread.
     */
    private Handler mHandler = new AccountAndNumberSettingsHandler(this);

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Messages that arrive
     * after the fragment is detached are dropped.
     */
    public static class AccountAndNumberSettingsHandler extends Handler {
        private WeakReference<AccountAndNumberSettingsFragment> weakReference;

        private AccountAndNumberSettingsHandler(AccountAndNumberSettingsFragment fragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AccountAndNumberSettingsFragment fragment = weakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                LogUtils.info(TAG, "handleMessage: fragment is invalid");
                return;
            }
            LogUtils.info(TAG, "handleMessage what = " + msg.what);
            switch (msg.what) {
                case MSG_REFRESH_NUMBER_SETTINGS_VIEW:
                    fragment.refreshSettingNumber();
                    break;
                case MSG_REFRESH_NUMBER_VIEW:
                    // Only a String payload refreshes the view; a null number or any other type is
                    // ignored.
                    if (msg.obj instanceof String) {
                        fragment.refreshSettingNumber((String)msg.obj);
                    }
                    break;
                case MSG_REFRESH_ACCOUNT_NICKNAME:
                    fragment.refreshAccountNickName();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only change type 1 posts a nickname refresh; other types are only logged.
     */
    private LoginUtils.HuaweiAccountChangeListener mAccountChangeListener = type -> {
        LogUtils.info(TAG, "onHuaweiAccountChange type:" + type);
        if (type == 1) {
            mHandler.sendEmptyMessage(MSG_REFRESH_ACCOUNT_NICKNAME);
        }
    };

    private HiCallNoNumberDetectService.BindPhoneChangeListener mPhoneNumberChangeListener = curNumber -> {
        // The flag is set before posting, so an onResume that runs before the message is handled
        // will not load the stored number over the pushed one.
        mIsPhoneChangerNumber = true;
        mHandler.obtainMessage(MSG_REFRESH_NUMBER_VIEW, curNumber).sendToTarget();
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        LoginUtils.addHuaweiAccountChangeListener(mAccountChangeListener);
        // A result code of 0 with a non-null entity triggers a nickname refresh. It goes through
        // mHandler because the callback thread is not fixed here.
        HmsManager.getInstance().getHmsInfo((i, parcelHmsInfoEntity, intent) -> {
            if (i == 0 && parcelHmsInfoEntity != null) {
                mHandler.sendEmptyMessage(MSG_REFRESH_ACCOUNT_NICKNAME);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before any refresh, because refreshSettingNumber reads mIsHiCallEnable.
        initValues(savedInstanceState);
        // Inflates against the container's layout params without attaching, so the fragment adds it.
        View view = inflater.inflate(R.layout.account_and_number_setting_fragment, container, false);
        initUserProfileDetails(view);
        initSettingNumber(view);
        // Runs after initUserProfileDetails, because the refresh writes to mUserProfileNickName.
        refreshAccountNickName();
        // Removed again in onDestroy, together with the account listener added in onCreate.
        HiCallNoNumberDetectService.addBindPhoneChangeListener(mPhoneNumberChangeListener);
        View mainView = view.findViewById(R.id.account_and_number_container);
        RingUtil.adjustMargin(getActivity(), mainView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtils.removeHuaweiAccountChangeListener(mAccountChangeListener);
        HiCallNoNumberDetectService.removeBindPhoneChangeListener(mPhoneNumberChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the guidance screen is launched instead, the number refresh is skipped.
        if (GuidanceActivity.startGuidanceActivity(getActivity(), Utils.getMainActivityIntent(mContext))) {
            return;
        }
        // Skipped while a pushed number is pending, so the stored value does not replace it; the
        // pending message's refresh clears the flag.
        if (!mIsPhoneChangerNumber) {
            refreshSettingNumber();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the enable decision so a recreated view does not query LoginUtils again.
        outState.putBoolean(SAVE_INSTANCE_HICALL_ENABLE, mIsHiCallEnable);
    }

    private void initValues(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mIsHiCallEnable = LoginUtils.isHiCallEnable(mContext);
        } else {
            // A missing key reads as false, which hides the number row.
            mIsHiCallEnable = BundleHelper.getBoolean(savedInstanceState, SAVE_INSTANCE_HICALL_ENABLE, false);
        }
    }

    private void initUserProfileDetails(View view) {
        if (view == null) {
            return;
        }
        mAccountSummaryLayout = view.findViewById(R.id.hiaccount_center_item);
        // Repeated rapid taps go to the empty onDuplicateClick, so only one settings screen opens.
        mAccountSummaryLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                if (mContext == null) {
                    return;
                }
                // Opens HMS account settings with request code HW_ACCOUNT_CHANNEL_REQUEST_CODE
                // (10005).
                HmsActionUtils.startHmsAccountSettings(AccountAndNumberSettingsFragment.this,
                        HW_ACCOUNT_CHANNEL_REQUEST_CODE);
            }
        });
        mUserProfileNickName = view.findViewById(R.id.hiaccount_center_name);
    }

    private void initSettingNumber(View view) {
        if (view == null) {
            return;
        }
        mSettingNumberLayout = view.findViewById(R.id.meetime_phone_number_item);
        mSettingNumberLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {

            }

            @Override
            public void onNormalClick(View v) {
                if (mContext == null) {
                    return;
                }
                // With no connectivity, a no-network dialog is shown and nothing is launched.
                if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                    HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
                    return;
                }
                String phoneNumber = SharedPreferencesUtils.getPhoneNumber(mContext);
                Intent intent = new Intent();
                // A stored number opens the number settings screen; an empty or missing one opens
                // the auto-bind flow.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    intent.setClass(mContext, HiCallPhoneNumberSettingActivity.class);
                } else {
                    intent.setClass(mContext, HiCallAutoBindPhoneNumberActivity.class);
                }
                ActivityHelper.startActivity(mContext, intent);
            }
        });
        mCurCallNumber = view.findViewById(R.id.meetime_phone_number_content);
    }

    private void refreshAccountNickName() {
        String nickName = HiSharedPreferencesUtils.getMtNickName(mContext);
        // Objects.equals treats two nulls as equal, so a nickname that is still unset does not
        // redraw the view.
        if (Objects.equals(mAccountNickName, nickName)) {
            return;
        }
        mAccountNickName = nickName;
        // An empty nickname shows the "not set" text. In right-to-left locales a non-empty
        // nickname is forced left-to-right before it is put into the label.
        if (TextUtils.isEmpty(nickName)) {
            mUserProfileNickName.setText(R.string.hicall_nickname_not_set);
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                mAccountNickName = CaasUtil.forceLeftToRight(mAccountNickName);
            }
            mUserProfileNickName.setText(getResources().getString(R.string.meetime_current_account, mAccountNickName));
        }
    }

    private void refreshSettingNumber() {
        // Loads the stored number and renders it the same way as a pushed number.
        refreshSettingNumber(SharedPreferencesUtils.getPhoneNumber(mContext));
    }

    private void refreshSettingNumber(String curNumber) {
        // Does nothing until initSettingNumber has found both views; in that case the pending flag
        // is not cleared.
        if (mSettingNumberLayout == null || mCurCallNumber == null) {
            return;
        }
        if (mIsHiCallEnable) {
            mSettingNumberLayout.setVisibility(View.VISIBLE);
            mCurCallNumber.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(curNumber)) {
                int curResourceId;
                // More than one bound number picks the device-default label; one or zero picks the
                // current-linked label. For example, a count of 2 uses
                // meetime_device_default_number.
                if (SharedPreferencesUtils.getBindPhoneNumberCount(mContext) > BIND_NUMBER_COUNT) {
                    curResourceId = R.string.meetime_device_default_number;
                } else {
                    curResourceId = R.string.meetime_current_linked_number;
                }
                String countryCode = Locale.getDefault().getCountry();
                // Formats the number for the country of the default locale, not for the number's
                // own region.
                String phoneNumber = PhoneNumberUtil.getFormatNumber(curNumber, countryCode);
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    phoneNumber = CaasUtil.forceLeftToRight(phoneNumber);
                }
                mCurCallNumber.setText(getResources().getString(curResourceId, phoneNumber));
                mCurCallNumber.setTextColor(
                    LoginUtils.getColor(mContext.getResources(), mContext.getTheme(),
                        android.R.attr.textColorTertiary));
                int finalCurResourceId = curResourceId;
                String finalPhoneNumber = phoneNumber;
                // If the text wraps, put the number on its own line
                mCurCallNumber.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mCurCallNumber.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (mCurCallNumber.getLineCount() > BIND_NUMBER_COUNT) {
                            mCurCallNumber.setText(getResources().getString(finalCurResourceId, "") +
                                System.lineSeparator() + finalPhoneNumber);
                            mCurCallNumber.setTextColor(
                                LoginUtils.getColor(mContext.getResources(), mContext.getTheme(),
                                    android.R.attr.textColorTertiary));
                        }
                        // Returning true lets this draw pass go ahead.
                        return true;
                    }
                });
            } else {
                // With no number, the row shows a prompt to bind one, in a separate color.
                mCurCallNumber.setText(R.string.hicall_account_no_number_hint_to_bind);
                mCurCallNumber.setTextColor(getResources()
                        .getColor(R.color.not_bind_number_text_color, mContext.getTheme()));
            }
        } else {
            // When calling is disabled, the whole row is hidden and the number text is left
            // unchanged.
            mSettingNumberLayout.setVisibility(View.GONE);
        }
        // Cleared on every path past the guard, which lets onResume reload the stored number
        // again.
        mIsPhoneChangerNumber = false;
    }
}
