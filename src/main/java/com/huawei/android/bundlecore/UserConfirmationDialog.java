package com.huawei.android.bundlecore;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screen that asks the user to confirm the download of modules (a session waiting for
 * confirmation starts it). The answer goes back as the activity's result: OK confirms, CANCELED
 * declines.
 */
public abstract class UserConfirmationDialog extends Activity {
    /**
     * Extra: the names of the modules to download (string list).
     */
    public static final String KEY_MODULE_NAMES = "module_names";

    /**
     * Extra: the bytes to download (long).
     */
    public static final String KEY_TOTAL_BYTES = "total_bytes_to_download";

    private List<String> mModuleNames = Collections.emptyList();

    private long mTotalBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> moduleNames = getIntent().getStringArrayListExtra(KEY_MODULE_NAMES);
        if (moduleNames != null) {
            mModuleNames = moduleNames;
        }
        mTotalBytes = getIntent().getLongExtra(KEY_TOTAL_BYTES, 0L);
    }

    protected List<String> getModuleNames() {
        return mModuleNames;
    }

    protected long getTotalBytesToDownload() {
        return mTotalBytes;
    }

    protected void onUserConfirm() {
        setResult(RESULT_OK);
        finish();
    }

    protected void onUserCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        onUserCancel();
    }
}
