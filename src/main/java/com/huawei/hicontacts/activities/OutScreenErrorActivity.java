package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.hicontacts.R;

/**
 * Shown on the outer screen of a dual-display foldable when a call cannot be placed there: the
 * call goes on once the phone is unfolded. A tap closes it.
 */
public class OutScreenErrorActivity extends Activity {
    private static final int PADDING_DP = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        int padding = Math.round(PADDING_DP * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.out_screen_call_error);
        message.setOnClickListener(view -> finish());
        setContentView(message);
    }
}
