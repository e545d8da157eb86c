package com.huawei.scanner.codevalueplatform.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.huawei.scanner.codevalueplatform.coderule.model.CodeRule;
import com.huawei.scanner.codevalueplatform.util.BaseAppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * What a scanned link opens: a code rule's app when the link starts with the rule's deep link and
 * the app is installed (CloudCodeRuleJumper), else UrlInfoHandler's choice (the app market for a
 * market link, the account app for its login codes, the shop app for its links when new enough, the
 * browser otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class ScannedLinkTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The installed-app checks read the application from BaseAppUtil, which the app does not
        // give it yet (nothing calls setContext); without it every check answers "not installed".
        BaseAppUtil.setContext(mApp);
    }

    private void install(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    private static CodeRule rule(String url, String packageName) {
        CodeRule rule = new CodeRule();
        rule.setRuleUrl(url);
        rule.setPackageName(packageName);
        return rule;
    }

    @Test
    public void linkOpensInTheInstalledAppOfTheFirstMatchingRule() {
        install("com.example.chat", 1);
        String url = "ChatApp://Open.Example.com/Room/42?from=qr";
        Intent intent = new CloudCodeRuleJumper().tryCreateJumpIntent(url, Arrays.asList(
                rule("chatapp://open.example.com/room", "com.example.missing"),
                null,
                rule("chatapp://open.example.com/room", "com.example.chat")));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.example.chat", intent.getPackage());
        assertEquals(Uri.parse(url), intent.getData());

        // Another host, or a link that is no deep link at all, matches no rule.
        assertNull(new CloudCodeRuleJumper().tryCreateJumpIntent("chatapp://other.example.com/room/1",
                Collections.singletonList(rule("chatapp://open.example.com/room", "com.example.chat"))));
        assertNull(new CloudCodeRuleJumper().tryCreateJumpIntent("just some text",
                Collections.singletonList(rule("chatapp://open.example.com/room", "com.example.chat"))));
        // A link of scheme and host only matches a rule of that host.
        assertEquals("com.example.chat", new CloudCodeRuleJumper().tryCreateJumpIntent("chatapp://open.example.com",
                Collections.singletonList(rule("chatapp://open.example.com", "com.example.chat"))).getPackage());
    }

    @Test
    public void otherLinksGoToMarketAccountShopOrBrowser() {
        Intent market = new UrlInfoHandler("market://details?id=com.example.chat").handle();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals(Uri.parse("market://details?id=com.example.chat"), market.getData());

        // An upper-case scheme is written in lower case; no app is named for a plain link.
        Intent page = new UrlInfoHandler("HTTPS://www.example.com/Page").handle();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.example.com/Page"), page.getData());
        assertNull(page.getPackage());

        String login = "http://hwid1.vmall.com/oauth2/mobile/login.jsp?code=1";
        assertNull(new UrlInfoHandler(login).handle().getPackage());
        install("com.huawei.hwid", 1);
        Intent account = new UrlInfoHandler(login).handle();
        assertEquals("com.huawei.intent.action.QRCODE", account.getAction());
        assertEquals("com.huawei.hwid", account.getPackage());
        assertEquals(login, account.getStringExtra("QRCode_errContent"));

        String shop = "https://m.vmall.com/product/1";
        install("com.vmall.client", 369);
        assertNull(new UrlInfoHandler(shop).handle().getPackage());
        install("com.vmall.client", 370);
        assertEquals("com.vmall.client", new UrlInfoHandler(shop).handle().getPackage());
    }
}
