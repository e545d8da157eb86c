package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.huawei.meetime.R;

/**
 * Tells the user that the account has devices registered in another region, which are signed
 * out to go on here. Continuing ends with RESULT_OK (the caller then deletes those devices),
 * anything else with RESULT_CANCELED.
 */
public class HiCallOverseaAccountRegisterInChinaActivity extends Activity {
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        mDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.shell_oversea_register_title)
            .setMessage(R.string.shell_oversea_register_message)
            .setPositiveButton(R.string.shell_oversea_register_continue, (dialog, which) -> {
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
