/*
 * Answers each ContactsContractApi lookup with a fixed string literal instead of reading it from a
 * platform class. Nothing is stored, and every call returns the same value.
 */
package com.huawei.meetime.vendor.hihonor.provider;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.provider.ContactsContractApi;

@ApiDefine(uri = ContactsContractApi.class)
@Singleton
public class ContactsContractHonor implements ContactsContractApi {

    @Override
    public String accountTypeAndDataSet() {
        return "account_type_and_data_set";
    }

    @Override
    public String authorizationMethod() {
        return "authorize";
    }

    @Override
    public String keyAuthorizedUri() {
        return "authorized_uri";
    }

    @Override
    public String keyUriToAuthorize() {
        return "uri_to_authorize";
    }
}
