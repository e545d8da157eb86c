package com.huawei.hms.auth.api.signin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.auth.api.signin.internal.e;
import com.huawei.hms.auth.api.signin.internal.i;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.Preconditions;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The function interface for Huawei account sign-in.
 */
public final class HuaweiIdSignIn {

    /**
     * Obtains a {@link HuaweiIdSignInClient}
     *
     * @param context a {@link android.content.Context} object
     * @param options a {@link HuaweiIdSignInOptions} that is used for configuring.
     * @return a {@link HuaweiIdSignInClient} to perform operations(e.g. signIn) on Huawei accounts.
     */
    public static HuaweiIdSignInClient getClient(Context context,
                                                 HuaweiIdSignInOptions options) {
        return new e(context, options);
    }

    /**
     * Obtains a {@link HuaweiIdSignInClient}
     *
     * @param activity a {@link android.app.Activity} object
     * @param options  a {@link HuaweiIdSignInOptions} for configuring.
     * @return a {@link HuaweiIdSignInClient} for Huawei account operations(e.g. signIn)
     */
    public static HuaweiIdSignInClient getClient(Activity activity,
                                                 HuaweiIdSignInOptions options) {
        return new e(activity, options);
    }

    /**
     * Obtains the signed-in {@link SignInHuaweiId} from the given intent.
     *
     * @param data an intent which was obtained from callback function[startActivityForResult]
     * @return a {@link Task} holding the {@link SignInHuaweiId} on success, or failing with an
     * {@link ApiException} carrying the result status (status 8 if the intent holds no result).
     */
    public static Task<SignInHuaweiId> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<SignInHuaweiId> taskCompletionSource = new TaskCompletionSource<SignInHuaweiId>();
        // i.a(data) yields a result object, or null when the intent carries none; a null intent is
        // passed straight on.
        HuaweiIdSignInResult huaweiIdSignInResult = i.a(data);
        if (huaweiIdSignInResult == null) {
            // A null result means the intent held nothing to parse, so the task fails with status
            // 8 instead of returning a null account.
            Status status = new Status(8);
            taskCompletionSource.setException(new ApiException(status));
        } else {
            // A successful status is not enough: a success without an account still fails the
            // task, carrying that success status inside the ApiException.
            if (huaweiIdSignInResult.isSuccess() && huaweiIdSignInResult.getSignInAccount() != null) {
                taskCompletionSource.setResult(huaweiIdSignInResult.getSignInAccount());
            } else {
                taskCompletionSource.setException(new ApiException(huaweiIdSignInResult.getStatus()));
            }
        }
        return taskCompletionSource.getTask();
    }

    /**
     * Checks whether there is a {@link SignInHuaweiId} in the auth record.
     *
     * @param context a {@link android.content.Context} object
     * @return A {@link SignInHuaweiId} if there is an auth record, <code>null</code> otherwise.
     */
    public static SignInHuaweiId getLastSignedInAccount(Context context) {
        // The context argument is not passed on; the record comes from i.b() alone, so any
        // non-null Context gives the same answer.
        return i.b();
    }

    /**
     * Returns the last signed-in Huawei ID, or a default one if there is none, with the
     * given scopes added as extra scopes.
     *
     * @param context           a {@link android.content.Context} object
     * @param assignedAllScopes the first authorization scope being requested.
     * @param assignedAllScopes2 further authorization scopes being requested.
     * @return a {@link SignInHuaweiId} object.
     */
    public static SignInHuaweiId getAccountForScopes(Context context,
                                                     Scope assignedAllScopes,
                                                     Scope... assignedAllScopes2) {
        Preconditions.checkNotNull(context, "please provide valid Context");
        Preconditions
            .checkNotNull(assignedAllScopes, "please provide at least one valid scope");
        SignInHuaweiId lastSignInAccount = getLastSignedInAccount(context);
        // With no auth record a default Huawei ID is created, so this method never returns null;
        // the scopes are added to whichever object is used.
        if (lastSignInAccount == null) {
            lastSignInAccount = SignInHuaweiId.createDefault();
        }
        // The first scope is kept as a separate parameter so at least one scope is always
        // requested; the null check above covers it, but the varargs array is passed on unchecked.
        lastSignInAccount.requestExtraScopes(assignedAllScopes);
        lastSignInAccount.requestExtraScopes(assignedAllScopes2);

        return lastSignInAccount;
    }

    /**
     * Obtain the relevant authorized info for an extension. If the user has not granted any
     * authorization, create a default Huawei ID.
     *
     * @param context                     a {@link android.content.Context} object
     * @param huaweiIdSignInOptionsExtension options for Extension.
     * @return the authorized info for an extension
     */
    public static SignInHuaweiId getAccountForExtension(Context context,
                                                        HuaweiIdSignInOptionsExtension huaweiIdSignInOptionsExtension) {
        Preconditions.checkNotNull(context, "please provide valid Context");
        Preconditions.checkNotNull(huaweiIdSignInOptionsExtension, "please provide valid huaweiIdSignInOptionsExtension");
        SignInHuaweiId signInHuaweiId = getLastSignedInAccount(context);
        if (signInHuaweiId == null) {
            signInHuaweiId = SignInHuaweiId.createDefault();
        }
        // Only the extension's implied scopes are added here; unlike getAccountForScopes, an empty
        // scope list is allowed.
        return signInHuaweiId.requestExtraScopes(toScopeArray(huaweiIdSignInOptionsExtension.getImpliedScopes()));
    }

    /**
     * Check whether the scopes of the extension have been granted.
     *
     * @param signInHuaweiId              the info for the HuaweiIdAPI user
     * @param huaweiIdSignInOptionsExtension options for Extension.
     * @return true if the scopes of the extension have been granted, false otherwise.
     */
    public static boolean hasPermissions(SignInHuaweiId signInHuaweiId,
                                         HuaweiIdSignInOptionsExtension huaweiIdSignInOptionsExtension) {
        // The account is not checked here; a null account is handled by the overload, which
        // returns false.
        Preconditions.checkNotNull(huaweiIdSignInOptionsExtension, "Please provide a non-null HuaweiIdSignInOptionsExtension");
        return hasPermissions(signInHuaweiId, toScopeArray(huaweiIdSignInOptionsExtension.getImpliedScopes()));
    }

    /**
     * Check whether the requested permissions have been granted.
     *
     * @param signInHuaweiId the info for the HuaweiIdAPI user
     * @param allScopes      the permissions being requested.
     * @return true if the the permissions in allScopes have been granted, false if not.
     */
    public static boolean hasPermissions(SignInHuaweiId signInHuaweiId,
                                         Scope... allScopes) {
        // No signed-in account means nothing has been granted, whatever scopes are asked for.
        if (signInHuaweiId == null) {
            return false;
        }
        // A null scope array counts as asking for nothing and is granted. An empty array also
        // passes, because every set contains all of an empty set.
        if (allScopes == null) {
            return true;
        }
        // Copying into a set drops duplicates before the comparison; a null element is kept and is
        // granted only if the granted set also holds null.
        final Set<Scope> requestedScopes = new HashSet<>();
        Collections.addAll(requestedScopes, allScopes);

        // The result is true only if every requested scope is granted; for example, with granted
        // {A, B} a request for A and B passes, while a request for A and C fails.
        Set<Scope> grantedScopes = signInHuaweiId.getGrantedScopes();
        return grantedScopes.containsAll(requestedScopes);
    }

    /**
     * Request user authorization.
     *
     * @param activity          the activity to start activity for result from
     * @param requestCode       requestcode that can be used by the caller to distinguish the
     *                          result in onActivityResult from another
     * @param signInHuaweiId    the info for the HuaweiIdAPI user
     * @param huaweiIdSignInOptionsExtension the extension whose scopes are requested
     */
    public static void requestPermissions(Activity activity,
                                          int requestCode,
                                          SignInHuaweiId signInHuaweiId,
                                          HuaweiIdSignInOptionsExtension huaweiIdSignInOptionsExtension) {
        Preconditions.checkNotNull(activity, "Activity should not be null");
        Preconditions.checkNotNull(huaweiIdSignInOptionsExtension, "huaweiIdSignInOptionsExtension should not be null");
        // The extension is reduced to its implied scopes; its bundle and type are not used in this
        // request.
        requestPermissions(activity, requestCode, signInHuaweiId, toScopeArray(huaweiIdSignInOptionsExtension.getImpliedScopes()));
    }

    /**
     * Request user authorization.
     *
     * @param fragment         the fragment to start activity for result from
     * @param requestCode      requestcode that can be used by the caller to distinguish the
     *                         result in onActivityResult from another
     * @param signInHuaweiId   the info for the HuaweiIdAPI user
     * @param huaweiIdSignInOptionsExtension the extension whose scopes are requested
     */
    public static void requestPermissions(Fragment fragment,
                                          int requestCode,
                                          SignInHuaweiId signInHuaweiId,
                                          HuaweiIdSignInOptionsExtension huaweiIdSignInOptionsExtension) {
        Preconditions.checkNotNull(fragment, "Fragment should not be null");
        Preconditions.checkNotNull(huaweiIdSignInOptionsExtension, "huaweiIdSignInOptionsExtension should not be null");
        requestPermissions(fragment, requestCode, signInHuaweiId, toScopeArray(huaweiIdSignInOptionsExtension.getImpliedScopes()));
    }

    /**
     * Request user authorization.
     *
     * @param activity         the activity to start activity for result from
     * @param requestCode      requestcode that can be used by the caller to distinguish the
     *                         result in onActivityResult from another
     * @param signInHuaweiId   the info for the HuaweiIdAPI user
     * @param allScopes        the permissions being requested
     */
    public static void requestPermissions(Activity activity,
                                          int requestCode,
                                          SignInHuaweiId signInHuaweiId,
                                          Scope... allScopes) {
        // The signInHuaweiId argument is not used; the sign-in intent is built from the scopes
        // alone.
        Preconditions.checkNotNull(activity, "Activity should not be null");
        Preconditions.checkNotNull(allScopes, "Scope should not be null");
        Intent signInIntent = buildSignInIntent(activity, allScopes);
        activity.startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Request user authorization.
     *
     * @param fragment         the fragment to start activity for result from
     * @param requestCode      requestcode that can be used by the caller to distinguish the
     *                         result in onActivityResult from another
     * @param signInHuaweiId   the info for the HuaweiIdAPI user
     * @param allScopes        the permissions being requested
     */
    public static void requestPermissions(Fragment fragment,
                                          int requestCode,
                                          SignInHuaweiId signInHuaweiId,
                                          Scope... allScopes) {
        Preconditions.checkNotNull(fragment, "Fragment should not be null");
        // This check is on the scope array, not on the fragment, even though the message names the
        // fragment.
        Preconditions.checkNotNull(allScopes, "Fragment should not be null");
        // The intent is built from the fragment's host activity, but the result is delivered
        // through the fragment, so it arrives in the fragment's onActivityResult with this request
        // code.
        Intent signInIntent = buildSignInIntent(fragment.getActivity(), allScopes);
        fragment.startActivityForResult(signInIntent, requestCode);
    }

    private static Intent buildSignInIntent(Activity activity, Scope... allScopes) {
        // The scopes are turned into sign-in options by i.a, and a fresh client is built for each
        // request, so no client state is shared between calls.
        return getClient(activity, i.a(allScopes)).getSignInIntent();
    }

    /**
     * A null list from an extension becomes an empty array, so the callers can pass it on without
     * a null check; an empty array asks for no scopes.
     */
    private static Scope[] toScopeArray(List<Scope> allScopes) {
        if (allScopes == null) {
            return new Scope[0];
        }
        // The array is sized to the list, so toArray fills it and returns it directly; order
        // follows the list.
        return allScopes.toArray(new Scope[allScopes.size()]);
    }
}
