package com.huawei.hms.support.api.hwid;

import android.text.TextUtils;

import com.huawei.hms.support.api.entity.auth.Scope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A signed-in Huawei account: the scopes it has granted, plus the extra scopes asked
 * for since.
 */
public class SignInHuaweiId {
    private final Set<Scope> grantedScopes = new HashSet<>();

    private final Set<Scope> extraScopes = new HashSet<>();

    /**
     * An account with no ids and no granted scopes, for callers that need one before any sign-in.
     */
    public static SignInHuaweiId createDefault() {
        return new SignInHuaweiId();
    }

    /**
     * Reads an account's granted scopes from its JSON ("grantedScopes"); null for
     * empty or broken text.
     */
    public static SignInHuaweiId fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            SignInHuaweiId account = new SignInHuaweiId();
            JSONArray scopes = object.optJSONArray("grantedScopes");
            if (scopes != null) {
                for (int index = 0; index < scopes.length(); index++) {
                    account.grantedScopes.add(new Scope(scopes.getString(index)));
                }
            }
            return account;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Adds scopes to ask for; null entries are skipped. Gives this account back.
     */
    public SignInHuaweiId requestExtraScopes(Scope... scopes) {
        if (scopes != null) {
            for (Scope scope : scopes) {
                if (scope != null) {
                    extraScopes.add(scope);
                }
            }
        }
        return this;
    }

    public Set<Scope> getGrantedScopes() {
        return Collections.unmodifiableSet(grantedScopes);
    }

    public Set<Scope> getRequestedScopes() {
        Set<Scope> all = new HashSet<>(grantedScopes);
        all.addAll(extraScopes);
        return all;
    }
}
