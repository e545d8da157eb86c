/*
 * Shows a screen asking the user to open a wallet account. HwWallet.registerWallet starts it when
 * no faPage is given and passes the guide flag in the isWalletForGuide extra. The authorize button
 * starts the wallet's create-account action for a result under request code 301. onActivityResult
 * turns a success or already-registered code into this activity's own result and finishes. The
 * back button sets a cancel result before leaving. The static accessors give the click listener
 * and outside callers access to the private views, the guide flag and setToResult.
 */
package com.huawei.redpacket.hwwallet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.redpacket.utils.RedPktUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * Open Wallet id page activity
 *
 */
public class IdActivity extends BaseAppCompatActivity {
    /**
     * column 2
     */
    private static final int COLUMN_2 = 2;
    private static final String TAG = IdActivity.class.getSimpleName();
    private static final String WALLET_ACTION = "com.huawei.petalpay.intent.action.create.account";
    private static final String WALLET_PACKAGE = "com.huawei.wallet";
    private static final String WALLET_PARAM_BACK = "isBack";
    private static final String WALLET_PARAM_GUIDE = "isNeedGuide";
    /**
     * Integer forms of HwWallet's result strings "0", "1" and "5", compared against the resultCode
     * the wallet activity returns.
     */
    private static final int WALLET_RESULT_CANCEL = 0;
    private static final int WALLET_RESULT_OK = 1;
    private static final int WALLET_RESULT_REGISTERED = 5;
    /**
     * Request code for the wallet launch, checked in onActivityResult; the 300 below is instead
     * written into the result extras as resultCode.
     */
    private static final int WALLET_ACTIVITY_RESULT = 301;
    private static final int WALLET_ACTIVITY_RESULT_TO_FA = 300;
    /**
     * Number of layout columns the authorize button spans; COLUMN_2 is the number of gutters added
     * to that width.
     */
    private static final int BTN_COLUMN_WIDTH = 2;
    private ImageView mBtnBack;
    private HwButton mBtnAuthorize;
    /**
     * Defaults to true and stays true if the launching intent lacks the isWalletForGuide extra.
     */
    private boolean mForGuide = true;

    /**
     * getLogTag
     *
     * @return TAG
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * getBtnAuthorize
     *
     * @param idActivity idActivity
     * @return Authorize HwButton button
     */
    public static HwButton getBtnAuthorize(IdActivity idActivity) {
        return idActivity.mBtnAuthorize;
    }

    /**
     * getBtnBack
     *
     * @param idActivity idActivity
     * @return Back ImageView button
     */
    public static ImageView getBtnBack(IdActivity idActivity) {
        return idActivity.mBtnBack;
    }

    /**
     * isForGuide
     *
     * @param idActivity idActivity
     * @return is for guide
     */
    public static boolean isForGuide(IdActivity idActivity) {
        return idActivity.mForGuide;
    }

    /**
     * applyResult
     *
     * @param idActivity idActivity
     * @param result     result of id
     */
    public static void applyResult(IdActivity idActivity, int result) {
        // Lets the click listener, or any caller holding the activity, set the result without
        // reaching the private method.
        idActivity.setToResult(result);
    }

    private void setToResult(int result) {
        Intent intent = new Intent();
        // The activity result code is the wallet code itself, while the extras carry the fixed 300
        // and the code as text; for result 5 the caller gets code 5 with resultCode=300 and
        // resultCodeStr="5".
        intent.putExtra("resultCode", WALLET_ACTIVITY_RESULT_TO_FA);
        intent.putExtra("resultCodeStr", "" + result);
        setResult(result, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only the wallet request is handled; other request codes just pass through to super.
        if (requestCode == WALLET_ACTIVITY_RESULT) {
            // Only a fresh account opening (1) is reported as event 5543; an already registered
            // account (5) is not.
            if (resultCode == WALLET_RESULT_OK) {
                RedPktUtil.haReportEvent("5543");
            }
            // when back from WalletApk, set view mBtnAuthorize click
            mBtnAuthorize.setEnabled(true);

            // WALLET_RESULT_OK and WALLET_RESULT_REGISTERED
            // get result, return data and finish page
            if (resultCode == WALLET_RESULT_OK || resultCode == WALLET_RESULT_REGISTERED) {
                // back to fa
                setToResult(resultCode);
                finish();
            } else {
                // Any other code, including cancel (0), keeps the page open with the authorize
                // button enabled and reports exception 1466 with the request code.
                RedPktUtil.haReportException("1466", requestCode, "", 0L);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(this.getColor(R.color.emui_color_bg));
        Intent intent = getIntent();
        this.mForGuide = IntentHelper.getBooleanExtra(intent, "isWalletForGuide", true);

        setContentView(com.huawei.redpacket.R.layout.activity_id);
        // find view
        mBtnBack = findViewById(com.huawei.redpacket.R.id.toolbar_back_header);
        mBtnBack.setContentDescription(getResources().getText(com.huawei.redpacket.R.string.up_navigation));
        mBtnAuthorize = findViewById(com.huawei.redpacket.R.id.authorize);

        // set listener
        mBtnBack.setOnClickListener(mClickListener);
        mBtnAuthorize.setOnClickListener(mClickListener);

        // adapt screen, set view width
        Context context = this;
        // Button width is two layout columns plus two gutters; with a two-column width of 300 px
        // and a 24 px gutter it becomes 300 + 24 * 2 = 348 px.
        int columnsWidth = UiUtils.getColumnsWidth(context, BTN_COLUMN_WIDTH);
        int gutterWidth = ColumnSystemApi.create().getGutterWidth(context);
        mBtnAuthorize.setWidth(columnsWidth + gutterWidth * COLUMN_2);
    }

    /**
     * Shared by both buttons; onNormalClick tells them apart by view id, and onDuplicateClick only
     * logs.
     */
    private NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
            LogUtils.info(TAG, "DuplicateClick");
        }

        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                LogUtils.error(TAG, "view is null");
                return;
            }
            if (view.getId() == mBtnBack.getId()) {
                // when mBtnBack clicked, notify FA of failure
                LogUtils.info(TAG, "on view mBtnBack. notify FA to be failed");
                RedPktUtil.haReportEvent("5526");
                // The cancel result is set before onBackPressed finishes the activity, since a
                // result set after finishing does not reach the caller.
                applyResult(IdActivity.this, WALLET_RESULT_CANCEL);
                onBackPressed();
            } else if (view.getId() == mBtnAuthorize.getId()) {
                // when mBtnAuthorize clicked. start wallet
                LogUtils.info(TAG, "on view mBtnAuthorize. start wallet");
                RedPktUtil.haReportEvent("5527");
                Intent walletIntent = new Intent();
                // The intent names the wallet package and action rather than a class; isBack is
                // always true and isNeedGuide carries the flag read in onCreate.
                walletIntent.setPackage(WALLET_PACKAGE);
                walletIntent.setAction(WALLET_ACTION);
                walletIntent.putExtra(WALLET_PARAM_BACK, true);
                walletIntent.putExtra(WALLET_PARAM_GUIDE, isForGuide(IdActivity.this));
                // the wallet result comes back in onActivityResult
                ActivityHelper.startActivityForResult(IdActivity.this, walletIntent, WALLET_ACTIVITY_RESULT);
            } else {
                LogUtils.info(TAG, "do nothing..");
            }
        }
    };

    /**
     * These overrides only delegate to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }
}
