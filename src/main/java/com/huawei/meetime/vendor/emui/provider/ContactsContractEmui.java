package com.huawei.meetime.vendor.emui.provider;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.ContactsContractApi;

/**
 * Each method returns a fixed literal key on every call. No provider constant is referenced, so
 * each literal must match the name the contacts provider uses.
 */
@ApiDefine(uri = ContactsContractApi.class)
@Singleton
public class ContactsContractEmui implements ContactsContractApi {
    /**
     * account
     *
     * @return account
     */
    @Override
    public String accountTypeAndDataSet() {
        return "account_type_and_data_set";
    }

    /**
     * method name
     *
     * @return method name
     */
    @Override
    public String authorizationMethod() {
        return "authorize";
    }

    /**
     * key authorized uri
     *
     * @return key authorized uri
     */
    @Override
    public String keyAuthorizedUri() {
        return "authorized_uri";
    }

    /**
     * key uri to authorize
     *
     * @return key uri to authorize
     */
    @Override
    public String keyUriToAuthorize() {
        return "uri_to_authorize";
    }
}
