package com.huawei.fastsdk;

/**
 * IFastCardMessage
 *
 * Used to notify vendor apps when card receive onReceiveMessage events.
 */
public interface IFastCardMessage {
  /**
   * notify vendor apps when card receive onReceiveMessage events
   *
   * @param msg : message
   */
  void ondCardMessage(String msg);
}
