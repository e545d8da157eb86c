/*
 * Answers whether an error code can be resolved by the user, and resolves it, through one eagerly
 * created instance. Code 12 is the only code treated as resolvable. For that code, resolveError
 * starts a bridge activity that carries the ResolveErrorDelegate class name. Before the start,
 * startBridgeActivity checks that the context is still usable: an Activity that is not finishing,
 * a Service listed as running, or an Application. It then launches only if some activity resolves
 * the intent. Every failure is logged rather than thrown back to the caller.
 */
package com.huawei.hmskit.kitsupport.api.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.AndroidRuntimeException;

import com.huawei.hmskit.kit.api.ResolveErrorDelegate;
import com.huawei.hmskit.kitactivity.BridgeActivity;
import com.huawei.hmskit.kitsupport.log.HMSLog;
import com.huawei.hmskit.utils.KitChecker;

import java.util.List;

public class ApiAvailabilityImpl extends ApiAvailability {
    private static final ApiAvailabilityImpl instance = new ApiAvailabilityImpl();

    private ApiAvailabilityImpl() {
    }

    public static ApiAvailabilityImpl getInstance() {
        return instance;
    }

    @Override
    public boolean isUserResolvable(int error) {
        // Every other code, including 0, returns false.
        if (error == 12) {
            return true;
        }
        return false;
    }

    @Override
    public void resolveError(Context activity, int errorCode, int requestCode) {
        // The null check runs before any logging or launching.
        KitChecker.checkNonNull(activity, "activity must not be null.");
        HMSLog.i("KitApiAvailabilityImpl","Enter resolveError, errorCode: " + errorCode);

        // Must stay in step with isUserResolvable; other codes are only logged and nothing is
        // started.
        if (errorCode == 12) {
            startBridgeActivity(activity, ResolveErrorDelegate.class.getName(), requestCode);
        }
    }

    private static boolean isServiceRunning(Context context, String serviceClassName) {
        // "activity" is the ActivityManager service name; the instanceof test also rejects a null
        // result.
        Object activityManager = context.getSystemService("activity");
        if (activityManager instanceof ActivityManager) {
            List<ActivityManager.RunningServiceInfo> serviceInfos = ((ActivityManager) activityManager)
                    .getRunningServices(Integer.MAX_VALUE);
            if (serviceInfos.size() <= 0) {
                return false;
            }
            for (int i = 0; i < serviceInfos.size(); i++) {
                // Matches by fully qualified class name, so a Service counts only if its exact
                // runtime class is listed.
                if (serviceInfos.get(i).service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isContextAvailable(Context context) {
        if (context == null) {
            HMSLog.d("KitApiAvailabilityImpl","Context is null.");
            return false;
        } else if (context instanceof Activity) {
            // A finishing Activity is refused as the host for a new start.
            if (((Activity) context).isFinishing()) {
                HMSLog.d("KitApiAvailabilityImpl","Context is null.");
                return false;
            }
            return true;
        } else if (context instanceof Service) {
            if (isServiceRunning(context, context.getClass().getName())) {
                return true;
            }
            HMSLog.d("KitApiAvailabilityImpl","Context is null.");
            return false;
        } else if (context instanceof Application) {
            return true;
        } else {
            HMSLog.d("KitApiAvailabilityImpl","context is abnormal.");
            return false;
        }
    }

    private static void startBridgeActivity(Context context, String delegateClassName, int requestCode) {
        if (isContextAvailable(context)) {
            Intent intent = BridgeActivity.getIntentStartBridgeActivity(context, delegateClassName);
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context without NEW_TASK throws AndroidRuntimeException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null result means no installed activity matches the intent, so nothing is started.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(intent);
                } catch (AndroidRuntimeException e) {
                    HMSLog.e("KitApiAvailabilityImpl","start BridgeActivity faild, AndroidRuntimeException, context : "
                            + context.getPackageName());
                }
            } else {
                HMSLog.d("KitApiAvailabilityImpl","Context is not available.");
            }
        } else {
            HMSLog.d("KitApiAvailabilityImpl","Context is not Existed.");
        }
    }
}
