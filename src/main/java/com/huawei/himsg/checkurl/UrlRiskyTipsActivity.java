package com.huawei.himsg.checkurl;

import android.os.Bundle;
import android.view.View;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;

/**
 * 风险网址提示页: shown instead of a web page that the URL check found risky; the only way on is
 * back.
 */
public class UrlRiskyTipsActivity extends BaseAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_url_risky_tips_activity);
        View closeButton = findViewById(R.id.msg_url_risky_tips_close);
        closeButton.setOnClickListener(view -> ActivityHelper.finishActivity(this));
    }
}
