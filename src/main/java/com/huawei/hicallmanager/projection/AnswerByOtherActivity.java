/*
 * Hosts the answer-by-other-device dialog in a translucent activity with no title. onCreate shows
 * AnswerByOtherDialog and sets the window background: one colour in multi-window mode and another
 * otherwise. finish marks the task as excluded from recents before closing. A configuration change
 * refreshes the plugin language resources before the framework handles the new configuration.
 */
package com.huawei.hicallmanager.projection;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.SettingsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

public class AnswerByOtherActivity extends FragmentActivity {
    private static final String TAG = "AnswerByOtherActivity";

    private static final String NORMAL_CALL_BG_COLOR = "#00000000";

    private static final String NORMAL_CALL_BG_COLOR_MULTI_WINDOW = "#FF575657";

    @Override
    public void finish() {
        Log.debug(TAG, "finish");
        SettingsUtil.setExcludeFromRecents(this, true);
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.debug(TAG, "onCreate");
        // The theme is applied before super.onCreate so the window is built translucent from the
        // start.
        this.setTheme(Resource.Style.THEME_EMUI_TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // The title feature must be removed before any content is attached, and the dialog
        // fragment attaches none itself.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AnswerByOtherDialog.show(getSupportFragmentManager());
        // Multi-window mode gets the second colour, which keeps the background visible when the
        // activity does not fill the screen.
        Optional.ofNullable(getWindow().getDecorView()).ifPresent(decorView ->
                decorView.setBackgroundColor(Color.parseColor(
                        UiUtils.isInMultiWindowMode(this)
                                ? NORMAL_CALL_BG_COLOR_MULTI_WINDOW : NORMAL_CALL_BG_COLOR)));
    }
}
