package com.huawei.hms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.client.SubAppInfo;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import org.json.JSONException;

/**
 * Stand-in for the HMS account SDK's sign-in client. The account service (HMS Core) is missing
 * here: silent sign-in fails with "service missing", sign-out forgets the local record.
 */
public class e implements HuaweiIdSignInClient {
    /** Action of the account service's sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    private final Context context;

    private final HuaweiIdSignInOptions options;

    private SubAppInfo subAppInfo;

    public e(Context context, HuaweiIdSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage("com.huawei.hwid");
        if (options != null) {
            try {
                intent.putExtra("HUAWEIID_SIGNIN_REQUEST", options.toJson());
            } catch (JSONException ex) {
                intent.putExtra("HUAWEIID_SIGNIN_REQUEST", "");
            }
        }
        return intent;
    }

    @Override
    public Task<Void> revokeAccess() {
        // Revoking here only forgets the local sign-in record, as sign-out does, unlike the SDK,
        // where revoking asks the account service to cancel the app's authorization.
        return signOut();
    }

    @Override
    public Task<SignInHuaweiId> silentSignIn() {
        TaskCompletionSource<SignInHuaweiId> source = new TaskCompletionSource<>();
        source.setException(new ApiException(new Status(BaseHmsClient.SERVICE_MISSING, HuaweiApi.SERVICE_MISSING_REASON)));
        return source.getTask();
    }

    @Override
    public Task<Void> signOut() {
        i.c();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    @Override
    public boolean setSubAppInfo(SubAppInfo subAppInfo) {
        if (subAppInfo == null) {
            return false;
        }
        this.subAppInfo = new SubAppInfo(subAppInfo);
        return true;
    }
}
