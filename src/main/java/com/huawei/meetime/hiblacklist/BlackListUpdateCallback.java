package com.huawei.meetime.hiblacklist;

import android.os.Bundle;

import com.huawei.hicaas.aidl.HwResponseCallback;

/**
 * Routes the CaaS response by result code: 0 calls success and any other code calls error. The
 * bundle reaches only success.
 */
public abstract class BlackListUpdateCallback extends HwResponseCallback {

  @Override
  public void processCallback(int resultCode, String errMsg, Bundle bundle) {
    if (resultCode == 0) {
      success(resultCode, errMsg, bundle);
    } else {
      error(resultCode, errMsg);
    }
  }

  /**
   * Black query success proxy.
   *
   * @param resultCode caas error code.
   * @param message error message.
   * @param bundle result.
   */
  public abstract void success(int resultCode, String message, Bundle bundle);

  /**
   * query error.
   *
   * @param resultCode caas error code.
   * @param errMsg error msg.
   */
  public abstract void error(int resultCode, String errMsg);
}
