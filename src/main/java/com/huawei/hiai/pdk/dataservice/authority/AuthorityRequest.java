/*
 * Describes an authority change or lookup for package names. A request object carries common
 * identity data and a map from name to integer, and three builders each produce an operation. Each
 * builder collects entries into its own map; build then stamps a fixed method name and wraps the
 * builder in an AuthorityCallImpl inside a BaseOperation. The grant builder stores a
 * caller-supplied integer per name, while the deprive and query builders store each name with 0.
 * The request itself is Parcelable and writes common data before the map.
 */
package com.huawei.hiai.pdk.dataservice.authority;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonData;

import java.util.HashMap;
import java.util.Map;

public class AuthorityRequest implements Parcelable {
    public static final Parcelable.Creator<AuthorityRequest> CREATOR = new Parcelable.Creator<AuthorityRequest>() {
        @Override
        public AuthorityRequest createFromParcel(Parcel parcel) {
            return new AuthorityRequest(parcel);
        }

        @Override
        public AuthorityRequest[] newArray(int size) {
            return new AuthorityRequest[size];
        }
    };
    /**
     * Keys are names and values the integer given at add time; readHashMap restores it as a
     * HashMap, or as null if null was written.
     */
    private Map<String, Integer> mAuthority;
    private IdsCommonData mIdsCommonData;

    public AuthorityRequest(IdsCommonData idsCommonData, Map<String, Integer> map) {
        this.mIdsCommonData = idsCommonData;
        this.mAuthority = map;
    }

    public AuthorityRequest(Parcel parcel) {
        this.mIdsCommonData = (IdsCommonData) parcel.readParcelable(getClass().getClassLoader());
        // Order must match writeToParcel: common data first, then the map.
        this.mAuthority = parcel.readHashMap(getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public Map<String, Integer> getAuthority() {
        return this.mAuthority;
    }

    /**
     * Returns null when no common data was set or read; the two getters below follow the same
     * rule.
     */
    public String getCaller() {
        IdsCommonData idsCommonData = this.mIdsCommonData;
        if (idsCommonData != null) {
            return idsCommonData.getCaller();
        }
        return null;
    }

    public String getPackageName() {
        IdsCommonData idsCommonData = this.mIdsCommonData;
        if (idsCommonData != null) {
            return idsCommonData.getPackageName();
        }
        return null;
    }

    public String getTableName() {
        IdsCommonData idsCommonData = this.mIdsCommonData;
        if (idsCommonData != null) {
            return idsCommonData.getTableName();
        }
        return null;
    }

    public void setAuthority(Map<String, Integer> map) {
        this.mAuthority = map;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.mIdsCommonData, i);
        parcel.writeMap(this.mAuthority);
    }

    public static abstract class AuthorityBaseBuilder<T extends AuthorityBaseBuilder<T>> extends BaseBuilder<T> {
        /**
         * Each builder instance owns its map. put replaces an existing key, so adding the same
         * name twice keeps one entry with the later value, e.g. ("a",1) then ("a",3) leaves a
         * mapped to 3.
         */
        private Map<String, Integer> mAuthority = new HashMap();

        public void addAuthorityBase(String str, int i) {
            this.mAuthority.put(str, Integer.valueOf(i));
        }

        public void clearAuthorityBase() {
            this.mAuthority.clear();
        }

        /**
         * Returns the map itself, not a copy.
         */
        public Map<String, Integer> getAuthority() {
            return this.mAuthority;
        }
    }

    public static class GrantBuilder extends AuthorityBaseBuilder<GrantBuilder> {
        private static final String AUTHORITY_GRANT = "ids_authority_local_grantAuthority";

        public GrantBuilder addAuthority(String str, int i) {
            super.addAuthorityBase(str, i);
            return this;
        }

        /**
         * Each call overwrites the method name with the grant constant and wraps a new
         * AuthorityCallImpl around this same builder, so repeated builds share one builder and one
         * map.
         */
        public BaseOperation build() {
            setMethod(AUTHORITY_GRANT);
            return new BaseOperation(new AuthorityCallImpl(this));
        }

        public GrantBuilder clearAuthority() {
            super.clearAuthorityBase();
            return this;
        }

        /**
         * Returns this as the concrete builder type given to BaseBuilder.
         */
        public GrantBuilder self() {
            return this;
        }
    }

    public static class DepriveBuilder extends AuthorityBaseBuilder<DepriveBuilder> {
        private static final String AUTHORITY_DEPRIVE = "ids_authority_local_depriveAuthority";

        public DepriveBuilder addPackageName(String str) {
            // Stores the name with a fixed value of 0, so a repeated name collapses to one entry.
            super.addAuthorityBase(str, 0);
            return this;
        }

        public BaseOperation build() {
            setMethod(AUTHORITY_DEPRIVE);
            return new BaseOperation(new AuthorityCallImpl(this));
        }

        public DepriveBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }

        public DepriveBuilder self() {
            return this;
        }
    }

    public static class QueryBuilder extends AuthorityBaseBuilder<QueryBuilder> {
        private static final String AUTHORITY_QUERY = "ids_authority_local_queryAuthority";

        public QueryBuilder addPackageName(String str) {
            // As in the deprive builder, the name maps to 0 and repeats collapse.
            super.addAuthorityBase(str, 0);
            return this;
        }

        public BaseOperation build() {
            setMethod(AUTHORITY_QUERY);
            return new BaseOperation(new AuthorityCallImpl(this));
        }

        public QueryBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }

        public QueryBuilder self() {
            return this;
        }
    }
}
