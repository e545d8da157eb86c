/*
 * Alert dialog with an install or update button and a cancel button, which reports the user's
 * answer as one boolean to its Callback. The positive button reports true. The negative button and
 * the back key report false.
 */
package com.huawei.featurelayer.featureframework.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.featurelayer.featureloader.R;

public class FeatureFrameworkDownloaderDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * May be null, in which case answers are dropped and the dialog simply closes.
     */
    private final Callback mCallback;

    public interface Callback {
        void onChoose(boolean chosen);
    }

    public FeatureFrameworkDownloaderDialog(Context context, int style, boolean isVerisonLow, Callback callback) {
        super(context, style);

        mCallback = callback;

        CharSequence instructions = null;
        CharSequence install = null;
        CharSequence cancel = null;
        if (context != null) {
            install = context.getString(R.string.download_featureFramework_install);
            instructions = context.getString(R.string.install_featureFramework_message);
            cancel = context.getString(R.string.download_featureFramework_cancel);
        }
        else{
            // The context is needed to load every label and the message, so a null context is
            // rejected here.
            throw new IllegalArgumentException("FeatureFrameworkDownloaderDialog context is null");
        }

        // For a low version, the message and the positive label switch to their update texts,
        // while the cancel label stays the same.
        if (isVerisonLow) {
            instructions = context.getString(R.string.update_featureFramework_message);
            install = context.getString(R.string.download_featureFramework_update);
        }

        setMessage(instructions.toString());
        // Both buttons share this listener, so onClick tells them apart by the which argument.
        setButton(DialogInterface.BUTTON_NEGATIVE, cancel, this);
        setButton(DialogInterface.BUTTON_POSITIVE, install, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, a back press counts as declining.
        if (mCallback != null){
            mCallback.onChoose(false);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallback != null) {
            // For example, pressing BUTTON_POSITIVE reports true, and pressing BUTTON_NEGATIVE
            // reports false.
            mCallback.onChoose(which == BUTTON_POSITIVE);
        }
    }
}
