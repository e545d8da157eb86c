/*
 * Int result codes declared as interface fields, which Java makes implicitly public static final
 * compile-time constants; callers get the values inlined, so changing a number means recompiling
 * every user.
 */
package com.huawei.openalliance.ad.constant;

/**
 * Result codes defined by int.
 */
public interface ResultCodes {
    /**
     * 10000 sits outside every other range used here.
     */
    int codeLimitExceeded = 10000;
    /**
     * Positive event codes group by hundreds: 6xx ad loading and display, 7xx video, 8xx reward,
     * 9xx links, then permission, install and the installed notice in the 1000s.
     */
    int codeAdLoaded = 601;
    int codeAdCached = 602;
    int codeAdRequestFailed = 600;
    int codeSplashShown = 610;
    int codeBannerShown = 611;
    int codeInterstitialShown = 612;
    int codeVideoStart = 700;
    int codeVideoPlaying = 701;
    int codeVideoPaused = 702;
    int codeVideoCompleted = 703;
    int codeVideoError = 704;
    int codeVideoBuffering = 705;
    int codeVideoSkipped = 706;
    int codeRewardStart = 800;
    int codeRewardGranted = 801;
    int codeRewardFailed = 802;
    int codeRewardClosed = 804;
    int codeLinkOpened = 900;
    int codeLinkFailed = 901;
    int codeLinkCanceled = 902;
    int codePermissionGranted = 1100;
    int codeInstallStart = 1200;
    int codeInstallDone = 1201;
    int codeInstallFailed = 1202;
    int codeAppInstalled = 1001;
    /**
     * Negative values mark failures; they are declared out of numeric order, so look a code up by
     * its value, never by its position.
     */
    int codeGeneralFailure = -1;
    int codeInvalidParam = -3;
    int codeAborted = -2;
    int codeTimeout = -4;
    int codeNoNetwork = -5;
    int codeIoError = -7;
    int codeParseError = -8;
    int codeCancelled = -9;
    int codeAuthFailed = -6;
    int codeDatabaseError = -301;
    int codeCacheMiss = -302;
    int codeUnknown = -10;
    int codeNotSupported = -10;

    /**
     * From here the numbers follow HTTP status numbering: 2xx success, 4xx client side, 500 server
     * error.
     */
    int codeOk = 200;
    int codeCreated = 201;
    int codeNoContent = 204;
    int codePartialContent = 206;

    int codeBadRequest = 400;
    int codeUnauthorized = 401;
    int codePaymentRequired = 402;
    int codeForbidden = 403;
    int codeProxyAuthRequired = 407;
    int codeRequestTimeout = 408;
    int codeMisdirected = 421;
    int codeLocked = 423;
    int codeFailedDependency = 424;
    int codeTooEarly = 425;
    int codeFieldsTooLarge = 432;
    int codeLegacy = 442;
    int codeHeaderTooLarge = 494;
    int codeCertRequired = 496;
    int codeHttpToHttps = 497;
    int codeTokenInvalid = 498;
    int codeClientClosed = 499;

    int codeServerError = 500;
}
