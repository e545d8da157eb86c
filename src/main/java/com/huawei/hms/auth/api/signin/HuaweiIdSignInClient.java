package com.huawei.hms.auth.api.signin;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.SubAppInfo;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/**
 * This interface represents a Gateway to interact with Huawei accounts.
 */
public interface HuaweiIdSignInClient {

    /**
     * Obtains an {@link Intent} of sign-in activity.
     *
     * @return an {@link Intent}
     */
    Intent getSignInIntent();

    /**
     * Deletes authorization information of the signed-in Huawei account to reset all related authorization.
     *
     * @return a {@link Task} instance.
     */
    Task<Void> revokeAccess();

    /**
     * Obtains a {@link Task} for silent sign-in.
     *
     * @return a {@link Task} which object is {@link SignInHuaweiId} when the task is successful.
     */
    Task<SignInHuaweiId> silentSignIn();

    /**
     * Signs out of the Huawei account currently signed in.
     *
     * @return a {@link Task} instance.
     */
    Task<Void> signOut();

    /**
     * Set SubAppInfo.
     *
     * @param subAppInfo the {@link SubAppInfo} to be set
     * @return <code>true</code> for success, <code>false</code> otherwise.
     */
    boolean setSubAppInfo(SubAppInfo subAppInfo);
}
