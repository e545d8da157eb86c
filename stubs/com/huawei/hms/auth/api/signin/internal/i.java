package com.huawei.hms.auth.api.signin.internal;

import android.content.Intent;

import com.huawei.hms.auth.api.signin.HuaweiIdSignInResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Stand-in for the HMS account SDK's sign-in record and result parsing. Nothing signs in on this
 * device, so the record stays empty unless a sign-in result carries an account.
 */
public final class i {
    /** Extra of a sign-in result intent: the status code. */
    public static final String EXTRA_STATUS = "HUAWEIID_SIGNIN_STATUS";

    /** Extra of a sign-in result intent: the account's JSON. */
    public static final String EXTRA_ACCOUNT = "HUAWEIID_SIGNIN_ACCOUNT";

    private static SignInHuaweiId sLastSignedIn;

    private i() {
    }

    /** Reads a sign-in result from an intent; null when it holds none. */
    public static HuaweiIdSignInResult a(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS)) {
            return null;
        }
        Status status = new Status(data.getIntExtra(EXTRA_STATUS, Status.FAILURE.getStatusCode()));
        SignInHuaweiId account = SignInHuaweiId.fromJson(data.getStringExtra(EXTRA_ACCOUNT));
        if (status.isSuccess() && account != null) {
            synchronized (i.class) {
                sLastSignedIn = account;
            }
        }
        return new HuaweiIdSignInResult(status, account);
    }

    /** The account of the last successful sign-in, or null. */
    public static synchronized SignInHuaweiId b() {
        return sLastSignedIn;
    }

    /** Forgets the signed-in account. */
    public static synchronized void c() {
        sLastSignedIn = null;
    }

    /** Sign-in options that ask for the given scopes. */
    public static HuaweiIdSignInOptions a(Scope... scopes) {
        return new HuaweiIdSignInOptions(new HashSet<>(Arrays.asList(scopes)), new HashSet<>());
    }
}
