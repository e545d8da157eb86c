/*
 * Opens a URL by wrapping it in an ACTION_VIEW intent and starting it, so the system picks
 * whichever app handles that link.
 */
package com.huawei.meetime.location.amap.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.meetime.location.tool.BrowserNavigatorApi;

public class BrowserNavigator implements BrowserNavigatorApi {
    @Override
    public void openBrowserActivity(String url, Context context) {
        ActivityHelper.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
