package com.huawei.meetime.hismc.message.guide;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.R;

/**
 * Explains why satellite messages pause while the phone transmits at high power, opened from the
 * link of SmcPowerBurstAvoidDialog.
 */
public class PowerAvoidDetailsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smc_power_avoid_details_activity);
        TextView details = findViewById(R.id.smc_power_avoid_details_text);
        details.setText(R.string.smc_power_avoid_details);
    }
}
