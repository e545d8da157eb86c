/*
 * A base for calls sent through the CaaS register service. A subclass supplies the URL, the
 * request JSON and a request name, and startRequest sends them with this object as the response
 * callback. When the service answers, processCallback hands the work to the contacts thread pool
 * and routes status 0 to success and any other status to error. Subclasses turn those calls into
 * querySuccess or queryFail on the shared listener.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;

/**
 * 基础请求模型
 **/
public abstract class BaseRequest extends HwResponseCallback {

    /**
     * 请求url前缀
     */
    protected static final String REQUEST_PREFIX = "/dsc-contacts-service/v1/";

    /**
     * 请求结果回调
     */
    protected final ContactRequestInterface contactRequestInterface;

    /**
     * The listener is kept for the life of the request and used by subclasses; it is not checked
     * for null here.
     */
    public BaseRequest(ContactRequestInterface contactRequestInterface) {
        this.contactRequestInterface = contactRequestInterface;
    }

    /**
     * 请求错误回调
     *
     * @param errorCode   错误码
     * @param description 具体错误描述
     */
    public abstract void error(int errorCode, String description);

    /**
     * 获取请求名称
     *
     * @return 请求名称
     */
    public abstract String getReqName();

    /**
     * 获取请求json
     *
     * @return 请求json
     */
    public abstract String getRequestJsonString();

    /**
     * 获取请求url
     *
     * @return 请求url
     */
    public abstract String getUrl();

    @Override
    public void processCallback(int i, String s, Bundle bundle) {
        // Runs the result handling off the callback thread, so success and error execute
        // asynchronously on a pool thread.
        ContactsThreadPool.getInstance().execute(() -> {
            if (i == 0) {
                success(i, s, bundle);
            } else {
                error(i, s);
            }
        });
    }

    /**
     * 发起联系人请求
     */
    public void startRequest() {
        final String tag = "ContactsSyncNew";
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService == null) {
            // Here error runs synchronously on the caller's thread, not through the pool, and the
            // request is never sent.
            error(0, "caasRegisterService is null");
            Log.error(tag, "caasRegisterService is null");
            return;
        }
        try {
            // Passes this object as the callback, so the reply comes back through processCallback
            // above.
            caasRegisterService.userCommonRequest(getUrl(), getRequestJsonString(), getReqName(),
                    this);
        } catch (RemoteException e) {
            error(0, "caasRegisterService is null");
            Log.error(tag, "send request " + getReqName() + " failed. RemoteException");
        }
    }

    /**
     * 请求成功回调
     *
     * @param i        状态码
     * @param s        描述信息
     * @param dataList 返回数据
     */
    public abstract void success(int i, String s, Bundle dataList);
}
