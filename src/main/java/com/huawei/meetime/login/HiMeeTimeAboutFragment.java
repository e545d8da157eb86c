/*
 * Builds the app's About screen and runs its device-unbind flow. onCreateView inflates the layout,
 * wires each row's click handler and sizes the header container to a share of the screen height;
 * onResume refreshes the location-privacy rows. Unbinding goes from the row click through a
 * network check and, when the message feature is on, a background query of the account's own
 * devices. Its binder callback hops to the UI thread to show a confirm dialog, whose listener
 * calls removeCurrentDevice. The delete callback's status reaches MeeTimeAboutHandler on the main
 * looper, which finishes the activity on success. mIsDeviceLoading and mRemoveDeviceProgressDialog
 * carry state between these steps.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicontacts.meetime.synchronize.event.DeviceUnbindEvent;
import com.huawei.hicontacts.meetime.upload.event.UnbindEvent;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.DateUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.FamilyName;
import com.huawei.hiuikit.widget.NoUnderLineSpan;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.HiCallIntroduceActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.activity.RemoveHiCallDeviceDialog;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.util.event.DeleteCurrentDeviceEvent;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.api.os.BuildApi;
import com.huawei.meetime.vendor.constant.CompileType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * About hi-call
 */
public class HiMeeTimeAboutFragment extends Fragment {
    private static final String TAG = HiMeeTimeAboutFragment.class.getSimpleName();

    private static final String COPYRIGHT_INFO = "2024";

    /**
     * Extra key read by HiCallIntroduceActivity; initMeeTimeUnderstands always sends
     * INTRODUCE_PAGE_KEY_VALUE with it.
     */
    private static final String EXTRA_INTRODUCE_PAGE_INDEX = "extra_introduce_page_index";

    private static final int INTRODUCE_PAGE_KEY_VALUE = 1;

    /**
     * Index returned by indexOf when the text is not found.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Appended after the protocol text in setMeeTimeProtocolSpan, so the final character of the
     * spannable lies outside both link spans, which end at most at the original text length.
     */
    private static final String PLACEEMPTY = "\u200B";

    private static final String ACTION_LOCATION_SERVICE_AND_PRIVACY =
            "com.huawei.meetime.action.HI_CALL_LOCATION_SERVICE_AND_PRIVACY";

    /**
     * Root view inflated in onCreateView; every init method looks up its rows here, so none of
     * them may run before inflation.
     */
    private View mView;

    /**
     * Host activity captured in onCreate and read by click handlers and dialogs; each of them
     * checks it for null before use.
     */
    private Context mContext;

    private TextView mLocationPrivacy;

    private LinearLayout mStopLocationPrivacy;

    private View mStopLocationPrivacyLine;

    private View mExperienceImprovement;

    private View mAppicon;

    private View mAppInfoContainer;

    /**
     * True while the own-devices query is running. showRemoveDeviceDialog sets it on the UI thread
     * and handleGetOwnResult clears it there. It disables the unbind row and blocks a second
     * query.
     */
    private boolean mIsDeviceLoading;

    /**
     * Progress dialog for the delete request; handleRemoveDeviceResult and onDetach skip it when
     * it is null or has already timed out.
     */
    private TimeoutableProgressDialog mRemoveDeviceProgressDialog;

    private View mUnbindLayout;

    private View mUnbindImg;

    private View mUnbindLoading;

    /**
     * Confirm dialog from the last successful device query, kept so a new click is ignored while
     * it is still showing.
     */
    private RemoveHiCallDeviceDialog mUnbindDialogFragment;

    /**
     * Share of the usable height (screen minus status bar and action bar) given to the header
     * container.
     */
    private static final float LIST_MARGIN_TOP_RATIO = 0.40F;

    /**
     * Font-scale ceiling; above it, several texts get a fixed size of 12 × 1.7 = 20.4 dip instead
     * of growing further.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.7F;

    private static final float APP_LOCATION_FONT_SIZE = 12.0F;

    /**
     * Handler message code; arg1 carries the delete request's status code.
     */
    private static final int MSG_RESULT_RELEASE_DEVICE_DATA = 1020;

    /**
     * Compared with the OS brand in initListLayout to choose the app icon.
     */
    private static final String HARMONY = "harmony";

    /**
     * Bound to the main looper, so the delete result sent from the binder thread is handled on the
     * UI thread.
     */
    private MeeTimeAboutHandler mAboutHandler = new MeeTimeAboutHandler(this);

    /**
     * Handed to RemoveHiCallDeviceDialog; confirming that dialog starts removeCurrentDevice.
     */
    private RemoveHiCallDeviceDialog.RemoveCurrentDeviceListener removeCurrentDeviceListener =
            () -> removeCurrentDevice();

    /**
     * Handles the device removal result on the main thread, holding the fragment weakly.
     */
    public static class MeeTimeAboutHandler extends Handler {
        /**
         * Weak so a pending message does not keep a destroyed fragment alive.
         */
        private WeakReference<HiMeeTimeAboutFragment> weakReference;

        private MeeTimeAboutHandler(HiMeeTimeAboutFragment fragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiMeeTimeAboutFragment fragment = weakReference.get();
            // When the fragment is gone or no longer active, the message is dropped and the result
            // is not shown.
            if (!ActivityHelper.isFragmentActive(fragment)) {
                LogUtils.warn(TAG, "handleMessage fragment NULL!");
                return;
            }
            if (msg.what == MSG_RESULT_RELEASE_DEVICE_DATA) {
                fragment.handleRemoveDeviceResult(msg.arg1);
            }
        }
    }

    /**
     * Configuration change dynamic display control
     *
     * @param newConfig new
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen height can change on rotation or a window resize, so the header height is
        // recomputed.
        updateAppInfoContainerHeight();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The init calls all read mView, so inflation comes first. initListLayout runs last and
        // measures the header container once the earlier calls have filled in its text.
        mView = inflater.inflate(R.layout.hi_meetime_about_fragment, container, false);
        RingUtil.adjustMargin(getActivity(), mView);
        initCustomerService();
        initLocationPrivacy();
        initAppInfo();
        initMeeTimePrivacy();
        initMeeTimeRecordalNumber();
        initMeeTimeUnderstands();
        initMeeTimeUserExperience();
        initReleaseMeeTimeBinDing();
        initLocationPrivacy();
        initListLayout();
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Same guard as handleRemoveDeviceResult: a running progress dialog is dismissed when the
        // fragment detaches, so it is not left on a gone window.
        if (mRemoveDeviceProgressDialog == null || mRemoveDeviceProgressDialog.isTimeOut()) {
            LogUtils.warn(TAG, "handleRemoveDeviceResult mRemoveDeviceProgressDialog null");
            return;
        }
        mRemoveDeviceProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        // Runs on every resume so a change to the location-privacy agreement made on another
        // screen shows up here.
        updateLocationPrivacy();
        super.onResume();
    }

    /**
     * Gives the header container 40% of the usable height, or its own measured height plus the top
     * margin if that is larger. It needs mAppInfoContainer to be set already.
     */
    private void updateAppInfoContainerHeight() {
        Context context = mContext;
        int availableHeight;
        // Multi-window mode uses the three-argument getScreenHeight variant.
        if (UiUtils.isInMultiWindowMode(context)) {
            availableHeight = UiUtils.getScreenHeight(context, false, false);
        } else {
            availableHeight = UiUtils.getScreenHeight(context);
        }
        // Example: a 2400 px screen with a 100 px status bar and a 150 px action bar gives (2400 −
        // 100 − 150) × 0.40 = 860 px.
        int expectedMaxAppInfoContainerHeight = (int) ((availableHeight - UiUtils.getStatusBarHeight(context)
                - UiUtils.getActionBarHeight(context)) * LIST_MARGIN_TOP_RATIO);
        int defaultMarginTop = (int) getResources().getDimension(R.dimen.emui_dimens_default_top);
        // measure(0, 0) passes UNSPECIFIED specs, so the content's natural height is measured. If
        // that height plus the margin exceeds 860 px, it is used instead so nothing is clipped.
        mAppInfoContainer.measure(0, 0);
        int contentMaxHeight = mAppInfoContainer.getMeasuredHeight() + defaultMarginTop;
        if (contentMaxHeight > expectedMaxAppInfoContainerHeight) {
            expectedMaxAppInfoContainerHeight = contentMaxHeight;
        }
        ViewGroup.LayoutParams viewGroupParams = mAppInfoContainer.getLayoutParams();
        // The height is applied only when the parent is a RelativeLayout; otherwise the layout
        // params are left as they are.
        if (viewGroupParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams =
                    (RelativeLayout.LayoutParams) viewGroupParams;
            relativeLayoutParams.height = expectedMaxAppInfoContainerHeight;
            mAppInfoContainer.setLayoutParams(relativeLayoutParams);
        }
    }

    /**
     * Localize customer service views.
     */
    private void initCustomerService() {
        View customerServiceView = mView.findViewById(R.id.hi_customer_service);
        // The row is shown only when the message feature is supported; otherwise it is hidden and
        // gets no listener.
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            customerServiceView.setVisibility(View.VISIBLE);
            customerServiceView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View v) {
                    if (mContext == null) {
                        LogUtils.warn(TAG, "initCustomerService click, mContext null!");
                        return;
                    }
                    // Builds a dial intent for the customer service number from resources; if none
                    // can be built, the tap does nothing.
                    Intent intent = ContactsUtils.getDialIntent(getString(R.string.hicall_customer_service_number));
                    if (intent == null) {
                        LogUtils.warn(TAG, "click customer service click, intent is null!");
                        return;
                    }
                    // Routes the dial intent to the main menu activity in the app's own package
                    // with CLEAR_TOP and NEW_TASK, then finishes the current activity so Back does
                    // not return here.
                    intent.setClassName(CommonConstants.getMeeTimePackageName(), "com.huawei.meetime.MainMenuActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityHelper.startActivity(mContext, intent);
                    ActivityHelper.finishActivity(getActivity());
                }
            });
        } else {
            customerServiceView.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize layout-related configurations for list.
     */
    private void initListLayout() {
        // Picks the icon from the compile type, the EMUI version code and the OS brand; the
        // override needs a non-null context and resources.
        mAppicon = mView.findViewById(R.id.app_icon);
        // Set the icon according to the system version
        if (!CompileType.isHonor()
                && (EmuiVersionUtil.getEmuiVersionCode() < 21 || HARMONY.equals(BuildApi.create().getOsBrand()))
                && mContext != null) {
            Resources resources = mContext.getResources();
            if (resources != null) {
                mAppicon.setBackground(resources.getDrawable(R.drawable.ic_meetime_harmony, null));
            }
        }
        // Must be assigned before updateAppInfoContainerHeight, which onConfigurationChanged also
        // calls later.
        mAppInfoContainer = mView.findViewById(R.id.app_info_container);
        updateAppInfoContainerHeight();
    }

    /**
     * Initialize location privacy settings
     */
    private void initLocationPrivacy() {
        mStopLocationPrivacy = (LinearLayout) mView.findViewById(R.id.hi_stop_location_privacy);
        mStopLocationPrivacyLine = mView.findViewById(R.id.hi_stop_location_line);
        mLocationPrivacy = (TextView) mView.findViewById(R.id.hi_privacy_location_text);
        // A DIP size ignores the user's font scale, so past the 1.7 ceiling the link stays at 20.4
        // dip.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            mLocationPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, APP_LOCATION_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // Pop-up box to stop location privacy upload.
        mStopLocationPrivacy.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                showLocationPrivacyStopDialog();
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        // Medium typeface from FamilyName; the tap opens the location privacy page through
        // LoginUtils.startPrivacyActivity with the action constant.
        mLocationPrivacy.setTypeface(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL));
        mLocationPrivacy.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (mContext != null) {
                    LoginUtils.startPrivacyActivity(mContext, ACTION_LOCATION_SERVICE_AND_PRIVACY, true, false);
                }
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Initialize the privacy of hi-call
     */
    private void initMeeTimePrivacy() {
        TextView meeTimePrivacy = (TextView) mView.findViewById(R.id.hi_meetime_privacy);
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            meeTimePrivacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, APP_LOCATION_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // The text becomes two tappable links; see setMeeTimeProtocolSpan.
        setMeeTimeProtocolSpan(meeTimePrivacy);
    }

    /**
     * Initialize the record number of hi-call
     */
    private void initMeeTimeRecordalNumber() {
        TextView meeTimeRecordalNumber = (TextView) mView.findViewById(R.id.hi_meetime_recordal_number);
        // Shown only with the message feature; the tap opens the URL from the recordal-number
        // string resource in a browser.
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            meeTimeRecordalNumber.setVisibility(View.VISIBLE);
        } else {
            meeTimeRecordalNumber.setVisibility(View.GONE);
        }
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            meeTimeRecordalNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    APP_LOCATION_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        meeTimeRecordalNumber.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (mContext == null) {
                    LogUtils.warn(TAG, "initMeeTimeRecordalNumber Click mContext null or getPackageName Null!");
                    return;
                }
                ActivityStartUtils.startBrowserActivity(mContext, mContext.getString(R.string.hi_meetime_recordal_number_url));
            }

            @Override
            public void onDuplicateClick() { }
        });
    }

    /**
     * Initialize the function introduction of hi-call
     */
    private void initMeeTimeUnderstands() {
        View meeTimeUnderstands = mView.findViewById(R.id.hi_understands_linear);
        meeTimeUnderstands.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The analytics event is logged before the context check, so it is counted even
                // when no page opens.
                HaHelper.onEvent("1266");
                if (mContext == null) {
                    LogUtils.warn(TAG, "initMeeTimeUnderstands Click mContext null or getPackageName Null!");
                    return;
                }
                // Opens the introduction screen with page index 1 in the page-index extra.
                Intent meetimeIntent = new Intent(mContext, HiCallIntroduceActivity.class);
                meetimeIntent.putExtra(EXTRA_INTRODUCE_PAGE_INDEX, INTRODUCE_PAGE_KEY_VALUE);
                ActivityHelper.startActivity(mContext, meetimeIntent);
            }

            @Override
            public void onDuplicateClick() { }
        });
    }

    /**
     * Initialize the user experience of hi-call
     */
    private void initMeeTimeUserExperience() {
        boolean isShowExperienceView = false;
        if (AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(mContext)) {
            isShowExperienceView = true;
        }
        mExperienceImprovement = mView.findViewById(R.id.hi_user_experience_improvement_program);
        // The registered country code, read through the app-wide context, decides whether HaHelper
        // supports analytics reporting in that region.
        String countryCode = SharedPreferencesUtils.getRegisterCountryCode(AppHolder.getInstance().getContext());
        boolean isSuppoert = HaHelper.isSupportHaReportRegion(countryCode);
        // The row is hidden when isShowExperienceView is set, when the region is not supported, or
        // when LoginUtils reports a Europe region; otherwise it is shown and opens the user
        // experience screen.
        if (isShowExperienceView || !isSuppoert || LoginUtils.isEuropeRegion()) {
            mExperienceImprovement.setVisibility(View.GONE);
        } else {
            if (LoginUtils.isEuropeRegion()) {
                TextView meeTimeHiExperienceTextView =
                        (TextView) mExperienceImprovement.findViewById(R.id.hi_experience_text);
                meeTimeHiExperienceTextView.setText(R.string.hicall_usage_data_analysis);
            }
            mExperienceImprovement.setVisibility(View.VISIBLE);
            mExperienceImprovement.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    if (mContext == null) {
                        LogUtils.warn(TAG, "HiMeeTimeAboutFragment mMeeTimeUserExperience "
                                + "Click mContext null or getPackageName Null!");
                        return;
                    }
                    Intent meeTimeUserExperienceIntent =
                            new Intent(mContext, HiMeeTimeUserExperienceActivity.class);
                    ActivityHelper.startActivity(mContext, meeTimeUserExperienceIntent);
                }
            });
        }
    }

    /**
     * Initialize the release hi-call binding of hi-call
     */
    private void initReleaseMeeTimeBinDing() {
        mUnbindLayout = mView.findViewById(R.id.hi_release_meettime_binding_linear);

        mUnbindLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // The tap logs an analytics event and then starts the unbind flow in
                // showRemoveDeviceDialog.
                HaHelper.onEvent("1349");
                showRemoveDeviceDialog();
            }
        });

        // Image and spinner that updateUnbindLoading swaps while the device query runs.
        mUnbindImg = mView.findViewById(R.id.hi_remove_device_img);
        mUnbindLoading = mView.findViewById(R.id.hi_remove_device_loading);
    }

    /**
     * While loading, the row is disabled and the spinner replaces the image; otherwise the
     * reverse.
     */
    private void updateUnbindLoading() {
        mUnbindLayout.setEnabled(!mIsDeviceLoading);
        mUnbindImg.setVisibility(mIsDeviceLoading ? View.GONE : View.VISIBLE);
        mUnbindLoading.setVisibility(mIsDeviceLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Called on the binder callback thread, so the work hops to the UI thread through
     * runOnUiThread. If the activity is gone or inactive, nothing is done. On success the confirm
     * dialog is shown with the onlyOneDevice flag; on failure a status-specific toast is shown.
     * Both paths clear the loading state.
     */
    private void handleGetOwnResult(int statusCode, boolean success, boolean onlyOneDevice) {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (!ActivityHelper.isActivityActive(activity)) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (success) {
                    mUnbindDialogFragment = RemoveHiCallDeviceDialog.showDialogRemoveDevice(this,
                            onlyOneDevice, removeCurrentDeviceListener).orElse(null);
                } else {
                    CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(statusCode, TAG, "deleteDeviceInfo_getOwnDevice");
                }
                mIsDeviceLoading = false;
                updateUnbindLoading();
            });
        });
    }

    /**
     * Runs on the main thread through MeeTimeAboutHandler. A missing or timed-out progress dialog
     * means no result is awaited, so nothing happens. Otherwise the dialog is dismissed, and a
     * non-zero status shows a toast and keeps the screen open.
     */
    private void handleRemoveDeviceResult(int statusCode) {
        if (mRemoveDeviceProgressDialog == null || mRemoveDeviceProgressDialog.isTimeOut()) {
            LogUtils.warn(TAG, "handleRemoveDeviceResult mRemoveDeviceProgressDialog null");
            return;
        }
        mRemoveDeviceProgressDialog.dismiss();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.warn(TAG, "handleRemoveDeviceResult activity Null!");
            return;
        }
        BaseCodeConstants.logLogin(TAG, statusCode, "deleteDeviceInfo");
        if (statusCode != 0) {
            CodeConstants.DeviceDelete.INSTANCE.toastPrompt(statusCode, TAG, "handleRemoveDeviceResult");
            return;
        }
        // Status 0: the cached user profile is cleared and three unbind events go out on EventBus.
        // The host then finishes with RESULT_OK so its caller can tell the device was removed.
        CaasUtil.clearUserProfile();
        EventBus.getDefault().post(new DeleteCurrentDeviceEvent(TAG));
        EventBus.getDefault().post(new UnbindEvent());
        EventBus.getDefault().post(new DeviceUnbindEvent());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Hand-call personal information collection and processing rules with hyperlinks.
     *
     * @param textView
     *            TextView
     */
    private void setMeeTimeProtocolSpan(TextView textView) {
        // Formats the protocol resource with the user protocol and service-and-privacy names, then
        // finds each name in the result. Each match gets a clickable no-underline span and a
        // medium typeface. A name the translation lacks (indexOf returns -1) simply gets no link.
        if (mContext == null) {
            LogUtils.warn(TAG, "setMeeTimeProtocolSpan mContext Null!");
            return;
        }
        String privacyAndService = getString(R.string.hicall_privacy_and_protocol,
                getString(R.string.hicall_user_protocol), getString(R.string.hicall_service_and_privacy));
        // The indices come from privacyAndService, which is a prefix of the spannable's text, so
        // they are valid in it.
        SpannableString spannableString = new SpannableString(privacyAndService + PLACEEMPTY);
        int indext = privacyAndService.indexOf(getString(R.string.hicall_service_and_privacy));
        if (indext != INVALID_INDEX) {
            // Example: a name of 7 characters found at index 20 gives a span from 20 to 27, end
            // exclusive.
            int end = indext + getString(R.string.hicall_service_and_privacy).length();
            spannableString.setSpan(new NoUnderLineSpan(mContext) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startHiCallPrivacyActivity(mContext,
                            "android.huawei.action.HI_CALL_SERVICE_AND_PRIVACY", false, true);
                }
            }, indext, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)), indext, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int indextProtocol = privacyAndService.indexOf(getString(R.string.hicall_user_protocol));
        if (indextProtocol != INVALID_INDEX) {
            int end = indextProtocol + getString(R.string.hicall_user_protocol).length();
            spannableString.setSpan(new NoUnderLineSpan(mContext) {
                @Override
                public void onClick(@NonNull View widget) {
                    LoginUtils.startHiCallPrivacyActivity(mContext,
                            "android.huawei.action.HI_CALL_USER_PROTOCOL", false, true);
                }
            }, indextProtocol, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(
                    new TypefaceSpan(Typeface.create(FamilyName.MEDIUM.getValue(), Typeface.NORMAL)), indextProtocol,
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // The custom movement method lets the spans receive taps; without it the
        // ClickableSpan-style links do not respond.
        textView.setMovementMethod(CustomizeLinkMovementMethod.getInstance(mContext));
    }

    private void showLocationPrivacyStopDialog() {
        if (mContext == null) {
            return;
        }
        // The dialog is shown with the support fragment manager, so the context must be a
        // FragmentActivity.
        if (!(mContext instanceof FragmentActivity)) {
            LogUtils.error(TAG, "showLocationPrivacyStopDialog, context is not valid activity");
            return;
        }
        FragmentActivity activity = (FragmentActivity) mContext;
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.error(TAG, "showLocationPrivacyStopDialog, activity is inactive");
            return;
        }
        // Dialog strings: stop-privacy title, content text, stop label and cancel label.
        String[] contents = new String[] {
                mContext.getString(R.string.hicall_location_stop_privacy),
                mContext.getString(R.string.stop_location_content_dialog),
                mContext.getString(R.string.stop_dialog), mContext.getString(R.string.cancel_dialog)
        };
        StopLocationAlertDialogFragment.CommitListener listener =
                new StopLocationAlertDialogFragment.CommitListener() {
                    @Override
                    public void onConfirm() {
                        if (mContext == null) {
                            return;
                        }
                        // Confirming turns off location access in the SMC preferences and saves
                        // the privacy agreement as false. updateLocationPrivacy then hides the
                        // three location rows.
                        SmcSpHelperApi.create().setLocationAccess(false);
                        LocationPermissionPrivacyUtil.saveLocationPrivacyIsAgree(mContext, false);
                        updateLocationPrivacy();
                    }

                    @Override
                    public void onCancel() {
                    }
                };
        StopLocationAlertDialogFragment.showDialogWithRedConfirm(contents, activity.getSupportFragmentManager(), listener);
    }

    private void showRemoveDeviceDialog() {
        if (mContext == null) {
            LogUtils.warn(TAG, "showRemoveDeviceDialog mContext Null!");
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager == null) {
            LogUtils.warn(TAG, "showRemoveDeviceDialog fragmentManager Null!");
        }
        // With no connection, the no-network dialog is shown and the loading state is never
        // entered.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(fragmentManager, this);
            LogUtils.warn(TAG, "showRemoveDeviceDialog NetWork Error!");
            return;
        }
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            // No AIDL was performed to obtain information about other devices bound to the current ID.
            RemoveHiCallDeviceDialog.showDialogRemoveDevice(this, removeCurrentDeviceListener);
        } else {
            // A query is already running; the extra tap is dropped.
            if (mIsDeviceLoading) {
                return;
            }
            // A confirm dialog from an earlier query is still on screen, so no new query starts.
            if (mUnbindDialogFragment != null && mUnbindDialogFragment.getDialog() != null
                    && mUnbindDialogFragment.getDialog().isShowing()) {
                LogUtils.info(TAG, "dialog is showing");
                return;
            }
            // The loading state is set on the UI thread before the background task starts, so a
            // tap arriving in between is already blocked.
            mIsDeviceLoading = true;
            updateUnbindLoading();
            ThreadExecutor.getInstance().execute(() -> getOwnDevices());
        }
    }

    /**
     * Runs on a ThreadExecutor thread. It asks the registration service for the account's own
     * devices and reports through handleGetOwnResult on every path.
     */
    private void getOwnDevices() {
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                registerService.getOwnDevices(0, 0, true, new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int statusCode, String errorMsg, Bundle extra) {
                        // A non-zero status is a failure and is passed through for the toast.
                        if (statusCode != 0) {
                            LogUtils.info(TAG, "getOwnDevices failed, statusCode: " + statusCode);
                            handleGetOwnResult(statusCode, false, false);
                            return;
                        }
                        ParcelLocalDevInfoEntity devInfoEntity =
                                BundleHelper.getParcelableFromRemoteBundle(extra, ParcelLocalDevInfoEntity.class);
                        // A missing entity or an empty device list is also treated as a failure,
                        // with the status code 0 passed on.
                        if (devInfoEntity == null || CollectionHelper.isEmpty(devInfoEntity.getDeviceList())) {
                            LogUtils.warn(TAG, "getOwnDevices, devInfoEntity is null");
                            handleGetOwnResult(statusCode, false, false);
                            return;
                        }
                        List<ParcelLocalDeviceEntity> deviceList = devInfoEntity.getDeviceList();
                        int size = deviceList.size();
                        // Success: a list of 0 or 1 devices sets onlyOneDevice, so the dialog can
                        // word the removal for a lone device.
                        handleGetOwnResult(statusCode, true, size <= 1);
                    }
                });
            } catch (RemoteException exception) {
                LogUtils.error(TAG, "getOwnDevices fail for remote exception");
                // The remote call threw, so the local failure code 100001 is reported instead of a
                // service status.
                handleGetOwnResult(100001, false, false);
            }
        } else {
            LogUtils.info(TAG, "getOwnDevices send request failed for remote service is null");
            // No service is bound, so the local code 10000 is reported.
            handleGetOwnResult(10000, false, false);
        }
    }

    /**
     * 退号
     */
    public void removeCurrentDevice() {
        // The progress dialog is shown before the request so handleRemoveDeviceResult has
        // something to dismiss. If the context is null, the field stays null and a later result is
        // ignored.
        mRemoveDeviceProgressDialog = showTimeoutDialog(
                AppHolder.getInstance().getContext().getString(R.string.hicall_removing_device)).orElse(null);
        try {
            removeDevice();
        } catch (RemoteException exception) {
            LogUtils.error(TAG, "removeCurrentDevice exception Fail!");
            // On failure the remove flag set in removeDevice is reset and the progress dialog is
            // closed.
            Utils.setIsRemoveDevice(false);
            if (mRemoveDeviceProgressDialog != null) {
                mRemoveDeviceProgressDialog.dismiss();
            }
        }
    }

    /**
     * 退号解绑
     */
    private void removeDevice() throws RemoteException {
        LogUtils.info(TAG, "removeDevice");
        // The remove flag is raised before the service lookup and the request.
        Utils.setIsRemoveDevice(true);
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.warn(TAG, "removeDevice registerService Null!");
            return;
        }
        // Deletes this device's registration using its device id and the local device type. The
        // callback arrives on a binder thread, so the status is forwarded to mAboutHandler instead
        // of touching views here.
        registerService.deleteDeviceInfo(TelephonyUtil.getDeviceId(), VendorUtils.LOCAL_DEVICE_TYPE,
                new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int statusCode, String errorMsg, Bundle bundle) {
                        Message message = mAboutHandler.obtainMessage(MSG_RESULT_RELEASE_DEVICE_DATA);
                        message.arg1 = statusCode;
                        mAboutHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Builds a non-cancelable progress dialog that shows the timeout string when it times out. It
     * returns empty, and shows nothing, when there is no context.
     */
    private Optional<TimeoutableProgressDialog> showTimeoutDialog(@NonNull String message) {
        if (mContext == null) {
            LogUtils.warn(TAG, "showTimeoutDialog mContext Null!");
            return Optional.empty();
        }
        TimeoutableProgressDialog progressDialog =
                new TimeoutableProgressDialog(mContext,
                        mContext.getString(R.string.hicall_sync_timeout));
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return Optional.ofNullable(progressDialog);
    }

    private void initAppInfo() {
        TextView hiCallAppVersionView = (TextView) mView.findViewById(R.id.app_version);
        TextView hiCallAppCopyrightView = (TextView) mView.findViewById(R.id.hi_copyright_applocation);

        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            hiCallAppCopyrightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    APP_LOCATION_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        String copyInfo = COPYRIGHT_INFO;
        if (ContentUtils.isDeviceUsingAlLanguage()) {
            copyInfo = DateUtils.getDateOfYear();
            LogUtils.info(TAG, "initAppInfo copyInfo " + copyInfo);
        }
        hiCallAppVersionView.setText(getString(R.string.hicall_about_version, "2.1.42.686"));
        hiCallAppCopyrightView.setText(getString(R.string.hicall_about_copyright, copyInfo));
    }

    private void updateLocationPrivacy() {
        // The views are set in onCreateView; this check keeps the method safe if it runs before
        // they exist.
        if (mLocationPrivacy == null || mStopLocationPrivacy == null || mStopLocationPrivacyLine == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        boolean isAgreeLocationPrivacy = LocationPermissionPrivacyUtil.isLocationPrivacyAgree(mContext);
        // The three location rows are visible only when the user has agreed to location privacy
        // and the message feature is supported; in every other case all three are hidden.
        if (isAgreeLocationPrivacy) {
            if (!AppConfig.getInstance().isSupportMessageFeature()) {
                mStopLocationPrivacyLine.setVisibility(View.GONE);
                mStopLocationPrivacy.setVisibility(View.GONE);
                mLocationPrivacy.setVisibility(View.GONE);
            } else {
                mStopLocationPrivacyLine.setVisibility(View.VISIBLE);
                mStopLocationPrivacy.setVisibility(View.VISIBLE);
                mLocationPrivacy.setVisibility(View.VISIBLE);
            }
        } else {
            mStopLocationPrivacyLine.setVisibility(View.GONE);
            mStopLocationPrivacy.setVisibility(View.GONE);
            mLocationPrivacy.setVisibility(View.GONE);
        }
    }
}
