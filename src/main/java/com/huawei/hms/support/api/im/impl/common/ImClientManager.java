/*
 * Routes client setup, account setting and account clearing between two back ends: the chat-room
 * SocialManager and IMClientApi. Each method reads HmsImDetector.isImAvailable and a chat-room
 * flag, then follows the same pattern. With chat room enabled, SocialManager is handled first, and
 * IMClientApi is used afterwards only when chat room is not exclusive and IM is available. With
 * chat room disabled, IMClientApi is used when IM is available; otherwise SocialManager stands in.
 * ApiExceptions from IMClientApi.setAccount are rethrown as IMException.
 */
package com.huawei.hms.support.api.im.impl.common;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.support.api.common.IMClientApi;
import com.huawei.hms.support.api.im.ContextHolder2;
import com.huawei.hms.support.api.im.HmsImDetector;
import com.huawei.hms.support.api.im.entity.sns.Account;
import com.huawei.hms.support.api.im.entity.sns.ClientConfig;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.impl.EntityConverter;

public class ImClientManager {

	/**
	 * Replaced by the argument to init; the availability checks in clearAccountState and
	 * setAccount use whichever context is current.
	 */
	private Context context;
	public ImClientManager(Context context) {
		super();
		this.context = context;
	}

	public void init(Context context, ClientConfig clientConfig) {
		this.context = context;
		// init ContextHolder
		ContextHolder2.getInstance().setContext(context);
		boolean imAvailable = HmsImDetector.isImAvailable(context);
		
		// getChatRoomInfo() is dereferenced without a check, so clientConfig and its chat-room
		// info must be non-null.
		if (clientConfig.getChatRoomInfo().getEnableChatRoom()) {
		    // The boolean results of SocialManager init and setClientConfig are ignored, so init
		    // continues even if either fails. setClientConfig also records the package name that
		    // SocialManager.setAccount and clearAccount require.
		    SocialManager.getInstance().init(context, clientConfig.getLogPath());
		    SocialManager.getInstance().setClientConfig(context, clientConfig);
		    
		    if (clientConfig.getChatRoomInfo().getOnlyChatRoom()) {
		        return;
		    }
		    
		    if (!imAvailable) {
	            return;
	        }
		} else {
		    if (!imAvailable) {
                SocialManager.getInstance().init(context, clientConfig.getLogPath());
                SocialManager.getInstance().setClientConfig(context, clientConfig);
                return;
            }
		}
		
		// Reached only when IM is available and chat room is either disabled or not exclusive; the
		// bean is converted to the imclient module's ClientConfig type.
		IMClientApi.init(context, EntityConverter.convertBeanToEntity(clientConfig, com.huawei.hms.support.api.imclient.module.entity.ClientConfig.class));
	}
	
	/**
	 * Always throws. A ResolvableApiException becomes an IMException flagged as needing an
	 * upgrade, with the original exception kept on it; any other ApiException becomes a plain
	 * IMException with the same status code and message.
	 */
	private void handleApiException(ApiException apiException) throws IMException{
		if(apiException instanceof ResolvableApiException) {
			final ResolvableApiException resolvableApiException = (ResolvableApiException) apiException;
			final IMException imException = new IMException(resolvableApiException.getStatusCode(), resolvableApiException.getMessage());
			imException.setNeedUpgrade(true);
			imException.setResolvableApiException(resolvableApiException);
			throw imException;
		} else {
			throw new IMException(apiException.getStatusCode(), apiException.getMessage());
		}
	}
	
	/**
	 * Follows the same routing as init. For example, clearChatRoom true, onlyChatRoom false and IM
	 * unavailable clears only the SocialManager account and returns.
	 */
	public void clearAccountState(boolean clearChatRoom, boolean onlyChatRoom) {
       boolean imAvailable = HmsImDetector.isImAvailable(context);
       if (clearChatRoom) {
           SocialManager.getInstance().clearAccount();
           
           if (onlyChatRoom) {
               return;
           }
           
           if (!imAvailable) {
               return;
           }
           
       } else {
           if (!imAvailable) {
               SocialManager.getInstance().clearAccount();
               return;
           }
       }
        IMClientApi.clearAccount();
    }
	
	/**
	 * Returns false without touching IMClientApi when the chat-room account fails. For example,
	 * with chatRoomEnable true, onlyChatRoom false and IM available, a true result from
	 * SocialManager.setAccount leads on to IMClientApi.setAccount, whose result is returned.
	 */
	public boolean setAccount(Account account, boolean chatRoomEnable, boolean onlyChatRoom) throws IMException {
	    boolean imAvailable = HmsImDetector.isImAvailable(context);
	    
	    if (chatRoomEnable) {
	        boolean flag = SocialManager.getInstance().setAccount(account);
	        if (!flag) {
	            return false;
	        }
	        
	        if (onlyChatRoom) {
	            return true;
	        }
	        
	        if (!imAvailable) {
	            return true;
	        }
	        
	        try {
	            boolean flag1 = IMClientApi.setAccount(EntityConverter.convertBeanToEntity(account, com.huawei.hms.support.api.imclient.module.entity.Account.class));
	            return flag1;
	        } catch (ApiException apiException) {
	            handleApiException(apiException);
	            // not reached: handleApiException always throws
	            throw null;
	        }
	    } else {
	        if (imAvailable) {
	            try {
	                boolean flag3 = IMClientApi.setAccount(EntityConverter.convertBeanToEntity(account, com.huawei.hms.support.api.imclient.module.entity.Account.class));
	                return flag3;
	            } catch (ApiException apiException) {
	                handleApiException(apiException);
	                // not reached: handleApiException always throws
	                throw null;
	            }
	        }
	        
	        // With chat room disabled and IM unavailable, the chat-room path serves as the
	        // fallback; it returns false if SocialManager has no package name yet.
	        boolean flag2 = SocialManager.getInstance().setAccount(account);
	        return flag2;
	    }
	}
}
