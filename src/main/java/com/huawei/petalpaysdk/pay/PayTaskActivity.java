/*
 * Runs one checkout flow. It reads the order, withhold id, scene type and observer key from the
 * launching intent, or from saved state after the activity is recreated. On a fresh launch it
 * checks whether the installed payment app meets the scene's level, then asks PayServiceManager to
 * start the business, passing this activity's handler. ActivityHandler turns the service reply
 * into an explicit launch under request code 1234 (pay) or 1235 (withhold), and onActivityResult
 * parses the returned JSON and hands it to PayManager under observerKey before finishing. Failures
 * report code "-1"; a cancelled upgrade or a service disconnect reports "30000".
 */
package com.huawei.petalpaysdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.json.JsonSanitizer;
import com.huawei.petalpay.aidl.PayState;
import com.huawei.petalpaycheckoutsdk.R;
import com.huawei.petalpaysdk.PayTaskDialogListener;
import com.huawei.petalpaysdk.IntentParams;
import com.huawei.petalpaysdk.LogUtil;
import com.huawei.petalpaysdk.MapTypeToken;
import com.huawei.petalpaysdk.PayRequestBuilder;
import com.huawei.petalpaysdk.PayResultListener;
import com.huawei.petalpaysdk.PayServiceManager;
import com.huawei.petalpaysdk.PayUtils;
import com.huawei.petalpaysdk.BundleWrapper;
import com.huawei.petalpaysdk.UpgradeDialog;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.entity.withhold.WithholdResult;
import com.huawei.petalpaysdk.webpay.PayWebviewActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayTaskActivity extends Activity {
    public static final String KEY_RESULT_LISTENER = "ResultListener";

    private static final String TAG = "PayTaskActivity";

    public static final String KEY_CACHE_DATA = "key_cache_data";

    public static final int HANDLER_EVENT_SERVICE_DISCONNECT_CODE = 102;

    public String order;

    public String signWithholdId;

    public String sceneType;

    public String observerKey;

    public String thirdPayType;

    /**
     * The handler keeps only a weak reference to this activity, so queued service messages do not
     * hold a finished activity in memory; onCreate shares it with PayServiceManager.
     */
    public ActivityHandler handler = new ActivityHandler(this);

    // 重试次数
    public volatile AtomicInteger retryCount = new AtomicInteger(6);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBar();

        LogUtil.info(TAG, "onCreate", false);
        // The handler is registered before checkSDKLevel can call startBusiness, so replies reach
        // this instance; a recreated activity re-registers its own handler here.
        PayServiceManager.getInstance().handler = handler;

        if (savedInstanceState == null) {
            Intent intent = new IntentParams(getIntent());
            order = intent.getStringExtra("order");
            signWithholdId = intent.getStringExtra("signWithhold");
            sceneType = intent.getStringExtra("sceneType");
            observerKey = intent.getStringExtra("observerKey");
            thirdPayType = intent.getStringExtra("thirdPayType");
            // Only a fresh launch checks the level and starts the business; a restored instance
            // keeps its fields and waits for the pending onActivityResult instead.
            checkSDKLevel(sceneType);
        } else {
            BundleWrapper bundleWrapper = new BundleWrapper(savedInstanceState);
            order = bundleWrapper.getString("order");
            signWithholdId = bundleWrapper.getString("signWithhold");
            sceneType = bundleWrapper.getString("sceneType");
            observerKey = bundleWrapper.getString("observerKey");
            thirdPayType = bundleWrapper.getString("thirdPayType");

            // 如果缓存为空，则需要保存传入的
            if (PayManager.getInstance().getResultListener(observerKey) == null) {
                Parcelable parcelable = bundleWrapper.getParcelable("ResultListener");
                if (!(parcelable instanceof PayResultListener)) {
                    LogUtil.error(TAG, "getParcelable but resultListener is null", null, false);
                    finish();
                } else {
                    PayResultListener payResultListener = (PayResultListener) parcelable;
                    Reference<Thread> threadWeakReference = payResultListener.mThreadWeakReference;
                    // A Reference to a thread is not restored from the parcel, so the thread is
                    // found again by its saved id; it must still be alive and in a state
                    // PayUtils.isWaitingState accepts, otherwise the activity just finishes
                    // without notifying.
                    if (threadWeakReference == null || threadWeakReference.get() == null) {
                        Thread cpCurrentPayThread = findCpCurrentPayThread(payResultListener.mThreadId);
                        if (cpCurrentPayThread == null) {
                            LogUtil.error(TAG, "cpCurrentPayThread is null", null, false);
                            finish();
                            return;
                        }
                        if (!PayUtils.isWaitingState(cpCurrentPayThread.getState())) {
                            LogUtil.error(TAG, "cpCurrentPayThread is not waiting state", null, false);
                            finish();
                            return;
                        }
                        payResultListener.setThread(cpCurrentPayThread);
                    }
                    PayManager.getInstance().putResultListener(observerKey, payResultListener);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setStatusBar() {
        // Lays content out behind a transparent status bar. Each setSystemUiVisibility call
        // replaces the whole flag set, so the flags from the later call are the ones in effect.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Scans every live thread for a matching id and returns null once that thread has ended; the
     * cost grows with the number of threads in the process.
     */
    public Thread findCpCurrentPayThread(long threadId) {
        LogUtil.info(TAG, "findCpCurrentPayThread", false);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getId() == threadId) {
                return thread;
            }
        }
        LogUtil.info(TAG, "findCpCurrentPayThread return null", false);
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The required level is chosen from the field this.sceneType; the parameter is used only for
     * the COLLECTION comparison below.
     */
    public void checkSDKLevel(String sceneType) {
        LogUtil.info(TAG, "getRequireLevel sceneType is " + this.sceneType, false);

        // A switch on a null String throws NullPointerException, so null or empty becomes "",
        // which falls to the default level 2; for example "REDPACK_SND" needs 5 and "ISV_WITHHOLD"
        // needs 7.
        if (TextUtils.isEmpty(this.sceneType)) {
            this.sceneType = "";
        }
        int requireLevel;
        switch (this.sceneType) {
        case "AGMT_WITHHOLD":
        case "THIRD_PAY_COLLECTION":
            requireLevel = 4;
            break;
        case "REDPACK_SND":
            requireLevel = 5;
            break;
        case "ISV_WITHHOLD":
            requireLevel = 7;
            break;
        case "WITHHOLD_ORDER":
        case "ISV_WITHHOLD_ORDER":
            requireLevel = 6;
            break;
        default:
            requireLevel = 2;
            break;
        }

        // The state is branched on by ordinal: 1 to 3 lead to the install or upgrade path, 4 is an
        // internal error, and any other ordinal proceeds to the business call.
        Enum packageStates = PayManager.getInstance().getPackageState(this, requireLevel);
        if (packageStates == null) {
            LogUtil.error(TAG, "packageStates is null", null, false);
            exitWithFailure();
            return;
        }
        int ordinal = packageStates.ordinal();
        if (ordinal == 1 || ordinal == 2 || ordinal == 3) {
            LogUtil.info(TAG, "wallet apk states is " + packageStates.toString(), false);
            // A collection order does not wait for an install; it goes to the web checkout under
            // request 1234, so its result is parsed as a PayResult like the native pay path.
            if ("COLLECTION".equals(sceneType)) {
                // 若是收款需要逃生到H5收银台
                Intent intent = new Intent(this, PayWebviewActivity.class);
                intent.putExtra("order", order);
                intent.putExtra("observerKey", observerKey);
                startActivityForResult(intent, 1234);
            } else {
                UpgradeDialog installDialog = new UpgradeDialog(this);
                LogUtil.info(TAG, "enter showDialog", false);

                boolean isUpgrade = false;
                // NEED_UPDATE and NOT_SUPPORT pick the upgrade message and button; any other state
                // in this branch picks the install texts. The negative button text is the same for
                // both.
                if (PayManager.PackageStates.NEED_UPDATE.equals(packageStates) || PayManager.PackageStates.NOT_SUPPORT.equals(packageStates)) {
                    isUpgrade = true;
                }
                int id = isUpgrade ? R.string.petalpaysdk_upgrade_dialog_desc : R.string.petalpaysdk_install_dialog_desc;
                installDialog.message = installDialog.getContext().getResources().getString(id);

                id = isUpgrade ? R.string.petalpaysdk_upgrade_dialog_positive : R.string.petalpaysdk_install_dialog_positive;
                installDialog.positiveText = installDialog.getContext().getResources().getString(id);

                id = R.string.petalpaysdk_upgrade_dialog_passive;
                installDialog.negativeText = installDialog.getContext().getResources().getString(id);
                installDialog.listener = new PayTaskDialogListener(this, installDialog);
                installDialog.show();
            }
        } else if (ordinal == 4) {
            LogUtil.error(TAG, "inner error and pay failed", null, false);
            exitWithFailure();
        } else {
            handleBusiness();
        }
    }

    /**
     * The 100 and 101 codes passed here match the msg.what values that ActivityHandler maps to
     * request codes 1234 and 1235.
     */
    public final void handleBusiness() {
        LogUtil.info(TAG, "handleBusiness sceneType is " + sceneType, false);

        // After checkSDKLevel has turned a missing scene into "", that empty value lands here and
        // becomes COLLECTION.
        if (TextUtils.isEmpty(sceneType)) {
            LogUtil.error(TAG, "sceneType is empty", null, false);
            sceneType = "COLLECTION";
        }

        switch (sceneType) {
        case "WITHHOLD_ORDER":
            LogUtil.info(TAG, "handleBusiness startWithholdOrder", false);
            // Withhold orders pass the order and code 100, so their result comes back through the
            // PayResult branch rather than the withhold one.
            PayServiceManager.getInstance().startBusiness(order, "WITHHOLD_ORDER", 100, handler);
            break;
        case "ISV_WITHHOLD_ORDER":
            LogUtil.info(TAG, "handleBusiness startIsvWithholdOrder", false);
            PayServiceManager.getInstance().startBusiness(order, "ISV_WITHHOLD_ORDER", 100, handler);
            break;
        case "ISV_WITHHOLD":
            LogUtil.info(TAG, "handleBusiness startIsvWithhold", false);
            // Withhold signing scenes send signWithholdId instead of order, with code 101.
            PayServiceManager.getInstance().startBusiness(signWithholdId, "ISV_WITHHOLD", 101, handler);
            break;
        case "AGMT_WITHHOLD":
            LogUtil.info(TAG, "handleBusiness signWithhold", false);
            PayServiceManager.getInstance().startBusiness(signWithholdId, "AGMT_WITHHOLD", 101, handler);
            break;
        case "REDPACK_SND":
            LogUtil.info(TAG, "handleBusiness startPayForRedPacket", false);
            PayServiceManager.getInstance().startBusiness(order, "REDPACK_SND", 100, handler);
            break;
        case "THIRD_PAY_COLLECTION":
            LogUtil.info(TAG, "handleBusiness startThirdPay", false);
            PayServiceManager.getInstance().startBusiness(order, "THIRD_PAY_COLLECTION", 100, handler);
            break;
        case "COLLECTION":
        default:
            LogUtil.info(TAG, "handleBusiness startPay", false);
            PayServiceManager.getInstance().startBusiness(order, "COLLECTION", 100, handler);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode, false);

        if (1234 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null || data.getExtras() == null) {
                LogUtil.error(TAG, "data or bundle is null onActivityResult", null, false);
                exitWithFailure();
                return;
            }
            String bundleInfo = new BundleWrapper(data.getExtras()).getString("PayResult");
            PayResult payResult = new PayResult();
            // A missing string or a parse error still delivers the empty PayResult created above
            // rather than a failure code.
            if (!TextUtils.isEmpty(bundleInfo)) {
                Gson gson = new Gson();
                try {
                    // JsonSanitizer rewrites the string into well-formed JSON before Gson maps it
                    // onto PayResult.
                    payResult = gson.fromJson(JsonSanitizer.sanitize(bundleInfo), PayResult.class);
                } catch (Exception e) {
                    LogUtil.error(TAG, "payResult json exception", null, false);
                }
            }
            notifyResult(payResult);
            finish();
            return;
        }

        if (1235 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null || data.getExtras() == null) {
                LogUtil.error(TAG, "data or bundle is null onActivityResult", null, false);
                exitWithFailure();
                return;
            }
            String bundleInfo = new BundleWrapper(data.getExtras()).getString("WithholdResult");
            WithholdResult withholdResult = new WithholdResult();
            if (!TextUtils.isEmpty(bundleInfo)) {
                Gson gson = new Gson();
                try {
                    withholdResult = gson.fromJson(JsonSanitizer.sanitize(bundleInfo), WithholdResult.class);
                } catch (Exception e) {
                    LogUtil.error(TAG, "WithholdResult json exception", null, false);
                }
            }
            notifyResult(withholdResult);
            finish();
            return;
        }

        if (5678 == requestCode) {
            LogUtil.info(TAG, "install return and check api level", false);
            // Re-running the check either starts the business now that the app is present or shows
            // the dialog again.
            checkSDKLevel(sceneType);
            return;
        }

        exitWithFailure();
    }

    @Override
    public void finish() {
        // Any Throwable from super.finish is logged and swallowed, so the result paths that end
        // with finish do not crash the caller's process.
        try {
            super.finish();
        } catch (Throwable throwable) {
            LogUtil.error(TAG, "exception or error occur : " + throwable.getClass().getSimpleName(), null, false);
        }
        // Passing 0 for both animations closes this activity with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "onDestroy->", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause->", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume->", false);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info(TAG, "onStop->", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.info(TAG, "onSaveInstanceState", false);
        outState.putString("order", order);
        outState.putString("signWithhold", signWithholdId);
        outState.putString("sceneType", sceneType);
        outState.putString("observerKey", observerKey);
        outState.putString("thirdPayType", thirdPayType);
        outState.putParcelable("ResultListener", PayManager.getInstance().getResultListener(observerKey));
        super.onSaveInstanceState(outState);
    }

    /**
     * Static entry point that opens the app store detail page through the instance method.
     */
    public static void launchAppMarket(PayTaskActivity activity) {
        activity.openAppMarketDetail();
    }

    /**
     * Opens the app store detail page for the wallet package under request 5678, so returning
     * re-runs checkSDKLevel. If no activity handles that intent, a web page built by
     * PayRequestBuilder for "updateWallet" is opened instead and the flow ends with "-1".
     */
    public final void openAppMarketDetail() {
        try {
            Intent intent = new IntentParams(new Intent());
            intent.setPackage("com.huawei.appmarket");
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("APP_PACKAGENAME", "com.huawei.wallet");
            intent.putExtras(bundle);
            startActivityForResult(intent, 5678);
        } catch (ActivityNotFoundException exception) {
            Gson gson = new GsonBuilder().create();
            String url = PayRequestBuilder.getInstance().buildUrl(gson, this, "updateWallet");
            Uri uri = Uri.parse(url);
            startActivity(new Intent("android.intent.action.VIEW", uri));
            exitWithFailure();
        }
    }

    /**
     * The result type follows the same scene split as createResult: AGMT_WITHHOLD and ISV_WITHHOLD
     * get a WithholdResult, every other scene a PayResult; both carry code "30000" and a cancel
     * message.
     */
    public static void onUpgradeCanceled(PayTaskActivity activity) {
        Object result;
        if ("AGMT_WITHHOLD".equals(activity.sceneType) || "ISV_WITHHOLD".equals(activity.sceneType)) {
            WithholdResult withholdResult = new WithholdResult();
            withholdResult.setReturnCode("30000");
            withholdResult.setReturnMsg("user cancel upgrade wallet apk, return");
            result = withholdResult;
        } else {
            PayResult payResult = new PayResult();
            payResult.setReturnCode("30000");
            payResult.setReturnMsg("user cancel upgrade wallet apk, return");
            result = payResult;
        }
        activity.notifyResult(result);
        activity.finish();
    }

    public static void handleServiceDisconnect(PayTaskActivity activity) {
        activity.exitOnServiceDisconnect();
    }

    /**
     * Reports "30000" without a message, using createResult to pick the result type.
     */
    public final void exitOnServiceDisconnect() {
        LogUtil.info(TAG, "exitOnServiceDisconnect", false);
        notifyResult(createResult("30000"));
        finish();
    }

    /**
     * Maps msg.what 100 to request 1234 and 101 to 1235 and forwards both to performPay; 102 means
     * the service disconnected, and any other code is ignored.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<PayTaskActivity> activityRef;

        public ActivityHandler(PayTaskActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayTaskActivity activity = this.activityRef.get();
            // The activity may already be collected; the message is then dropped and no result is
            // reported from here.
            if (activity == null) {
                PayUtils.logMessage("activity is null", false);
                return;
            }
            int requestCode;
            if (100 == msg.what) {
                requestCode = 1234;
            } else {
                if (101 == msg.what) {
                    requestCode = 1235;
                } else {
                    if (msg.what == 102) {
                        handleServiceDisconnect(activity);
                    }
                    return;
                }
            }
            performPayStatic(activity, msg, requestCode);
        }
    }

    public static void performPayStatic(PayTaskActivity activity, Message msg, int requestCode) {
        activity.performPay(msg, requestCode);
    }

    /**
     * A reply counts as success only when msg.obj is a PayState whose status code is "0" and whose
     * sysInfo is not empty; anything else either retries the business call or fails.
     */
    public final void performPay(Message msg, int requestCode) {
        LogUtil.info(TAG, "performPay", false);

        if (!(msg.obj instanceof PayState)) {
            LogUtil.error(TAG, "msg.obj is null", null, false);
            exitWithFailure();
            return;
        }

        PayState payState = (PayState) msg.obj;
        if (!"0".equals(payState.getStatusCode()) || TextUtils.isEmpty(payState.getSysInfo())) {
            LogUtil.error(TAG, "PayState failed", null, false);

            // getAndDecrement compares the value before decrementing. Starting from 6, failures
            // seeing 6 down to 1 each retry, so six retries happen and the seventh failure, seeing
            // 0, exits with "-1".
            if (retryCount.getAndDecrement() > 0) {
                LogUtil.info(TAG, "retryCount " + retryCount.get(), false);
                handleBusiness();
            } else {
                LogUtil.error(TAG, "retry failed and exit", null, false);
                exitWithFailure();
            }
            return;
        }

        LogUtil.info(TAG, "PayState success", false);

        String sysInfo = payState.getSysInfo();
        try {
            // sysInfo carries action_name and package_name, which build an explicit intent; the
            // cache_data entry and thirdPayType are passed through unchanged, and requestCode
            // routes the answer to the matching onActivityResult branch.
            Map<String, String> map = parseSysInfo(sysInfo);
            String actionName = map.get("action_name");
            String packageName = map.get("package_name");
            if (TextUtils.isEmpty(actionName) || TextUtils.isEmpty(packageName)) {
                LogUtil.error(TAG, "actionName or packageName is null", null, false);
                exitWithFailure();
                return;
            }
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setAction(actionName);
            intent.putExtra(KEY_CACHE_DATA, map.get(KEY_CACHE_DATA));
            intent.putExtra("thirdPayType", thirdPayType);

            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            LogUtil.error(TAG, "startActivityForResult Exception", null, false);
            exitWithFailure();
        }
    }

    /**
     * Never returns null: empty input, a parse error or a JSON null all yield an empty map. For
     * example '{"action_name":"a","package_name":"p"}' yields two entries.
     */
    public final Map<String, String> parseSysInfo(String sysInfo) {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(sysInfo)) {
            LogUtil.error(TAG, "empty sysInfo", null, false);
            return map;
        }
        try {
            map = gson.fromJson(JsonSanitizer.sanitize(sysInfo), new MapTypeToken().getType());
        } catch (Throwable throwable) {
            LogUtil.error(TAG, "throwable occur", null, false);
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Example: with sceneType "ISV_WITHHOLD", createResult("-1") gives a WithholdResult with code
     * "-1"; with "WITHHOLD_ORDER" it gives a PayResult.
     */
    public final Object createResult(String returnCode) {
        Object result;
        if ("AGMT_WITHHOLD".equals(sceneType) || "ISV_WITHHOLD".equals(sceneType)) {
            WithholdResult withholdResult = new WithholdResult();
            withholdResult.setReturnCode(returnCode);
            result = withholdResult;
        } else {
            PayResult payResult = new PayResult();
            payResult.setReturnCode(returnCode);
            result = payResult;
        }
        return result;
    }

    /**
     * The result is sent before finish, so the listener hears the failure even if finish throws.
     */
    public final void exitWithFailure() {
        notifyResult(createResult("-1"));
        finish();
    }

    /**
     * The result goes to whichever listener PayManager holds for observerKey, the key under which
     * onCreate restores a saved listener.
     */
    public final void notifyResult(Object result) {
        PayManager.getInstance().notifyResult(observerKey, result);
    }
}
