/*
 * Shows a modal agreement dialog whose layout, title, button labels and notice text depend on a
 * region number and two static page flags, and reports the user's choice through
 * ServiceNoticeCallBack and the host activity's result. show() copies a NoticeDialogParameters
 * into a new fragment and into static fields, then onCreateDialog builds an AlertDialog through
 * initTextAndViewWithRegion and initDialog. In region 2 a positive click opens a fresh instance
 * for the next page, so the page state lives in the static flags that every instance shares.
 * Button clicks and the back key end in setResult or in a delayed Handler message that sets the
 * activity result and finishes the activity. The window height is recomputed when the dialog is
 * shown and on every configuration change.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.PrivacyUtils;

/**
 * HiCall service notice dialog fragment
 */
public class HiCallServiceNoticeDialog extends BaseDialogFragment {
    /**
     * service notice result callback
     */
    public interface ServiceNoticeCallBack {
        /**
         * service notice callback
         *
         * @param result is agree
         */
        void serviceNoticeCallBack(boolean result);

        /**
         * service notice is finished
         *
         * @param result is finished
         */
        void serviceNoticeFinished(boolean result);
    }

    /**
     * Used as the log tag and as the fragment tag passed to FragmentManager in show().
     */
    private static final String TAG = HiCallServiceNoticeDialog.class.getSimpleName();

    // request code of the service notice dialog
    public static final int SERVICE_NOTICE_REQUEST_CODE = 1000;

    /**
     * Message code posted by the back key; msg.obj carries the activity to finish.
     */
    private static final int FINISH_ACTIVITY_CODE = 1;

    /**
     * Message code posted by the negative button; msg.arg1 carries the clicked button id for
     * setResult.
     */
    private static final int SET_RESULT_CODE = 2;

    /**
     * Milliseconds both handler messages wait, so they run after the dialog has already been
     * dismissed.
     */
    private static final int DELAY_FINISH_ACTIVITY_TIME = 300;

    /**
     * Base subtitle size in dp; only applied, multiplied by MAX_FONT_SIZE_SCALE, when the system
     * font scale exceeds 1.45.
     */
    private static final float SUBTITLE_FONT_SIZE = 14F;
    private static final float MAX_FONT_SIZE_SCALE = 1.45F;

    /**
     * Format argument inserted into the usage data analysis text on the last region 2 page.
     */
    private static final int SEVEN_DAYS = 7;

    /**
     * Fractions of screen height: the 0.75/0.8 pair is the start and top of the interpolation in
     * getDialogHightWeight for normal windows, 0.6/0.9 for magic or unfolded windows; 0.8 and 0.9
     * also cap getValidScreenHight.
     */
    private static final float MAX_HEIGHT_WEIGHT = 0.8F;
    private static final float DEFAULT_HEIGHT_WEIGHT = 0.75F;
    private static final float MAX_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT = 0.9F;
    private static final float DEFAULT_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT = 0.6F;
    /**
     * Density at which the height weight reaches its maximum is the default density times this
     * factor, e.g. 480 × 1.5 = 720.
     */
    private static final float DENSITY_MAX_SCALE = 1.5F;
    /**
     * Static so the region 2 page state survives from one dialog instance to the next; show()
     * overwrites it on every call and the static getters expose it.
     */
    private static boolean sIsHaFlag = false;
    /**
     * Set by show() and by setResult when moving from the first region 2 page to the second.
     */
    private static boolean sIsNextFlag = false;
    /**
     * Passed both as the plural quantity and as the format argument of the permission subtitle.
     */
    private static final int PERMISSION_NUM = 4;
    private static final int QR_DIALOG_PADDING = 0;

    /**
     * Value meaning the dialog was started from OTA; the same value 1 is also reused as the
     * adapter head flag in initListView.
     */
    private static final int IS_FROM_OTA_VALUE = 1;
    /**
     * When equal to IS_FROM_OTA_VALUE, the back key is swallowed and the window gets the focus and
     * navigation bar changes in initDialog.
     */
    private static int sFromOtaValue;

    /**
     * Decides whether the hint view of the region 1 PIPL layout is visible; dialogs opened from
     * setResult get false because their parameters never set it.
     */
    private static boolean sIsShowHint = true;

    /**
     * Created only in the default-region branch; it stays null in every other layout.
     */
    private HiCallPermissionDescDialog.PermissionItemAdapter mPermissionItemAdapter;
    /**
     * Non-null only after initPermissionDescription, which is what lets setDialogWindowSize re-run
     * initListView.
     */
    private TextView mSubtitleView;
    /**
     * Receives the spannable notice text; each branch of initTextAndViewWithRegion assigns it
     * before createDialog uses it.
     */
    private TextView mPrivacyText;
    /**
     * Taken from the parameters in show(); both callback helpers check it for null before calling.
     */
    private ServiceNoticeCallBack mServiceNoticeCallBack;

    private String mTitle;
    private int mPositiveButtonResId;
    private int mNegativeButtonResId;
    /**
     * Type passed to PrivacyUtils.getServiceNoticeString to pick the notice text; set per region
     * in initTextAndViewWithRegion.
     */
    private int mServiceNoticeStringType;
    private int mRegion;
    /**
     * Difference between laid-out and naturally measured heights, computed in getDialogHight.
     */
    private int mQrDialogHightOffset = 0;
    private View mRootView;
    /**
     * Result handed to the host activity; 0 equals Activity.RESULT_CANCELED, and setResult or the
     * back key overwrite it.
     */
    private int mResultCode = 0;
    /**
     * Kept so setResult can still finish the host when getActivity() already returns null after
     * the fragment was dismissed.
     */
    private Activity mHostActivity;
    /**
     * Created with no Looper argument, so it runs its messages on the thread that constructed the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_ACTIVITY_CODE:
                    if (msg.obj instanceof Activity) {
                        Activity activity = (Activity) msg.obj;
                        // With privacy accepted on a non-child account every activity of the
                        // application is cleaned up; otherwise only this activity finishes with
                        // mResultCode, which the back key just set to 0.
                        boolean privacyStatus = SharedPreferencesUtils.getPrivacyStatus();
                        boolean isChild = SharedPreferencesUtils.isChildAccount(activity);
                        if (privacyStatus && !isChild) {
                            HiCallApplication.getInstance().cleanAllActivity();
                        } else {
                            activity.setResult(mResultCode);
                            ActivityHelper.finishActivityWithoutAnim(activity);
                        }
                    }
                    break;
                case SET_RESULT_CODE:
                    // Delayed negative-button path; arg1 is DialogInterface.BUTTON_NEGATIVE, so
                    // setResult takes its decline branch.
                    setResult(msg.arg1);
                    break;
                default:
            }
        }
    };

    /**
     * show service dialog interface
     *
     * @param noticeDialogParameters notice dialog parameters
     */
    public static void show(@Nullable NoticeDialogParameters noticeDialogParameters) {
        // A null argument only logs a warning and shows nothing.
        if (noticeDialogParameters == null) {
            LogUtils.warn(TAG, "noticeDialogParameters is null");
            return;
        }
        HiCallServiceNoticeDialog dialog = new HiCallServiceNoticeDialog();
        // No target fragment is set; the call only records the request code on this fragment.
        dialog.setTargetFragment(null, noticeDialogParameters.getRequestCode());
        // receive the callback based on the status code and user's operation
        dialog.mServiceNoticeCallBack = noticeDialogParameters.getServiceNoticeCallBack();
        dialog.mRegion = noticeDialogParameters.getRegion();
        // These four static values are shared with any other instance, so the newest show() call
        // decides them for all.
        sIsHaFlag = noticeDialogParameters.isHaFlag();
        sIsNextFlag = noticeDialogParameters.isNextFlag();
        sFromOtaValue = noticeDialogParameters.getOtaType();
        sIsShowHint = noticeDialogParameters.isShowHint();
        dialog.show(noticeDialogParameters.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without the flag both an activity and a callback are required, otherwise the fragment
        // dismisses itself; with the flag only an activity is required.
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            if (activity == null || mServiceNoticeCallBack == null) {
                dismissAllowingStateLoss();
                // Falls back to the base class dialog so the framework still receives a Dialog.
                return super.onCreateDialog(savedInstanceState);
            }
            return createDialog(activity);
        }
        if (null == activity) {
            return super.onCreateDialog(savedInstanceState);
        }
        return createDialog(activity);
    }

    private Dialog createDialog(Activity activity) {
        mHostActivity = activity;
        // Default button labels set first; initTextAndViewWithRegion may replace either of them
        // for region 2.
        mPositiveButtonResId = R.string.terms_agree;
        mNegativeButtonResId = R.string.terms_cancel;
        // Must run before the next line, because it inflates mRootView and assigns mPrivacyText.
        initTextAndViewWithRegion(activity);
        // Custom movement method so the link spans in the notice text react to taps.
        mPrivacyText.setMovementMethod(CustomizeLinkMovementMethod.getInstance(activity));
        SpannableString spannableString = PrivacyUtils.getServiceNoticeString(activity, mServiceNoticeStringType,
                true, false);
        mPrivacyText.setText(spannableString);

        // Positive clicks go straight to setResult with BUTTON_POSITIVE; AlertDialog dismisses
        // itself after the listener returns.
        DialogInterface.OnClickListener onPositiveClickListener = (dialog, which) -> {
            setResult(which);
        };
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(mRootView)
                .setTitle(mTitle)
                .setNegativeButton(mNegativeButtonResId, (dialog, which) -> {
                    // The negative path dismisses first and runs setResult 300 ms later through
                    // SET_RESULT_CODE.
                    dialog.dismiss();

                    Message msg = Message.obtain();
                    msg.what = SET_RESULT_CODE;
                    msg.arg1 = which;
                    mHandler.sendMessageDelayed(msg, DELAY_FINISH_ACTIVITY_TIME);
                })
                .setPositiveButton(mPositiveButtonResId, onPositiveClickListener)
                .setCancelable(false)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        initDialog(activity, alertDialog);
        return alertDialog;
    }

    private void initTextAndViewWithRegion(Activity activity) {
        // region 2 uses the two-page European flow
        if (mRegion == 2) {
            if (sIsNextFlag && !sIsHaFlag) {
                mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_europe_protocol_layout, null);
                mPrivacyText = mRootView.findViewById(R.id.hicall_europe_protocol_tail);
                mTitle = getString(R.string.hicall_protocol);
                mNegativeButtonResId = R.string.hicall_disagree;
            } else if (sIsNextFlag && sIsHaFlag) {
                mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_privacy_layout, null);
                TextView protocolNoticeView = mRootView.findViewById(R.id.hicall_function_notice);
                protocolNoticeView.setText(getString(R.string.hicall_usage_data_analysis_dialog_text1, SEVEN_DAYS));
                mPrivacyText = mRootView.findViewById(R.id.hicall_protocol_dialog_text);
                mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
                mTitle = getString(R.string.hicall_usage_data_analysis);
                mPositiveButtonResId = R.string.hicall_usage_data_analysis_agreen;
                mNegativeButtonResId = R.string.hicall_usage_data_analysis_later;
            } else {
                mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_europe_privacy_layout, null);
                mPrivacyText = mRootView.findViewById(R.id.hicall_europe_privacy_tail);
                mPositiveButtonResId = R.string.hicall_nextPage;
                mTitle = getString(R.string.hicall_privacy);
            }
            // String type for all three region 2 pages, derived from the same two flags that chose
            // the page.
            mServiceNoticeStringType = LoginUtils.getEuropeStringType(sIsNextFlag, sIsHaFlag);
        } else if (mRegion == 3 || mRegion == 4) {
            // Regions 3 and 4 share the function notice layout; only a Latin America region
            // changes its text.
            mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_privacy_layout, null);
            initSubtitleView(activity, mRootView);
            mPrivacyText = mRootView.findViewById(R.id.hicall_protocol_dialog_text);
            mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
            mTitle = getString(R.string.hicall_function_notice);
        } else if (mRegion == 1
                && AppConfig.getInstance().isSupportPiplSwitch()) {
            // Region 1 uses the PIPL layout only when the switch is on; otherwise it falls to the
            // default branch below.
            mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_poup_pipl_layout, null);
            mPrivacyText = mRootView.findViewById(R.id.hicall_pipl_content);
            mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
            TextView hintView = mRootView.findViewById(R.id.hicall_pipl_hint);
            // Checked for null because the hint view is looked up by id and may not exist in the
            // layout.
            if (hintView != null) {
                hintView.setVisibility(sIsShowHint ? View.VISIBLE : View.GONE);
            }
            TextView networkContentText = mRootView.findViewById(R.id.hicall_pipl_content_network);
            networkContentText.setText(PrivacyUtils.getNetworkString(activity, true));
            mTitle = getString(R.string.launch_name);
        } else {
            // Every other region, including region 1 with the switch off, gets the permission
            // description list.
            mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_popup_privacy_layout, null);
            initPermissionDescription(activity, mRootView);
            mPrivacyText = mRootView.findViewById(R.id.hicall_protocol_dialog_text);
            mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
            mTitle = getString(R.string.launch_name);
        }
    }

    private void initSubtitleView(Activity activity, View rootView) {
        TextView protocolNoticeView = rootView.findViewById(R.id.hicall_function_notice);
        // Outside Latin America the text defined in the layout stays unchanged.
        if (LoginUtils.isLatinAmericaRegion()) {
            protocolNoticeView.setText(activity.getString(R.string.hicall_function_notice_content_telcel));
        }
    }

    private void initPermissionDescription(Activity activity, View rootView) {
        // init permission desc list
        RecyclerView permissionDescRv = rootView.findViewById(R.id.hicall_permission_list);
        mSubtitleView = rootView.findViewById(R.id.hicall_permission_setting_hint);
        // The subtitle is capped at 14dp × 1.45 = 20.3dp, so font scales above 1.45 stop growing
        // it.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }

        mSubtitleView.setText(activity.getResources().getQuantityString(R.plurals.hicall_permission_desc_subtitle,
                PERMISSION_NUM, PERMISSION_NUM));
        LinearLayoutManagerFix linearLayoutManager = new LinearLayoutManagerFix(activity);
        permissionDescRv.setLayoutManager(linearLayoutManager);
        // Starts with head flag -1; initListView sets the real flag before the adapter is attached
        // on the next line.
        mPermissionItemAdapter = new HiCallPermissionDescDialog.PermissionItemAdapter(-1);
        initListView(mSubtitleView);
        permissionDescRv.setAdapter(mPermissionItemAdapter);
    }

    private void initListView(@NonNull TextView subtitleView) {
        // With no activity the display metrics can't be read, so the subtitle and head flag are
        // left untouched.
        if (getActivity() == null) {
            return;
        }
        subtitleView.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // True when the font is enlarged or the display density exceeds the default, e.g. font
        // scale 1.15 or 560 dpi against a default of 480.
        boolean isFontOrDisplay = DensityUtils.getFontSizeScale() > 1.0F
                || displayMetrics.densityDpi > DensityUtils.getDefaultDisplayDensity();
        boolean isMagicWindow = isMagicOrUnfolded();
        boolean isFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this);
        LogUtils.info(TAG, "initListView fontOrDisplay = " + isFontOrDisplay + ", magicOrUnfolded = " +
                isMagicWindow + ", freedomWindowMode = " + isFreedomWindowMode);
        // Only an enlarged font or display combined with a magic, unfolded or freeform window
        // hides the subtitle and switches the adapter head flag to 1; every other case restores -1
        // and keeps the subtitle visible.
        if (isFontOrDisplay && (isMagicWindow || isFreedomWindowMode)) {
            subtitleView.setVisibility(View.GONE);
            mPermissionItemAdapter.setHeadFlag(IS_FROM_OTA_VALUE);
            // Rebinds all items so the new head flag takes effect.
            mPermissionItemAdapter.notifyDataSetChanged();
        } else {
            mPermissionItemAdapter.setHeadFlag(-1);
            mPermissionItemAdapter.notifyDataSetChanged();
        }
    }

    private void initDialog(Activity activity, AlertDialog alertDialog) {
        // consume the back key so the user cannot dismiss the dialog with it
        alertDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                // When started from OTA the back key is consumed and nothing else happens.
                if (sFromOtaValue == IS_FROM_OTA_VALUE) {
                    return true;
                }
                // Otherwise the activity result is reset to 0, the dialog is dismissed and
                // FINISH_ACTIVITY_CODE runs 300 ms later.
                mResultCode = 0;
                dismiss();

                // go back to entrance
                Message msg = Message.obtain(mHandler);
                msg.what = FINISH_ACTIVITY_CODE;
                msg.obj = activity;
                mHandler.sendMessageDelayed(msg, DELAY_FINISH_ACTIVITY_TIME);
                return true;
            }
            // Any other key is left to the default handling.
            return false;
        });
        // Buttons and window are adjusted only once the dialog is shown, because AlertDialog
        // creates its buttons while it is being shown.
        alertDialog.setOnShowListener(dialog -> {
            // Skips styling when the fragment is no longer active, e.g. when it was dismissed
            // before the show callback ran.
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.info(TAG, "onCreateDialog: inactive");
                return;
            }
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColorStateList(activity, R.color.hi_button_text_color));
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColorStateList(activity, R.color.hi_button_text_color));
            setDialogWindowSize(getActivity(), alertDialog);
        });
        Window window = alertDialog.getWindow();
        // Applied only to dialogs started from OTA; dialogs opened from setResult pass ota type 0
        // and skip this.
        if (sFromOtaValue == IS_FROM_OTA_VALUE) {
            UiUtils.focusNotAle(window);
            UiUtils.hideNavigationBar(window);
        }
    }

    private boolean isMagicOrUnfolded() {
        // False when the fragment has no activity; true in a magic window or an unfolded state.
        return getActivity() != null
                && (UiUtils.isInMagicWindow(getActivity()) || UiUtils.isUnfoldedState(getActivity()));
    }

    private void setDialogWindowSize(Activity activity, Dialog alertDialog) {
        if (activity == null || alertDialog == null) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        boolean magicOrUnfolded = isMagicOrUnfolded();

        // The window height is changed only when the display density exceeds the default;
        // otherwise the dialog keeps its current size.
        if (displayMetrics.densityDpi > DensityUtils.getDefaultDisplayDensity()) {
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            // Only region 1 with the PIPL switch off and the ha flag clear gets a fixed fraction
            // of the screen, e.g. 2340 px × 0.775 = 1813 px; every other case wraps its content.
            if (!AppConfig.getInstance().isSupportPiplSwitch() && !sIsHaFlag
                    && mRegion == 1) {
                layoutParams.height = (int) (displayMetrics.heightPixels * getDialogHightWeight(activity,
                        magicOrUnfolded));
            } else {
                TextView messageView = alertDialog.getWindow().findViewById(R.id.hicall_function_notice);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            alertDialog.getWindow().setAttributes(layoutParams);
            LogUtils.info(TAG, "setDialogWindowSize height:" + layoutParams.height + ", mRegion = " + mRegion);
        }
        // Re-evaluated because a configuration change may switch window mode or density.
        if (mSubtitleView != null) {
            initListView(mSubtitleView);
        }
    }

    /**
     * Returns WRAP_CONTENT (-2) when any input is missing, otherwise the measured content height
     * capped by getValidScreenHight.
     */
    private int getDialogHight(Dialog dialog, View privacyView) {
        if (dialog == null || privacyView == null || getResources() == null) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        View decorView = dialog.getWindow().getDecorView();
        int realHight = privacyView.getHeight();
        int height = mPrivacyText.getHeight();
        // measure(0, 0) uses UNSPECIFIED specs, so getMeasuredHeight gives the natural height; the
        // offset adds the gap between laid-out and natural height for the privacy view and for the
        // text, e.g. (900 − 800) + (600 − 550) = 150.
        decorView.measure(0, 0);
        privacyView.measure(0, 0);
        mQrDialogHightOffset = realHight - privacyView.getMeasuredHeight() +
                (height - mPrivacyText.getMeasuredHeight());
        int padding = (int) getResources().getDimension(R.dimen.privacy_dialog_scrollview_padding_end);
        int hight;
        int decorHight = decorView.getMeasuredHeight() + mQrDialogHightOffset + padding;
        // when hight > screen hight, forbid cut header view
        realHight = decorHight;
        // Example: decor 1700 + offset 150 + padding 40 = 1890 is capped at a valid height of
        // 1792.
        hight = Math.min(realHight, getValidScreenHight());
        int dialogHight = hight;
        LogUtils.info(TAG, "getDialogHight realHight:" + realHight + ", hight = " + hight +
                ", mQrDialogHightOffset = " + mQrDialogHightOffset + ",padding = " + padding);
        return dialogHight;
    }

    // get the hight of useful screen
    private int getValidScreenHight() {
        if (getActivity() == null) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scale = MAX_HEIGHT_WEIGHT;
        if (isMagicOrUnfolded() || AppSplitScreenUtils.isFreedomWindowMode(getActivity())) {
            scale = MAX_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT;
        }
        int validHight = (int) ((displayMetrics.heightPixels - UiUtils.getStatusBarHeight(getActivity())) * scale);
        LogUtils.info(TAG, "getValidScreenHight validHight:" + validHight + ", maxHeightWeight = " + scale);
        return validHight;
    }

    /**
     * Linear interpolation of the height weight between default density and 1.5 × default density;
     * e.g. default 480, max 720, weights 0.75 to 0.8: density 600 gives 0.75 + 120 / (240 / 0.05)
     * = 0.775. A null context yields 1, meaning the full screen height.
     */
    private float getDialogHightWeight(Context context, boolean magicOrUnfolded) {
        if (context == null) {
            return 1;
        }
        Configuration configuration = context.getResources().getConfiguration();
        float defaultDensity = DensityUtils.getDefaultDisplayDensity();
        float maxDensity = defaultDensity * DENSITY_MAX_SCALE;
        float startHeight = DEFAULT_HEIGHT_WEIGHT;
        float maxHeight = MAX_HEIGHT_WEIGHT;
        if (magicOrUnfolded) {
            startHeight = DEFAULT_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT;
            maxHeight = MAX_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT;
        }
        // Reads the configuration density, while setDialogWindowSize gates its call on the display
        // metrics density.
        float densityDpi = configuration.densityDpi;
        // At or above the maximum density the weight is clamped to the top value; at or below the
        // default it keeps the start value.
        if (densityDpi >= maxDensity) {
            startHeight = maxHeight;
        } else if (densityDpi > defaultDensity) {
            startHeight += ((densityDpi - defaultDensity)
                    / ((maxDensity - defaultDensity) / (maxHeight - startHeight)));
        }
        LogUtils.info(TAG, "heightWeight:" + startHeight);
        return startHeight;
    }

    /**
     * Reports accept or decline; does nothing when no callback was supplied.
     */
    private void noticeResult(boolean result) {
        LogUtils.info(TAG, "noticeResult:" + result);
        if (mServiceNoticeCallBack != null) {
            mServiceNoticeCallBack.serviceNoticeCallBack(result);
        }
    }

    /**
     * Reports that the whole notice flow ended, with true when it ended in RESULT_OK.
     */
    private void noticeFinish(boolean result) {
        LogUtils.info(TAG, "noticeFinish:" + result);
        if (mServiceNoticeCallBack != null) {
            mServiceNoticeCallBack.serviceNoticeFinished(result);
        }
    }

    private void setResult(int result) {
        LogUtils.info(TAG, "setResult which=" + result + " region=" + mRegion
                + " next=" + sIsNextFlag + " ha = " + sIsHaFlag);
        // Region 2 positive clicks step through pages: the first page sets the next flag and opens
        // the protocol page, the protocol page sets the ha flag and opens the analysis page, and
        // both return without finishing the activity.
        if (result == DialogInterface.BUTTON_POSITIVE) {
            if (mRegion == 2 && sIsNextFlag && !sIsHaFlag) {
                sIsHaFlag = true;
                // The ha flag is set before show() reads it back through the new parameters; the
                // accept is reported now, and the finish is reported on the next page.
                show(createNoticeDialogParameters(true, true, 0));
                noticeResult(true);
                return;
            } else if (mRegion == 2 && sIsHaFlag && sIsNextFlag) {
                // Last region 2 page accepted: usage analysis is enabled and the flow finishes
                // with RESULT_OK.
                HaHelper.setHaIsEnable(true);
                noticeFinish(true);
                mResultCode = Activity.RESULT_OK;
            } else if (mRegion == 2) {
                sIsNextFlag = true;
                show(createNoticeDialogParameters(true, false, 0));
                return;
            } else {
                noticeResult(true);
                noticeFinish(true);
                mResultCode = Activity.RESULT_OK;
            }
        } else {
            // A decline with the ha flag set, i.e. on the analysis page, still finishes the flow
            // as accepted with RESULT_OK; declines elsewhere report false and RESULT_CANCELED.
            if (sIsHaFlag) {
                noticeFinish(true);
                mResultCode = Activity.RESULT_OK;
            } else {
                noticeResult(false);
                noticeFinish(false);
                mResultCode = Activity.RESULT_CANCELED;
            }
        }
        // The fragment may already be detached when the delayed negative path runs, so the
        // activity saved in createDialog is used instead.
        Activity activity = getActivity() != null ? getActivity() : mHostActivity;
        if (activity != null) {
            Intent intent = new Intent();
            // Every path that reaches here sets the result and finishes the host activity without
            // animation.
            activity.setResult(mResultCode, intent);
            ActivityHelper.finishActivityWithoutAnim(activity);
        }
    }

    private NoticeDialogParameters createNoticeDialogParameters(boolean isNextFlag, boolean isHaFlag, int otaType) {
        // The next page reuses this fragment's manager, region and callback; its ota type is
        // always 0 and the show hint flag stays false.
        return new NoticeDialogParameters()
                .setFragmentManager(getFragmentManager())
                .setRequestCode(SERVICE_NOTICE_REQUEST_CODE)
                .setRegion(mRegion)
                .setServiceNoticeCallBack(mServiceNoticeCallBack)
                .setNextFlag(isNextFlag)
                .setHaFlag(isHaFlag)
                .setOtaType(otaType);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog alertDialog = getDialog();
        LogUtils.info(TAG, "onConfigurationChanged alertDialog:" + alertDialog);
        // Recomputes window height and list header after rotation, folding or a window mode change
        // while the dialog is shown.
        if (alertDialog != null && getActivity() != null) {
            setDialogWindowSize(getActivity(), alertDialog);
        }
    }

    /**
     * Static getter so other code can read the region 2 page state after the dialog is gone.
     */
    public static boolean isNextFlag() {
        return sIsNextFlag;
    }

    public static boolean isHaFlag() {
        return sIsHaFlag;
    }

    /**
     * NoticeDialogParameters, reduce the parameters of methods, to facilitate extension
     */
    public static class NoticeDialogParameters {
        // fragment manager
        private FragmentManager mFragmentManager;

        // request code
        private int mRequestCode;

        // callback
        private ServiceNoticeCallBack mServiceNoticeCallBack;

        // region
        private int mRegion;

        /**
         * Copied by show() into the static sIsNextFlag.
         */
        private boolean mIsNextFlag;

        /**
         * Copied by show() into the static sIsHaFlag.
         */
        private boolean mIsHaFlag;

        /**
         * Copied by show() into sFromOtaValue; only 1 triggers the OTA behaviour.
         */
        private int mOtaType;

        private boolean mIsShowHint;

        /**
         * get fragment manager
         *
         * @return the fragment manager
         */
        public FragmentManager getFragmentManager() {
            return mFragmentManager;
        }

        /**
         * set fragment manager
         *
         * @param fragmentManager fragmentManager
         * @return NoticeDialogParameters
         */
        public NoticeDialogParameters setFragmentManager(FragmentManager fragmentManager) {
            // Each setter returns this so the parameters can be built in one chained expression.
            mFragmentManager = fragmentManager;
            return this;
        }

        /**
         * get request code
         *
         * @return the request code
         */
        public int getRequestCode() {
            return mRequestCode;
        }

        /**
         * set request code
         *
         * @param requestCode requestCode
         * @return NoticeDialogParameters
         */
        public NoticeDialogParameters setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        /**
         * get service notice call back
         *
         * @return notice call back
         */
        public ServiceNoticeCallBack getServiceNoticeCallBack() {
            return mServiceNoticeCallBack;
        }

        /**
         * set service notice call back
         *
         * @param noticeCallBack noticeCallBack
         * @return NoticeDialogParameters
         */
        public NoticeDialogParameters setServiceNoticeCallBack(ServiceNoticeCallBack noticeCallBack) {
            mServiceNoticeCallBack = noticeCallBack;
            return this;
        }

        /**
         * get region
         *
         * @return region number
         */
        public int getRegion() {
            return mRegion;
        }

        /**
         * set region
         *
         * @param region to set
         * @return NoticeDialogParameters
         */
        public NoticeDialogParameters setRegion(int region) {
            mRegion = region;
            return this;
        }

        /**
         * get whether it is the second page of europe page
         *
         * @return whether it is the second page of europe page
         */
        public boolean isNextFlag() {
            return mIsNextFlag;
        }

        /**
         * set the second page of europe page
         *
         * @param nextFlag to set
         * @return NoticeDialogParameters
         */
        public NoticeDialogParameters setNextFlag(boolean nextFlag) {
            mIsNextFlag = nextFlag;
            return this;
        }

        /**
         * get whether it is the second half of europe page
         *
         * @return whether it is the second half of europe page
         */
        public boolean isHaFlag() {
            return mIsHaFlag;
        }

        /**
         * set the second half of europe page
         *
         * @param haFlag to set
         * @return NoticeDialogParameters
         */
        public NoticeDialogParameters setHaFlag(boolean haFlag) {
            mIsHaFlag = haFlag;
            return this;
        }

        /**
         * get whether it is the ota
         *
         * @return whether it is the ota
         */
        public int getOtaType() {
            return mOtaType;
        }

        /**
         * set whether it is the ota
         * @param otaType ota type, 1 when started from ota
         * @return NoticeDialogParameters
         */
        public NoticeDialogParameters setOtaType(int otaType) {
            mOtaType = otaType;
            return this;
        }

        /**
         * Defaults to false when setShowHint is never called, which hides the hint in the region 1
         * PIPL layout.
         */
        public boolean isShowHint() {
            return mIsShowHint;
        }

        public NoticeDialogParameters setShowHint(boolean isShowHint) {
            this.mIsShowHint = isShowHint;
            return this;
        }
    }
}
