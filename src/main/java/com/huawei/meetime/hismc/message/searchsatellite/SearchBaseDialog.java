/*
 * Dialog base that sends the back key to a BackPressedListener instead of handling it itself. It
 * keeps the constructing Context and public cancel and dismiss flags for subclasses.
 */
package com.huawei.meetime.hismc.message.searchsatellite;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.huawei.base.utils.LogUtils;

/**
 * SearchBaseDialog
 */
public class SearchBaseDialog extends Dialog {
    private static final String TAG = "SMC_TAG_SearchBaseDialog";

    public boolean cancelable = false;

    public boolean dismissed = false;

    public Context context;

    public BackPressedListener backPressedListener;

    public SearchBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so Dialog's own back handling is not started
        // here. With no listener set, back only logs an error.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.info(TAG, "on back key down.");
            if (backPressedListener != null) {
                backPressedListener.onBackPressed();
            } else {
                LogUtils.error(TAG, "mBackPressedListener is null.");
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
