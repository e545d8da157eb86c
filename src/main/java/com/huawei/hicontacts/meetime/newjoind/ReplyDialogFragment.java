/*
 * Shows an alert dialog in which the user types a reply to a request described by a ReplyEntity,
 * and sends that reply through HwUserManager.answerPhoneNumber. A caller uses show(activity,
 * entity), which stores the host activity and the entity that onCreateDialog uses for the title
 * and sendReplyMessage uses for the request fields. The Send button is enabled only while the text
 * is non-empty. Pressing it checks connectivity, builds a PhoneNumberAnswer and runs the request
 * on a thread pool. The request callback posts to mHandler, which cancels or dismisses the
 * progress dialog and shows a toast on failure. The entity and the typed text survive recreation
 * through the saved-instance bundle.
 */
package com.huawei.hicontacts.meetime.newjoind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.caas.messages.aidl.user.model.PhoneNumberAnswer;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.HiCallManagerService;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.TimeoutableProgressDialog;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HwCounterTextLayout;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The ReplyDialogFragment using to reply a message to a dialogue box.
 */
public class ReplyDialogFragment extends DialogFragment {
    private static final String TAG = "ReplyDialogFragment";

    /**
     * Handler message codes: the two request outcomes come from the IRequestCallback, and the
     * delayed progress message comes from sendReplyMessage.
     */
    private static final int MSG_REQUEST_SUCCESS = 1;
    private static final int MSG_REQUEST_FAILED = 2;
    private static final int MSG_SHOW_PROGRESS_DIALOG = 3;
    private static final int DEFAULT_PADDING_VALUE = 0;
    /**
     * Threshold at which typing reports an analytics event and at which getReplyMessage re-encodes
     * the text; nothing in this class stops input at this length.
     */
    private static final int MAX_REPLY_EDIT_TEXT = 50;
    private static final int DELAY_TIME_SHOW_KEYBOARD = 100;
    /**
     * The progress dialog appears only if no request result arrives within this many milliseconds,
     * because either result removes the pending message.
     */
    private static final int DELAY_TIME_SHOW_PROGRESS = 1000;
    private static final String UTF_8 = "UTF-8";
    private MeeTimeEditText mReplyEditText;
    private HwCounterTextLayout mEditLayout;
    private TextView mCountText;
    private Button mPositiveButton;
    private ReplyEntity mReplyEntity;
    private TimeoutableProgressDialog mProgressDialog;
    /**
     * Host activity captured in show(); it stays null after the fragment is recreated from saved
     * state, so the progress dialog and the failure toast are then skipped.
     */
    private Context mContactInfoContext;

    /**
     * Created on the thread that builds the fragment, so request results delivered on any thread
     * are handled on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_PROGRESS_DIALOG:
                    showProgressDialog();
                    break;
                case MSG_REQUEST_SUCCESS:
                    dismissProgressDialog();
                    break;
                case MSG_REQUEST_FAILED:
                    dismissProgressDialog();
                    showToastRequestFailed();

                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example, 50 typed characters report the event once on that edit, and it is
            // reported again on each later edit that keeps the length at 50 or more.
            int length = editable.length();
            if (length >= MAX_REPLY_EDIT_TEXT) {
                HiAnalyticsHelper.report(6045);
            }

            if (mPositiveButton != null) {
                // A whitespace-only entry such as "   " has length 3 and enables Send, but
                // sendReplyMessage trims it to empty and shows the empty-reply toast instead of
                // sending.
                boolean canBeClicked = (length > 0);
                mPositiveButton.setEnabled(canBeClicked);
                mPositiveButton.setClickable(canBeClicked);
            }
        }
    };

    /**
     * Attached to the positive button, so the alert dialog closes after the click whatever the
     * outcome; with no network, only a toast is shown and nothing is sent.
     */
    private  DialogInterface.OnClickListener mOkListener = (dialog, which) -> {
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            // Show network disconnected if device does not connected to a network
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.hi_network_disconnected,
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        sendReplyMessage();
    };

    /**
     * The success and failure callbacks do no UI work directly; they only post a message so that
     * mHandler updates the dialogs.
     */
    private IRequestCallback mRequestCallback = new IRequestCallback<String>() {
        @Override
        public void onRequestSuccess(int code, String result) {
            Log.info(TAG, "onRequestSuccess code=" + code);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
            }
        }

        @Override
        public void onRequestFailure(int statusCode, String errMsg) {
            Log.info(TAG, "onRequestFailure statusCode=" + statusCode);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on first creation, because show() assigns mReplyEntity before the asynchronously
        // committed transaction runs onCreate; after recreation the field is null and the entity
        // is rebuilt from the keys that onSaveInstanceState wrote.
        if (mReplyEntity == null) {
            mReplyEntity = new ReplyEntity();
            mReplyEntity.setApplyId(BundleHelper.getSafeString(savedInstanceState,
                    "apply_id"));
            mReplyEntity.setFromAccountId(BundleHelper.getSafeString(savedInstanceState,
                    "account_id"));
            mReplyEntity.setFromName(BundleHelper.getSafeString(savedInstanceState,
                    "contact_display_name"));
            mReplyEntity.setApplyConfigInfo(BundleHelper.getSafeString(savedInstanceState,
                    "apply_config_info"));
            Log.info(TAG, "onCreate - read state from bundle.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create Dialog's body
        View body = getActivity().getLayoutInflater().inflate(R.layout.hicall_reply_dialog_view,
                null);

        // Create Dialog's input layout
        View editCountView = body;
        // Only when the inflated root is an HwCounterTextLayout is its second child treated as the
        // counter text and hidden; any other root leaves both fields null.
        if (editCountView instanceof HwCounterTextLayout) {
            mEditLayout = (HwCounterTextLayout)editCountView;
            View childAt = mEditLayout.getChildAt(1);
            if (childAt instanceof TextView) {
                mCountText = (TextView) childAt;
                mCountText.setVisibility(View.GONE);
            }
        }

        // Create Dialog's input text
        mReplyEditText = body.findViewById(R.id.reply_edit_text);
        mReplyEditText.setBackground(null);
        mReplyEditText.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams replyMessageEditViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mReplyEditText.getDelegateEditText().setLayoutParams(replyMessageEditViewParams);
        UiUtils.setMeeTimeEditTextStyle(mReplyEditText, getContext());
        mReplyEditText.getDelegateEditText().addTextChangedListener(mTextWatcher);
        String format = getContext().getString(R.string.detail_reply_format);
        // The title fills the format string with the sender's name from the entity, so
        // mReplyEntity must be set before the dialog is created.
        String title = String.format(Locale.ROOT, format, mReplyEntity.getFromName());
        // Create Dialog
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(body)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.stranger_contact_send, mOkListener)
                .setCancelable(true)
                .create();
        // The dialog buttons are looked up here because they are only available once the dialog is
        // shown.
        dialog.setOnShowListener(dialogInterface -> {
            // The listener can fire after the host activity starts finishing, so it bails out
            // before touching resources.
            if (!isFragmentValid()) {
                return;
            }

            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getResources().getColorStateList(
                    R.color.dialog_button_text_color));
            mPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            mPositiveButton.setTextColor(getResources().getColorStateList(
                    R.color.dialog_button_text_color));
            // Send starts disabled; the text watcher re-enables it as soon as there is text.
            mPositiveButton.setEnabled(false);
            mPositiveButton.setClickable(false);

            // Restores any draft typed before recreation. Because mPositiveButton is assigned
            // above, the setText call triggers the watcher, which enables Send for the restored
            // text.
            String replyMessage = BundleHelper.getSafeString(savedInstanceState,
                    "apply_msg");
            if (mReplyEditText != null && !TextUtils.isEmpty(replyMessage)) {
                mReplyEditText.getDelegateEditText().setText(replyMessage);
                // Puts the cursor at the end of the restored draft, e.g. after the fifth character
                // for a five-character draft.
                mReplyEditText.getDelegateEditText().setSelection(replyMessage.length());
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Uses the state-loss variant so that dismissing during destruction does not throw after
        // the instance state has been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // show the keyboard after a short delay
        if (mReplyEditText != null) {
            // Posting on the edit text delays the keyboard request by DELAY_TIME_SHOW_KEYBOARD ms.
            // The validity check is repeated because the fragment may be detached during that
            // delay.
            mReplyEditText.getDelegateEditText().postDelayed(() -> {
                if (!isFragmentValid()) {
                    return;
                }
                showKeyboard(getActivity(), mReplyEditText.getDelegateEditText(), null);
            }, DELAY_TIME_SHOW_KEYBOARD);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the same keys that onCreate reads, so the two methods must keep their key names
        // in step.
        if (mReplyEntity != null) {
            savedInstanceState.putString("apply_id", mReplyEntity.getApplyId());
            savedInstanceState.putString("account_id",
                    mReplyEntity.getFromAccountId());
            savedInstanceState.putString("contact_display_name",
                    mReplyEntity.getFromName());
            savedInstanceState.putString("apply_config_info",
                    mReplyEntity.getApplyConfigInfo());
            Log.info(TAG, "onSaveInstanceState - save state to bundle.");
        }
        // Saves the untrimmed draft under the key that the show listener in onCreateDialog reads
        // back.
        if (mReplyEditText != null) {
            savedInstanceState.putString("apply_msg",
                    mReplyEditText.getDelegateEditText().getText().toString());
        }
    }

    /**
     * Returns the trimmed text, e.g. "  hi " becomes "hi". Only texts of MAX_REPLY_EDIT_TEXT
     * characters or more are decoded again from their UTF-8 bytes. If that step throws, the
     * trimmed text is returned unchanged.
     */
    private String getReplyMessage() {
        String applyMessage = mReplyEditText.getDelegateEditText().getText().toString().trim();
        if (!TextUtils.isEmpty(applyMessage) && applyMessage.length() >=
                MAX_REPLY_EDIT_TEXT) {
            try {
                applyMessage = new String(applyMessage.getBytes(UTF_8), UTF_8);
            } catch (UnsupportedEncodingException e) {
                Log.error(TAG, "UnsupportedEncoding when getReplyMessage.");
            } catch (Exception e) {
                Log.error(TAG, "Transfer fai1 when getReplyMessage.");
            }
        }
        return applyMessage;
    }

    /**
     * Fills the request from local preferences (phone number, communication ID), the local device
     * type and the entity, then sends it off the UI thread. The progress dialog is scheduled last,
     * so a fast result can cancel it before it ever appears.
     */
    private void sendReplyMessage() {
        final PhoneNumberAnswer phoneAnswer = new PhoneNumberAnswer();
        Context context = getContext();
        phoneAnswer.setPhoneNumber(SharedPreferencesUtils.getPhoneNumber(context));
        phoneAnswer.setDeviceType(HiCallManagerService.getLocalDeviceType());
        phoneAnswer.setComId(SharedPreferencesUtils.getDeviceCommunicationID(context));
        phoneAnswer.setRemoteAccountId(mReplyEntity.getFromAccountId());
        phoneAnswer.setApplyId(mReplyEntity.getApplyId());
        phoneAnswer.setApplyConfigInfo(mReplyEntity.getApplyConfigInfo());
        phoneAnswer.setAnswerType(2);
        final String applyMessage = getReplyMessage();
        phoneAnswer.setApplyMsg(applyMessage);
        // Empty is judged after trimming, so whitespace-only input stops here even though the
        // button was enabled.
        int replyLengthReport = TextUtils.isEmpty(applyMessage) ? 0 : applyMessage.length();
        if (replyLengthReport == 0) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.contacts_reply_empty,
                            Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // A final copy is made so the worker lambda can capture the length.
        final int applyReportLength = replyLengthReport;
        // The analytics report and the network request both run on the shared pool, in that order,
        // so the UI thread is not blocked.
        ContactsThreadPool.getInstance().execute(() -> {
            HiAnalyticsHelper.sendReport(6044,
                    MapHelper.getValue(6044),
                    applyReportLength);
            HwUserManager.answerPhoneNumber(phoneAnswer, mRequestCallback);
            Log.info(TAG, "Do send reply message call answerPhoneNumber.");
        });
        // start showing progress dialog
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, DELAY_TIME_SHOW_PROGRESS);
        }
    }

    /**
     * Called only from mHandler when the delayed message fires, so it runs on the handler's
     * thread.
     */
    private void showProgressDialog() {
        // The dialog uses the host activity's context and theme, so it is skipped when that
        // activity is unknown or no longer valid.
        if (mContactInfoContext instanceof Activity
                && ActivityHelper.isActivityValid((Activity) mContactInfoContext)) {
            // getIdentifier with null type and package expects a fully qualified resource name; it
            // returns 0 when no resource matches.
            int theme = mContactInfoContext.getResources().getIdentifier(
                    Constants.THEME_EMUI_DIALOG_ALERT, null, null);
            mProgressDialog = new TimeoutableProgressDialog(mContactInfoContext, theme);
            mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
            mProgressDialog.setMessage(mContactInfoContext.getString(
                    R.string.stranger_contact_status_sending));
            // Not cancelable, so it closes only through dismissProgressDialog when a result
            // arrives.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Uses the captured host activity rather than getContext(), because the fragment may already
     * be gone once the reply dialog has closed.
     */
    private void showToastRequestFailed() {
        if (mContactInfoContext != null) {
            Toast.makeText(mContactInfoContext,
                    R.string.add_voip_user_voip_operation_failed_warning, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both steps are needed because a result can arrive before the progress dialog is shown (the
     * pending message is removed) or after it (the dialog is dismissed).
     */
    private void dismissProgressDialog() {
        if (mHandler != null && mHandler.hasMessages(MSG_SHOW_PROGRESS_DIALOG)) {
            mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The entity of contacts reply message.
     */
    public static class ReplyEntity {
        /**
         * A plain holder whose four values are written to and read from the saved-instance bundle;
         * any of them may be null when restored.
         */
        private String fromAccountId;
        private String applyId;
        private String fromName;
        private String applyConfigInfo;

        public String getFromName() {
            return fromName;
        }

        public String getFromAccountId() {
            return fromAccountId;
        }

        public String getApplyId() {
            return applyId;
        }

        public String getApplyConfigInfo() {
            return applyConfigInfo;
        }

        public void setFromAccountId(String fromAccountId) {
            this.fromAccountId = fromAccountId;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public void setApplyConfigInfo(String applyConfigInfo) {
            this.applyConfigInfo = applyConfigInfo;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }
    }

    /**
     * Checked by every deferred UI callback in this class before it touches the activity or
     * resources.
     */
    public boolean isFragmentValid() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Show the reply dialog.
     *
     * @param activity The activity
     * @param replyEntity The reply entity
     */
    public void show(Activity activity, ReplyEntity replyEntity) {
        if (!ActivityHelper.isActivityValid(activity)) {
            return;
        }
        show(activity.getFragmentManager(), TAG);
        mContactInfoContext = activity;
        mReplyEntity = replyEntity;
    }

    /**
     * Show the keyboard.
     */
    public void showKeyboard(final Activity activity, final View view, final Runnable runnable) {
        // Needs both a valid activity and a view; the focus request comes first so that
        // showSoftInput has a focused target.
        if (!ActivityHelper.isActivityValid(activity) || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager inputMethodManager =
               activity.getSystemService(InputMethodManager.class);
        // If the input method service is unavailable, the method returns early and the optional
        // runnable is not run.
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        if (runnable != null) {
            runnable.run();
        }
    }
}
