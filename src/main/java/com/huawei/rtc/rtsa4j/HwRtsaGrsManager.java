/*
 * Resolves RTSA websocket connection URLs through GRS with a cache-first strategy backed by
 * HwRtsaCacheManager. Instances are created only inside initCache, which on a single-thread pool
 * builds one, stores the application context with init, and calls getRtsaAccUrl; that picks a GRS
 * key from the flavor and hands off to getRtsaUrlWithGrsKey. There a cached base URL is returned
 * at once and refreshed on the cache manager's pool, or on a miss GRS is queried synchronously and
 * the answer stored. Either way "/websocket" and the flavor path are appended, and unless skipped
 * the host is resolved to a comma-separated IP list through the shared DNSService.
 */
package com.huawei.rtc.rtsa4j;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.rtc.rtsa4j.dns.DNSService;
import com.huawei.rtc.rtsa4j.util.Logger;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HwRtsaGrsManager {
  public static final String TAG = "HwRtsaGrsManager";
  /**
   * Service name passed to every GRS URL query in this class.
   */
  public static final String GRS_SERVICE_NAME = "com.huawei.cloud.videortn";

  /**
   * Set by init to the application context; the URL methods return empty results while it is null.
   */
  public Context appContext = null;

  public static final String GRS_KEY_ROOT = "ROOT";
  public static final String GRS_URL_PATH_ROOT = "";

  public static final String GRS_KEY_SECURITY = "SEC";
  public static final String GRS_URL_PATH_SECURITY = "";

  public static final String GRS_KEY_GAMMAGREEN = "GREEN";
  public static final String GRS_KEY_GAMMABLUE = "BLUE";
  public static final String GRS_KEY_TEST = "TEST";
  public static final String GRS_KEY_GLOBAL = "GLOBAL";
  public static final String GRS_KEY_GLOBAL_QUIC = "GLOBALQUIC";
  public static final String GRS_KEY_GAMMAQUIC = "GAMMAQUIC";
  public static final String GRS_KEY_HA = "HA";
  public static final String GRS_KEY_HA_TEST = "HATEST";

  public static final String GRS_URL_PATH_TEST = "/test";
  public static final String GRS_URL_PATH_BETA = "/beta";
  public static final String GRS_URL_PATH_DEV = "/dev";
  public static final String GRS_URL_PATH_GAMMA = "/gamma";
  public static final String GRS_URL_PATH_ALPHA = "/alpha";
  public static final String GRS_URL_PATH_GAMMAGREEN = "/gammagreen";
  public static final String GRS_URL_PATH_GAMMABLUE = "/gammablue";
  public static final String GRS_URL_PATH_UNITE = "/unite";

  public static final String WEBSOCKET_PATH = "/websocket";

  /**
   * Created lazily by the first getIPByDomain call and shared by all instances.
   */
  public static DNSService dnsService;

  public static ExecutorService preInitThreadPool;

  public static final ThreadFactory hreadFactory = runnable -> new Thread(runnable, "HRTSA_pre_init_thread");

  static {
    // One thread, so initCache tasks run one at a time in submission order.
    preInitThreadPool = Executors.newFixedThreadPool(1, hreadFactory);
  }

  /**
   * countryCode is only logged. With getFlavorCfg returning "root", the result is GLOBALQUIC,
   * which getRtsaUrlWithGrsKey treats as a global key and queries with country "CN".
   */
  public static String getGrsAccKey(String countryCode) {
    Logger.i(TAG, "flavorcfg key: " + FlavorConfigUtil.getFlavorCfg() + " countryCode: " + countryCode);

    if (FlavorConfigUtil.getFlavorCfg().equals("root")) {
      return GRS_KEY_GLOBAL_QUIC;
    } else if (FlavorConfigUtil.getFlavorCfg().equals("gammagreen")) {
      return GRS_KEY_GAMMAGREEN;
    } else if (FlavorConfigUtil.getFlavorCfg().equals("gammablue")) {
      return GRS_KEY_GAMMABLUE;
    } else if (FlavorConfigUtil.getFlavorCfg().equals("gamma")) {
      return GRS_KEY_GAMMAQUIC;
    } else if (FlavorConfigUtil.getFlavorCfg().equals("dev")) {
      return GRS_KEY_GAMMAQUIC;
    } else {
      return GRS_KEY_TEST;
    }
  }

  /**
   * Under "root" an empty or null countryCode gives GLOBAL and anything else, such as "CN", gives
   * ROOT; other flavors ignore countryCode.
   */
  public static String getGrsKey(String countryCode) {
    Logger.i(TAG, "flavorcfg key: " + FlavorConfigUtil.getFlavorCfg() + " countryCode: " + countryCode);

    if (FlavorConfigUtil.getFlavorCfg().equals("root")) {
      if (TextUtils.isEmpty(countryCode)) {
        return GRS_KEY_GLOBAL;
      } else {
        return GRS_KEY_ROOT;
      }
    } else if (FlavorConfigUtil.getFlavorCfg().equals("gammagreen")) {
      return GRS_KEY_GAMMAGREEN;
    } else if (FlavorConfigUtil.getFlavorCfg().equals("gammablue")) {
      return GRS_KEY_GAMMABLUE;
    } else {
      return GRS_KEY_TEST;
    }
  }

  /**
   * Path appended after "/websocket"; "root" and unknown flavors give an empty string, so a root
   * URL ends in "/websocket".
   */
  public static String getGrsPath() {
    String grsPath;
    switch (FlavorConfigUtil.getFlavorCfg()) {
      case "test":
        grsPath = GRS_URL_PATH_TEST;
        break;
      case "dev":
        grsPath = GRS_URL_PATH_DEV;
        break;
      case "gamma":
        grsPath = GRS_URL_PATH_GAMMA;
        break;
      case "gammagreen":
        grsPath = GRS_URL_PATH_GAMMAGREEN;
        break;
      case "gammablue":
        grsPath = GRS_URL_PATH_GAMMABLUE;
        break;
      case "alpha":
        grsPath = GRS_URL_PATH_ALPHA;
        break;
      case "unite":
        grsPath = GRS_URL_PATH_UNITE;
        break;
      case "root":
      default:
        grsPath = GRS_URL_PATH_ROOT;
    }
    Logger.i(TAG, "getGrsPath = " + grsPath);
    return grsPath;
  }

  public static String getHaGrsKey() {
    Logger.i(TAG, "getHaGrsKey: flavorcfg key: " + FlavorConfigUtil.getFlavorCfg());
    if (FlavorConfigUtil.getFlavorCfg().equals("root")) {
      return GRS_KEY_HA;
    } else {
      return GRS_KEY_HA_TEST;
    }
  }

  /**
   * Instances are created only by initCache.
   */
  private HwRtsaGrsManager() {
  }

  /**
   * Cache-first lookup of the HA URL: a cached value is returned at once and refreshed in the
   * background; on a miss GRS is queried synchronously and a non-empty answer is cached, while an
   * empty one yields "".
   */
  private String getHaUrl(final String countryCode) {
    Logger.i(TAG, "getHaUrl countryCode: " + countryCode);

    if (appContext == null) {
      Logger.e(TAG, "get HA url failed. appContext is null");
      return "";
    }

    String grsKey = getHaGrsKey();

    Logger.i(TAG, "get HA url. countryCode: " + countryCode + " grsKey: " + grsKey);
    final String haUrl = HwRtsaCacheManager.getInstance(appContext).getString(grsKey, "");
    if (!TextUtils.isEmpty(haUrl)) {
      Logger.i(TAG, "get url from cache, key:" + grsKey + ",url:" + haUrl);
      // async update grs cache
      final String asyncGrsKey = grsKey;
      HwRtsaCacheManager.getInstance(appContext).enqueue(new Runnable() {
        @Override
        public void run() {
          GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
          grsBaseInfo.setSerCountry(countryCode);
          GrsClient grsClient = new GrsClient(appContext, grsBaseInfo);
          String httpsUrl = grsClient.synGetGrsUrl(GRS_SERVICE_NAME, asyncGrsKey);
          // Overwrites the cache only with a non-empty URL that differs from the one just
          // returned.
          if (!TextUtils.isEmpty(httpsUrl) && !httpsUrl.equals(haUrl)) {
            HwRtsaCacheManager.getInstance(appContext).putString(asyncGrsKey, httpsUrl);
          }
        }
      });
      Logger.i(TAG, "haUrl = " + haUrl);
      return haUrl;
    }
    GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
    grsBaseInfo.setSerCountry(countryCode);
    GrsClient grsClient = new GrsClient(appContext, grsBaseInfo);
    String httpsUrl = grsClient.synGetGrsUrl(GRS_SERVICE_NAME, grsKey);
    if (!TextUtils.isEmpty(httpsUrl)) {
      HwRtsaCacheManager.getInstance(appContext).putString(grsKey, httpsUrl);
    } else {
      Logger.e(TAG, "get HA url failed.");
      return "";
    }
    Logger.i(TAG, "haUrl = " + httpsUrl);
    return httpsUrl;
  }

  /**
   * Extracts the host from the URL, resolves it through dnsService and joins the addresses with
   * commas; returns "" when nothing matches or the lookup yields null or no addresses.
   */
  private String getIPByDomain(String wsUrl) {
    Logger.i(TAG, "Get IP by hostname:" + wsUrl);
    if (dnsService == null) {
      dnsService = new DNSService(appContext);
    }

    if (dnsService == null) {
      Logger.e(TAG, "create dns service failed.");
      return "";
    }
    StringBuilder ipList = new StringBuilder();
    String domain = "";
    String regex = "(http|ws|wss|https)://(\\w+(\\.)?|-|_)+";
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(wsUrl);
    if (matcher.find()) {
      domain = matcher.group(0).replace("wss://", "");
      List<InetAddress> ipAddresses = dnsService.lookup(domain);
      if (ipAddresses != null && ipAddresses.size() > 0) {
        for (InetAddress address : ipAddresses) {
          String ip = address.getHostAddress();
          ipList.append(ip).append(",");
        }
        ipList = new StringBuilder(ipList.substring(0, ipList.length() - 1));
        return ipList.toString();
      }
    }
    Logger.i(TAG, "Get IP by hostname end");
    return "";
  }

  /**
   * Uses the accelerate key and isGlobal true, which sets a zero GRS query timeout.
   */
  private ConnectionInfo getRtsaAccUrl(String countryCode, boolean withoutIp) {
    if (appContext == null) {
      Logger.e(TAG, "get RTSA websocket accelerate url failed. appContext is null");
      return new ConnectionInfo();
    }
    String grsAccKey = getGrsAccKey(countryCode);
    return getRtsaUrlWithGrsKey(countryCode, grsAccKey, true, withoutIp);
  }

  /**
   * Uses the flavor and country based key with isGlobal false, so the GRS query timeout is left
   * unchanged.
   */
  private ConnectionInfo getRtsaUrl(String countryCode, boolean withoutIp) {
    if (appContext == null) {
      Logger.e(TAG, "get RTSA websocket url failed. appContext is null");
      return new ConnectionInfo();
    }
    String grsKey = getGrsKey(countryCode);
    return getRtsaUrlWithGrsKey(countryCode, grsKey, false, withoutIp);
  }

  /**
   * Builds a ConnectionInfo for grsKey; the cache stores the bare GRS base URL under grsKey, and
   * "/websocket" plus getGrsPath() is appended on every return path that has a URL.
   */
  private ConnectionInfo getRtsaUrlWithGrsKey(String countryCode, String grsKey, boolean isGlobal, boolean withoutIp) {
    Logger.i(TAG, "get RTSA websocket url. countryCode: " + countryCode + " grsKey: " + grsKey);
    final String grsAsyKey = grsKey;
    final GrsBaseInfo grsBaseInfo = new GrsBaseInfo();

    String grsCountryCode = countryCode;

    // Global keys are always queried with country "CN", whatever countryCode was passed.
    if (GRS_KEY_GLOBAL.equals(grsKey) || GRS_KEY_GLOBAL_QUIC.equals(grsKey) || GRS_KEY_GAMMAQUIC.equals(grsKey)) {
      grsCountryCode = "CN";
    }

    grsBaseInfo.setSerCountry(grsCountryCode);

    if (isGlobal) {
      // Any exception from setting the timeout is logged and the query continues without it.
      try {
        grsBaseInfo.setQueryTimeout(0);
      } catch (Exception e) {
        Logger.e(TAG, "grs is old version, ");
        e.getMessage();
      }
    }
    ConnectionInfo connectionInfo = new ConnectionInfo();
    final String rtsaUrl = HwRtsaCacheManager.getInstance(appContext).getString(grsKey, "");

    // Timing starts after the cache read, so a cache hit measures only the enqueue, while a miss
    // measures the synchronous GRS query.
    long startTimeStamp = System.currentTimeMillis();
    if (!TextUtils.isEmpty(rtsaUrl)) {
      connectionInfo.connectUrl = rtsaUrl + WEBSOCKET_PATH + getGrsPath();
      Logger.i(TAG, "get url from cache, key:" + grsKey + ",url:" + rtsaUrl);
      // async update grs cache
      HwRtsaCacheManager.getInstance(appContext).enqueue(new Runnable() {
        @Override
        public void run() {
          // Reuses the grsBaseInfo built above, so the refresh queries with the same country and
          // timeout.
          GrsClient grsClient = new GrsClient(appContext, grsBaseInfo);
          String httpsUrl = grsClient.synGetGrsUrl(GRS_SERVICE_NAME, grsAsyKey);
          Logger.i(TAG, "update url to cache, key:" + grsAsyKey + ",url:" + httpsUrl);
          if (!TextUtils.isEmpty(httpsUrl) && !httpsUrl.equals(rtsaUrl)) {
            HwRtsaCacheManager.getInstance(appContext).putString(grsAsyKey, httpsUrl);
          }
        }
      });
    } else {
      Logger.i(TAG, "start create grs client");
      GrsClient grsClient = new GrsClient(appContext, grsBaseInfo);
      String httpsUrl = grsClient.synGetGrsUrl(GRS_SERVICE_NAME, grsKey);
      if (!TextUtils.isEmpty(httpsUrl)) {
        HwRtsaCacheManager.getInstance(appContext).putString(grsKey, httpsUrl);
        connectionInfo.connectUrl = httpsUrl + WEBSOCKET_PATH + getGrsPath();
      } else {
        Logger.e(TAG, "get RTSA websocket url failed.");
        connectionInfo.connectUrl = "";
        connectionInfo.grsTimeDelay = (int) (System.currentTimeMillis() - startTimeStamp);
        return connectionInfo;
      }
    }
    connectionInfo.grsTimeDelay = (int) (System.currentTimeMillis() - startTimeStamp);

    // withoutIp true skips DNS and leaves ipList as "".
    if (!withoutIp) {
      // Looks up the host of the resolved connect URL, whether it came from the cache or from GRS.
      connectionInfo.ipList = getIPByDomain(connectionInfo.connectUrl);
    }

    Logger.i(TAG, "grsKey: " + grsKey + " rtsaUrl = " + connectionInfo.connectUrl);
    return connectionInfo;
  }

  /**
   * Stores the application context of the given context, not the given context itself.
   */
  private void init(Context context) {
    Logger.i(TAG, " HwRtsaGrsManager init: context is " + context + "  RTSA SDK version is " + BuildConfig.VERSION_NAME);
    appContext = context.getApplicationContext();
    Logger.i(TAG, " HwRtsaGrsManager init-Java: FINISH");
  }

  /**
   * Returns silently for a null context. Otherwise queues one task that builds a fresh manager and
   * calls getRtsaAccUrl with an empty country and DNS lookup enabled, discarding the result, so
   * its only effect is filling or refreshing the cache. Any Throwable inside the task is logged
   * and swallowed, and a rejected submission is logged.
   */
  public static synchronized void initCache(final Context tmpContext) {
    if (tmpContext == null) {
      return;
    }
    String throwError = "the runnable task cannot be accepted for throwable";
    try {
      preInitThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          try {
            HwRtsaGrsManager grsManager = new HwRtsaGrsManager();
            grsManager.init(tmpContext);
            grsManager.getRtsaAccUrl("", false);
          } catch (Throwable tw) {
            Logger.e(TAG, "cache runtime exception, is not necessary!");
          }
        }
      });
      return;
    } catch (RejectedExecutionException ree) {
      throwError = "the runnable task cannot be accepted for execution";
    } catch (Throwable tw) {
      // ignore
    }
    Logger.e(TAG, throwError);
  }
}
