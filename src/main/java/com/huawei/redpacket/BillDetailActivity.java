/*
 * Shows the details of one payment bill whose fields all arrive as query parameters on the data
 * URI of the launching Intent. onCreate styles the window, inflates the layout and then calls
 * initView, initData and initEvent in that order. initData writes straight into the views that
 * initView looks up, so the lookups must come first. The getAmount, getPaymentMethod and getStatus
 * helpers turn raw parameter strings into display text, and onClick handles the back button and
 * the jump to the detail page.
 */
package com.huawei.redpacket;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.redpacket.utils.RedPktUtil;

import java.util.Locale;

public class BillDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Divisor that turns an amount given in whole cents into yuan, so "1234" becomes 12.34.
     */
    private static final float CENT_TO_YUAN = 100.0f;
    private static final String CURRENCY_CNY = "CNY";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_BANK_NAME = "bankName";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_FROM = "from";
    private static final String KEY_LAST_CARD_NO = "lastCardNo";
    private static final String KEY_PAY_METHOD = "payMethod";
    private static final String KEY_RED_PACKEY_ID = "redPacketId";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SYS_ORDER_NO = "sysOrderNo";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String PAYMENT_METHOD_BALANCE = "BALANCEACCT";
    private static final String PAYMENT_METHOD_BANK = "BANKACCT";
    /**
     * Raw status parameter values; getStatus compares them exactly, so any other value, including
     * null, shows no status.
     */
    private static final String RED_PKT_STATUS_PAYED = "1";
    private static final String RED_PKT_STATUS_REFUND = "2";
    private static final String TAG = BillDetailActivity.class.getSimpleName();
    private TextView mBillDetailAmount;
    private TextView mBillDetailBillNumber;
    private TextView mBillDetailCurrentPayStatus;
    private TextView mBillDetailPayMethod;
    private TextView mBillDetailPayTime;
    private TextView mBillDetailSkipDetail;
    private ImageView mBackBtn;
    private TextView mTitleView;
    /**
     * These defaults hold only until initData runs; getQueryParameter returns null for an absent
     * key, so any of these fields can be null afterwards, which the helpers below check for.
     */
    private String mAmount = "";
    private String mLastCardNo = "";
    private String mPayMethod = "";
    private String mFrom = "";
    private String mCurrency = "";
    private String mBankName = "";
    private String mRedPacketId = "";
    private String mStatus = "";
    private String mTimestamp = "";
    private String mSysOrderNo = "";

    /**
     * Only CNY amounts are rescaled: the string is parsed as whole cents and printed with two
     * decimals in the default locale, so "1234" gives "12.34", or "12,34" where the locale uses a
     * decimal comma. A value that is not a plain integer, such as "12.5", falls into the catch and
     * is shown unchanged, as is an amount in any other currency or a null amount.
     */
    private String getAmount() {
        if ((this.mAmount != null) && (this.mCurrency != null)) {
            if (this.mCurrency.equalsIgnoreCase(CURRENCY_CNY)) {
                try {
                    return String.format(Locale.getDefault(), "%.2f", Float.valueOf(Integer.parseInt(
                        this.mAmount) / CENT_TO_YUAN));
                } catch (NumberFormatException exception) {
                    return this.mAmount;
                }
            }
        }
        return this.mAmount;
    }

    /**
     * Matches the pay method case-insensitively. A bank payment shows the bank name and the card
     * number suffix joined with no separator, so "Bank" and "1234" give "Bank1234"; an unknown or
     * missing method shows nothing.
     */
    private String getPaymentMethod() {
        if ((this.mPayMethod != null) && this.mPayMethod.equalsIgnoreCase(PAYMENT_METHOD_BALANCE)) {
            return getString(R.string.mt_me_my_payment);
        } else if ((this.mPayMethod != null) && this.mPayMethod.equalsIgnoreCase(PAYMENT_METHOD_BANK)) {
            // A missing bankName or lastCardNo is treated as an empty string.
            return ((this.mBankName == null) ? "" : this.mBankName)
                + ((this.mLastCardNo == null) ? "" : this.mLastCardNo);
        }
        return "";
    }

    private String getStatus() {
        if (TextUtils.equals(this.mStatus, RED_PKT_STATUS_PAYED)) {
            return getString(R.string.red_pkt_status_payed);
        } else if (TextUtils.equals(this.mStatus, RED_PKT_STATUS_REFUND)) {
            return getString(R.string.red_pkt_status_refund);
        }
        return "";
    }

    /**
     * Without an Intent or data URI the method returns early and the views keep their layout text.
     * For an opaque URI such as a mailto: one, getQueryParameter throws
     * UnsupportedOperationException, which the catch logs; no view is filled then, because every
     * parameter is read before the first setText.
     */
    private void initData() {
        Intent intent = getIntent();
        if ((intent == null) || (intent.getData() == null)) {
            LogUtils.info(TAG, "The intent is null");
            return;
        }
        Uri uri = intent.getData();
        try {
            this.mSysOrderNo = uri.getQueryParameter(KEY_SYS_ORDER_NO);
            this.mAmount = uri.getQueryParameter(KEY_AMOUNT);
            this.mLastCardNo = uri.getQueryParameter(KEY_LAST_CARD_NO);
            this.mPayMethod = uri.getQueryParameter(KEY_PAY_METHOD);
            this.mFrom = uri.getQueryParameter(KEY_FROM);
            this.mCurrency = uri.getQueryParameter(KEY_CURRENCY);
            this.mBankName = uri.getQueryParameter(KEY_BANK_NAME);
            this.mRedPacketId = uri.getQueryParameter(KEY_RED_PACKEY_ID);
            this.mStatus = uri.getQueryParameter(KEY_STATUS);
            this.mTimestamp = uri.getQueryParameter(KEY_TIMESTAMP);
            LogUtils.info(TAG, "Uri = " + uri.toString());
            this.mBillDetailAmount.setText(getAmount());
            this.mBillDetailPayMethod.setText(getPaymentMethod());
            // RedPktUtil formats the timestamp string with a year.month.day hour:minute:second
            // pattern.
            this.mBillDetailPayTime.setText(RedPktUtil.formatTime(this.mTimestamp,
                "yyyy.MM.dd HH:mm:ss"));
            this.mBillDetailCurrentPayStatus.setText(getStatus());
            this.mBillDetailBillNumber.setText(this.mSysOrderNo);
        } catch (UnsupportedOperationException exception) {
            LogUtils.error(TAG, "uri is invalid, find UnsupportedOperationException.");
        }
    }

    /**
     * Makes the activity itself the back button's click handler, so taps reach onClick.
     */
    private void initEvent() {
        this.mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        this.mBackBtn = (ImageView) findViewById(R.id.toolbar_back_header);
        this.mBackBtn.setContentDescription(getResources().getText(R.string.up_navigation));
        this.mTitleView = (TextView) findViewById(R.id.toolbar_title_header);
        this.mTitleView.setText(R.string.payment_detail);
        this.mTitleView.setAlpha(1.0f);

        this.mBillDetailAmount = (TextView) findViewById(R.id.bill_detail_amount);
        this.mBillDetailCurrentPayStatus = (TextView) findViewById(R.id.bill_detail_current_pay_status);
        this.mBillDetailSkipDetail = (TextView) findViewById(R.id.bill_detail_skip_detail);
        this.mBillDetailPayTime = (TextView) findViewById(R.id.bill_detail_pay_time);
        this.mBillDetailPayMethod = (TextView) findViewById(R.id.bill_detail_pay_method);
        this.mBillDetailBillNumber = (TextView) findViewById(R.id.bill_detail_bill_number);
    }

    /**
     * Dispatches by view id. The back button behaves like the system back key. The skip detail
     * view opens the detail page with a Bundle that carries only the red packet id parsed in
     * initData, which may be null or empty. Any other id is only logged.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            LogUtils.error(TAG, "view is null");
            return;
        }
        int id = view.getId();
        if (id == R.id.toolbar_back_header) {
            onBackPressed();
        } else if (id == R.id.bill_detail_skip_detail) {
            Bundle data = new Bundle();
            data.putString(KEY_RED_PACKEY_ID, this.mRedPacketId);
            RedPktUtil.startDetailPage(data);
            LogUtils.info(TAG, "You should skip to detailPage");
        } else {
            LogUtils.info(TAG, "invalid id:" + id);
        }
    }

    /**
     * Updates this activity's resources through LanguageInstallHelper first, and only then lets
     * the superclass process the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The status and navigation bars both get the sub-background colour from the current theme
     * before the layout is set. The fixed code passed to RedPktUtil.haReportEvent is reported each
     * time the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(com.huawei.hiuikit.R.color.emui_color_subbg,
            getTheme()));
        getWindow().setNavigationBarColor(getResources().getColor(com.huawei.hiuikit.R.color.emui_color_subbg,
            getTheme()));
        LoginUtils.setImmersive(this);
        setContentView(R.layout.activity_bill_detail);
        initView();
        initData();
        initEvent();
        RedPktUtil.haReportEvent("5539");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds nothing to the saved state; after recreation onCreate reads every field again from the
     * Intent returned by getIntent.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
