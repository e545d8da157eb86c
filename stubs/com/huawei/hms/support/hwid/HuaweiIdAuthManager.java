package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): there is no account service here, so sign-in fails.
 * Gives the sign-in service; its silent sign-in fails with the kit's "service missing" ApiException.
 */
public class HuaweiIdAuthManager {
    private static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new LocalAuthService();
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new LocalAuthService();
    }

    private static final class LocalAuthService implements HuaweiIdAuthService {
        /**
         * The kit asks HMS Core to sign in without a screen. This stub instead fails every call
         * with the service-missing ApiException.
         */
        @Override
        public Task<AuthHuaweiId> silentSignIn() {
            TaskCompletionSource<AuthHuaweiId> source = new TaskCompletionSource<>();
            source.setException(new ApiException(new Status(BaseHmsClient.SERVICE_MISSING, HuaweiApi.SERVICE_MISSING_REASON)));
            return source.getTask();
        }

        @Override
        public Intent getSignInIntent() {
            return new Intent(ACTION_SIGN_IN);
        }
    }
}
