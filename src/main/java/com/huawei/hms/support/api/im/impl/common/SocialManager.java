/*
 * Wraps the native social SDK for account and configuration calls through one shared instance.
 * setClientConfig stores the app's package name in that instance, and setAccount and clearAccount
 * refuse to run while the name is empty, so setClientConfig must be called first. Each call builds
 * a request object, serializes it with genReqMsg and sends it by name through
 * huaweiSocialHandleMsg on a new SocialNativeManager. init only delegates to
 * PlatformConfigManager.
 */
package com.huawei.hms.support.api.im.impl.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.sns.SocialNativeManager;
import com.huawei.hms.sns.Util;
import com.huawei.hms.support.api.im.entity.sns.Account;
import com.huawei.hms.support.api.im.entity.sns.ClientConfig;
import com.huawei.hms.support.api.im.fullsdkadapter.common.ClearAccountReq;
import com.huawei.hms.support.api.im.fullsdkadapter.common.SetAccountReq;
import com.huawei.hms.support.api.im.fullsdkadapter.common.SetAccountResp;
import com.huawei.hms.support.api.im.fullsdkadapter.common.SetClientConfigReq;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialManager {
    
    /**
     * Empty until setClientConfig runs; shared by every caller of the singleton.
     */
    private String packageName = "";
    /** 
     * SocialManager这个类自己的类名，用于打印日志
     */
    private static final String TAG = "SocialManager";
    
    private static final SocialManager INSTANCE = new SocialManager();
    
    /**
     * 获取单例对象
     */
    public static SocialManager getInstance() {
        return INSTANCE;
    }
    
    private SocialManager() {
        
    }
    
    /**
     * Returns after logging when no package name is set. A serialization failure is logged at info
     * level and then ignored, so callers receive no signal in either case.
     */
    public void clearAccount() {
        if(TextUtils.isEmpty(packageName)) {
            HMSLog.e(TAG, "packageName is null");
            return;
        }
        SocialNativeManager socialManager = new SocialNativeManager();
        try {
            ClearAccountReq req = new ClearAccountReq(packageName);
            socialManager.huaweiSocialHandleMsg("clearAccount",req.genReqMsg());
        } catch (final IllegalAccessException e2) {
            HMSLog.i(TAG, "catch exception: " + e2.getClass());
        }
        return;
    }
    
    public boolean setClientConfig(Context context, ClientConfig clientConfig) {
        if (null == context || null == clientConfig) {
            return false;
        }
      
        String packageName = context.getPackageName();
        // Stored before the request is sent, so the name stays set even when genReqMsg throws and
        // false is returned.
        this.packageName = packageName;
        String clientVersion = Util.getVersionName(context);
        SocialNativeManager socialManager = new SocialNativeManager();
        
        try {
            SetClientConfigReq req = new SetClientConfigReq(clientConfig, packageName,clientVersion);
            socialManager.huaweiSocialHandleMsg("setClientConfig",req.genReqMsg());
        } catch (final IllegalAccessException e2) {
            HMSLog.e(TAG, "IllegalAccessException");
            return false;
        }
        
        return true;
    }
    
    /**
     * 调IM super全部sdk底层初始化接口的入口
     * @return true-初始化成功，false-初始化失败
     */
    public boolean init(Context context, String logPath) {
        if (null == context) {
            HMSLog.e(TAG, "context is null");
            return false;
        }
        
        // Only a null context is checked here; the log path is checked by PlatformConfigManager.
        boolean result = PlatformConfigManager.getInstance().init(context, logPath);
        return result;
    }

    /**
     * 华为社交平台setAccount接口
     * @return true-成功，false-失败
     */
    public boolean setAccount(Account account) {
        if (TextUtils.isEmpty(packageName)) {
            HMSLog.e(TAG, "init before setAccount");
            return false;
        }
        SocialNativeManager socialManager = new SocialNativeManager();
        SetAccountResp resp = new SetAccountResp();
        
        try {
            SetAccountReq req = new SetAccountReq(account, packageName);
            String socialResp = socialManager.huaweiSocialHandleMsg("setAccount", req.genReqMsg());
            // The native reply must be JSON; a parse failure returns false, the same as a
            // serialization failure.
            resp.caseFromJson(new JSONObject(socialResp));
        } catch (final IllegalAccessException | JSONException e2) {
            HMSLog.i(TAG, "catch exception: " + e2.getClass());
            return false;
        }
        
        // Success means an error code of 0 in the parsed reply; any other code returns false.
        if(resp.getErrorCode() == 0)
        {
            return true;
        }
        return false;
    }
}
