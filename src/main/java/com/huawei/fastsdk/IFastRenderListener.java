package com.huawei.fastsdk;

import android.view.View;

/**
 * IFastRenderListener
 *
 * Used to notify vendor apps onRenderSuccess events.
 */
public interface IFastRenderListener {
  /**
   * fast card render success notification
   */
  void onRenderSuccess();

  /**
   * fast card event notification
   *
   * @param param : message
   */
  void onRoute(Object... param);

  /**
   * fast card view creation notification
   *
   * @param cardView : card view
   */
  void onViewCreated(View cardView);

  /**
   * refresh success callback
   *
   * @param width  card view width
   * @param height card view height
   */
  void onRefreshSuccess(int width, int height);

  /**
   * exception notification
   *
   * @param code errorCode
   * @param msg  errorMsg
   */
  void onException(String code, String msg);
}
