/*
 * Holds the scopes and permissions that a Huawei ID sign-in asks for, and carries them between
 * processes through Parcel and into text through JSON. The Builder gathers requests into hash sets
 * and build passes those sets to the Set constructor, which copies them into lists ordered by the
 * sets' iteration. Two prebuilt instances cover the default ID-plus-profile request and the games
 * scope. Equality and hashing ignore element order. A JSON round trip keeps only each scope URI
 * and each permission string.
 */
package com.huawei.hms.support.api.hwid;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.api.Api;
import com.huawei.hms.auth.api.signin.HuaweiIdSignInOptionsExtension;
import com.huawei.hms.support.api.entity.auth.PermissionInfo;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * a set of ApiOptions，used by Huawei Account Login and Registration for which functions are being quested.
 * And you can used by this to obtain a apiOptions from builder.
 */
public class HuaweiIdSignInOptions implements Parcelable, Api.ApiOptions.HasOptions {
    private static final PermissionInfo UID_PERMISSION = new PermissionInfo().setPermissionUri("com.huawei.android.hms.account.getUID");
    private static final Scope PROFILE_SCOPE = new Scope("profile");
    private static final Scope EMAIL_SCOPE = new Scope("email");
    private static final Scope OPENID_SCOPE = new Scope("openid");
    public static final Scope SCOPE_GAMES = new Scope("https://www.huawei.com/auth/games");

    /**
     * The scope constants above are initialized first because static fields run in textual order;
     * declared below this line, they would still be null when the builder adds them.
     */
    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();

    /**
     * Requests only the games scope, with no openid or profile scope and no permissions.
     */
    public static final HuaweiIdSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder().requestScopes(SCOPE_GAMES).build();

    /**
     * Parcel restoration goes through the Parcel constructor, which must read fields in the same
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<HuaweiIdSignInOptions> CREATOR = new Parcelable.Creator<HuaweiIdSignInOptions>() {
        public HuaweiIdSignInOptions createFromParcel(Parcel in) {
            return new HuaweiIdSignInOptions(in);
        }

        public HuaweiIdSignInOptions[] newArray(int size) {
            return new HuaweiIdSignInOptions[size];
        }
    };

    /**
     * 保存需要申请的scope
     */
    private final ArrayList<Scope> scopes;
    /**
     * 保存需要申请的权限
     */
    private ArrayList<PermissionInfo> permissionInfos;

    /**
     * Copies each set into a new list, so later changes to the source sets, such as a Builder
     * still in use, do not reach this instance.
     */
    public HuaweiIdSignInOptions(Set<Scope> scopeSet, Set<PermissionInfo> scopeInfoSet) {
        this(new ArrayList(scopeSet), new ArrayList(scopeInfoSet));
    }

    /**
     * 系统自动调用
     *
     * @param in Parcel
     */
    public HuaweiIdSignInOptions(Parcel in) {
        // Scopes are read before permissions to mirror writeToParcel; swapping the two reads would
        // decode each list with the wrong creator.
        this.scopes = in.createTypedArrayList(Scope.CREATOR);
        this.permissionInfos = in.createTypedArrayList(PermissionInfo.CREATOR);
    }

    /**
     * Stores the given lists without copying, so the caller's later changes to them show through
     * the getters, equals and hashCode.
     */
    public HuaweiIdSignInOptions(ArrayList<Scope> scopes, ArrayList<PermissionInfo> permissionInfos) {
        this.scopes = scopes;
        this.permissionInfos = permissionInfos;
    }

    /**
     * 系统自动调用
     *
     * @param dest  Parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, scopes then permissions, is the contract the Parcel constructor reads back.
        dest.writeTypedList(this.scopes);
        dest.writeTypedList(this.permissionInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get Scope list
     *
     * @return Scope list
     */
    public List<Scope> getScopeList() {
        // Returns the internal list itself, so edits made through it change this instance.
        return this.scopes;
    }

    /**
     * get PermissionInfo list
     *
     * @return PermissionInfo list
     */
    public List<PermissionInfo> getPermissionInfos() {
        return this.permissionInfos;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HuaweiIdSignInOptions)) {
            return false;
        }
        HuaweiIdSignInOptions another = (HuaweiIdSignInOptions) obj;
        return listsEqual(this.scopes, another.scopes) && listsEqual(this.permissionInfos, another.permissionInfos);
    }

    /**
     * Same reference counts as equal; otherwise equal sizes plus one containing all of the other.
     * For example, [a, b] and [b, a] pass: both have size 2 and containsAll holds. Non-null lists
     * are expected unless both sides are the same reference.
     */
    private <T> boolean listsEqual(ArrayList<T> listOne, ArrayList<T> listTwo) {
        if (listOne == listTwo) {
            return true;
        }
        if (listOne.size() != listTwo.size()) {
            return false;
        }
        return listOne.containsAll(listTwo);
    }

    public String toJson() throws JSONException {
        return this.toJsonObject().toString();
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // A null list leaves its key out entirely, while an empty list writes an empty array.
        if (this.scopes != null) {
            JSONArray scopeArray = new JSONArray();
            for (Scope scope : this.scopes) {
                scopeArray.put(this.scopeToJson(scope));
            }
            json.put("scopeArrayList", scopeArray);
        }
        if (this.permissionInfos != null) {
            JSONArray permissionArray = new JSONArray();
            for (PermissionInfo scopeInfo : this.permissionInfos) {
                permissionArray.put(this.permissionToJson(scopeInfo));
            }
            json.put("permissionArrayList", permissionArray);
        }
        return json;
    }

    public static HuaweiIdSignInOptions fromJson(String json) throws JSONException {
        // Null or empty input returns null instead of throwing.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject(json);
            return fromJsonObject(jsonObject);
        }
    }

    public static HuaweiIdSignInOptions fromJsonObject(JSONObject json) throws JSONException {
        // Both keys are required: getJSONArray throws JSONException when either one is absent.
        JSONArray scopeArray = json.getJSONArray("scopeArrayList");

        ArrayList<Scope> scopes = new ArrayList();
        int i;
        if (scopeArray != null) {
            for (i = 0; i < scopeArray.length(); ++i) {
                scopes.add(scopeFromJson(scopeArray.getJSONObject(i)));
            }
        }
        JSONArray permissionArray = json.getJSONArray("permissionArrayList");

        ArrayList<PermissionInfo> permissionInfos = new ArrayList();
        if (permissionArray != null) {
            for (i = 0; i < permissionArray.length(); ++i) {
                permissionInfos.add(permissionFromJson(permissionArray.getJSONObject(i)));
            }
        }
        return new HuaweiIdSignInOptions(scopes, permissionInfos);
    }

    private JSONObject scopeToJson(Scope scope) throws JSONException {
        JSONObject json = new JSONObject();
        // A scope with a null URI becomes an empty object, which scopeFromJson reads back as a
        // Scope with a null URI.
        if (scope.getScopeUri() != null) {
            json.put("mScopeUri", scope.getScopeUri());
        }
        return json;
    }

    private static Scope scopeFromJson(JSONObject json) {
        // The null fallback makes a missing key yield a null URI rather than an empty string.
        String scopeUri = json.optString("mScopeUri", null);
        return new Scope(scopeUri);
    }

    private JSONObject permissionToJson(PermissionInfo permissionInfo) throws JSONException {
        JSONObject json = new JSONObject();
        if (permissionInfo.getPermission() != null) {
            json.put("permission", permissionInfo.getPermission());
        }
        return json;
    }

    private static PermissionInfo permissionFromJson(JSONObject json) {
        String permissionUri = json.optString("permission", null);
        return new PermissionInfo().setPermissionUri(permissionUri);
    }

    @Override
    public int hashCode() {
        // Hashes the distinct elements as a set, so the result does not depend on element order.
        int result = 31 + (this.scopes == null ? 0 : new HashSet<Scope>(this.scopes).hashCode());
        // Multiplying by 31 mixes the two parts; with null scopes the first part is 31 + 0 = 31.
        // Hashing sets keeps this consistent with listsEqual, which also ignores order.
        result = 31 * result + (this.permissionInfos == null ? 0 : new HashSet<PermissionInfo>(this.permissionInfos).hashCode());
        return result;
    }

    public Scope[] getScopeArray() {
        // Builds a new array sized to the list, so changing the array leaves the options
        // untouched.
        return this.scopes.toArray(new Scope[this.scopes.size()]);
    }

    public static final class Builder {
        /**
         * Hash sets keep one copy of any requests that match under the element's equals and
         * hashCode.
         */
        private Set<Scope> scopes = new HashSet();
        private Set<PermissionInfo> permissionInfos = new HashSet();

        public Builder() {
        }

        /**
         * Copies the existing options' lists into this builder's own sets, so extending them
         * leaves the source instance unchanged.
         */
        public Builder(HuaweiIdSignInOptions signInOptions) {
            this.scopes.addAll(signInOptions.getScopeList());
            this.permissionInfos.addAll(signInOptions.getPermissionInfos());
        }

        public Builder addExtension(HuaweiIdSignInOptionsExtension extension) {
            return this;
        }

        public Builder requestId() {
            // The openid scope is what stands for requesting the account ID.
            return this.requestScopes(HuaweiIdSignInOptions.OPENID_SCOPE);
        }

        public Builder requestUid() {
            this.permissionInfos.add(HuaweiIdSignInOptions.UID_PERMISSION);
            return this;
        }

        /**
         * Each call adds a new PermissionInfo with the URI idtoken; whether repeated calls
         * collapse depends on PermissionInfo equality.
         */
        public Builder requestIdToken(String serverId) {
            PermissionInfo permissionInfo = (new PermissionInfo()).setPermissionUri("idtoken");
            this.permissionInfos.add(permissionInfo);
            return this;
        }

        public Builder requestProfile() {
            this.requestScopes(HuaweiIdSignInOptions.PROFILE_SCOPE);
            return this;
        }

        public Builder requestServerAuthCode() {
            PermissionInfo permissionInfo = new PermissionInfo();
            permissionInfo.setPermissionUri("https://www.huawei.com/auth/account/base.profile/serviceauthcode");
            this.permissionInfos.add(permissionInfo);
            return this;
        }

        @Deprecated
        public Builder requestServerAuthCode(String serverId) {
            // Routes to the two-argument overload, which in turn calls the parameterless version,
            // so the server ID and refresh flag are not passed on.
            return this.requestServerAuthCode(serverId, false);
        }

        @Deprecated
        public Builder requestServerAuthCode(String serverId, boolean forceRefreshToken) {
            return this.requestServerAuthCode();
        }

        @Deprecated
        public Builder requestAccessToken() {
            PermissionInfo permissionInfo = new PermissionInfo();
            permissionInfo.setPermissionUri("https://www.huawei.com/auth/account/base.profile/accesstoken");
            this.permissionInfos.add(permissionInfo);
            return this;
        }

        public Builder requestEmail() {
            return this.requestScopes(HuaweiIdSignInOptions.EMAIL_SCOPE);
        }

        /**
         * The first scope is added even if it is null; the varargs array is null-checked. For
         * requestScopes(a), the array has length 0, so only a is added.
         */
        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            if (scopes != null && scopes.length > 0) {
                this.scopes.addAll(Arrays.asList(scopes));
            }
            return this;
        }

        public Builder requestShippingAddress() {
            // A shipping address request adds three entries: the access-token permission, the
            // openid scope and the shipping-address scope.
            requestAccessToken();
            requestId();
            return this.requestScopes(new Scope("https://www.huawei.com/auth/account/shipping.address"));
        }

        /**
         * Not Support
         */
        public Builder setHostedDomain(String hostedDomain) {
            return this;
        }

        /**
         * Not Support
         */
        public Builder setAccountName(String account) {
            return this;
        }

        public HuaweiIdSignInOptions build() {
            // The arguments are sets, so the Set constructor runs and copies them; the builder can
            // keep changing without affecting instances already built.
            return new HuaweiIdSignInOptions(this.scopes, this.permissionInfos);
        }
    }
}
