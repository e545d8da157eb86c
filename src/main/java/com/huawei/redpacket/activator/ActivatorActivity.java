/*
 * Hosts the activation dialog launched by Activator.showDialog in a translucent, title-less
 * activity whose only visible content is ActivatorDialog. It reads the call-case flag from the
 * launch intent and passes it to the dialog. When the dialog's dismiss callback fires, the
 * activity finishes without animation, so closing the dialog also closes the activity.
 */
package com.huawei.redpacket.activator;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.redpacket.R;

public class ActivatorActivity extends FragmentActivity {

    /**
     * Read in onCreate and defaults to false when the extra or the intent is absent.
     */
    public static final String EXTRA_KEY_IS_CALL_CASE = "isCallCase";

    private static final String TAG = ActivatorActivity.class.getSimpleName();

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Reapplies language resources before the framework handles the change, so the dialog
        // redraws with the updated resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme applies to the window being created.
        setTheme(Resource.Style.THEME_EMUI_TRANSLUCENT);
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "ActivatorActivity onCreate only for Activator");

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_for_dialog);

        boolean isCallCase = false;
        if (getIntent() != null) {
            isCallCase = IntentHelper.getBooleanExtra(getIntent(), EXTRA_KEY_IS_CALL_CASE, false);
        }
        // Any dismissal finishes this activity, whatever value which carries.
        ActivatorDialog.show(getSupportFragmentManager(), which -> {
            LogUtils.info(TAG, "ActivatorDialog DismissCallback. onDismiss.");
            ActivityHelper.finishActivityWithoutAnim(this);
        }, isCallCase);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }
}
