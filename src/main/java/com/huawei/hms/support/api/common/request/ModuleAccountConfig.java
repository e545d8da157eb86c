/*
 * Bundles a package name, a client config and an account into one IMessageEntity, with each field
 * annotated @Packed. The constructor sets all three at once, the setters replace them one at a
 * time, and the getters return the stored references.
 */
package com.huawei.hms.support.api.common.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.imclient.module.entity.Account;
import com.huawei.hms.support.api.imclient.module.entity.ClientConfig;

public class ModuleAccountConfig implements IMessageEntity {
    @Packed
    private Account account;

    @Packed
    private ClientConfig clientConfig;

    @Packed
    private String packageName;

    /**
     * Stores the three arguments exactly as given, with no null checks, so a null account or
     * package name is kept and later returned by its getter.
     */
    public ModuleAccountConfig(String packageName, ClientConfig config, Account account) {
        this.packageName = packageName;
        this.clientConfig = config;
        this.account = account;
    }

    public Account getAccount() {
        return this.account;
    }

    public ClientConfig getClientConfig() {
        return this.clientConfig;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
