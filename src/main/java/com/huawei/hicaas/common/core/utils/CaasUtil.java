/*
 * Static helpers for the calling service. They copy a config asset into a directory, validate and
 * normalise VoIP numbers that start with 887, and read the cached user profile from UspCfg and the
 * app's version code. isSupportHiCallCapability decides region support by checking, in order, a
 * build region property, the default locale and a country string-array resource.
 * removeHiCallAccount removes accounts of one fixed type a single time; completion is recorded in
 * the KEY_HAS_REMOVE_OLD_ACCOUNT flag through SharedPreferencesUtils, and system settings flags
 * decide whether removal runs at all unless isForce is set.
 */
package com.huawei.hicaas.common.core.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Locale;

/**
 * the tools of caas util
 *
 */
public final class CaasUtil {
    /**
     * read fail flag
     */
    private static final int READ_FAIL = -1;
    private static final String TAG = "CaasUtil";
    private static final String VOIP_NUMBER_PREFIX = "+887";
    private static final String VOIP_NUMBER_SIMPLE_PREFIX = "887";
    /**
     * Size of the chunk buffer used when copying an asset; each read moves at most this many
     * bytes.
     */
    private static final int MAX_BYTE_BUFFER = 1300;
    /**
     * Evaluated once, at class load; an absent property yields "" and therefore false.
     */
    private static final boolean IS_CHINA_AREA =
            "CN".equalsIgnoreCase(CompatibleUtil.getSystemProperty("ro.product.locale.region", ""));

    private CaasUtil() {
    }

    /**
     * copy the config file from assets, called when created
     *
     * @param context  contex
     * @param dir      directory to copy into
     * @param dest     name of the destination file
     * @param fileName the asset file to copy
     */
    public static void copyConfigFileFromAssets(Context context, String dir, String dest, String fileName) {
        // Invalid arguments return silently, without a log entry.
        if (context == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(dest) || TextUtils.isEmpty(fileName)) {
            return;
        }

        byte[] buffer = new byte[MAX_BYTE_BUFFER];

        File outerDir = new File(dir);
        // If dir exists but is a regular file, mkdirs returns false and the copy is abandoned.
        if ((!outerDir.exists() || !outerDir.isDirectory()) && !outerDir.mkdirs()) {
            Log.e(TAG, "mkdir initcfg fail!");
            return;
        }

        String path = dir + File.separator + dest;
        File file = new File(path);
        // An existing file is kept here and overwritten below, because FileOutputStream truncates
        // unless append mode is requested.
        if (!file.exists()) {
            try {
                boolean isFileCreated = file.createNewFile();
                if (!isFileCreated) {
                    Log.e(TAG, "create file fail!");
                    return;
                }
            } catch (IOException e) {
                Log.e(TAG, "create file io error");
            }
        } else {
            Log.i(TAG, "file exists!");
        }

        // The asset is opened before the output stream. If the asset is missing, the target keeps
        // its previous contents, or stays empty if it was just created.
        try (InputStream fin = context.getAssets().open(fileName);
             FileOutputStream fout = new FileOutputStream(file)) {
            int len;
            // read returns -1 at end of stream, and each chunk is flushed as soon as it is
            // written.
            while ((len = fin.read(buffer)) != READ_FAIL) {
                fout.write(buffer, 0, len);
                fout.flush();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "copyConfigFileFromAssets FileNotFoundException!");
        } catch (IOException e) {
            Log.e(TAG, "copyConfigFileFromAssets io exception!");
            // A partly written file is removed after an I/O error; the result of delete is not
            // checked.
            file.delete();
        }
    }

    /**
     * to get the standard voip number
     *
     * @param name the name of voip number, may not standard
     * @return name after standardization
     */
    public static String formatStandardVoipNumber(String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "voipNumber is Empty");
            return "";
        }
        // Input that isCaasVoipNumber rejects also yields "" rather than the original string.
        if (!isCaasVoipNumber(name)) {
            return "";
        }

        int preIndex = name.indexOf(VOIP_NUMBER_SIMPLE_PREFIX);
        if (preIndex == 0) {
            StringBuilder voipNumber = new StringBuilder();
            voipNumber.append("+").append(name);
            // For example, "88712345678901" becomes "+88712345678901". "+88712345678901" has "887"
            // at index 1, so the else branch returns it unchanged.
            return voipNumber.toString();
        } else {
            return name;
        }
    }

    /**
     * to get the support country
     *
     * @param context context
     * @return support country list
     */
    private static String[] getSupportCountries(Context context) {
        // Every failure path returns this empty array, never null.
        String[] countryList = new String[0];

        if (context == null) {
            Log.e(TAG, "context null");
            return countryList;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            Log.e(TAG, "context.getResources null");
            return countryList;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.e(TAG, "context getPackageManager null");
            return countryList;
        }

        try {
            // getIdentifier returns 0 when no "country" array exists; getStringArray(0) then
            // throws Resources.NotFoundException, which is caught, and the empty array is
            // returned.
            int xmlId = resources.getIdentifier("country", "array", context.getPackageName());
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            Resources systemResources = manager.getResourcesForApplication(packageName);
            if (systemResources == null) {
                Log.e(TAG, "context resources null");
                return countryList;
            }
            countryList = systemResources.getStringArray(xmlId);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            Log.e(TAG, "NotFoundException");
        }
        return countryList;
    }

    /**
     * to get user profile
     *
     * @return profile
     */
    public static ProfileEntity getUserProfile() {
        String profileStr = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        // When the stored string is absent or cannot be parsed, a default ProfileEntity is used,
        // so the method never returns null.
        ProfileEntity profile = GsonUtils.parseObject(profileStr, ProfileEntity.class);
        if (profile == null) {
            Log.w(TAG, "cached user profile is null!");
            profile = new ProfileEntity();
        }
        // This flag is forced to false on every returned profile, whatever was stored.
        profile.setSupportOnlyVersion_1(false);

        return profile;
    }

    /**
     * to get version code
     *
     * @param context conext
     * @return version code
     */
    public static long getVersionCode(Context context) {
        // Stays 0 for a null context or when the package lookup fails.
        long versionCode = 0;
        if (context == null) {
            Log.e(TAG, "getVersionCode context is null");
            return versionCode;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // getLongVersionCode, available from API 28, returns the version code as a long.
            versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "getVersionCode NameNotFoundException");
        }
        return versionCode;
    }

    /**
     * check the number of caas support
     *
     * @param voipNumber the voip number to check
     * @return true for support; false for not support
     */
    public static boolean isCaasVoipNumber(String voipNumber) {
        if (TextUtils.isEmpty(voipNumber)) {
            return false;
        }

        // The prefixes count only at index 0: indexOf searches the whole string, but the result is
        // compared with 0.
        int preIndex = voipNumber.indexOf(VOIP_NUMBER_PREFIX);
        int voipLen = voipNumber.length();
        int simplePreIndex = voipNumber.indexOf(VOIP_NUMBER_SIMPLE_PREFIX);

        // Either prefix is accepted with a total length of 14 or 15. For example, "+887" plus 11
        // digits gives 15 (true), "887" plus 11 digits gives 14 (true), and "887" plus 10 digits
        // gives 13 (false).
        if ((preIndex == 0 || simplePreIndex == 0)
                && (voipLen == 15 || voipLen == 14)) {
            return true;
        }

        return false;
    }

    /**
     * call list is null
     *
     * @param c list
     * @return true for null; false for not null
     */
    public static boolean isCollectionEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    private static boolean isNeedRemoveHiCallAccount(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Missing settings default to 0, so removal is needed only when the migrate state is 1 and
        // the force-update flag is not 1.
        boolean isForceUpdate = Settings.System.getInt(resolver, "hicall_forceupdate_meetime_contacts", 0) == 1;
        boolean isFinishMigrate = Settings.System.getInt(resolver, "hicall_migrate_state", 0) == 1;
        String logInfo = "isForceUpdate=%b, isFinishMigrate=%b";
        Log.i(TAG, String.format(Locale.ROOT, logInfo, isForceUpdate, isFinishMigrate));
        return !isForceUpdate && isFinishMigrate;
    }

    /**
     * check whether HiCall support
     *
     * @param context context
     * @return true or fale
     */
    public static boolean isSupportHiCallCapability(Context context) {
        Log.i(TAG, "isSupportHiCallCapability");
        if (context == null) {
            Log.e(TAG, "get SupportHiCallCapability fail");
            return false;
        }

        // A CN build region returns true without looking at the locale or the country list.
        if (IS_CHINA_AREA) {
            return true;
        }

        Locale locale = Locale.getDefault();
        if (locale == null) {
            Log.w(TAG, "Failed to getDefault");
            return false;
        }
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            Log.w(TAG, "Failed to getCountry");
            return false;
        }

        if ("CN".equalsIgnoreCase(country)) {
            return true;
        }

        String[] countryList = getSupportCountries(context);
        if (countryList == null) {
            Log.e(TAG, "countryList is null");
            return false;
        }

        // Matching ignores case, and empty entries are skipped; for example, locale country "de"
        // matches an entry "DE".
        for (String item : countryList) {
            if (!TextUtils.isEmpty(item) && item.equalsIgnoreCase(country)) {
                return true;
            }
        }
        Log.i(TAG, "isSupportHiCallCapability false");
        return false;
    }

    /**
     * remove the hicall account
     *
     * @param context context
     * @param isForce remove without checking the migration state
     */
    public static void removeHiCallAccount(Context context, boolean isForce) {
        if (context == null) {
            Log.e(TAG, "removeHiCallAccount - context is null");
            return;
        }
        // isForce skips only the settings check; the already-removed preference flag below still
        // stops a repeat.
        if (!isForce && !isNeedRemoveHiCallAccount(context)) {
            Log.i(TAG, "removeHiCallAccount - no need remove hicall account");
            return;
        }
        boolean hasRemoved = SharedPreferencesUtils.getBoolean(context,
                SharedPreferencesUtils.KEY_HAS_REMOVE_OLD_ACCOUNT);
        if (hasRemoved) {
            Log.i(TAG, "removeHiCallAccount - old account has removed");
            return;
        }
        try {
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] removeOldAccounts = accountManager.getAccountsByType("com.huawei.hwvoipservice.account");
            if (removeOldAccounts == null || removeOldAccounts.length == 0) {
                Log.i(TAG, "has no old account");
                // The flag is also set when no accounts of this type exist, so later calls skip
                // the AccountManager lookup.
                SharedPreferencesUtils.put(context,
                        SharedPreferencesUtils.KEY_HAS_REMOVE_OLD_ACCOUNT, true);
                return;
            }
            Log.i(TAG, "removeHiCallAccount " + removeOldAccounts.length);
            for (Account a : removeOldAccounts) {
                Log.i(TAG, "removeHiCallAccount " + a.name);
                // The result of removeAccountExplicitly is ignored; after the loop the flag is set
                // whatever each removal returned.
                accountManager.removeAccountExplicitly(a);
            }
            SharedPreferencesUtils.put(context,
                    SharedPreferencesUtils.KEY_HAS_REMOVE_OLD_ACCOUNT, true);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "removeHiCallAccount IllegalArgumentException");
        } catch (SecurityException e) {
            Log.e(TAG, "removeHiCallAccount SecurityException");
        }
    }
}
