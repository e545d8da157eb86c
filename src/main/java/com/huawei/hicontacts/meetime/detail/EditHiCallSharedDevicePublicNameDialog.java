/*
 * Edits the public name of a shared device in a dialog whose OK button first sends the trimmed
 * name to a remote text-content check and only then hands it to the registered listener. A
 * positive click shows a progress dialog and runs the request on a pool thread through the CaaS
 * register service. The remote callback is turned into Messages for MyHandler, which runs
 * initPositiveButton or handleTextCheckErrorCode on the handler's looper. A flagged name reopens a
 * fresh dialog through EditNameDialogUtil, and the static isPassTextCheck carries the warning into
 * that new instance's setWarningMessage. Callers pass the device id and hint in the arguments and
 * set the listener with setDialogPositiveClickListener.
 */
package com.huawei.hicontacts.meetime.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.CheckCommonTextBody;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.EditHiCallSharedDeviceNoteDialog;
import com.huawei.hicontacts.utils.EditNameDialogUtil;
import com.huawei.hicontacts.utils.TimeoutableProgressDialog;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

import java.lang.ref.WeakReference;

public class EditHiCallSharedDevicePublicNameDialog extends EditHiCallSharedDeviceNoteDialog {
    public static final String TAG = EditHiCallSharedDevicePublicNameDialog.class.getSimpleName();
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_NAME_HINT = "device_name_hint";
    /**
     * Result codes that handleTextCheckErrorCode compares with the nonzero code from the request
     * callback. CHECK_PASSED_CODE and CLOUD_INTERNAL_ERROR_CODE both accept the name, and the
     * DOUBTFUL and REJECTED codes reopen the dialog with a warning.
     */
    private static final int CHECK_PASSED_CODE = 20000;
    /**
     * Message what values for MyHandler; arg1, arg2 and obj carry the result code, the clicked
     * button and the DialogInterface.
     */
    private static final int HANDLE_ERROR_RESULT_CODE = 2;
    private static final int HANDLE_ONCLICK_EVENT = 3;
    /**
     * Endpoint path and request name passed to userCommonRequest in checkCommonTextRequest.
     */
    private static final String URL_CHECK_COMMON_TEXT = "/dsc-mcs-service/v1/commonTextContentIdentity";
    private static final String CHECK_COMMON_TEXT_REQUEST_NAME = "commonTextContentIdentity";
    private static final int CLOUD_INTERNAL_ERROR_CODE = 20500;
    private static final int DOUBTFUL_TEXT_CODE = 20601;
    private static final int REJECTED_TEXT_CODE = 20602;
    private static final int DELAYED_TIME = 50;
    private static final long KEYBOARD_DELAY_TIME = 100L;
    private static final int CHECK_PUBLIC_NAME_SCENE_ID = 1;
    /**
     * Static, so it is shared by every instance. handleTextCheckErrorCode sets it false before
     * opening a new dialog, and that instance's setWarningMessage reads it and resets it to true.
     * The cancel button also resets it.
     */
    private static boolean isPassTextCheck = true;

    private String mDeviceId = "";
    private String mNoteHint = "";
    private MeeTimeEditText mNoteNameView;
    private TimeoutableProgressDialog mProgressDialog;
    private OnDialogPositiveClickListener mListener;
    private FragmentManager mFragmentManager;
    /**
     * Bound to the looper of the thread that constructs the fragment. All Messages and the delayed
     * keyboard request run there, including replies to the remote callback.
     */
    private Handler mHandler = new MyHandler(Looper.myLooper(), this);

    /**
     * handle message
     */
    public static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages don't keep a destroyed dialog alive; once the dialog is
         * collected, handleMessage drops the message.
         */
        private WeakReference<EditHiCallSharedDevicePublicNameDialog> weakReference;

        private MyHandler(Looper looper, EditHiCallSharedDevicePublicNameDialog editHiCallSharedDevicePublicNameDialog) {
            super(looper);
            weakReference = new WeakReference<>(editHiCallSharedDevicePublicNameDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            EditHiCallSharedDevicePublicNameDialog editHiCallSharedDevicePublicNameDialog =
                    weakReference.get();
            if (editHiCallSharedDevicePublicNameDialog == null) {
                Log.warn(TAG, "handleMessage: editHiCallSharedDevicePublicNameDialog " +
                        "is invalid");
                return;
            }
            Log.info(TAG, "EditHiCallSharedDevicePublicNameDialog handleMessage");
            // Both message kinds carry the dialog in obj, and anything else is ignored.
            if (!(msg.obj instanceof DialogInterface)) {
                return;
            }
            DialogInterface dialogInterface = (DialogInterface) msg.obj;
            switch (msg.what) {
                case HANDLE_ERROR_RESULT_CODE:
                    editHiCallSharedDevicePublicNameDialog.handleTextCheckErrorCode(
                            msg.arg1, dialogInterface, msg.arg2);
                    break;
                case HANDLE_ONCLICK_EVENT:
                    editHiCallSharedDevicePublicNameDialog.initPositiveButton(dialogInterface,
                            msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mDeviceId = arguments.getString(DEVICE_ID);
            mNoteHint = arguments.getString(DEVICE_NAME_HINT);
            mFragmentManager = getActivity().getFragmentManager();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = super.getAlertDialog();
        // A missing or empty device id requests dismissal, but construction continues and the
        // dialog is still returned.
        if (TextUtils.isEmpty(mDeviceId)) {
            dismissAllowingStateLoss();
        }
        LayoutInflater layoutInflater = null;
        // The instanceof test also rejects a null service. Without an inflater, the base-class
        // dialog is returned with no custom view or buttons.
        if (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof
                LayoutInflater) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        if (layoutInflater == null) {
            return alertDialog;
        }
        View view = layoutInflater.inflate(R.layout.edit_device_note_dialog, null);
        setDialogTitle(alertDialog, view);
        showKeyboard(view);
        alertDialog.setView(view);
        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, getActivity().
                        getString(android.R.string.cancel),
                (dialog, which) -> {
                    // Clearing the flag here keeps a pending warning from appearing in the next
                    // dialog opened after cancel.
                    isPassTextCheck = true;
                    dialog.dismiss();
                });
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, getActivity().
                        getString(android.R.string.ok),
                (dialog, which) -> {
                    // The progress dialog is shown before validation. initPositiveButton later
                    // passes it to the listener instead of dismissing it here.
                    showProgressDialog();
                    String userEditName = getEditablePublicName(dialog, which);
                    // A blank name skips the check, because getEditablePublicName has already
                    // queued a HANDLE_ONCLICK_EVENT for it.
                    if (!userEditName.isEmpty()) {
                        checkCommonTextRequest(dialog, which, userEditName);
                    }
                });
        super.setDialogButtonsColor(alertDialog);
        super.setDialogEditView(view);
        setWarningMessage(view);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setDialogTitle(AlertDialog alertDialog, View view) {
        alertDialog.setTitle(getString(R.string.hicall_add_public_name_dialog_title));
        TextView subtitle = view.findViewById(R.id.alert_dialog_subtitle);
        subtitle.setVisibility(View.VISIBLE);
        subtitle.setText(R.string.hicall_add_public_name_dialog_subtitle);
    }

    private void setWarningMessage(View view) {
        mNoteNameView = view.findViewById(R.id.input_group_name);
        // This is false only right after handleTextCheckErrorCode flagged the name, so the warning
        // appears in the reopened dialog; resetting the flag keeps later dialogs plain.
        if (!isPassTextCheck) {
            mNoteNameView.setBackgroundColor(getResources().getColor(
                    R.color.emui_transparent));
            view.findViewById(R.id.custom_under_line).setVisibility(View.VISIBLE);
            TextView warningView = view.findViewById(R.id.warning_message);
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(R.string.sensitive_name_hint);
            isPassTextCheck = true;
        }
    }

    private void showKeyboard(View view) {
        if (view == null || mHandler == null) {
            return;
        }
        // onCreateDialog calls showKeyboard before setWarningMessage, so this method looks the
        // field up itself.
        if (mNoteNameView == null) {
            mNoteNameView = view.findViewById(R.id.input_group_name);
        }
        EditText editText = mNoteNameView.getDelegateEditText();
        editText.setFocusable(true);
        editText.requestFocus();
        // Deferred by KEYBOARD_DELAY_TIME (100 ms) on mHandler instead of being shown during
        // dialog creation.
        mHandler.postDelayed(() -> KeyboardHelper.showKeyboard(getActivity(), editText),
                KEYBOARD_DELAY_TIME);
    }

    private String getEditablePublicName(DialogInterface dialog, int which) {
        Editable editable = mNoteNameView.getDelegateEditText().getText();
        String userEditName = "";
        if (editable != null) {
            // The text is trimmed, so "  " becomes empty. Empty input goes straight to
            // initPositiveButton through the handler, and that method reads the untrimmed text. A
            // null Editable returns "" without queueing anything.
            userEditName = editable.toString().trim();
            if (TextUtils.isEmpty(userEditName)) {
                Message message = Message.obtain();
                message.what = HANDLE_ONCLICK_EVENT;
                message.arg1 = which;
                message.obj = dialog;
                mHandler.sendMessage(message);
            }
        }
        return userEditName;
    }

    /**
     * send a request to check whether the public name is sensitive
     *
     * @param dialog dialog
     * @param which clicked button
     * @param editedName edited name
     */
    private void checkCommonTextRequest(DialogInterface dialog, int which, String editedName) {
        // The remote request runs on a pool thread, off the click handler's thread. With no
        // register service the task just returns and nothing further is posted.
        ContactsThreadPool.getInstance().execute(() -> {
            Log.info(TAG, "checkCommonTextRequest run");
            ICaasRegisterService caasRegisterService =
                    CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasRegisterService == null) {
                LogUtils.info(TAG, "caasRegisterService is null");
                return;
            }
            CheckCommonTextBody checkCommonTextBody = new CheckCommonTextBody();
            checkCommonTextBody.setTextContent(editedName);
            checkCommonTextBody.setAccountId(SharedPreferencesUtils.getHmsInfo(
                    AppHolder.getInstance().getContext()));
            checkCommonTextBody.setSceneId(CHECK_PUBLIC_NAME_SCENE_ID);
            // The body is serialized to JSON with Gson. The callback's JSON data and bundle are
            // never read, only the result code.
            String requestBody = GsonUtils.parseJsonString(checkCommonTextBody);
            try {
                caasRegisterService.userCommonRequest(URL_CHECK_COMMON_TEXT, requestBody,
                        CHECK_COMMON_TEXT_REQUEST_NAME,
                        new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int requestResultCode,
                                                          String requestJsonData, Bundle bundle)
                                    throws RemoteException {
                                // Runs on the thread that delivers the remote callback;
                                // handleRequestCallback re-posts to mHandler so the dialog work
                                // happens on its looper.
                                handleRequestCallback(requestResultCode, dialog, which);
                            }
                        });
            } catch (RemoteException e) {
                LogUtils.info(TAG,
                        "send request commonTextContentIdentity failed. RemoteException");
            }
        });
    }

    private void handleRequestCallback(int requestResultCode,
                                        DialogInterface dialog, int which) {
        Log.info(TAG, "userCommonRequest callback");
        Message message = Message.obtain();
        // Zero goes directly to accepting the name. Any nonzero code, including CHECK_PASSED_CODE
        // 20000, first dismisses the progress dialog and then reaches handleTextCheckErrorCode
        // after DELAYED_TIME (50 ms).
        if (requestResultCode != 0) {
            dismissProgressDialog();
            Log.info(TAG, "callback code:" + requestResultCode);
            message.what = HANDLE_ERROR_RESULT_CODE;
            message.arg1 = requestResultCode;
            message.arg2 = which;
            message.obj = dialog;
            mHandler.sendMessageDelayed(message, DELAYED_TIME);
        } else {
            message.what = HANDLE_ONCLICK_EVENT;
            message.arg1 = which;
            message.obj = dialog;
            mHandler.sendMessage(message);
        }
    }

    private void handleTextCheckErrorCode(int requestResultCode,
                                           DialogInterface dialog, int which) {
        Log.info(TAG, "handleTextCheckErrorCode");
        // For example, 20601 sets isPassTextCheck false and opens a new public-name dialog
        // prefilled with the current text and the same listener. 20500 accepts the name as if it
        // passed. Any other code only shows a failure toast.
        switch (requestResultCode) {
            case CHECK_PASSED_CODE:
            case CLOUD_INTERNAL_ERROR_CODE:
                initPositiveButton(dialog, which);
                break;
            case DOUBTFUL_TEXT_CODE:
            case REJECTED_TEXT_CODE:
                Editable editable = mNoteNameView.getDelegateEditText().getText();
                if (editable != null) {
                    isPassTextCheck = false;
                    EditNameDialogUtil.showEditPublicNameDialog(mFragmentManager,
                            mDeviceId, editable.toString(), mListener);
                }
                break;
            default:
                HiToast.makeHiText(AppHolder.getInstance().getContext(),
                        R.string.add_voip_user_voip_operation_failed_warning,
                        Toast.LENGTH_SHORT).show();
        }
    }

    private void initPositiveButton(DialogInterface dialog, int which) {
        // Sends the untrimmed text, or "" when empty, to the listener together with the device id
        // and the progress dialog, then closes this dialog. With no listener the dialog just
        // closes.
        Editable editable = mNoteNameView.getDelegateEditText().getText();
        String note = "";
        if (editable != null) {
            String str = editable.toString();
            if (!TextUtils.isEmpty(str)) {
                note = str;
            }
        }
        if (mListener != null) {
            mListener.onClick(mDeviceId, note, mProgressDialog);
        }
        dialog.dismiss();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // getIdentifier with a null type and package needs a fully qualified resource name, and it
        // returns 0 when none matches.
        int style = context.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT,
                null, null);
        mProgressDialog = new TimeoutableProgressDialog(context, style);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(context.getString(R.string.txt_wait_modify_device_info));
        // The progress dialog is not cancelable, so it stays until dismissed in code;
        // handleRequestCallback dismisses it on a nonzero result.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void setDialogPositiveClickListener(OnDialogPositiveClickListener onClickListener) {
        this.mListener = onClickListener;
    }
}
