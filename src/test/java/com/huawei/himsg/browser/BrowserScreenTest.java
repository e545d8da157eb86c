package com.huawei.himsg.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.ActivityStartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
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

    @Test
    public void backKeyOnAPageThatKeepsItselfGoesBackOneStep() {
        BrowserActivity browser = openPage(true);
        WebView view = browser.findViewById(R.id.ms_webview);
        // The web view hands keys to its engine, which is absent here: its key listener gets the key.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"),
            "mOnKeyListener");
        assertTrue(keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowWebView page = askedForBack(view);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"isDestroyH5\":\"false\"}");
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void topBarBackOnAPageWithoutBackListenerGoesBack() {
        BrowserActivity browser = openPage(true);
        browser.findViewById(R.id.chat_top_back_bt).performClick();
        ShadowWebView page = askedForBack(browser.findViewById(R.id.ms_webview));
        // The page has no _Native_backListener: the script's result is the text null.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(1, page.getGoBackInvocations());
    }

    @Test
    public void topBarBackOnAnOrdinaryPageGoesBackOneStep() {
        // The page handles no back itself: the web view goes back at once, and the page's missing
        // listener adds no second step.
        BrowserActivity browser = openPage(false);
        browser.findViewById(R.id.chat_top_back_bt).performClick();
        ShadowWebView page = askedForBack(browser.findViewById(R.id.ms_webview));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(1, page.getGoBackInvocations());
    }

    @Test
    public void siteFollowedFromAWhitelistedPageGetsNoAuthenticationInfo() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Intent intent = new Intent(app, BrowserActivity.class)
            .putExtra(BrowserActivity.PICK_URL, "https://www.example.com/task")
            .putExtra(BrowserActivity.IS_IN_WHITE_LIST, true);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView view = browser.findViewById(R.id.ms_webview);
        ShadowWebView page = shadowOf(view);
        BrowserFragment.AndroidJsUtils js =
            (BrowserFragment.AndroidJsUtils) page.getJavascriptInterface("android_authJSInterface");

        page.getWebViewClient().onPageStarted(view, "https://www.example.com/task", null);
        assertFalse(js.accessAuthenticationInfo().isEmpty());
        // The user follows a link on the page to another site, in the same view.
        page.getWebViewClient().onPageStarted(view, "https://other.example.org/", null);
        assertEquals("", js.accessAuthenticationInfo());
    }

    /**
     * A page some pages deep, opened with or without back handling by the page itself
     * (is_back_from_H5).
     */
    private BrowserActivity openPage(boolean isBackFromH5) {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Intent intent = new Intent(app, BrowserActivity.class)
            .putExtra(BrowserActivity.PICK_URL, "https://www.example.com/order")
            .putExtra(BrowserActivity.IS_BACK_FROM_H5, isBackFromH5);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) browser.findViewById(R.id.ms_webview));
        page.pushEntryToHistory("https://www.example.com/order/1");
        page.pushEntryToHistory("https://www.example.com/order/2");
        page.pushEntryToHistory("https://www.example.com/order/3");
        return browser;
    }

    private ShadowWebView askedForBack(WebView view) {
        ShadowWebView page = shadowOf(view);
        assertEquals("javascript:_Native_backListener()", page.getLastEvaluatedJavascript());
        return page;
    }
}
