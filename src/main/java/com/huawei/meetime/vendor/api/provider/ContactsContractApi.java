/*
 * Declares four string getters with no logic of their own; the implementation is obtained from
 * ApiFactory under the "Vendor" key.
 */
package com.huawei.meetime.vendor.api.provider;

import com.huawei.meetime.vendor.ApiFactory;

public interface ContactsContractApi {
    static ContactsContractApi create(){
        return ApiFactory.create("Vendor",ContactsContractApi.class);
    }

    String accountTypeAndDataSet();

    String authorizationMethod();

    String keyUriToAuthorize();

    String keyAuthorizedUri();
}
