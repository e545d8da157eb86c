/*
 * Runs pay, withhold and red-packet flows by launching PayTaskActivity and blocking the calling
 * thread until a result comes back. Each task makes a listener key and registers a
 * PayResultListener under it with PayManager. It then starts the activity on the UI thread with
 * that key in the intent, and parks until the listener stores the result in this object's fields
 * and records the key as notified. Support checks map each business to a package-check level in
 * PayManager. checkPayEnv asks the pay service for the supported third-party list and turns the
 * answer into a per-type status map.
 */
package com.huawei.petalpaysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.petalpay.aidl.PetalPayReq;
import com.huawei.petalpaysdk.BundleWrapper;
import com.huawei.petalpaysdk.LogUtil;
import com.huawei.petalpaysdk.PayResultListener;
import com.huawei.petalpaysdk.PayServiceManager;
import com.huawei.petalpaysdk.PayUtils;
import com.huawei.petalpaysdk.entity.Constants;
import com.huawei.petalpaysdk.entity.callback.PayEnvStatusCallback;
import com.huawei.petalpaysdk.entity.callback.ResultCallback;
import com.huawei.petalpaysdk.entity.pay.PayEnvStatus;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.entity.withhold.WithholdResult;
import com.huawei.petalpaysdk.pay.PayManager;
import com.huawei.petalpaysdk.pay.PayTaskActivity;

import java.lang.ref.Reference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

/**
 * PayApi实现类
 *
 */
public class PayApiImpl implements PayApi {
    public static final String TAG = "PayApiImpl";

    /**
     * Intent传递的业务类型key
     */
    public static final String KEY_SCENE_TYPE = "sceneType";

    /**
     * Intent传递的结果监听器key
     */
    public static final String LISTENER_KEY = "observerKey";

    /**
     * 支持的三方支付列表
     */
    public static final String KEY_SUPPORT_THIRD_PAY_LIST = "thirdPayList";

    /**
     * 三方支付类型
     */
    public static final String THIRD_PAY_TYPE = "thirdPayType";

    /**
     * thread等待最大时间，单位ns
     */
    public static final long MAX_WAIT_TIME = 30 * 60 * 1000 * 1000000L;

    // -- 订单字符串校验时使用的业务类型
    /**
     * 收款
     */
    private static final String PAY_UID = "0";

    /**
     * 有商品的协议代扣
     */
    private static final String WITHHOLD_UID = "1";

    /**
     * 协议代扣: AGMT_WITHHOLD
     * 有商品的协议代扣: WITHHOLD_ORDER
     * isv商户渠道代扣: ISV_WITHHOLD
     * isv有商品的代扣: ISV_WITHHOLD_ORDER
     */
    private static final String AGMT_WITHHOLD = "AGMT_WITHHOLD";
    /**
     * Besides being sceneType extras, WITHHOLD_ORDER and ISV_WITHHOLD_ORDER are also accepted as
     * businessType values by isSupportWithhold.
     */
    private static final String WITHHOLD_ORDER = "WITHHOLD_ORDER";
    private static final String ISV_WITHHOLD = "ISV_WITHHOLD";
    private static final String ISV_WITHHOLD_ORDER = "ISV_WITHHOLD_ORDER";

    /**
     * 收款: COLLECTION
     */
    private static final String COLLECTION = "COLLECTION";

    /**
     * 收红包: REDPACK_SND
     */
    private static final String REDPACK_SND = "REDPACK_SND";

    // 第三方支付: THIRD_PAY_COLLECTION
    private static final String THIRD_PAY_COLLECTION = "THIRD_PAY_COLLECTION";

    // 由结果监听器回写的支付结果与代扣结果
    public PayResult payResult;
    /**
     * payResult and this field are reset at the start of a task and written by the listener from
     * another thread; every call on this instance shares them.
     */
    public WithholdResult withholdResult;
    /**
     * Used to start PayTaskActivity, to post work to the UI thread and as the context for package
     * checks.
     */
    public Activity mActivity;
    /**
     * Supplies the random suffix of each listener key.
     */
    public final SecureRandom mSecureRandom;
    /**
     * Key of the last listener that delivered a result; awaitResult compares its own key against
     * it.
     */
    private volatile String mNotifiedKey;

    /***
     *
     * @param orderStr 订单信息的加签字符串
     * @param sceneType 调起支付，代扣，收红包SDK的业务类型
     * @return 同步阻塞返回支付结果
     */
    private PayResult startTaskActivity(String orderStr, String sceneType) {
        // Overload used by every flow except thirdPay, so the third-party extra is null.
        return startTaskActivity(orderStr, sceneType, null);
    }

    /**
     * A repeated call, as PayUtils judges it, returns code 30010 at once, with no listener and no
     * activity.
     */
    private PayResult startTaskActivity(String orderStr, String sceneType, String thirdPayType) {
        LogUtil.info(TAG, "startTaskActivity currentThread name " + Thread.currentThread().getName(), false);
        if (PayUtils.isRepeatedCall()) {
            LogUtil.info(TAG, "is duplicate request", false);
            payResult = new PayResult();
            payResult.setReturnCode("30010");
            payResult.setReturnMsg("is duplicate request");
            return payResult;
        }
        // Clearing first means a result left by an earlier call can never be returned as this
        // call's.
        payResult = null;
        String listenerKey = generateListenerKey();
        // The listener is registered before the activity is launched, so even a result delivered
        // very quickly finds it.
        addResultListener(listenerKey);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, PayTaskActivity.class);
                // The order string travels under "order" here, while withhold tasks use
                // "signWithhold".
                intent.putExtra("order", orderStr);
                intent.putExtra(KEY_SCENE_TYPE, sceneType);
                intent.putExtra(LISTENER_KEY, listenerKey);
                // Null for the two-argument overload.
                intent.putExtra(THIRD_PAY_TYPE, thirdPayType);
                mActivity.startActivity(intent);
            }
        });
        // Blocks the calling thread for up to 30 minutes (30*60*1000*1000000 ns). This must not
        // run on the UI thread, because the Runnable posted above needs that thread to start the
        // activity. parkNanos can also return early or spuriously, so awaitResult parks again until
        // this call's result is notified, the time is up or the thread is interrupted.
        awaitResult(listenerKey);

        // A timeout, an interrupt or a missing result code is reported as return code "-1".
        if (payResult == null || TextUtils.isEmpty(payResult.getReturnCode())) {
            LogUtil.info(TAG, "no result return", false);
            payResult = new PayResult();
            payResult.setReturnCode("-1");
        }
        LogUtil.info(TAG, "payResult return", false);
        return payResult;
    }

    /**
     * PayApiImpl
     *
     * @param activity 发起支付的页面
     */
    public PayApiImpl(Activity activity) {
        mActivity = activity;
        mSecureRandom = new SecureRandom();
        // Each new instance initialises the shared PayServiceManager singleton with this activity
        // before any request is sent through it.
        PayServiceManager.getInstance().init(activity);
    }

    /**
     * 新增一个回调观察者
     *
     * @param listenerKey 本地生成的监听key，结果按该key分发
     */
    private void addResultListener(final String listenerKey) {
        // Captured on the thread that will later park in awaitResult, so the listener knows which
        // thread to wake.
        final Thread callThread = Thread.currentThread();
        PayManager.getInstance().addListener(listenerKey, new PayResultListener(callThread, callThread.getId()) {
            @Override
            public void notifyResult(final String listenerKey, final Object result) {
                LogUtil.info(PayApiImpl.TAG, "payResult update", false);

                // A result of any other type is not stored, but it still marks the key and wakes
                // the caller, which then finds a null result and reports "-1".
                if (result instanceof PayResult) {
                    PayApiImpl.this.payResult = (PayResult) result;
                } else if (result instanceof WithholdResult) {
                    PayApiImpl.this.withholdResult = (WithholdResult) result;
                }
                // Must come after the result is stored: awaitResult exits as soon as it sees this
                // key, and the volatile write makes the stored result visible to that thread.
                mNotifiedKey = listenerKey;

                // The listener unregisters itself once its result is in.
                PayManager.getInstance().removeListener(listenerKey);

                Reference<?> threadReference = this.mThreadWeakReference;
                // If the reference or its thread is gone, nothing is unparked; a caller already
                // parked then wakes only at the deadline, although the key is set.
                if (threadReference == null) {
                    LogUtil.error(PayApiImpl.TAG, "notifyResult update but mThreadWeakReference is null", null, false);
                    return;
                }
                Thread thread = (Thread) threadReference.get();
                if (thread == null) {
                    LogUtil.error(PayApiImpl.TAG, "notifyResult update but thread is null", null, false);
                    return;
                }
                // Unparks the caller. If the result arrives before the caller has parked, the
                // permit lets its park return at once, and the caller then sees the result.
                if (!PayUtils.isWaitingState(thread.getState())) {
                    LogUtil.error(PayApiImpl.TAG, "notifyResult update but thread is not waiting state", null, false);
                }
                LockSupport.unpark(thread);
            }
        });
    }

    /**
     * Gives the millisecond count, an underscore and a random number from 0 to 999; two keys made
     * in the same millisecond differ only in that random part.
     */
    private String generateListenerKey() {
        return System.currentTimeMillis() + "_" + mSecureRandom.nextInt(1000);
    }

    /**
     * MAX_WAIT_TIME is 30*60*1000 = 1,800,000 as an int, times 1000000L, giving 1.8e12 ns, which
     * is 30 minutes. Because the time left is recomputed from a fixed deadline after each wake-up,
     * early wake-ups never extend the total wait. The interrupt check matters because parkNanos
     * returns at once while the thread is interrupted; isInterrupted leaves the flag set for the
     * caller.
     */
    private void awaitResult(String listenerKey) {
        long deadline = System.nanoTime() + MAX_WAIT_TIME;
        long remaining = MAX_WAIT_TIME;
        while (remaining > 0 && !listenerKey.equals(mNotifiedKey) && !Thread.currentThread().isInterrupted()) {
            LockSupport.parkNanos(remaining);
            remaining = deadline - System.nanoTime();
        }
    }

    /**
     *  构建参数校验失败的返回结果
     * @param errorMsg  错误日志
     * @return  PayResult
     */
    private PayResult getParamErrResult(String errorMsg) {
        // Code 30001 marks a failed order-string check, carrying the validator's reason as the
        // message.
        final PayResult result = new PayResult();
        result.setReturnCode("30001");
        result.setReturnMsg(errorMsg);
        return result;
    }

    /**
     * 查询当前设备可以使用哪些第三方支付方式
     *
     * @param payTypes 需要查询的支付方式，使用"|"分隔
     * @param callback 异步返回PayEnvStatus
     */
    private void getSupportThirdPayList(final String payTypes, final PayEnvStatusCallback callback) {
        // The requested types go to the service in a Bundle under "thirdPayType".
        PetalPayReq petalPayReq = new PetalPayReq();
        Bundle bundle = new Bundle();
        bundle.putString(THIRD_PAY_TYPE, payTypes);
        petalPayReq.setBundle(bundle);
        ResultCallback payCallback = new ResultCallback() {
            @Override
            public void onError(String statusCode) {
                LogUtil.error(PayApiImpl.TAG, "checkPayEnv onError: " + statusCode, null, false);
                // On a service error, parsing with an empty list reports every requested type as
                // unsupported.
                callback.onResult(parsePayEnvStatusMap(payTypes, ""));
            }

            @Override
            public void onResult(int responseCode, Bundle data) {
                LogUtil.info(PayApiImpl.TAG, "checkPayEnv onResult, resultCode: " + responseCode, false);
                String thirdPayList = new BundleWrapper(data).getString(KEY_SUPPORT_THIRD_PAY_LIST);
                callback.onResult(parsePayEnvStatusMap(payTypes, thirdPayList));
            }
        };
        // The answer reaches the caller only through the callback, never as a return value.
        PayServiceManager.getInstance().sendRequest("getSupportThirdPayList", petalPayReq, payCallback, 6);
    }

    /**
     * 根据对应业务类型判断当前环境是否支持使用对应业务
     *
     * @param resultLevel 对应业务的resultLevel
     * @return 是否支持
     */
    private boolean isSupportByLevel(final int resultLevel) {
        // Only SUCCESS counts as supported; every other state gives false.
        PayManager.PackageStates states = PayManager.getInstance().checkPackageState(mActivity, resultLevel);
        return PayManager.PackageStates.SUCCESS.equals(states);
    }

    /**
     * 解析PayEnvStatus Map
     *
     * @param payTypes      所有参与查询的支付方式
     * @param thirdPayListJson  当前设备支持的支付方式列表，特殊情况可能为空字符串
     * @return 所有支付方式支持状态的map
     */
    public static Map<String, PayEnvStatus> parsePayEnvStatusMap(String payTypes, String thirdPayListJson) {
        // split takes a regex, so the bar is escaped. For example, "A||B" gives ["A", "", "B"],
        // and the empty entry is skipped below; trailing empty entries are dropped by split
        // itself.
        String[] payTypeArray = payTypes.split("\\|");
        // The JSON is parsed as an array of strings. For example, ["A"] with payTypes "A|B" marks
        // A supported and B unsupported.
        List<String> thirdPayList = new Gson().fromJson(thirdPayListJson, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (thirdPayList == null) { // thirdPayListJson为空时解析结果为null
            thirdPayList = new ArrayList<>(0);
        }
        Map<String, PayEnvStatus> payEnvStatusMap = new HashMap<>();
        // Each non-empty requested type gets exactly one entry, so "A|A" yields a single key A.
        for (String payType : payTypeArray) {
            if (TextUtils.isEmpty(payType)) {
                continue;
            }

            PayEnvStatus payEnvStatus;
            if (thirdPayList.contains(payType)) {
                payEnvStatus = new PayEnvStatus();
                payEnvStatus.setPayType(payType);
                payEnvStatus.setSupport(true);
            } else {
                payEnvStatus = new PayEnvStatus();
                payEnvStatus.setPayType(payType);
                payEnvStatus.setSupport(false);
            }
            payEnvStatusMap.put(payType, payEnvStatus);
        }
        return payEnvStatusMap;
    }

    /**
     * 开始代扣任务
     *
     * @param orderStr  代扣服务所需参数加签字符串
     * @param sceneType 代扣服务类型
     * @return 同步返回代扣结果
     */
    private WithholdResult startWithholdTask(String orderStr, String sceneType) {
        // Follows the same blocking sequence as startTaskActivity, but for a WithholdResult. A
        // repeated call returns 30010, while a missing result or empty code returns "-1".
        LogUtil.info(TAG, "startWithholdTask currentThread name " + Thread.currentThread().getName(), false);
        if (PayUtils.isRepeatedCall()) {
            LogUtil.info(TAG, "startWithholdTask is duplicate request", false);
            withholdResult = new WithholdResult();
            withholdResult.setReturnCode("30010");
            withholdResult.setReturnMsg("is duplicate request");
            return withholdResult;
        }
        // Cleared before the listener is registered, so an earlier task's result cannot be
        // returned.
        withholdResult = null;
        String listenerKey = generateListenerKey();
        addResultListener(listenerKey);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, PayTaskActivity.class);
                // The order string travels under "signWithhold", and no third-party type is added.
                intent.putExtra("signWithhold", orderStr);
                intent.putExtra(KEY_SCENE_TYPE, sceneType);
                intent.putExtra(LISTENER_KEY, listenerKey);
                mActivity.startActivity(intent);
            }
        });
        awaitResult(listenerKey);

        if (withholdResult == null || TextUtils.isEmpty(withholdResult.getReturnCode())) {
            LogUtil.info(TAG, "startWithholdTask no result return", false);
            withholdResult = new WithholdResult();
            withholdResult.setReturnCode("-1");
        }
        LogUtil.info(TAG, "withholdResult return", false);
        return withholdResult;
    }

    /**
     * 将PayEnvStatusCallback包装为查询三方支付列表的ResultCallback
     */
    public static ResultCallback wrapCallback(final String payTypes, final PayEnvStatusCallback callback) {
        // Builds the same callback as getSupportThirdPayList does. onError reports every requested
        // type as unsupported, and onResult parses the list found under "thirdPayList" in the
        // bundle.
        return new ResultCallback() {
            @Override
            public void onError(String statusCode) {
                LogUtil.error(PayApiImpl.TAG, "checkPayEnv onError: " + statusCode, null, false);
                callback.onResult(parsePayEnvStatusMap(payTypes, ""));
            }

            @Override
            public void onResult(int responseCode, Bundle data) {
                LogUtil.info(PayApiImpl.TAG, "checkPayEnv onResult, resultCode: " + responseCode, false);
                String thirdPayList = new BundleWrapper(data).getString(KEY_SUPPORT_THIRD_PAY_LIST);
                callback.onResult(parsePayEnvStatusMap(payTypes, thirdPayList));
            }
        };
    }

    @Override
    public void checkPayEnv(String payTypes, final PayEnvStatusCallback callback) {
        LogUtil.info(TAG, "start checkPayEnv", false);
        // With no callback there is nowhere to deliver, so the call returns and reports nothing.
        if (callback == null) {
            LogUtil.error(TAG, "checkPayEnv with null PayEnvStatusCallback", null, false);
            return;
        }

        // An empty query expands to every type in ALL_PAY_TYPE joined by bars. For example, [A, B,
        // C] becomes "A|B|C", with no trailing bar.
        if (TextUtils.isEmpty(payTypes)) {
            LogUtil.info(TAG, "query all pay env", false);
            StringBuilder allPayTypes = new StringBuilder();
            int size = Constants.PayType.ALL_PAY_TYPE.size();
            for (int i = 0; i < size; i++) {
                allPayTypes.append(Constants.PayType.ALL_PAY_TYPE.get(i));
                if (i < size - 1) {
                    allPayTypes.append("|");
                }
            }
            payTypes = allPayTypes.toString();
        }

        // The package check at level 4 gates the service query. On any non-SUCCESS state, the
        // callback receives all types as unsupported right away, on the calling thread.
        final PayManager.PackageStates states = PayManager.getInstance().checkPackageState(mActivity, 4);
        if (!PayManager.PackageStates.SUCCESS.equals(states)) {
            LogUtil.error(TAG, "not support thirdPay for reason: " + states.name(), null, false);
            callback.onResult(parsePayEnvStatusMap(payTypes, ""));
            return;
        }
        // Otherwise the result arrives later through the service callback.
        getSupportThirdPayList(payTypes, callback);
    }

    @Override
    public boolean isSupportPay() {
        LogUtil.info(TAG, "isSupportPay", false);
        // Pay support is the package check at level 2.
        return isSupportByLevel(2);
    }

    @Override
    public boolean isSupportRedPack() {
        LogUtil.info(TAG, "isSupportRedPack", false);
        // Red-packet support is the package check at level 5.
        return isSupportByLevel(5);
    }

    @Override
    public boolean isSupportWithhold(final String from) {
        LogUtil.info(TAG, "isSupportWithhold", false);
        if (TextUtils.isEmpty(from)) {
            LogUtil.error(TAG, "businessType is empty", null, false);
            return false;
        }
        int resultLevel;
        // WITHHOLD_ORDER and ISV_WITHHOLD_ORDER check level 6, ISV_WITHHOLD checks level 7 and the
        // literal "WITHHOLD" checks level 4. Any other value, including AGMT_WITHHOLD, returns
        // false without a check.
        switch (from) {
            case WITHHOLD_ORDER:
            case ISV_WITHHOLD_ORDER:
                resultLevel = 6;
                break;
            case ISV_WITHHOLD:
                resultLevel = 7;
                break;
            case "WITHHOLD":
                resultLevel = 4;
                break;
            default:
                LogUtil.error(TAG, "isSupportWithhold can not find businessType", null, false);
                return false;
        }
        return isSupportByLevel(resultLevel);
    }

    @Override
    public PayResult isvPay(String orderStr) {
        LogUtil.info(TAG, "start isvPay", false);
        // Runs with the COLLECTION scene type, without the order-string check that pay applies.
        return startTaskActivity(orderStr, COLLECTION);
    }

    @Override
    public WithholdResult isvWithhold(String orderStr) {
        LogUtil.info(TAG, "start isvWithhold", false);
        // Blocks like withhold, but with scene type ISV_WITHHOLD.
        return startWithholdTask(orderStr, ISV_WITHHOLD);
    }

    @Override
    public PayResult isvWithholdOrder(String orderStr) {
        LogUtil.info(TAG, "start isvWithholdOrder", false);
        // Runs as a pay task, so its result lands in payResult rather than withholdResult.
        return startTaskActivity(orderStr, ISV_WITHHOLD_ORDER);
    }

    @Override
    public PayResult pay(String orderStr) {
        // Validated against PAY_UID before anything else. On failure, 30001 is returned at once,
        // and neither the repeated-call check nor the activity is reached.
        Pair<Boolean, String> validateResult = PayUtils.validateOrderStr(orderStr, PAY_UID);
        if (!validateResult.first) {
            LogUtil.error(TAG, "in pay(), orderStr illegal " + validateResult.second, null, false);
            return getParamErrResult(validateResult.second);
        }

        LogUtil.info(TAG, "start pay", false);
        return startTaskActivity(orderStr, COLLECTION);
    }

    @Override
    public PayResult payForRedPacket(String orderStr) {
        LogUtil.info(TAG, "start payForRedPacket", false);
        // Uses the REDPACK_SND scene type, with no order-string check.
        return startTaskActivity(orderStr, REDPACK_SND);
    }

    @Override
    public PayResult thirdPay(String orderStr, final String thirdPayType) {
        LogUtil.info(TAG, "start thirdPay", false);
        // thirdPayType is forwarded as the intent extra of the same name; checkPayEnv reports
        // which values the device supports.
        return startTaskActivity(orderStr, THIRD_PAY_COLLECTION, thirdPayType);
    }

    @Override
    public WithholdResult withhold(String orderStr) {
        LogUtil.info(TAG, "start withhold", false);
        // Returns a WithholdResult with scene type AGMT_WITHHOLD, unlike withholdOrder, which
        // returns a PayResult.
        return startWithholdTask(orderStr, AGMT_WITHHOLD);
    }

    @Override
    public PayResult withholdOrder(String orderStr) {
        // Validated against WITHHOLD_UID; on success, it runs as a pay task with scene type
        // WITHHOLD_ORDER.
        Pair<Boolean, String> validateResult = PayUtils.validateOrderStr(orderStr, WITHHOLD_UID);
        if (!validateResult.first) {
            LogUtil.error(TAG, "in withholdOrder(), orderStr " + validateResult.second, null, false);
            return getParamErrResult(validateResult.second);
        }

        LogUtil.info(TAG, "start withholdOrder", false);
        return startTaskActivity(orderStr, WITHHOLD_ORDER);

    }
}
