/*
 * Shows a list dialog of caller-supplied items, titled with the background-setting string and
 * given a cancel button, and reports the index of the tapped item to a Listener. The static show
 * methods build a fresh fragment, store the items and listener in fields, then show the fragment
 * under TAG. onCreateDialog reads those fields to build the AlertDialog. If onCreate finds no
 * items, dialog display is switched off instead.
 */
package com.huawei.message.wallpaper.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.meetime.vendor.constant.Constants;

/**
 * 背景选择
 *
 */
public class WallpaperSelectDialog extends BaseDialogFragment {
    private final static String TAG = "WallpaperSelectDialog";

    private static final String THEME_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;

    private Listener mListener;

    private CharSequence[] mItems;

    /**
     * which is the zero-based position in mItems. With no listener set, a tap only dismisses the
     * list.
     */
    private DialogInterface.OnClickListener mItemListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mListener != null) {
                mListener.onChooseComplete(which);
            }
        }
    };

    private void setItems(CharSequence[] items) {
        mItems = items;
    }

    private void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * show dialog
     *
     * @param items items
     * @param manager manager
     * @param listener listener
     */
    public static void showDialog(CharSequence[] items, FragmentManager manager, Listener listener) {
        // On invalid input nothing is created or shown, and the caller gets no feedback beyond the
        // log.
        if (items == null || manager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        WallpaperSelectDialog dialog = new WallpaperSelectDialog();
        dialog.setItems(items);
        dialog.setListener(listener);
        dialog.show(manager, TAG);
    }

    /**
     * show dialog and return dialog fragment
     *
     * @param items items
     * @param manager manager
     * @param listener listener
     * @return dialog fragment
     */
    public static WallpaperSelectDialog showDialogFragment(CharSequence[] items,
                                                           FragmentManager manager, Listener listener) {
        WallpaperSelectDialog dialog = new WallpaperSelectDialog();
        // Unlike showDialog, invalid input still returns a fragment, but one that is never shown,
        // so callers can keep the result without a null check.
        if (items == null || manager == null) {
            LogUtils.info(TAG, "params is invalid");
            return dialog;
        }
        dialog.setItems(items);
        dialog.setListener(listener);
        dialog.show(manager, TAG);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items are held only in a field, so a fragment created without them, such as one the
        // framework rebuilds through the no-arg constructor, shows no dialog rather than an empty
        // list.
        if (mItems == null) {
            LogUtils.info(TAG, "mItems is null");
            setShowsDialog(false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Without a usable activity, the parent class's dialog is returned and all of the setup
        // below is skipped.
        if (!ActivityHelper.isValidContext(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        // The alert theme is looked up by name at run time. If no such resource exists, the id is
        // 0 and the builder falls back to its default theme.
        int identFir = getResources().getIdentifier(THEME_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), identFir);
        builder.setItems(mItems, mItemListener);
        AlertDialog dialog = builder.create();
        dialog.setTitle(getResources().getString(com.huawei.message.R.string.setting_background_title));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(android.R.string.cancel),
                (dialog1, which) -> dialog1.dismiss());

        // The cancel button view exists only once the dialog is shown, so its colour is set in the
        // show listener rather than right after create().
        dialog.setOnShowListener(dialogOfShow -> {
            Button negativeBt = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeBt.setTextColor(ContextCompat.getColor(activity, R.color.basic_theme_color));
        });
        return dialog;
    }

    /**
     * 回调函数,监听选中的item
     *
     */
    public interface Listener {
        /**
         * 单击
         *
         * @param which which
         */
        void onChooseComplete(int which);
    }
}
