/*
 * Opens a link received in the intent data in a browser when ScanUtils.isUrl accepts it, then
 * finishes without an animation. A null intent finishes the activity at once. An intent without
 * data, or with a string that is not a URL, leaves the activity running, because onCreate does
 * nothing else on those paths.
 */
package com.huawei.scanner.scan;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

public class ScanHandleActivity extends BaseActivity {

    private static final String TAG = ScanHandleActivity.class.getSimpleName();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated before the base class handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String url = uri.toString();
                if (ScanUtils.isUrl(url)) {
                    ActivityStartUtils.startBrowserActivity(this, url);
                    ActivityHelper.finishActivityNotAnimate(this);
                    LogUtils.error(TAG, "start BrowserActivity.");
                }
            }
        } else {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }
    }
}
