package com.huawei.himsg.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.ActivityStartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A link in a chat opens the app's browser (BrowserActivity), whose page loads the link.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    @Test
    public void linkOpensInTheAppsBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "https://www.example.com/news?id=7";

        assertTrue(ActivityStartUtils.startBrowserActivity(chat, link));
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();

        WebView page = browser.findViewById(R.id.ms_webview);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // The page's frame fills the screen under the top bar (a web view measures nothing here).
        assertTrue(browser.findViewById(R.id.msg_layout_webview).getHeight()
            > browser.findViewById(R.id.chat_top_header).getHeight());
    }
}
