/*
 * Shows a non-cancelable agreement dialog whose layout, title, notice text and button labels
 * depend on a region value and two static flags, then reports the choice through a callback and
 * finishes the host activity with a result. show copies the parameters into a new fragment and
 * into static fields, onCreateDialog builds an AlertDialog through initTextAndViewWithRegion, and
 * the button and back-key handlers lead into setResult or the Handler. Because the flags are
 * static, every instance shares them: in region 2 a positive press updates them and shows the next
 * dialog, which reads them while building. The window height is set again on show and on each
 * configuration change.
 */
package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.huawei.meetime.login.CustomizeLinkMovementMethod;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.PrivacyUtils;

/**
 * 服务提示框
 *
 */
public class HiCallServiceNoticeDialog extends BaseDialogFragment {
    /**
     * Public request code; createNoticeDialogParameters also passes it to every dialog it chains
     * in region 2.
     */
    public static final int SERVICE_NOTICE_REQUEST_CODE = 1000;

    private static final String TAG = HiCallServiceNoticeDialog.class.getSimpleName();

    private static final float SUBTITLE_FONT_SIZE = 14f;

    /**
     * Handler message code: finish the activity after the back key is pressed.
     */
    private static final int FINISH_ACTIVITY_CODE = 1;

    // 权限个数
    private static final int PERMISSION_NUM = 4;

    /**
     * Handler message code: replay a negative button press through applyResult, with the button id
     * in arg1.
     */
    private static final int SET_RESULT_CODE = 2;

    // 1为在OTA界面弹窗，按back键页面不跳转
    private static final int IS_FROM_OTA_VALUE = 1;

    /**
     * Delay in milliseconds before either Handler message runs, so the dialog is dismissed before
     * the result is applied or the activity finishes.
     */
    private static final int DELAY_FINISH_ACTIVITY_TIME = 300;

    /**
     * Formatted into the usage-data-analysis notice text for region 2.
     */
    private static final int SEVEN_DAYS = 7;

    /**
     * Font scale cap; above it the subtitle is fixed at 14 × 1.45 = 20.3 dip, so it no longer
     * follows the system scale.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Upper height weight in normal mode; together with the 0.75 default, the weight ranges over
     * 0.75–0.8.
     */
    private static final float MAX_HEIGHT_WEIGHT = 0.8f;

    /**
     * Upper height weight in magic-window or unfolded mode.
     */
    private static final float MAX_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT = 0.9f;

    // 屏幕高度取值权重，默认0.75,魔法窗或者折叠展开最大可以设置0.9高
    private static final float DEFAULT_HEIGHT_WEIGHT = 0.75f;

    /**
     * Lower height weight in magic-window or unfolded mode, giving a range of 0.6–0.9.
     */
    private static final float DEFAULT_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT = 0.6f;

    /**
     * Display density, as a multiple of the default density, at which the height weight reaches
     * its maximum.
     */
    private static final float DENSITY_MAX_SCALE = 1.5f;

    private static final int QR_DIALOG_PADDING = 0;

    /**
     * Static, so it is shared by chained dialogs; show and setResult write it and
     * initTextAndViewWithRegion reads it.
     */
    private static boolean sIsNextFlag;

    // True 为数据分析隐私弹窗
    private static boolean sIsHaFlag;

    // 1为在OTA界面弹窗，按back键页面不跳转
    private static int sFromOtaValue;

    /**
     * Overwritten by every show call; chained dialogs never call setShowHint on their parameters,
     * so they pass false.
     */
    private static boolean sIsShowHint = true;

    /**
     * May be null; onCreateDialog falls back to a plain dialog in that case unless the new-Honor
     * flag is set, and the notice methods skip null.
     */
    private ServiceNoticeCallBack mServiceNoticeCallBack;

    private String mTitle;

    /**
     * Assigned only in initPermissionDescription; in every other layout it stays null, so
     * setDialogWindowSize skips initListView.
     */
    private TextView mSubtitleView;

    /**
     * Every region branch assigns this before createDialog sets a link movement method and text on
     * it, so a branch that left it null would throw.
     */
    private TextView mPrivacyText;

    /**
     * Type key passed to PrivacyUtils.getServiceNoticeString to pick the notice text.
     */
    private int mServiceNoticeStringType;

    /**
     * Created only with the permission-list layout; initListView dereferences it, and it is
     * reached only after mSubtitleView is set in the same method.
     */
    private HiCallPermissionDescDialog.PermissionItemAdapter mPermissionItemAdapter;

    /**
     * Inflated per region in initTextAndViewWithRegion and passed to the builder's setView.
     */
    private View mRootView;

    /**
     * Set to the default agree/cancel labels in createDialog before the region code may replace
     * them.
     */
    private int mPositiveButtonResId;

    private int mNegativeButtonResId;

    private int mQrDialogHightOffset = QR_DIALOG_PADDING;

    /**
     * Written by setResult and the back-key handler; the FINISH message reads it when it finishes
     * the activity without clearing everything.
     */
    private int mResultCode = Activity.RESULT_CANCELED;

    /**
     * Per-instance value copied from the parameters; selects the layout in
     * initTextAndViewWithRegion and the branch path in setResult.
     */
    private int mRegion;

    /**
     * Returns the value from the latest show or setResult call on any instance, not one tied to a
     * single dialog.
     */
    public static boolean isNextFlag() {
        return sIsNextFlag;
    }

    public static boolean isHaFlag() {
        return sIsHaFlag;
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment. FINISH_ACTIVITY_CODE clears every activity through the application
     * when privacy is agreed and the account is not a child account; otherwise it applies
     * mResultCode and finishes only the given activity. SET_RESULT_CODE calls setResult with the
     * stored button id.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case FINISH_ACTIVITY_CODE:
                    if (msg.obj instanceof Activity) {
                        Activity activity = (Activity) msg.obj;
                        boolean isPrivacyAgree = SharedPreferencesUtils.getPrivacyStatus();
                        final boolean isChildAccount = SharedPreferencesUtils.isChildAccount(activity);
                        if (isPrivacyAgree && !isChildAccount) {
                            HiCallApplication.getInstance().cleanAllActivity();
                        } else {
                            activity.setResult(mResultCode);
                            ActivityHelper.finishActivityWithoutAnim(activity);
                        }
                    }
                    break;
                case SET_RESULT_CODE:
                    applyResult(HiCallServiceNoticeDialog.this, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When IS_NEW_HONOR_PRODUCT_SUPPORT is false, a missing activity or callback dismisses the
     * fragment and returns the base dialog. When it is true, only a missing activity triggers the
     * fallback, with no dismissal, and a null callback is allowed.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            if (activity == null || mServiceNoticeCallBack == null) {
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            return createDialog(activity);
        } else {
            if (activity == null) {
                return super.onCreateDialog(savedInstanceState);
            }
            return createDialog(activity);
        }
    }

    /**
     * Window metrics can change on rotation, folding or resizing, so the height is recomputed
     * against the new display.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog alertDialog = getDialog();
        LogUtils.info(TAG, "onConfigurationChanged alertDialog:" + alertDialog);
        if (alertDialog == null || getActivity() == null) {
            return;
        }
        setDialogWindowSize(getActivity(), alertDialog);
    }

    /**
     * Each call creates a new fragment. The flag, OTA and hint values go into static fields, so
     * they also change what any open instance sees. setTargetFragment with null records only the
     * request code.
     */
    public static void show(@NonNull NoticeDialogParameters noticeDialogParameters) {
        if (noticeDialogParameters == null) {
            LogUtils.warn(TAG, "noticeDialogParameters is null");
            return;
        }
        HiCallServiceNoticeDialog hiCallServiceNoticeDialog = new HiCallServiceNoticeDialog();
        hiCallServiceNoticeDialog.setTargetFragment(null, noticeDialogParameters.getRequestCode());
        hiCallServiceNoticeDialog.mServiceNoticeCallBack = noticeDialogParameters.getServiceNoticeCallBack();
        hiCallServiceNoticeDialog.mRegion = noticeDialogParameters.getRegion();
        sIsHaFlag = noticeDialogParameters.isHaFlag();
        sIsNextFlag = noticeDialogParameters.isNextFlag();
        sFromOtaValue = noticeDialogParameters.getOtaType();
        sIsShowHint = noticeDialogParameters.isShowHint();
        hiCallServiceNoticeDialog.show(noticeDialogParameters.getFragmentManager(), TAG);
    }

    /**
     * initTextAndViewWithRegion must run first, because the title, root view, privacy text view
     * and button ids used below come from it. The positive button calls setResult at once. The
     * negative button dismisses and posts SET_RESULT_CODE with which set to BUTTON_NEGATIVE, so
     * setResult runs 300 ms later. Both setCancelable(false) and setCanceledOnTouchOutside(false)
     * force the user to choose a button.
     */
    private Dialog createDialog(Activity activity) {
        mPositiveButtonResId = R.string.terms_agree;
        mNegativeButtonResId = R.string.terms_cancel;
        initTextAndViewWithRegion(activity);
        mPrivacyText.setMovementMethod(CustomizeLinkMovementMethod.getInstance(activity));
        SpannableString serviceNoticeString = PrivacyUtils.getServiceNoticeString(activity, mServiceNoticeStringType,
                true, false);

        mPrivacyText.setText(serviceNoticeString);
        DialogInterface.OnClickListener positiveButtonListener = (dialog, which) -> setResult(which);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(mRootView).setTitle(mTitle).setNegativeButton(mNegativeButtonResId,
            (dialog, which) -> {
                dialog.dismiss();
                Message message = Message.obtain();
                message.what = SET_RESULT_CODE;
                message.arg1 = which;
                mHandler.sendMessageDelayed(message, DELAY_FINISH_ACTIVITY_TIME);
            }).setPositiveButton(mPositiveButtonResId, positiveButtonListener).setCancelable(false).create();
        alertDialog.setCanceledOnTouchOutside(false);
        initDialog(activity, alertDialog);
        return alertDialog;
    }

    private void initDialog(Activity activity, AlertDialog alertDialog) {
        // When the OTA value is 1, back is consumed and nothing else happens. Otherwise the result
        // becomes cancelled, the fragment is dismissed, and FINISH_ACTIVITY_CODE with the activity
        // is posted after the delay. Returning true stops default back handling; other keys return
        // false and pass through.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (sFromOtaValue == IS_FROM_OTA_VALUE) {
                    return true;
                }
                mResultCode = Activity.RESULT_CANCELED;
                dismiss();
                Message message = Message.obtain(mHandler);
                message.what = FINISH_ACTIVITY_CODE;
                message.obj = activity;
                mHandler.sendMessageDelayed(message, DELAY_FINISH_ACTIVITY_TIME);
                return true;
            }
            return false;
        });
        // Buttons exist only after the dialog is shown, so their colors and the window size are
        // applied here and skipped if the fragment is no longer active.
        alertDialog.setOnShowListener(dialog -> {
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.info(TAG, "onCreateDialog: inactive");
                return;
            }
            Button positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveBtn.setTextColor(
                    ContextCompat.getColorStateList(activity, R.color.hi_button_text_color));
            Button negativeText = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeText.setTextColor(
                    ContextCompat.getColorStateList(activity, R.color.hi_button_text_color));
            setDialogWindowSize(getActivity(), alertDialog);
        });
        // In the OTA case the window gets the UiUtils focus and hidden-navigation-bar treatment.
        Window window = alertDialog.getWindow();
        if (sFromOtaValue == IS_FROM_OTA_VALUE) {
            UiUtils.focusNotAle(window);
            UiUtils.hideNavigationBar(window);
        }
    }

    /**
     * The height changes only when the display density is above the default density. It wraps
     * content when the PIPL switch is supported, the HA flag is set or the region is not 1;
     * otherwise it is a fraction of the screen height. Example: 2400 px high with weight 0.775
     * gives 1860. When the permission subtitle exists, the list header is refreshed whatever the
     * density.
     */
    private void setDialogWindowSize(Activity activity, Dialog alertDialog) {
        if (activity == null || alertDialog == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        boolean magicOrUnfolded = isMagicOrUnfolded();
        if (dm.densityDpi > DensityUtils.getDefaultDisplayDensity()) {
            WindowManager.LayoutParams params =
                    alertDialog.getWindow().getAttributes();
            if (AppConfig.getInstance().isSupportPiplSwitch() || sIsHaFlag
                    || mRegion != 1) {
                TextView functionNotice = (TextView)alertDialog.getWindow().findViewById(R.id.hicall_function_notice);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = (int) (dm.heightPixels * getDialogHightWeight(activity,
                    magicOrUnfolded));
            }

            alertDialog.getWindow().setAttributes(params);
            LogUtils.info(TAG, "setDialogWindowSize height:" + params.height
                + ", mRegion = " + mRegion);
        }
        if (mSubtitleView != null) {
            initListView(mSubtitleView);
        }
    }

    private int getDialogHight(Dialog dialog, View view) {
        if (dialog == null || view == null || getResources() == null) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }
        View decorView = dialog.getWindow().getDecorView();
        int viewHeight = view.getHeight();
        int privacyTextHeight = mPrivacyText.getHeight();
        decorView.measure(0, 0);
        view.measure(0, 0);
        mQrDialogHightOffset = viewHeight - view.getMeasuredHeight()
                + (privacyTextHeight - mPrivacyText.getMeasuredHeight());
        int padding = (int) getResources().getDimension(R.dimen.privacy_dialog_scrollview_padding_end);
        int realHight = decorView.getMeasuredHeight() + mQrDialogHightOffset + padding;
        int hight = Math.min(realHight, getValidScreenHight());
        LogUtils.info(TAG, "getDialogHight realHight:" + realHight + ", hight = " + hight
                + ", mQrDialogHightOffset = " + mQrDialogHightOffset + ",padding = " + padding);
        return hight;
    }

    private int getValidScreenHight() {
        if (getActivity() == null) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float maxHeightWeight;
        if (isMagicOrUnfolded() || AppSplitScreenUtils.isFreedomWindowMode(getActivity())) {
            maxHeightWeight = MAX_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT;
        } else {
            maxHeightWeight = MAX_HEIGHT_WEIGHT;
        }
        // 可用高度为屏幕高度去掉状态栏后按权重取值
        int validHight = (int) ((dm.heightPixels - UiUtils.getStatusBarHeight(getActivity())) * maxHeightWeight);
        LogUtils.info(TAG, "getValidScreenHight validHight:" + validHight + ", maxHeightWeight = " + maxHeightWeight);
        return validHight;
    }

    /**
     * Returns false when the fragment has no activity, so the detached case uses the normal
     * weights.
     */
    private boolean isMagicOrUnfolded() {
        return getActivity() != null && (UiUtils.isInMagicWindow(getActivity())
            || UiUtils.isUnfoldedState(getActivity()));
    }

    /**
     * Maps the current density onto a weight between the mode's minimum and maximum. Example,
     * normal mode with default 480 dpi: max density is 720 and current is 600, so 0.75 + 120 /
     * (240 / 0.05) = 0.75 + 0.025 = 0.775. At 720 dpi or above the result is 0.8; at 480 dpi or
     * below it is 0.75. A null context returns 1, the full screen height.
     */
    private float getDialogHightWeight(Context context, boolean isMagicOrUnfolded) {
        if (context == null) {
            return 1;
        }
        Configuration configuration = context.getResources().getConfiguration();
        float density = DensityUtils.getDefaultDisplayDensity();
        float maxDensity = density * DENSITY_MAX_SCALE;
        float currentDensity = configuration.densityDpi;
        float maxHeightWeight;
        float defaultMinWeight;
        if (isMagicOrUnfolded) {
            defaultMinWeight = DEFAULT_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT;
            maxHeightWeight = MAX_MAGIC_OR_UNFOLD_HEIGHT_WEIGHT;
        } else {
            defaultMinWeight = DEFAULT_HEIGHT_WEIGHT;
            maxHeightWeight = MAX_HEIGHT_WEIGHT;
        }
        float heightWeight;
        if (currentDensity >= maxDensity) {
            heightWeight = maxHeightWeight;
        } else if (currentDensity > density) {
            heightWeight = defaultMinWeight + (currentDensity - density)
                    / ((maxDensity - density) / (maxHeightWeight - defaultMinWeight));
        } else {
            heightWeight = defaultMinWeight;
        }
        LogUtils.info(TAG, "heightWeight:" + heightWeight);
        return heightWeight;
    }

    /**
     * Trace for region 2 starting with both flags false: privacy page, positive sets next and
     * shows the protocol page; that page's positive sets ha and shows the analysis page; that
     * page's positive enables analytics and finishes with OK. A negative press with ha set still
     * reports finished(true) and OK. The chaining branches return early, so the activity stays
     * open for the next dialog.
     */
    private void setResult(int which) {
        LogUtils.info(TAG, "setResult which=" + which + " region=" + mRegion
                + " next=" + sIsNextFlag + " ha = " + sIsHaFlag);
        if (which == Dialog.BUTTON_POSITIVE) {
            // With region 2 the positive button walks a chain of dialogs. This branch is the page
            // shown when next is set and ha is not: it marks ha as shown, opens a follow-up dialog
            // with both flags true and reports acceptance, leaving analytics and finishing to that
            // dialog.
            if (mRegion == 2
                    && sIsNextFlag && !sIsHaFlag) {
                sIsHaFlag = true;
                NoticeDialogParameters parameters = createNoticeDialogParameters(true, true, 0);
                show(parameters);
                noticeResult(true);
                return;
            } else if (mRegion == 2
                        && (!sIsHaFlag || !sIsNextFlag)) {
                sIsNextFlag = true;
                NoticeDialogParameters parameters = createNoticeDialogParameters(true, false, 0);
                show(parameters);
                return;
            } else if (mRegion == 2) {
                HaHelper.setHaIsEnable(true);
                noticeFinish(true);
                mResultCode = Activity.RESULT_OK;
            } else {
                noticeResult(true);
                noticeFinish(true);
                mResultCode = Activity.RESULT_OK;
            }
        } else {
            if (sIsHaFlag) {
                noticeFinish(true);
                mResultCode = Activity.RESULT_OK;
            } else {
                noticeResult(false);
                noticeFinish(false);
                mResultCode = Activity.RESULT_CANCELED;
            }
        }
        // Runs for every non-chaining branch: sets the chosen result with an empty intent and
        // finishes the host activity without animation.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            activity.setResult(mResultCode, intent);
            ActivityHelper.finishActivityWithoutAnim(activity);
        }
    }

    /**
     * Hides the subtitle and sets the adapter head flag to 1 only when the font scale is above 1
     * or the density is above the default, and the window is magic, unfolded or in freedom mode;
     * otherwise the flag is -1. The adapter is refreshed in both cases, so mPermissionItemAdapter
     * must already exist.
     */
    private void initListView(@NonNull TextView subtitleView) {
        if (getActivity() == null) {
            return;
        }
        subtitleView.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isShowHead = DensityUtils.getFontSizeScale() > 1
                || dm.densityDpi > DensityUtils.getDefaultDisplayDensity();
        boolean isMagic = isMagicOrUnfolded();
        boolean isFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(this);
        LogUtils.info(TAG, "initListView fontOrDisplay = " + isShowHead + ", magicOrUnfolded = "
            + isMagic + ", freedomWindowMode = " + isFreedomWindowMode);
        if (isShowHead && (isMagic || isFreedomWindowMode)) {
            subtitleView.setVisibility(View.GONE);
            mPermissionItemAdapter.setHeadFlag(1);
            mPermissionItemAdapter.notifyDataSetChanged();
        } else {
            mPermissionItemAdapter.setHeadFlag(-1);
            mPermissionItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static entry point the Handler uses to replay a delayed negative press on this instance.
     */
    public static void applyResult(@NonNull HiCallServiceNoticeDialog hiCallServiceNoticeDialog, int which) {
        hiCallServiceNoticeDialog.setResult(which);
    }

    /**
     * Forwards the accept or decline decision to the callback, if one was supplied.
     */
    private void noticeResult(boolean whetherCallBack) {
        LogUtils.info(TAG, "noticeResult:" + whetherCallBack);
        if (mServiceNoticeCallBack != null) {
            mServiceNoticeCallBack.serviceNoticeCallBack(whetherCallBack);
        }
    }

    /**
     * Forwards the finished signal to the callback, if one was supplied.
     */
    private void noticeFinish(boolean haIsCallBack) {
        LogUtils.info(TAG, "noticeFinish:" + haIsCallBack);
        if (mServiceNoticeCallBack != null) {
            mServiceNoticeCallBack.serviceNoticeFinished(haIsCallBack);
        }
    }

    /**
     * Region 2 picks one of three pages from the two flags: privacy with a next-page button,
     * protocol with a disagree label, or usage data analysis with agree/later labels. Regions 3
     * and 4 share the function-notice layout. Region 1 with the PIPL switch uses the PIPL layout.
     * Every other value gets the permission-list layout.
     */
    private void initTextAndViewWithRegion(@NonNull Activity activity) {
        if (mRegion == 2) {
            if (sIsNextFlag && !sIsHaFlag) {
                mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_europe_protocol_layout, null);
                mPrivacyText = mRootView.findViewById(R.id.hicall_europe_protocol_tail);
                mTitle = getString(R.string.hicall_protocol);
                mNegativeButtonResId = R.string.hicall_disagree;
            } else if (sIsNextFlag && sIsHaFlag) {
                mRootView =
                        LayoutInflater.from(activity).inflate(R.layout.hicall_privacy_layout, null);
                TextView functionNotice = mRootView.findViewById(R.id.hicall_function_notice);
                functionNotice.setText(getString(R.string.hicall_usage_data_analysis_dialog_text1, SEVEN_DAYS));
                mPrivacyText = mRootView.findViewById(R.id.hicall_protocol_dialog_text);
                mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
                mTitle = getString(R.string.hicall_usage_data_analysis);
                mPositiveButtonResId = R.string.hicall_usage_data_analysis_agreen;
                mNegativeButtonResId = R.string.hicall_usage_data_analysis_later;
            } else {
                mRootView =
                    LayoutInflater.from(activity).inflate(R.layout.hicall_europe_privacy_layout,
                        null);
                mPrivacyText = mRootView.findViewById(R.id.hicall_europe_privacy_tail);
                mPositiveButtonResId = R.string.hicall_nextPage;
                mTitle = getString(R.string.hicall_privacy);
            }
            // Applies to all three region 2 pages, so the type always follows the current flag
            // pair.
            mServiceNoticeStringType = LoginUtils.getEuropeStringType(sIsNextFlag, sIsHaFlag);
        } else if (mRegion == 3
                || mRegion == 4) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_privacy_layout, null);
            initSubtitleView(activity, mRootView);

            mPrivacyText = mRootView.findViewById(R.id.hicall_protocol_dialog_text);
            mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
            mTitle = getString(R.string.hicall_function_notice);
        } else if (mRegion == 1
                && AppConfig.getInstance().isSupportPiplSwitch()) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_poup_pipl_layout, null);
            mPrivacyText = mRootView.findViewById(R.id.hicall_pipl_content);
            mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
            TextView hintTextView = (TextView) mRootView.findViewById(R.id.hicall_pipl_hint);
            if (hintTextView != null) {
                hintTextView.setVisibility(sIsShowHint ? View.VISIBLE : View.GONE);
            }
            TextView networkTextView = (TextView) mRootView.findViewById(R.id.hicall_pipl_content_network);
            networkTextView.setText(PrivacyUtils.getNetworkString(activity, true));
            mTitle = getString(R.string.launch_name);
        } else {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.hicall_popup_privacy_layout, null);
            initPermissionDescription(activity, mRootView);
            mPrivacyText = mRootView.findViewById(R.id.hicall_protocol_dialog_text);
            mServiceNoticeStringType = LoginUtils.getProtocolAgreeType(mRegion);
            mTitle = getString(R.string.launch_name);
        }
    }

    /**
     * Replaces the function notice text only for the Latin America region; otherwise the layout's
     * own text is kept.
     */
    private void initSubtitleView(Activity activity, @NonNull View rootView) {
        final TextView functionNotice = rootView.findViewById(R.id.hicall_function_notice);
        if (LoginUtils.isLatinAmericaRegion()) {
            functionNotice.setText(activity.getString(R.string.hicall_function_notice_content_telcel));
        }
    }

    /**
     * The adapter starts with head flag -1, and initListView adjusts it to the current font and
     * window mode before it is attached to the list.
     */
    private void initPermissionDescription(Activity activity, @NonNull View rootView) {
        RecyclerView permissionList = rootView.findViewById(R.id.hicall_permission_list);
        mSubtitleView = rootView.findViewById(R.id.hicall_permission_setting_hint);
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_FONT_SIZE
                * MAX_FONT_SIZE_SCALE);
        }
        final Resources resources = activity.getResources();
        mSubtitleView.setText(resources.getQuantityString(R.plurals.hicall_permission_desc_subtitle,
                PERMISSION_NUM, PERMISSION_NUM));
        permissionList.setLayoutManager(new LinearLayoutManagerFix(activity));
        mPermissionItemAdapter = new HiCallPermissionDescDialog.PermissionItemAdapter(-1);
        initListView(mSubtitleView);
        permissionList.setAdapter(mPermissionItemAdapter);
    }

    /**
     * Copies this dialog's fragment manager, region and callback into the next dialog's
     * parameters; the request code is always SERVICE_NOTICE_REQUEST_CODE and the hint is never
     * set.
     */
    private NoticeDialogParameters createNoticeDialogParameters(boolean isNextFlag,
            boolean isHaFlag, int fromOTA) {
        NoticeDialogParameters parameters = new NoticeDialogParameters();
        parameters.setFragmentManager(getFragmentManager()).setRequestCode(SERVICE_NOTICE_REQUEST_CODE)
                .setRegion(mRegion).setServiceNoticeCallBack(mServiceNoticeCallBack)
                .setNextFlag(isNextFlag);
        parameters.setHaFlag(isHaFlag).setOtaType(fromOTA);
        return parameters;
    }

    /**
     * 服务提示弹窗,Builder模式
     *
     */
    public static class NoticeDialogParameters {
        /**
         * 外部传入FragmentManager
         */
        private FragmentManager mFragmentManager;

        /**
         * Handed to setTargetFragment as the request code by show.
         */
        private int mRequestCode;
        private ServiceNoticeCallBack mServiceNoticeCallBack;
        private int mRegion;

        /**
         * show copies this and the HA flag into the shared static fields.
         */
        private boolean mIsNextFlag;

        private boolean mIsHaFlag;

        /**
         * 1 表示在OTA界面弹窗，按back键页面不跳转
         */
        private int mOtaType;

        /**
         * Defaults to false; it controls only the PIPL hint view.
         */
        private boolean mIsShowHint;

        public boolean isShowHint() {
            return mIsShowHint;
        }

        public boolean isNextFlag() {
            return mIsNextFlag;
        }

        public boolean isHaFlag() {
            return mIsHaFlag;
        }

        public int getOtaType() {
            return mOtaType;
        }

        public int getRequestCode() {
            return mRequestCode;
        }

        public ServiceNoticeCallBack getServiceNoticeCallBack() {
            return mServiceNoticeCallBack;
        }

        public int getRegion() {
            return mRegion;
        }

        public FragmentManager getFragmentManager() {
            return mFragmentManager;
        }

        /**
         * Each setter returns this so calls can be chained, as createNoticeDialogParameters does.
         */
        public NoticeDialogParameters setFragmentManager(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
            return this;
        }

        public NoticeDialogParameters setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public NoticeDialogParameters setServiceNoticeCallBack(ServiceNoticeCallBack serviceNoticeCallBack) {
            mServiceNoticeCallBack = serviceNoticeCallBack;
            return this;
        }

        public NoticeDialogParameters setRegion(int region) {
            mRegion = region;
            return this;
        }

        public NoticeDialogParameters setNextFlag(boolean nextFlag) {
            mIsNextFlag = nextFlag;
            return this;
        }

        public NoticeDialogParameters setHaFlag(boolean haFlag) {
            mIsHaFlag = haFlag;
            return this;
        }

        public NoticeDialogParameters setOtaType(int otaType) {
            mOtaType = otaType;
            return this;
        }

        public NoticeDialogParameters setShowHint(boolean showhint) {
            mIsShowHint = showhint;
            return this;
        }
    }

    /**
     * 服务提示弹窗回调
     *
     */
    public interface ServiceNoticeCallBack {
        /**
         * 服务提示弹窗回调
         *
         * @param whetherCallBack 是否回调
         */
        void serviceNoticeCallBack(boolean whetherCallBack);

        /**
         * 服务提示弹窗结束
         * @param whetherCallBack 是否回调
         */
        void serviceNoticeFinished(boolean whetherCallBack);
    }
}
