/*
 * Builds app links and resolves them under Robolectric, with the shared connect instance set up
 * from the test application before each test. A long link is opened in an activity through a VIEW
 * intent, and its resolve task must already hold the same deep link. A short link request must end
 * as a finished, failed task. A builder with a deep link but no prefix must throw.
 */
package com.huawei.agconnect.applinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app link is built from the builder's prefix and deep link; the app opened with it resolves
 * the deep link back. A short link needs the link server, so its request fails; a builder with
 * neither prefix nor long link is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinkingTest {
    private static final String PREFIX = "https://links.example.com";

    @Before
    public void setUp() {
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void longLinkCarriesTheDeepLinkBackIntoTheApp() {
        Uri deepLink = Uri.parse("https://app.example.com/share?story=42");
        AppLinking link = AppLinking.newBuilder().setUriPrefix(PREFIX).setDeepLink(deepLink).buildAppLinking();

        Uri uri = link.getUri();
        assertTrue(uri.toString().startsWith(PREFIX));
        // The deep link travels as the deeplink query parameter; getQueryParameter returns it
        // decoded, so it equals the original string.
        assertEquals(deepLink.toString(), uri.getQueryParameter("deeplink"));

        // The link reaches the activity as the data of an ACTION_VIEW intent, as when a user opens
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        AGConnectAppLinking appLinking = AGConnectAppLinking.getInstance();
        assertSame(appLinking, AGConnectAppLinking.getInstance());
        Task<ResolvedLinkData> resolved = appLinking.getAppLinking(activity);

        // Checked straight after the call, so resolving a long link must complete without waiting.
        assertTrue(resolved.isSuccessful());
        assertEquals(deepLink, resolved.getResult().getDeepLink());
    }

    @Test
    public void shortLinkFailsAndABuilderWithoutPrefixIsRefused() {
        Task<ShortAppLinking> shortLink = AppLinking.newBuilder().setUriPrefix(PREFIX)
                .setDeepLink(Uri.parse("https://app.example.com/share")).buildShortAppLinking();
        // isComplete is checked first, so the failure is a finished task and not a pending one.
        assertTrue(shortLink.isComplete());
        assertFalse(shortLink.isSuccessful());

        try {
            // buildAppLinking must throw IllegalArgumentException here; reaching fail means it did
            // not.
            AppLinking.newBuilder().setDeepLink(Uri.parse("https://app.example.com/share")).buildAppLinking();
            fail("a link needs a prefix or a long link");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
