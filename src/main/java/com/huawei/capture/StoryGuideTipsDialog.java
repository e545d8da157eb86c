/*
 * Shows a tips dialog inside a dialog fragment. The static entry point creates a new instance and
 * shows it under the class's simple name as the fragment tag. onCreateDialog builds an AlertDialog
 * from an inflated tips layout, formats the description with the number 24 and makes the title
 * bold. Back and outside touches cannot cancel the dialog, so the positive button, which dismisses
 * it, is the only way to close it. That button's text color is applied once the dialog is shown,
 * and only while the fragment is still active.
 */
package com.huawei.capture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.mediaselector.R;
import com.huawei.meetime.vendor.constant.Constants;

public class StoryGuideTipsDialog extends BaseDialogFragment {
    private static final String TAG = StoryGuideTipsDialog.class.getSimpleName();
    private static final int TWENTY_FOUR_HOURS = 24;
    private static final String THEME_DIALOG = Constants.THEME_DIALOG;
    private TextView mTipDescription;

    /**
     * A null manager is logged and ignored rather than thrown, so nothing is shown in that case.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            Log.e(TAG, "fragment manager is null");
            return;
        }
        StoryGuideTipsDialog fragment = new StoryGuideTipsDialog();
        fragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();
        if (context == null) {
            // Without an activity there is no context to theme or inflate with, so the base
            // class's dialog is returned instead of the tips layout.
            return super.onCreateDialog(savedInstanceState);
        }
        // Looks up the theme by name with null type and package, so the name must be fully
        // qualified. An unknown name yields 0, and the builder then uses the context's default
        // alert dialog theme.
        int id = context.getResources().getIdentifier(THEME_DIALOG, null, null);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ms_story_user_tips_dialog, null, false);
        mTipDescription = view.findViewById(R.id.mst_create_guide_tips_description);
        mTipDescription.setText(
                context.getResources().getString(R.string.ms_st_boarding_tips_description, TWENTY_FOUR_HOURS));
        final AlertDialog dialog = new AlertDialog.Builder(context, id)
                .setPositiveButton(R.string.guide_tips_ok,
                        (DialogInterface dialog1, int which) -> {
                            dialog1.dismiss();
                        })
                .setView(view).create();
        TextView titleText = view.findViewById(R.id.mst_tips_title);
        titleText.setTypeface(null, Typeface.BOLD);
        // The button color is set in the show listener because getButton only yields the button
        // once the dialog has been set up. The listener returns early if the fragment has become
        // inactive by then.
        dialog.setOnShowListener(dialogInterface -> {
            FragmentActivity activity = getActivity();
            if (activity == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            if (!ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
                return;
            }
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTextColor(ContextCompat.getColorStateList(activity,
                    R.color.msg_dialog_confirm_button_text_color));
        });
        // Both the fragment and the dialog are made non-cancelable and outside touches are
        // ignored, so only the positive button closes it.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
