/*
 * Shows a dialog that cannot be cancelled, in which the user edits a note for a device identified
 * by a communication id, and hands the id and the entered text to a listener when OK is pressed.
 * showDialog packs the id and the initial text into fragment arguments, and onCreate reads them
 * back into fields. onCreateDialog then builds the dialog, inflates the edit layout and wires up
 * the buttons. setDialogEditView prefills the field and attaches NoteTextWatcher, which shows a
 * localized length counter once the text reaches 18 characters and turns it red at 20. The
 * listener lives only in a field, not in the arguments.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.hicontacts.R;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

import java.text.NumberFormat;

public class EditHiCallSharedDeviceNoteDialog extends DialogFragment {
    public static final String TAG = EditHiCallSharedDeviceNoteDialog.class.getSimpleName();

    /**
     * Length limit shared with NoteTextWatcher: it is the counter's denominator, the length at
     * which the counter turns red, and the furthest caret position used when prefilling.
     */
    public static final int MAX_CONTENT_COUNT = 20;

    /**
     * Bundle keys under which showDialog stores the id and the initial text for onCreate to read
     * back.
     */
    private static final String DEVICE_COMMUNICATION_ID = "device_communication_id";
    private static final String DEVICE_NAME_HINT = "device_name_hint";
    private static final String CLICK_LISTENER = "click_listener";
    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * These start as empty strings, and onCreate overwrites them from the arguments.
     * Bundle.getString yields null for a missing key, so both can become null here.
     */
    private String mDeviceCommunicationId = "";
    private String mNoteHint = "";
    private Button mPositiveButton;

    private MeeTimeEditText mNoteNameView;
    private OnPositiveClickListener mListener;

    /**
     * OnPositiveClickListener
     */
    public interface OnPositiveClickListener {

        /**
         * onClick
         *
         * @param id       mDeviceCommunicationId
         * @param markName markName
         */
        void onClick(String id, String markName);
    }

    /**
     * show Dialog
     *
     * @param manager manager
     * @param deviceCommunicationId deviceCommunicationId
     * @param hint hint
     * @param listener listener
     */
    public static void showDialog(FragmentManager manager, String deviceCommunicationId,
            String hint, OnPositiveClickListener listener) {
        // A manager is needed to show the fragment and a listener is needed to receive the result.
        // A null or empty id still gets through here, but it makes onCreateDialog dismiss the
        // fragment.
        if (manager == null || listener == null) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString(DEVICE_COMMUNICATION_ID, deviceCommunicationId);
        arguments.putString(DEVICE_NAME_HINT, hint);
        EditHiCallSharedDeviceNoteDialog editNameDialog = new EditHiCallSharedDeviceNoteDialog();
        // The listener is stored as a field rather than in the arguments. A fragment instance
        // rebuilt from saved state would therefore not carry it, and initPositiveButton skips the
        // callback when it is null.
        editNameDialog.setPositiveClickListener(listener);
        editNameDialog.setArguments(arguments);
        // The back key and outside touches do not close the dialog; only the two buttons do.
        editNameDialog.setCancelable(false);
        editNameDialog.show(manager, TAG);
    }

    /**
     * Looks up the dialog theme by resource name. If the name is not found, getIdentifier returns
     * 0 and the builder falls back to the context's default alert dialog theme.
     */
    public AlertDialog getAlertDialog() {
        int theme = getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT,
                null, null);
        return new AlertDialog.Builder(getContext(), theme).create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceCommunicationId = bundle.getString(DEVICE_COMMUNICATION_ID);
            mNoteHint = bundle.getString(DEVICE_NAME_HINT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = getAlertDialog();
        // An empty id leaves nothing to attach a note to, so the fragment is dismissed. Building
        // still continues, and a dialog is returned either way.
        if (TextUtils.isEmpty(mDeviceCommunicationId)) {
            dismissAllowingStateLoss();
        }
        dialog.setTitle(getString(R.string.hicall_add_device_note));
        LayoutInflater inflater = null;
        // The instanceof check guards the cast. If no LayoutInflater is obtained, the dialog is
        // returned with only its title, with no view and no buttons.
        if (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                instanceof LayoutInflater) {
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        if (inflater == null) {
            return dialog;
        }
        // Inflated with a null parent because setView hands the view to the dialog, which attaches
        // it itself.
        View dialogView = inflater.inflate(R.layout.edit_device_note_dialog, null);
        dialog.setView(dialogView);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getActivity().getString(android.R.string.cancel),
                (dialogInterface, id) -> dialogInterface.dismiss());
        // The OK handler reads mNoteNameView, so setDialogEditView below must assign it before the
        // dialog can be shown.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getActivity().getString(android.R.string.ok),
                (dialogInterface, i) -> initPositiveButton(dialogInterface, i));
        // Colors are applied from an on-show listener because AlertDialog.getButton returns the
        // buttons only after the dialog has been shown.
        setDialogButtonsColor(dialog);
        setDialogEditView(dialogView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Allowing state loss keeps this dismissal from failing when the fragment's state has
        // already been saved during teardown.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * Reads the current text, turning null or empty into "", and passes it untrimmed along with
     * the device id to the listener before closing. A user who cleared the field therefore
     * produces "".
     */
    private void initPositiveButton(DialogInterface positiveDialog, int id) {
        String markName = "";
        Editable text = mNoteNameView.getDelegateEditText().getText();
        if (text != null) {
            String newNote = text.toString();
            markName = TextUtils.isEmpty(newNote) ? "" : newNote;
        }
        if (mListener != null) {
            mListener.onClick(mDeviceCommunicationId, markName);
        }
        positiveDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setDialogButtonsColor(AlertDialog dialog) {
        // Both buttons receive the same color resource. If the fragment is no longer attached,
        // getActivity is null and the default colors remain.
        dialog.setOnShowListener(dialogInterface -> {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Resources res = activity.getResources();
            TextView cancelTextView = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (cancelTextView != null && res != null) {
                cancelTextView.setTextColor(res.getColor(R.color.cancel_text_color,
                        activity.getTheme()));
            }
            TextView okTextView = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (okTextView != null && res != null) {
                okTextView.setTextColor(res.getColor(R.color.cancel_text_color, activity.getTheme()));
            }
        });
    }

    public void setDialogEditView(View dialogView) {
        // Assigns the field that initPositiveButton later reads. Padding is cleared on the wrapper
        // and the inner edit text is stretched to full width before the shared style helper runs.
        mNoteNameView = dialogView.findViewById(R.id.input_group_name);
        mNoteNameView.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mNoteNameView.getDelegateEditText().setLayoutParams(layoutParam);
        UiUtils.setMeeTimeEditTextStyle(mNoteNameView, getContext());
        TextView numberTextView = dialogView.findViewById(R.id.mark_number);
        // The watcher is attached before the setText below, so prefilling also fires
        // afterTextChanged and the counter reflects the initial length straight away.
        mNoteNameView.getDelegateEditText().addTextChangedListener(
                new NoteTextWatcher(getActivity(), numberTextView));
        if (!TextUtils.isEmpty(mNoteHint)) {
            mNoteNameView.getDelegateEditText().setText(mNoteHint);
            // Places the caret at the end of the hint but never past position 20. For example, a
            // 25-character hint gets the caret at 20, and an 8-character hint gets it at 8.
            if (mNoteHint.length() >= MAX_CONTENT_COUNT) {
                mNoteNameView.getDelegateEditText().setSelection(MAX_CONTENT_COUNT);
            } else {
                mNoteNameView.getDelegateEditText().setSelection(mNoteHint.length());
            }
        }
    }

    /**
     * 设置点击监听器
     *
     * @param listener listener
     */
    public void setPositiveClickListener(OnPositiveClickListener listener) {
        mListener = listener;
    }

    /**
     * NoteTextWatcher
     */
    public static class NoteTextWatcher implements TextWatcher {
        /**
         * The counter appears at 18 characters, two before the limit. STRING_BUILDER_LENGTH only
         * presizes the builder for a text such as "18/20".
         */
        private static final int BEGIN_CONTENT_COUNT = 18;
        private static final int STRING_BUILDER_LENGTH = 5;
        private static final String MAX_COUNT_DIVIDER = "/";
        private TextView mNumberTextView;
        private Context mContext;

        public NoteTextWatcher(Context context, TextView textView) {
            mNumberTextView = textView;
            // The application context is kept so the watcher does not hold the activity; it is
            // used only to read colors.
            mContext = context.getApplicationContext();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // need to override this method
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String name = editable.toString();
            // The length counts UTF-16 chars, so a character outside the basic plane counts as
            // two.
            int length = name.length();
            showNumberText(length);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // need to override this method
        }

        private void setColor(int textColor, int length) {
            if (mNumberTextView == null) {
                return;
            }
            // Builds "length/max" with both numbers formatted for the default locale, and swaps
            // the order to "max/length" in a right-to-left layout. For example, 19 characters in a
            // left-to-right layout gives "19/20".
            StringBuilder builder = new StringBuilder(STRING_BUILDER_LENGTH);
            NumberFormat numberFormat = NumberFormat.getIntegerInstance();
            String formatLength = numberFormat.format(length);
            String formatMaxLength = numberFormat.format(MAX_CONTENT_COUNT);
            boolean isRTL = LanguageUtil.isLayoutRTL();
            builder.append(isRTL ? formatMaxLength : formatLength);
            builder.append(MAX_COUNT_DIVIDER);
            builder.append(isRTL ? formatLength : formatMaxLength);
            mNumberTextView.setText(builder.toString());
            mNumberTextView.setTextColor(textColor);
            mNumberTextView.setVisibility(View.VISIBLE);
        }

        private void showNumberText(int length) {
            // There are three bands: under 18 hides the counter, 18 or 19 shows it in gray, and 20
            // or more shows it in red. For example, 17 hides it, 19 shows a gray "19/20", and 22
            // shows a red "22/20".
            if (length < BEGIN_CONTENT_COUNT) {
                if (mNumberTextView != null) {
                    mNumberTextView.setVisibility(View.GONE);
                }
            } else if (length >= MAX_CONTENT_COUNT) {
                setColor(mContext.getResources()
                        .getColor(Resource.Color.EMUI_FUNCTION_AL_RED), length);
            } else {
                setColor(mContext.getResources().getColor(Resource.Color.EMUI_COLOR_GRAY10), length);
            }
        }
    }
}
