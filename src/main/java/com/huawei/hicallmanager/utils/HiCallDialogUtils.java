/*
 * Keeps one static reference for each kind of in-call dialog and creates, shows, checks and
 * dismisses those dialogs for the call screen. Show methods store the new dialog in its field
 * before showing it. Most dismiss methods go through dismissDialog and then clear the field, and
 * the hasPending checks only test whether a field is set. Several on-show listeners read their
 * field again, so a dialog whose reference was cleared before the show callback runs starts no
 * countdown. The audio-mode dialog is a bottom-anchored single-choice list, and when
 * isMirrorLink() is true its left and right keys are remapped to focus movement.
 */
package com.huawei.hicallmanager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.ArrayWithIconAdapter;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.HiCallCoverModeManager;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.RedialDialog;
import com.huawei.hicallmanager.dialog.CallEndInterceptDialog;
import com.huawei.hicallmanager.dialog.CallEndOptionsDialog;
import com.huawei.hicallmanager.dialog.HiCallDialogFactory;
import com.huawei.hicallmanager.meetime.MeeTimeCallRecordGuideDialog;
import com.huawei.meetime.vendor.resource.Resource;

/**
 * In-call dialog utils
 *
 * <p>Shows, tracks and dismisses the dialogs used during a call.
 *
 */
public class HiCallDialogUtils {
    private static final String TAG = "HiCallDialogUtil";
    /**
     * Text size in dip for the empty custom title TextView built in showInCallModeDialog.
     */
    private static final int CUSTOM_TITLE_TEXT_SIZE = 24;

    /**
     * Each field holds the single live instance of its dialog kind. A non-null value is what the
     * hasPending queries report, so every path that ends a dialog has to null its field, or a
     * stale instance keeps reading as pending.
     */
    private static AlertDialog sVoipDialog;
    private static AlertDialog sAudioAlertDialog;
    private static AlertDialog sOverLayDialog;
    private static AlertDialog sHiCallEmergencyTimeoutDialog;
    private static AlertDialog sMeeTimeNotificationDialog;
    private static RedialDialog sRedialDialog;
    private static CallEndOptionsDialog sCallEndOptionsDialog;
    private static CallEndInterceptDialog sCallEndInterceptDialog;
    private static MeeTimeCallRecordGuideDialog sMeeTimeRecordGuideDialog;

    /**
     * DialogBeforeShowListener
     *
     * <p>Called before the redial dialog is shown.
     *
     */
    public interface DialogBeforeShowListener {
        /**
         * Called by showRedialDialog before the redial dialog is created or reused; never called
         * when isMirrorLink() makes that method return early.
         */
        void beforeShow();
    }


    private HiCallDialogUtils() {
    }

    /**
     * Chooses, for the first call in CallList, between showing the VoIP dialog, asking the
     * presenter for a toast, or dismissing the dialog. For example, dialog type 8 with a valid
     * dialog type shows the dialog; type 8 with an invalid type on an outgoing call requests a
     * toast; the same on an incoming call dismisses.
     */
    public static void checkForCaasShowDialogOrToast(Activity activity) {
        Call call = CallList.getInstance().getFirstCall();
        if (call == null) {
            return;
        }
        int dialogType = call.getVoipDialogType();
        int toastType = call.getVoipToastType();

        // This branch applies to dialog types 8 or 9, or toast type 3, whether or not the call is
        // video. Because of the early returns, dismissal is reached only for a non-outgoing call
        // whose dialog type is invalid.
        if (dialogType == 8
                || dialogType == 9
                || toastType == 3) {
            if (call.isVoipDialogTypeValid()) {
                HiCallDialogUtils.showVoipDialog(call);
                return;
            } else if (call.isOutgoing()) {
                InCallPresenter.getInstance().notifyGetVoipToast(call);
                return;
            }
            dismissVoipDialog(activity);
        } else {
            // Any other combination is handled only for video calls. Here a toast is requested
            // only when the toast type is 0; otherwise an invalid dialog type leads to dismissal.
            if (!CallUtils.isVideoCall(call)) {
                Log.debug(TAG, "It is neither roam nor video call");
                return;
            }
            if (call.isVoipDialogTypeValid()) {
                HiCallDialogUtils.showVoipDialog(call);
            } else if (toastType == 0) {
                InCallPresenter.getInstance().notifyGetVoipToast(call);
            } else {
                dismissVoipDialog(activity);
            }
        }
    }

    /**
     * The destroy methods only drop the reference and do not dismiss. A dialog still on screen
     * stays visible, but its hasPending query then returns false.
     */
    public static void destroyCallEndInterceptDialog() {
        sCallEndInterceptDialog = null;
    }

    public static void destroyCallEndOptionsDialog() {
        sCallEndOptionsDialog = null;
    }

    public static void destroyMeeTimeRecordGuideDialog() {
        sMeeTimeRecordGuideDialog = null;
    }

    /**
     * The field is cleared even when dismissDialog declined to dismiss, for example because the
     * activity was inactive.
     */
    public static void dismissAudioAlertDialog(Activity activity) {
        dismissDialog(activity, sAudioAlertDialog);
        sAudioAlertDialog = null;
    }

    /**
     * Uses the dialog's own dismiss(activity) rather than dismissDialog, and clears the reference
     * only when one existed.
     */
    public static void dismissCallEndIntercept(BaseInCallActivity activity) {
        if (sCallEndInterceptDialog != null) {
            sCallEndInterceptDialog.dismiss(activity);
            sCallEndInterceptDialog = null;
        }
    }

    public static void dismissCallEndOptionsDialog(Activity activity) {
        dismissDialog(activity, sCallEndOptionsDialog);
        sCallEndOptionsDialog = null;
    }

    /**
     * Returns true only when the activity is active, the dialog is non-null and it is currently
     * showing. In every false case the dialog is left untouched, which
     * dismissMeeTimeRecordGuideDialog relies on.
     */
    private static boolean dismissDialog(Activity activity, Dialog dialog) {
        if (!ActivityHelper.isActivityActive(activity)) {
            return false;
        }
        if (!hasPending(dialog)) {
            return false;
        }
        if (!dialog.isShowing()) {
            return false;
        }
        dialog.dismiss();
        return true;
    }

    public static void dismissHiCallEmergencyTimeoutDialog(Activity activity) {
        dismissDialog(activity, sHiCallEmergencyTimeoutDialog);
        sHiCallEmergencyTimeoutDialog = null;
    }

    /**
     * If dismissDialog does nothing (inactive activity, or dialog not showing), the reference is
     * kept and reportNotPressed is called instead. hasPendingWithMeeTimeRecordGuideDialog
     * therefore still returns true afterwards.
     */
    public static void dismissMeeTimeRecordGuideDialog(Activity activity) {
        if (sMeeTimeRecordGuideDialog == null) {
            return;
        }
        if (dismissDialog(activity, sMeeTimeRecordGuideDialog)) {
          sMeeTimeRecordGuideDialog = null;
        } else {
          sMeeTimeRecordGuideDialog.reportNotPressed();
        }
    }

    public static void dismissNotificationDialog(Activity activity) {
        dismissDialog(activity, sMeeTimeNotificationDialog);
        sMeeTimeNotificationDialog = null;
    }

    public static void dismissOverLayDialog(Activity activity) {
        dismissDialog(activity, sOverLayDialog);
        sOverLayDialog = null;
    }

    /**
     * The null check comes first because the owner activity is read from the dialog itself.
     */
    public static void dismissRedialDialog() {
        Log.debug(TAG, "dismiss redial dialog");
        if (!hasPending(sRedialDialog)) {
            return;
        }
        dismissDialog(sRedialDialog.getOwnerActivity(), sRedialDialog);
        sRedialDialog = null;
    }

    public static void dismissVoipDialog(Activity activity) {
        dismissDialog(activity, sVoipDialog);
        sVoipDialog = null;
    }

    /**
     * Returns null when no audio dialog exists. The knob key listener and setNextFocus treat null
     * as "no focus handling".
     */
    public static Window getAudioAlertDialogWindow() {
        return sAudioAlertDialog != null ? sAudioAlertDialog.getWindow() : null;
    }

    /**
     * Opens the system notification-channel settings page for this app's "phone_incoming_call"
     * channel. It starts the page only when resolveActivity finds a handler, and still catches
     * ActivityNotFoundException in case starting fails.
     */
    private static void gotoNotificationSettingsFrag(Activity activity) {
        if (activity == null) {
            Log.error(TAG, "activity not found.");
            return;
        }
        Intent it = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        it.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        it.putExtra(Settings.EXTRA_CHANNEL_ID, "phone_incoming_call");
        if (activity.getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                activity.startActivity(it);
            } catch (ActivityNotFoundException e) {
                Log.error(TAG, "activity not found.");
            }
        }
    }

    /**
     * Tests only that a reference exists, not whether the dialog is showing.
     */
    private static boolean hasPending(Dialog dialog) {
        return dialog != null;
    }

    public static boolean hasPendingWithCallEndInterceptDialog() {
        return sCallEndInterceptDialog != null;
    }

    public static boolean hasPendingWithCallEndOptionsDialog() {
        return sCallEndOptionsDialog != null;
    }

    public static boolean hasPendingWithMeeTimeNotificationDialog() {
        return sMeeTimeNotificationDialog != null;
    }

    public static boolean hasPendingWithMeeTimeRecordGuideDialog() {
        return sMeeTimeRecordGuideDialog != null;
    }

    /**
     * showOverLayDialog clears this reference from its button callbacks, so this goes false after
     * the user answers the dialog.
     */
    public static boolean hasPendingWithOverlayDialog() {
        if (hasPending(sOverLayDialog)) {
            return true;
        }
        return false;
    }

    public static boolean hasPendingWithRedialDialog() {
        return sRedialDialog != null;
    }

    /**
     * Unlike the hasPending checks, this also requires the dialog to be on screen.
     */
    public static boolean isShowWithAudioAlertDialogWindow() {
        if (sAudioAlertDialog != null && sAudioAlertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Logs the final window size, offset and gravity after the audio dialog is shown, for
     * diagnosing placement.
     */
    private static void logDialogState() {
        if (sAudioAlertDialog == null) {
            return;
        }
        Window window = sAudioAlertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                Log.info(TAG, "showAudioDialog, width:" + params.width + ", height:" + params.height + ", x:" + params.x
                        + ", y:" + params.y + ", gravity:" + params.gravity);
            }
        }
    }

    /**
     * Must run after showAudioDialog has shown the dialog, because AlertDialog creates its buttons
     * and list view during creation. The cancel button and the list items are made focusable so
     * that knob input can reach them.
     */
    private static void setDialogFitKnob() {
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        View buttonCancel = sAudioAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonCancel.setFocusable(true);
        HiCarFocusUtil.setViewFocused(activity.getBaseContext(), buttonCancel,
            R.dimen.button_outline_radius_double, false, false);
        sAudioAlertDialog.getListView().setItemsCanFocus(true);
        // Map knob right/left to down/up focus movement inside the dialog
        sAudioAlertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // The synthetic DOWN or UP key goes to the window first so the list can move its own
            // selection. setNextFocus runs only when that key is not consumed. Key-up events and
            // other keys return false and keep their default handling.
            Window dialogWindow = getAudioAlertDialogWindow();
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_DOWN);
                if (dialogWindow != null && dialogWindow.superDispatchKeyEvent(keyEvent)) {
                    return true;
                }
                return setNextFocus(true);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP);
                if (dialogWindow != null && dialogWindow.superDispatchKeyEvent(keyEvent)) {
                    return true;
                }
                return setNextFocus(false);
            }
            return false;
        });
    }

    /**
     * Searches from the currently focused view within the dialog's root view. A right turn maps to
     * FOCUS_DOWN and a left turn to FOCUS_UP. It returns true even when no next view exists, so
     * the key is still consumed at the end of the list; it returns false only when there is no
     * window or the root is not a ViewGroup.
     */
    private static boolean setNextFocus(boolean isRight) {
        Window dialogWindow = getAudioAlertDialogWindow();
        if (dialogWindow == null) {
            return false;
        }
        View decorView = dialogWindow.getDecorView();
        View rootView = decorView.getRootView();
        if (!(rootView instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parentView = (ViewGroup) rootView;
        int direction = (isRight) ? View.FOCUS_DOWN : View.FOCUS_UP;
        View nextFocusView = FocusFinder.getInstance().findNextFocus(parentView,
            decorView.findFocus(), direction);
        if (nextFocusView != null) {
            nextFocusView.requestFocus();
        }
        return true;
    }

    /**
     * Assigns sAudioAlertDialog before showing it, so getAudioAlertDialogWindow and
     * setDialogFitKnob can reach the window.
     */
    private static void showAudioDialog(AlertDialog.Builder builder) {
        Log.debug(TAG, "showAudioDialog");
        sAudioAlertDialog = builder.create();
        CaasUtils.setDialogCaasTheme(sAudioAlertDialog);
        sAudioAlertDialog.getListView().setDivider(InCallApp.getContext().getResources().getDrawable(
            R.drawable.divider_audio_mode_dialog));
        sAudioAlertDialog.getListView().setDividerHeight(
            InCallApp.getContext().getResources().getDimensionPixelSize(R.dimen.list_divider_height));
        Window window = sAudioAlertDialog.getWindow();
        if (window != null) {
            // With BOTTOM gravity, the layout y value is an offset up from the bottom edge, so
            // dialog_bottom_margin lifts the dialog by that many pixels.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.y = InCallApp.getContext().getResources().getDimensionPixelSize(
                    R.dimen.dialog_bottom_margin);
                window.setAttributes(layoutParams);
            }
        }
        sAudioAlertDialog.show();
        logDialogState();
    }

    /**
     * The listener is attached after showDialog, and any previous intercept dialog reference is
     * replaced.
     */
    public static void showCallEndInterceptDialog(Activity activity, int dialogType, boolean isShowEM,
            CallEndInterceptDialog.OnInterceptDialogEnablePressedListener listener) {
        sCallEndInterceptDialog = new CallEndInterceptDialog(activity);
        sCallEndInterceptDialog.showDialog(activity, isShowEM, dialogType);
        sCallEndInterceptDialog.setOnInterceptDialogEnablePressedListener(listener);
    }

    public static void showCommonCallEndDialog(InCallActivity activity, Call call) {
        sCallEndOptionsDialog = new CallEndOptionsDialog(activity, Resource.Style.THEME_EMUI_TRANSLUCENT, call);
        sCallEndOptionsDialog.setActivity(activity);
        // The countdown starts only once the dialog is actually shown, and not at all if the
        // reference was cleared before the callback ran.
        sCallEndOptionsDialog.setOnShowListener(dialog -> {
            if (sCallEndOptionsDialog == null) {
                return;
            }
            Log.debug(TAG, "sCallEndOptionsDialog.onShow()");
            sCallEndOptionsDialog.startCountDown();
        });
        sCallEndOptionsDialog.show();
    }

    public static void showHiCallEmergencyTimeoutDialog() {
        Log.info(TAG, "showHiCallEmergencyTimeoutDialog");
        // Any previous reference is replaced by the dialog the factory creates.
        sHiCallEmergencyTimeoutDialog = HiCallDialogFactory.createHiCallEmergencyTimeoutDialog();
        sHiCallEmergencyTimeoutDialog.show();
    }

    /**
     * Builds the audio-mode chooser as a single-choice list with icons, with select as the
     * preselected index (select 1 checks the second entry). Nothing happens when the presenter has
     * no activity.
     */
    public static void showInCallModeDialog(CharSequence[] types, Integer[] icons, int select,
            DialogInterface.OnClickListener listener) {
        Log.info(TAG, "showInCallModeDialog");
        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, Resource.Style.EMUI_DIALOG_LOCATION);
        ArrayWithIconAdapter adapter = new ArrayWithIconAdapter(activity,
            Resource.Layout.SELECT_DIALOG_SINGLE_CHOICE_EMUI, android.R.id.text1, types, icons);
        TextView customTitle = new TextView(activity);
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CUSTOM_TITLE_TEXT_SIZE);
        builder.setCustomTitle(customTitle);
        // Picking an item passes its index to the caller's listener and then closes the dialog, so
        // each pick is delivered once.
        builder.setSingleChoiceItems(adapter, select, (dialog, which) -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            if (dialog != null) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog; the caller's listener is not told.
        builder.setNegativeButton(InCallApp.getContext().getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        // The cover-mode manager may adjust the builder, so this must happen before
        // showAudioDialog calls create().
        HiCallCoverModeManager.getInstance().custInCallModeBuilder(builder);
        activity.removeDisappearAudioModeWindowsMessage();
        // A previous audio dialog still showing is dismissed before showAudioDialog replaces
        // sAudioAlertDialog.
        if (sAudioAlertDialog != null && sAudioAlertDialog.isShowing()) {
            sAudioAlertDialog.dismiss();
        }
        showAudioDialog(builder);
        // Knob focus handling is added only when isMirrorLink() is true, after the dialog is
        // shown.
        if (HiCarUtils.isMirrorLink()) {
            setDialogFitKnob();
        }
    }

    public static void showMeeTimeCallEndDialog(Activity activity, DialogInterface.OnShowListener listener) {
        sMeeTimeRecordGuideDialog = new MeeTimeCallRecordGuideDialog(activity,
            Resource.Style.THEME_EMUI_TRANSLUCENT);
        // The caller's show listener runs before the countdown starts. Both are skipped if the
        // reference was cleared before showing.
        sMeeTimeRecordGuideDialog.setOnShowListener(dialog -> {
            if (sMeeTimeRecordGuideDialog == null) {
                return;
            }
            if (listener != null) {
                listener.onShow(dialog);
            }
            sMeeTimeRecordGuideDialog.startCountDown();
        });
        sMeeTimeRecordGuideDialog.show();
    }

    public static void showOverLayDialog(final android.content.DialogInterface.OnClickListener listener,
            final android.content.DialogInterface.OnShowListener showListener) {
        // The first callback clears the reference only when a listener was supplied; the second
        // always clears it. The factory may return null, in which case nothing is shown.
        sOverLayDialog = HiCallDialogFactory.createHiCallOverlayDialog((dialog, which) -> {
            if (listener != null) {
                sOverLayDialog = null;
                listener.onClick(dialog, which);
            }
        }, (dialog, which) -> {
            sOverLayDialog = null;
        }, showListener);
        if (sOverLayDialog != null) {
          sOverLayDialog.show();
        }
    }

    public static void showRedialDialog(Activity activity, Call call, DialogBeforeShowListener listener) {
        // When isMirrorLink() is true, nothing runs, not even the before-show listener.
        if (HiCarUtils.isMirrorLink()) {
            return;
        }
        if (listener != null) {
            listener.beforeShow();
        }
        // An existing redial dialog is reused. Its call and show listener are set again on each
        // call.
        if (sRedialDialog == null) {
            sRedialDialog = new RedialDialog(activity, R.style.RedialDialog);
        }
        if (call != null) {
            sRedialDialog.setCall(call);
            ContactInfoCache.ContactCacheEntry entry = ContactInfoCache.getInstance().getInfo(call.getId());
            // The contact lookup runs only when the cache has an entry for the call and
            // isSupportMessageFeature() is not true. normalizeNumber strips formatting, for
            // example "(555) 123-4567" becomes "5551234567".
            if (entry != null && call.isSupportMessageFeature() != true) {
                String number = PhoneNumberUtils.normalizeNumber(entry.number);
                sRedialDialog.lookUpContactWithContactId(number, entry.lookupUri);
            }
        }
        sRedialDialog.setOnShowListener(dialog -> {
            if (sRedialDialog == null) {
                return;
            }
            sRedialDialog.startCountDown();
            sRedialDialog.setRedialText();
        });
        // Touching outside the dialog does not cancel it; it closes through its own controls or
        // dismissRedialDialog.
        sRedialDialog.setCanceledOnTouchOutside(false);
        sRedialDialog.show();
        Log.debug(TAG, "show redial dialog");
    }

    public static void showSpecialNotificationDialog(Activity activity) {
        // The early return keeps a second notification dialog from stacking on one that is still
        // pending.
        if (sMeeTimeNotificationDialog != null) {
            return;
        }
        sMeeTimeNotificationDialog = HiCallDialogFactory.createHiCallSpecialNotificationDialog(
                (dialog, which) -> {
                    Log.info(TAG, "showSpecialNotificationDialog: goto notification manager setting fragment.");
                    gotoNotificationSettingsFrag(activity);
                    sMeeTimeNotificationDialog = null;
                    InCallPresenter.getInstance().onDismissDialog();
                }, (dialog, which) -> {
                    sMeeTimeNotificationDialog = null;
                    InCallPresenter.getInstance().onDismissDialog();
                }
        );
        sMeeTimeNotificationDialog.show();
    }

    /**
     * There are three cases. With no dialog yet, it creates and shows one, marks the call and
     * notifies listeners; if the factory returns null, nothing happens. An existing hidden dialog
     * is shown again without marking or notifying. A dialog already showing is left alone.
     */
    public static void showVoipDialog(Call call) {
        if (call == null) {
            return;
        }
        if (sVoipDialog == null) {
            sVoipDialog = HiCallDialogFactory.createVoipDialog(call);
            if (sVoipDialog == null) {
                return;
            }
            Log.debug(TAG, "show the voip dialog");
            sVoipDialog.show();
            call.setHasShowVoipDialog(true);
            InCallListenerDispatcher.getInstance().notifyVoipDialogListener(call);
        } else if (!sVoipDialog.isShowing()) {
            sVoipDialog.show();
        } else {
            Log.debug(TAG, "do nothing because dialog has been showing");
        }
    }
}
