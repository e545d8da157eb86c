/*
 * Entry point for other apps. It checks the caller's package with AuthSignUtils, unwraps the call
 * Intent carried in the call_intent extra, optionally checks that the account can place a call,
 * and then forwards the call to PlaceCallActivity. The caller's package is read from Activity's
 * private mReferrer field by reflection. Each rejection sets RESULT_CANCELED and finishes; success
 * sets RESULT_OK before starting PlaceCallActivity, so the result only says the request was
 * forwarded, not that a call went through.
 */
package com.huawei.meetime.telecom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AuthSignUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.lang.reflect.Field;

/**
 * third party call entry activity
 *
 */
public class ThirdPartyCallEntryActivity extends FragmentActivity {
    private static final String TAG = ThirdPartyCallEntryActivity.class.getSimpleName();

    /**
     * When this extra is true, canPlaceCall must pass before the call is forwarded.
     */
    private static final String EXTRA_CHECK_FLAG = "checkRegisterState";
    private static final String EXTRA_CALL_INTENT = "call_intent";

    /**
     * Explicit action and component for the forwarded request, targeting PlaceCallActivity in this
     * app.
     */
    private static final String PKG_NAME = "com.huawei.meetime";
    private static final String CLASS_NAME = "com.huawei.meetime.telecom.PlaceCallActivity";
    private static final String PLACE_CALL_ACTION = "com.huawei.meetime.PLACE_CALL";

    /**
     * Checks, in order, connectivity, the HiCall switch, a bound phone number, the kickout state
     * and forced number verification. The first failing check logs and returns false; nothing is
     * shown to the user, and the request is only cancelled.
     */
    private boolean canPlaceCall() {
        if (!NetworkUtil.checkConnectivityStatus(this)) { // 网络异常
            LogUtils.info(TAG, "network unavailable");
            return false;
        }
        if (!LoginUtils.isHiCallEnable(this)) { // Hicall开关被关不能呼实体卡
            LogUtils.info(TAG, "hicall is not enable");
            return false;
        }
        if (CaasUtil.isStartBindPhoneNumber(this)) { // 电话号码为空
            LogUtils.info(TAG, "phone number is empty");
            return false;
        }
        if (RegisterModeUtils.isDeviceInKickout(this)) { // Push被踢
            LogUtils.info(TAG, "hicall is in kickout");
            return false;
        }
        if (RegisterModeUtils.isNeedVerifyNumber(this)) { // 是否需要校验号码
            LogUtils.info(TAG, "force verify number");
            return false;
        }
        return true;
    }

    /**
     * finish is wrapped so that a BadParcelableException is logged instead of crashing the
     * activity.
     */
    private void finishActivity() {
        try {
            finish();
        } catch (BadParcelableException ex) {
            LogUtils.error(TAG, "finish catch BadParcelableException");
        }
    }

    /**
     * Returns an empty string when the field is missing, inaccessible or not a String.
     */
    private String reflectGetReferrer(Context context) {
        String result = "";
        try {
            Class<?> targetClass = Activity.class;
            Field field = targetClass.getDeclaredField("mReferrer");
            field.setAccessible(true);
            // field.get needs an Activity instance; the only caller passes this.
            Object fieldContent = field.get(context);
            if (fieldContent instanceof String) {
                result = (String) fieldContent;
            } else {
                LogUtils.error(TAG, "reflectGetReferrer result is not instance of");
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            LogUtils.error(TAG, "reflectGetReferrer get refer package filed");
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Referrer是调用方包名
        String forwardPackageName = reflectGetReferrer(this);

        // The caller is checked first, so a caller that fails the check gets RESULT_CANCELED
        // before the intent is read.
        if (!AuthSignUtils.check(forwardPackageName)) {
            setResult(RESULT_CANCELED);
            finishActivity();
            return;
        }

        Intent intent = getIntent();
        // The call must arrive as a nested Intent; a missing extra or any other Parcelable type is
        // rejected.
        Parcelable parcelable = IntentHelper.getParcelableExtra(intent, EXTRA_CALL_INTENT, null);
        if (!(parcelable instanceof Intent)) {
            LogUtils.warn(TAG, "action is invalid");
            setResult(RESULT_CANCELED);
            finishActivity();
            return;
        }
        Intent callIntent = (Intent) parcelable;
        // Without the flag, the eligibility checks are skipped and the call is forwarded
        // unconditionally.
        if (IntentHelper.getBooleanExtra(intent, EXTRA_CHECK_FLAG, false)) {
            if (!canPlaceCall()) {
                setResult(RESULT_CANCELED);
                finishActivity();
                return;
            }
        }
        // RESULT_OK is set before starting PlaceCallActivity, which runs its own call-state
        // checks.
        setResult(RESULT_OK);
        Intent placeCallIntent = new Intent(PLACE_CALL_ACTION);
        placeCallIntent.setClassName(PKG_NAME, CLASS_NAME);
        // The original call intent is forwarded under the same extra key it arrived with.
        placeCallIntent.putExtra(EXTRA_CALL_INTENT, callIntent);
        ActivityHelper.startActivity(ThirdPartyCallEntryActivity.this, placeCallIntent);
        finishActivity();
    }
}
