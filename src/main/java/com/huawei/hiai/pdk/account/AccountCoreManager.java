/*
 * Singleton that reaches an account service through a core service binder passed in by
 * setCoreService. Each silentGetAuthAccount call turns that binder into ICoreService, asks it for
 * an account binder, wraps that binder as IAccountCore and forwards the request. Until
 * setCoreService has run, every lookup returns empty.
 */
package com.huawei.hiai.pdk.account;

import android.os.Binder;
import android.os.IBinder;

import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

public class AccountCoreManager {
    private static final String TAG = "AccountCoreManager";
    private IBinder mCoreService;

    private AccountCoreManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily and thread-safely, on the first
     * getInstance call.
     */
    public static class Holder {
        private static final AccountCoreManager INSTANCE = new AccountCoreManager();

        private Holder() {
        }
    }

    private Optional<IAccountCore> getAccountCore() {
        ICoreService iCoreService = ICoreService.Stub.asInterface(mCoreService);
        if (iCoreService == null) {
            HiAILog.e(TAG, "iCoreService is null");
            return Optional.empty();
        }
        // Clearing the calling identity makes getAccountBinder run under this process's identity
        // rather than the IPC caller's; the saved token puts the caller's identity back
        // afterwards.
        long id = Binder.clearCallingIdentity();
        IBinder iBinder = iCoreService.getAccountBinder();
        Binder.restoreCallingIdentity(id);
        if (iBinder == null) {
            return Optional.empty();
        }
        return IAccountCore.Stub.asInterface(iBinder);
    }

    public static AccountCoreManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setCoreService(IBinder coreService) {
        mCoreService = coreService;
    }

    public Optional<AuthAccount> silentGetAuthAccount() {
        Optional<IAccountCore> accountCore = getAccountCore();
        if (accountCore.isPresent()) {
            return accountCore.get().silentGetAuthAccount();
        }
        HiAILog.e(TAG, "accountCore is null,check setCoreService had been called ");
        return Optional.empty();
    }

}
