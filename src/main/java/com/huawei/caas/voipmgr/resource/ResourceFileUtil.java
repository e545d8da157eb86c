/*
 * Locates tone audio files under the app's private files directory and reports whether the full
 * set exists for the device's current language. The set of supported languages is read once, when
 * the class is first initialized, from the "language" string array of the engine context's own
 * package. Callers get File objects under the same directory. Two input checks are also offered:
 * whether a string is a non-empty JSON array, and whether a name avoids characters that are
 * invalid in file names.
 */
package com.huawei.caas.voipmgr.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class ResourceFileUtil {
    /**
     * Has a separator on each side so that a language subfolder can be appended directly, as
     * checkToneResExist does.
     */
    public static final String TONE_RES_FILE_PATH = "/HuaweiToneResource/";

    private static final String TAG = ResourceFileUtil.class.getSimpleName();

    private static final String TONG_RESOURCE_NAME = "language";
    private static final String TONG_RESOURCE_TYPE = "array";
    /**
     * Same file name as TONE_MPC_ADD_NEW_PARTY; neither name is among the files that
     * checkToneResExist requires.
     */
    public static final String TONE_MPC_ACTIVE = "mpc_join.ogg";
    public static final String TONE_BUSY_FILE_NAME = "0001_busy.ogg";
    public static final String TONE_NO_RESPONE_FILE_NAME = "0080_no_response.ogg";
    public static final String TONE_UNREACHABLE_FILE_NAME = "0020_unreachable.ogg";
    public static final String TONE_WAITING_FILE_NAME = "3_waiting.ogg";
    public static final String TONE_PEER_HICALL_DISABLE_FILE_NAME = "1_peer_hicall_disable.ogg";
    public static final String TONE_REMOTE_POWER_OFF = "power_off.ogg";
    public static final String TONE_OFFLINE_TOO_LONG = "offline_too_long.ogg";
    public static final String TONE_MPC_ADD_NEW_PARTY = "mpc_join.ogg";

    public static final String FILE_PATH_SEPARATION = "/";
    /**
     * Filled once during class initialization; if getSupportLanguages returns null then, the set
     * stays empty and this class never refills it.
     */
    public static final Set<String> TONE_SUPPORT_LANGUAGE = new HashSet<String>() {
        {
            String[] result = getSupportLanguages();
            if (result != null) {
                this.addAll(Arrays.asList(result));
            }
        }
    };
    /**
     * Private so the class is used only through its static members.
     */
    private ResourceFileUtil() {

    }

    /**
     * checkToneResExist
     *
     * @param context context
     * @return boolean
     */
    public static boolean checkToneResExist(Context context) {
        if (context == null) {
            HwLogUtil.e(TAG, "checkToneResExist context is null.");
            return false;
        }
        // The locale's language code, for example "en", selects which subfolder must hold the
        // tones.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String filesDirPath;
        try {
            filesDirPath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "file path not exist.");
            return false;
        }
        // For files directory "<files>" and language "en" this gives
        // "<files>/HuaweiToneResource/en/".
        String path = filesDirPath + TONE_RES_FILE_PATH + language + "/";
        // Seven tone files are checked in turn, and the first missing one returns false; true only
        // when all seven exist.
        if (!new File(path + TONE_BUSY_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(path + TONE_NO_RESPONE_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(path + TONE_UNREACHABLE_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(path + TONE_WAITING_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(path + TONE_PEER_HICALL_DISABLE_FILE_NAME).exists()) {
            return false;
        }
        if (!new File(path + TONE_REMOTE_POWER_OFF).exists()) {
            return false;
        }
        if (!new File(path + TONE_OFFLINE_TOO_LONG).exists()) {
            return false;
        }
        return true;
    }

    /**
     * getOriginalResourceFile
     *
     * @param context           context
     * @param originalResFileName    originalResFileName
     * @return File
     */
    public static File getOriginalResourceFile(Context context, String originalResFileName) {
        if (context == null) {
            HwLogUtil.e(TAG, "getOriginalResourceFile context is null.");
            return null;
        }
        if (originalResFileName == null) {
            HwLogUtil.e(TAG, "getOriginalResourceFile originalResFileName is null.");
            return null;
        }
        String filesDirPath;
        try {
            filesDirPath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            HwLogUtil.e(TAG, "file path not exist.");
            return null;
        }
        // A separator is added only when neither side supplies one, so "<files>" plus
        // "tones/a.ogg" becomes "<files>/tones/a.ogg"; when both sides have one, both are kept.
        if (!filesDirPath.endsWith(FILE_PATH_SEPARATION) && !originalResFileName.startsWith(FILE_PATH_SEPARATION)) {
            filesDirPath += FILE_PATH_SEPARATION;
        }
        String originalResourceFilePath = filesDirPath + originalResFileName;
        return new File(originalResourceFilePath);
    }

    /**
     * getSupportLanguages
     *
     * @return String[]
     */
    private static String[] getSupportLanguages() {
        Context context = HwCaasEngine.getContext();
        if (context == null) {
            HwLogUtil.e(TAG, "context null");
            return null;
        }
        if (context.getResources() == null) {
            HwLogUtil.e(TAG, "context.getResources null");
            return null;
        }
        if (context.getPackageManager() == null) {
            HwLogUtil.e(TAG, "context getPackageManager null");
            return null;
        }
        String[] result = null;
        try {
            // The identifier is looked up through the context's resources, but the array is then
            // read through resources fetched from the package manager for the same package name.
            int language = context.getResources().getIdentifier(TONG_RESOURCE_NAME, TONG_RESOURCE_TYPE,
                    context.getPackageName());
            Resources resource = context.getPackageManager().getResourcesForApplication(context.getPackageName());
            if (resource == null) {
                HwLogUtil.e(TAG, "context resources null");
                return null;
            }
            result = resource.getStringArray(language);
        } catch (PackageManager.NameNotFoundException e) {
            HwLogUtil.e(TAG, "NameNotFoundException");
        }
        return result;
    }

    /**
     * isJsonArray
     *
     * @param ipInfo ipInfo
     * @return boolean
     */
    public static boolean isJsonArray(String ipInfo) {
        int array = 0;
        // Null, empty or unparsable text returns false, as does the valid but empty array "[]".
        // For example, "[1]" gives true and "{}" fails to parse.
        if (ipInfo == null || TextUtils.isEmpty(ipInfo)) {
            return false;
        }
        try {
            array = new JSONArray(ipInfo).length();
        } catch (JSONException e) {
            HwLogUtil.e(TAG, "isJsonArray - JSONException");
            return false;
        }

        return array != 0;
    }
    /**
     * check that the name contains no characters invalid in a file name
     *
     * @param originalName the file name input
     * @return boolean
     */
    public static boolean isValidName(String originalName) {
        // One or more characters, none of which may be a backslash, slash, colon, asterisk,
        // question mark, double quote, angle bracket, pipe, CR or LF. matches() requires the whole
        // string to fit, so "tone.ogg" passes while "a/b" and "" fail. The pattern is compiled on
        // every call.
        Pattern pInvalid = Pattern.compile("([^\\\\/:*?\"<>|\r\n]+$)");
        Matcher invalid = pInvalid.matcher(originalName);
        return invalid.matches();
    }
}
