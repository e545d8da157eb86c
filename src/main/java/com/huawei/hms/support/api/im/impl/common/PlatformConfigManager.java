/*
 * Prepares and starts the native social SDK each time init is called. It copies the nk-grs and
 * config asset directories into the app's files directory, then builds a PlatformConfig from the
 * package name, the version name and those directory paths. It then chooses a log directory,
 * serializes the config and passes it to SocialNativeManager.huaweiSocialInit. A null context, a
 * failed copy or a serialization failure logs and returns false. One shared instance is exposed
 * through getInstance.
 */
package com.huawei.hms.support.api.im.impl.common;

import android.content.Context;

import com.huawei.hms.sns.SocialNativeManager;
import com.huawei.hms.sns.Util;
import com.huawei.hms.support.api.im.fullsdkadapter.common.PlatformConfig;
import com.huawei.hms.support.log.HMSLog;

import java.io.File;
import java.io.IOException;

public class PlatformConfigManager
{

	 /** 
	 * PlatformConfigManager这个类自己的类名，用于打印日志
	 */
	private static final String TAG = "PlatformConfigManager";
	
	private static final PlatformConfigManager INSTANCE = new PlatformConfigManager();

	
	/**
	 * 获取单例对象
	 */
	public static PlatformConfigManager getInstance() {
		return INSTANCE;
	}
	
	private PlatformConfigManager() {
		
	}
	
	/**
	 * 将assets目录下的config和nkgrs目录copy到files目录下
	 */
	private boolean copyConfigAssets(Context context)
	{
        try
        {
            String sourceGRSDir = "nk-grs";
            String dstGRSDir = context.getFilesDir().getCanonicalPath()
                    + File.separator + "nk-grs";
            String sourceCfgDir = "config";
            String dstCfgDir = context.getFilesDir().getCanonicalPath()
                    + File.separator + "config";
            // The || short-circuits, so if the nk-grs copy fails, the config copy is not
            // attempted.
            if (!Util.copyAssetsToDst(context,
                sourceGRSDir,
                dstGRSDir)
            || !Util.copyAssetsToDst(context,
                sourceCfgDir,
                dstCfgDir))
            {
                HMSLog.e(TAG,
                        "copy config failed");
                return false;
            }
        }
        catch (IOException ioException)
        {
            HMSLog.e(TAG,
                    "getCanonicalPath IOException: "
                            + ioException.getMessage());
            return false;
        }
        
        return true;
	}

	/**
	 * 调IM super全部sdk底层初始化接口的入口
	 * @return true-初始化成功，false-初始化失败
	 */
	public boolean init(Context context, String logPath) {
		if (context == null) {
			HMSLog.e(TAG, "context is null.");
			return false;
		}
		
		// 将assets目录下的config和nkgrs目录copy到files目录下
	    if (!copyConfigAssets(context))
        {
            return false;
        }
		
		// 为读取config和nkgrs目录赋值
		String grsConfigDir = "";
		String configsDir = "";
		// If getCanonicalPath throws here, the error is only logged and both paths keep their
		// initial values, which then go into PlatformConfig unchanged.
		try {
			grsConfigDir = context.getFilesDir().getCanonicalPath()
					+ File.separator + "nk-grs" + File.separator;
			configsDir = context.getFilesDir().getCanonicalPath()
					+ File.separator + "config" + File.separator;
			configsDir = context.getFilesDir().getCanonicalPath() + File.separator + "config" + File.separator;
		} catch (IOException e) {
			HMSLog.e(TAG, "IOException: " + e.getMessage());
		}
		
		// 初始化PlatformConfig对象
		PlatformConfig platformConfig = new PlatformConfig(context.getPackageName(),
				Util.getVersionName(context), configsDir, grsConfigDir, configsDir);
		
		// 初始化log地址
		if (logPath == null || logPath.length() == 0) {
			logPath = null;
		}else {
			File file = new File(logPath);
			if (!(file.exists() || file.mkdirs())) {
				logPath = null;
			}
		}
        if (logPath == null) {
        	logPath = Util.getLogPath(context);
        }
        platformConfig.setLogPath(logPath);
		
		// 调全部sdk底层初始化接口
        final SocialNativeManager socialManager = new SocialNativeManager();
        try {
            // If genReqMsg throws IllegalAccessException, init returns false without calling
            // huaweiSocialInit.
            final String configStr = platformConfig.genReqMsg();
            HMSLog.i(TAG, "1.0.3.302: start to do huaweiSocialInit with build time: 2022-11-14 10:19:59");
            socialManager.huaweiSocialInit(configStr); // set social-sdk config param
        } catch (IllegalAccessException e) {
        	HMSLog.e(TAG, "IllegalAccessException: " + e.getMessage());
        	return false;
        }
        
        onInit(context);
        return true;
	}
	
	private void onInit(Context context) {
		
	}
}
