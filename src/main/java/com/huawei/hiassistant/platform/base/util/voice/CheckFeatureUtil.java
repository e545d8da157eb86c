/*
 * Reports which features a named engine module supports, as a Bundle of results. For DM, ASR, NLU
 * and TTS, checkFeatures calls the "checkFeatures" method on that module's content provider with
 * the caller's params. For IDS, it queries one provider URI per name in the "featureNames" string
 * array and records true for each name whose query returns a cursor. Null input, an unknown
 * module, a missing context, an invalid URI, an absent provider or a caught exception all lead to
 * an empty result Bundle. For IDS, a failure on a single feature gives a false entry instead.
 */
package com.huawei.hiassistant.platform.base.util.voice;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;

import java.util.Optional;

/**
 * Queries engine providers for supported features.
 */
public class CheckFeatureUtil {
    /**
     * Each IDS feature name is appended directly to this prefix to form the URI queried for that
     * feature.
     */
    private static final String IDS_PROVIDER_PREFIX = "content://com.huawei.provider.hiaiengine/";

    private static final String KEY_FEATURE_NAMES = "featureNames";

    private static final String METHOD_CHECK_FEATURE = "checkFeatures";

    private static final Uri DM_FEATURE_URI = Uri.parse("content://com.huawei.hiai.dm.feature");

    private static final Uri ASR_FEATURE_URI = Uri.parse("content://com.huawei.hiai.asr.feature");

    private static final Uri NLU_FEATURE_URI = Uri.parse("content://com.huawei.hiai.nlu.feature");

    private static final Uri TTS_FEATURE_URI = Uri.parse("content://com.huawei.hiai.tts.feature");

    private static final String TAG = "CheckFeatureUtil";

    private CheckFeatureUtil() {
    }

    private static Optional<Bundle> checkAsrFeatures(Bundle params) {
        return checkProviderFeatures(params, ASR_FEATURE_URI);
    }

    private static Optional<Bundle> checkDmFeatures(Bundle params) {
        return checkProviderFeatures(params, DM_FEATURE_URI);
    }

    /**
     * Always returns a new, non-null Bundle. A module's result is copied into it with putAll, and
     * matching of moduleName is case-sensitive, so "asr" falls into the default branch and yields
     * an empty Bundle.
     */
    public static Bundle checkFeatures(String moduleName, Bundle params) {
        Bundle result = new Bundle();
        if (moduleName == null || params == null) {
            KitLog.warn(TAG, "moduleName or params is null");
            return result;
        }
        Bundle moduleResult = null;
        switch (moduleName) {
            case "DM":
                moduleResult = checkDmFeatures(params).orElse(null);
                break;
            case "ASR":
                moduleResult = checkAsrFeatures(params).orElse(null);
                break;
            case "IDS":
                moduleResult = checkIdsFeatures(params).orElse(null);
                break;
            case "NLU":
                moduleResult = checkNluFeatures(params).orElse(null);
                break;
            case "TTS":
                moduleResult = checkTtsFeatures(params).orElse(null);
                break;
            default:
                KitLog.info(TAG, "checkFeature, unsupported moduleName " + moduleName);
                break;
        }
        KitLog.debug(TAG, "{} Result -> {}", moduleName, moduleResult);
        if (moduleResult != null) {
            result.putAll(moduleResult);
        }
        return result;
    }

    /**
     * Returns true only when the provider exists and query returns a non-null cursor, which is
     * closed immediately. The client is closed in finally on every path, including the early
     * returns.
     */
    private static boolean checkIdsFeature(Context context, String featureName) {
        ContentProviderClient providerClient = null;
        Uri uri = Uri.parse(IDS_PROVIDER_PREFIX + featureName);
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.warn(TAG, "uri invalid");
            return false;
        }
        try {
            // An unstable client is used, so the death of the provider process is not tied to this
            // process.
            providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (providerClient == null) {
                KitLog.warn(TAG, "ProviderClient is null");
                return false;
            }
            Cursor cursor = providerClient.query(uri, null, null, null, null);
            if (cursor == null) {
                return false;
            }
            cursor.close();
            return true;
        } catch (SecurityException | RemoteException e) {
            KitLog.error(TAG, "checkIdsFeature exception");
        } finally {
            if (providerClient != null) {
                providerClient.close();
            }
        }
        return false;
    }

    private static Optional<Bundle> checkIdsFeatures(Bundle params) {
        if (params == null) {
            KitLog.warn(TAG, "params error");
            return Optional.empty();
        }
        String[] featureNames = null;
        // If reading the array throws ArrayIndexOutOfBoundsException, featureNames stays null and
        // the method returns empty.
        try {
            featureNames = params.getStringArray(KEY_FEATURE_NAMES);
        } catch (ArrayIndexOutOfBoundsException e) {
            KitLog.error(TAG, "getStringArray IndexOutOfBounds");
        }

        // A missing key, or a value that is not a String array, also leaves featureNames null.
        if (featureNames == null) {
            KitLog.warn(TAG, "featureNames is null");
            return Optional.empty();
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return Optional.empty();
        }
        Bundle result = new Bundle();
        // Each name costs one provider round trip. Duplicate names overwrite the same key.
        // Example: for names a and b where only a's provider returns a cursor, the result is
        // {a=true, b=false}.
        for (String key : featureNames) {
            result.putBoolean(key, checkIdsFeature(context, key));
        }
        return Optional.of(result);
    }

    private static Optional<Bundle> checkNluFeatures(Bundle params) {
        return checkProviderFeatures(params, NLU_FEATURE_URI);
    }

    /**
     * Shared by DM, ASR, NLU and TTS, which differ only in the URI they pass.
     */
    private static Optional<Bundle> checkProviderFeatures(Bundle params, Uri uri) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return Optional.empty();
        }
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.warn(TAG, "uri invalid");
            return Optional.empty();
        }
        // try-with-resources closes the client on every path. A null client is skipped by the
        // close and is handled inside the block.
        try (ContentProviderClient providerClient = context.getContentResolver()
                .acquireUnstableContentProviderClient(uri)) {
            if (providerClient == null) {
                KitLog.warn(TAG, "ProviderClient is null");
                return Optional.empty();
            }
            // A null reply from the provider's call becomes an empty Optional, which checkFeatures
            // turns into an empty Bundle.
            return Optional.ofNullable(providerClient.call(METHOD_CHECK_FEATURE, null, params));
        } catch (IllegalArgumentException | SecurityException | RemoteException e) {
            KitLog.error(TAG, "checkDmFeatures exception");
        }
        return Optional.empty();
    }

    private static Optional<Bundle> checkTtsFeatures(Bundle params) {
        return checkProviderFeatures(params, TTS_FEATURE_URI);
    }
}
