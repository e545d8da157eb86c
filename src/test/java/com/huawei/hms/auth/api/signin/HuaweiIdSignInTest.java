/*
 * Feeds sign-in result intents to the sign-in class and checks the task it returns, the last
 * signed-in account it keeps and its scope check. A success status with account JSON gives a
 * successful task whose account is later returned as the last signed-in one. An intent with no
 * status fails with 8. A zero status with no account still fails, carrying 0, and no account is
 * kept.
 */
package com.huawei.hms.auth.api.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.auth.api.signin.internal.i;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account sign-in: reading the sign-in result, the record it leaves and the scopes it grants.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiIdSignInTest {
    /**
     * Scopes checked against the granted list; OPENID is absent from the account JSON used below.
     */
    private static final Scope PROFILE = new Scope("profile");

    private static final Scope EMAIL = new Scope("email");

    private static final Scope OPENID = new Scope("openid");

    @After
    public void tearDown() {
        i.c();
    }

    /**
     * Builds a result intent with the given status and account JSON under i's extra keys; a null
     * JSON still puts the account extra, as null.
     */
    private static Intent result(int status, String accountJson) {
        return new Intent().putExtra(i.EXTRA_STATUS, status).putExtra(i.EXTRA_ACCOUNT, accountJson);
    }

    @Test
    public void signInResultWithAnAccountIsKeptAsTheLastSignedInAccount() {
        Task<SignInHuaweiId> task = HuaweiIdSignIn.getSignedInAccountFromIntent(
            result(0, "{\"grantedScopes\":[\"profile\",\"email\"]}"));

        assertTrue(task.isSuccessful());
        // assertSame: the kept account is the very object the task produced, not an equal copy.
        assertSame(task.getResult(), HuaweiIdSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));
        assertTrue(HuaweiIdSignIn.hasPermissions(task.getResult(), PROFILE, EMAIL));
        // hasPermissions needs every scope it is given; profile is granted but openid is not, so
        // this is false.
        assertFalse(HuaweiIdSignIn.hasPermissions(task.getResult(), PROFILE, OPENID));
    }

    @Test
    public void intentWithoutResultFailsWithStatusEight() {
        Task<SignInHuaweiId> task = HuaweiIdSignIn.getSignedInAccountFromIntent(new Intent());

        assertFalse(task.isSuccessful());
        assertEquals(8, ((ApiException) task.getException()).getStatusCode());
    }

    @Test
    public void successWithoutAnAccountStillFailsWithThatStatus() {
        Task<SignInHuaweiId> task = HuaweiIdSignIn.getSignedInAccountFromIntent(result(0, null));

        // The exception carries the intent's own status 0, even though 0 came with a success
        // status.
        assertEquals(0, ((ApiException) task.getException()).getStatusCode());
        assertEquals(null, HuaweiIdSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));
    }
}
