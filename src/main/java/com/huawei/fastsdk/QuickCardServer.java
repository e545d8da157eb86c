/*
 * Looks up card service URLs through a GRS client that is built on the first lookup and then
 * shared through static fields. Both public getters build the client while hasInit is false, then
 * query the same service name with a different key. They return an empty string when setup failed
 * or any Throwable is raised, so callers never receive an exception.
 */
package com.huawei.fastsdk;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

/**
 * QuickCardServer
 *
 * getCardServerUrl from grs server.
 */
public class QuickCardServer {
  private static final String TAG = "QuickCardServer";

  private static final String SERVICE_NAME = "com.huawei.cloud.quickcard";
  private static final String BI_ROOT = "BIROOT";
  private static final String STORE = "STORE";

  /**
   * Set only after a client has been built; a failed initGrs clears it, so the next lookup tries
   * again.
   */
  private static volatile boolean hasInit;
  private static volatile GrsClient grsClient;

  /**
   * getReportUrl
   *
   * @param context use for GRS init.
   * @return BIROOT url.
   */
  public static String getReportUri(Context context) {
    try {
      if (!hasInit) {
        initGrs(context);
      }
      if (hasInit && grsClient != null) {
        return grsClient.synGetGrsUrl(SERVICE_NAME, BI_ROOT);
      }
    } catch (Throwable e) {
      Log.e(TAG, "getReportUri: no grs sdk found");
    }
    return "";
  }

  /**
   * getStoreUrl
   *
   * @param context use for GRS init.
   * @return STORE url.
   */
  public static String getStoreUri(Context context) {
    try {
      if (!hasInit) {
        initGrs(context);
      }
      if (hasInit && grsClient != null) {
        return grsClient.synGetGrsUrl(SERVICE_NAME, STORE);
      }
    } catch (Throwable e) {
      Log.e(TAG, "getStoreUri: no grs sdk found");
    }
    return "";
  }

  /**
   * initGrs
   *
   * @param context use for GRS init.
   */
  private static void initGrs(Context context) {
    try {
      GrsBaseInfo info = new GrsBaseInfo();
      // The client is keyed to the issue country code reported for this context.
      info.setSerCountry(GrsApp.getInstance().getIssueCountryCode(context));
      grsClient = new GrsClient(context, info);
      hasInit = true;
    } catch (Throwable e) {
      hasInit = false;
    }
  }
}
