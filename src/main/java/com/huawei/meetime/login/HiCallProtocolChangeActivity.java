package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.huawei.meetime.R;

/**
 * Asks the user to agree to changed terms (or, with the type extra 200, to the new use of the
 * location) before signing in goes on. Agreeing ends with RESULT_OK, anything else with
 * RESULT_CANCELED.
 */
public class HiCallProtocolChangeActivity extends Activity {
    private static final String PROTOCOL_CHANGE_TYPE = "protocol_change_type";

    private static final int TYPE_LOCATION_PRIVACY = 200;

    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        int type = getIntent() == null ? 0 : getIntent().getIntExtra(PROTOCOL_CHANGE_TYPE, 0);
        int message = type == TYPE_LOCATION_PRIVACY ? R.string.shell_location_privacy_change_message
            : R.string.shell_protocol_change_message;
        mDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.shell_protocol_change_title)
            .setMessage(message)
            .setPositiveButton(R.string.shell_protocol_change_agree, (dialog, which) -> {
                setResult(RESULT_OK);
                finish();
            })
            .setNegativeButton(R.string.shell_protocol_change_cancel, (dialog, which) -> finish())
            .setOnCancelListener(dialog -> finish())
            .create();
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
