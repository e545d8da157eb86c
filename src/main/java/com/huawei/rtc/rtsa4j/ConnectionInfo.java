/*
 * Holds one resolved connection: websocket URL, GRS lookup time in milliseconds (-1 until
 * measured), and comma-separated IPs.
 */
package com.huawei.rtc.rtsa4j;

public class ConnectionInfo {
  public String connectUrl;
  public int grsTimeDelay;
  public String ipList;
  public ConnectionInfo() {
    connectUrl = "";
    grsTimeDelay = -1;
    ipList = "";
  }
}
