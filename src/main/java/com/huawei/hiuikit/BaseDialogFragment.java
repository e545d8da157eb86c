package com.huawei.hiuikit;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;

/**
 * Base of the app's dialog fragments: showing and dismissing never throw when the state of the
 * host is already saved.
 */
public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "show IllegalStateException");
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "dismiss IllegalStateException");
        }
    }
}
