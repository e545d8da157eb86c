/*
 * Shows an error alert with an optional title and a message, both given as string resource ids,
 * and an OK button that dismisses it. The factory methods store the ids in the fragment arguments,
 * onCreate reads them back, and onCreateDialog builds the dialog from them. A hosting activity
 * that implements GlobalDialogHolder is handed the dialog when it is built, and onDismiss clears
 * that reference again.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.facade.GlobalDialogHolder;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;

public class ErrorDialogFragment extends DialogFragment {

    private static final String ARG_TITLE_RES_ID = "argTitleResId";
    private static final String ARG_MESSAGE_RES_ID = "argMessageResId";

    private int titleResourceId;
    private int messageResourceId;

    public static ErrorDialogFragment newInstance(int messageResourceId) {
        // A title id of 0 makes onCreateDialog skip setTitle, so the dialog shows only a message.
        return newInstance(0, messageResourceId);
    }

    public static ErrorDialogFragment newInstance(int titleResourceId, int messageResourceId) {
        final ErrorDialogFragment fragment = new ErrorDialogFragment();

        // The ids are kept in the arguments bundle rather than only in fields, so they survive the
        // fragment being recreated and onCreate can read them back.
        final Bundle args = new Bundle();
        args.putInt(ARG_TITLE_RES_ID, titleResourceId);
        args.putInt(ARG_MESSAGE_RES_ID, messageResourceId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, so instances must be created through
        // newInstance.
        titleResourceId = getArguments().getInt(ARG_TITLE_RES_ID);
        messageResourceId = getArguments().getInt(ARG_MESSAGE_RES_ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(activity);
        if (titleResourceId != 0) {
            builder.setTitle(titleResourceId);
        }
        // When attached with an activity, the message goes into the inflated custom layout;
        // otherwise it falls back to the builder's plain message. A message id of 0 leaves the
        // dialog with no body in either branch.
        if (isAdded() && activity != null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.alert_dialog_content, null);
            final TextView alertDialogContent = dialogView.findViewById(R.id.alert_dialog_content);
            if (messageResourceId != 0) {
                alertDialogContent.setText(messageResourceId);
                builder.setView(dialogView);
            }
        } else {
            if (messageResourceId != 0) {
                builder.setMessage(messageResourceId);
            }
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss());

        final AlertDialog dialog = builder.create();
        if (activity instanceof GlobalDialogHolder) {
            ((GlobalDialogHolder)activity).setGlobalDialog(dialog);
        }

        if (FeatureHubServiceKt.isCurrentAppMeeTime(getContext())) {
                // The positive button only exists once the dialog is shown, so its color is set in
                // the show listener instead of at build time.
                dialog.setOnShowListener(dialogInterface -> {
                    if (dialogInterface instanceof AlertDialog) {
                        final AlertDialog alertDialog = (AlertDialog) dialogInterface;
                        final TextView okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (okButton != null) {
                            okButton.setTextColor(
                                    getResources().getColor(R.color.dialpad_meetime_basic_theme_color));
                        }
                    }
                });
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // Pairs with setGlobalDialog in onCreateDialog, so the holder never keeps a dismissed
        // dialog.
        if (activity instanceof GlobalDialogHolder) {
            ((GlobalDialogHolder)activity).setGlobalDialog(null);
        }
    }
}
