/*
 * Single shared sender that hands a prepared RequestBase to the CaaS register service over its
 * AIDL interface. sendRequest is synchronized, so calls on the singleton go out one at a time.
 * When the service can't be reached or throws RemoteException, the request is only logged and not
 * retried here; retries come from RequestCallback.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.RemoteException;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;

public class RequestManager {
    private static final int MAX_RETRY_TIMES = 20;
    public static final String URL_DELETE_CONTACTS = "/dsc-contacts-service/v1/privateHiCallContactsDelete";
    public static final String URL_MODIFY_CONTACTS = "/dsc-contacts-service/v1/privateHiCallContactsModify";
    private static final Object INSTANCE_LOCK = new Object();
    private static volatile RequestManager sInstance;

    private RequestManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static RequestManager getInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new RequestManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void sendRequest(RequestBase requestBase) {
        int i = 0;
        if (requestBase == null) {
            LogUtils.error("HiCallContactsSync", "request is null");
            return;
        }
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            // Looks the service up again with no pause between tries: i runs from 0 to 19 with a
            // lookup each time and the loop exits at 20, so there are up to 21 lookups counting
            // the first.
            while (true) {
                int next = i + 1;
                if (i >= MAX_RETRY_TIMES || (registerService = CaasServicePoolAdapter.getInstance().getRegisterService()) != null) {
                    break;
                }
                i = next;
            }
        }
        if (registerService == null) {
            LogUtils.error("HiCallContactsSync", "caasRegisterService is null");
            return;
        }
        try {
            // A request whose callback was never set is skipped without any log.
            if (requestBase.getCallback() != null) {
                registerService.userCommonRequest(requestBase.getUrl(), requestBase.getRequestJson(), requestBase.getReqName(), requestBase.getCallback());
            }
        } catch (RemoteException e) {
            LogUtils.error("HiCallContactsSync", "send request " + requestBase.getReqName() + " failed. RemoteException");
        }
    }
}
