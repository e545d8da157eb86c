/*
 * Shows the third-party SDK privacy statement for the location provider. onCreate reads two intent
 * extras: a flag that picks one of two map SDK name strings, and the provider URL. initViews then
 * sets the update-time text and calls initContent. initContent loads an HTML template, fills it
 * with the SDK name and the URL, and renders it into privacy_statement. onNewIntent renders the
 * page again from the values stored in the fields.
 */
package com.huawei.meetime.privacy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.meetime.R;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * 当前地址SDK名称界面
 */
public class LocationThirdPartySdkListActivity extends ThirdPartySdkListActivity {
    private static final String TAG = LocationThirdPartySdkListActivity.class.getSimpleName();

    private static final int PRIVACY_NUM_YEAR = 2021;

    private static final int PRIVACY_NUM_MONTH = 07;

    private static final int PRIVACY_NUM_DAY = 30;

    private static final String SDK_NAME_WEB = "%$s";

    /**
     * Set once in onCreate from the boolean extra, false when absent; picks which SDK name string
     * is inserted.
     */
    private boolean isBaiduLocation;

    private String locationProviderUrl;

    private void initContent() {
        TextView textStatement = findViewById(R.id.privacy_statement);
        // Template text comes from an HTML asset under "voiptermschina/".
        String third_party_sdk_content = TermUtils.getStringFromHtmlFile(this, TermUtils.getAssetPath(
                this, "voiptermschina/", "hicall_location_third_party_sdk_list.html"));
        String sdkName = isBaiduLocation ? getString(R.string.baidu_map_sdk)
                : getString(R.string.autonavi_map_sdk);
        try {
            // Arguments fill the specifiers in order: the SDK name, then the URL twice.
            // Locale.ENGLISH keeps formatting independent of the device locale. On a specifier
            // mismatch the error is logged and the unformatted template is shown.
            third_party_sdk_content = String.format(Locale.ENGLISH, third_party_sdk_content, sdkName, locationProviderUrl,
                    locationProviderUrl);
        } catch (IllegalFormatException ex) {
            LogUtils.error(TAG, "string format error");
        }

        Spanned spanAboutMessage;
        // The separator flags make block elements end with a single line break instead of a blank
        // line.
        spanAboutMessage = Html.fromHtml(third_party_sdk_content,
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                        | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                        | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE);
        final SpannableString styledText = new SpannableString(spanAboutMessage);
        textStatement.setText(styledText);
        // Outside OOBE, LinkMovementMethod makes links tappable; during OOBE they are only
        // colored.
        if (!CaasUtil.isFromOobe(this)) {
            textStatement.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textStatement.setLinkTextColor(getColor(R.color.hi_meetime_settings_sync_color));
        }
    }

    private void initViews() {
        mUpdateTimeTextView.setText(
                getString(R.string.hicall_privacy_update_time, getUpdateTime(PRIVACY_NUM_YEAR, PRIVACY_NUM_MONTH,
                        PRIVACY_NUM_DAY)));
        initContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Extras are read after super.onCreate and before initViews, which needs them.
        isBaiduLocation = IntentHelper.getBooleanExtra(getIntent(), "is_baidu_provider_type", false);
        locationProviderUrl = IntentHelper.getStringExtra(getIntent(), "location_provider_url");
        initViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Extras from the new intent are not read here, so the page uses the values stored in
        // onCreate.
        initViews();
    }
}
