package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.RegexUtils;

/**
 * DeleteDeviceByAccountIdEntity: the request body that deletes the devices of an (old) account.
 */
public class DeleteDeviceByAccountIdEntity {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isValid() {
        return RegexUtils.isAccountId(accountId, true);
    }
}
