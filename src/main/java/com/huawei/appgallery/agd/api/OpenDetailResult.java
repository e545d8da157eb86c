package com.huawei.appgallery.agd.api;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.appmarket.service.externalservice.distribution.opendetail.ModuleInfo;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

/**
 * Holds the result of opening a detail page, contains result codes, bundle name, caller context, etc.
 */
public class OpenDetailResult {

    /**
     * A nested interface for loading result code.
     */
    public interface LoadResultCode {

        /**
         * Invalid loading result code.
         */
        int INVALID = -1;

        /**
         * The page is being loaded.
         */
        int PAGE_LOADING = 1;

        /**
         * The response was an error.
         */
        int FAIL_RESPONSE_ERROR = 2;

        /**
         * The detail is off shelves.
         */
        int FAIL_SERVER_OFF_SHELVE = 3;

        /**
         * The content is restricted.
         */
        int FAIL_CONTENT_RESTRICT = 4;

        /**
         * The detail verification fails.
         */
        int FAIL_VERIFY = 5;

        /**
         * The service returned no content.
         */
        int FAIL_SERVICE_EMPTY = 6;

        /**
         * The response is unknown.
         */
        int FAIL_RESPONSE_UNKNOWN = 7;

        /**
         * The verification succeeds.
         */
        int VERIFY_SUCCESS = 0;

        /**
         * Failed to get the forms.
         */
        int GET_FORMS_ERROR = 101;

        /**
         * The download preparation failed.
         */
        int DOWNLOAD_PREPARATION_FAILED = 102;

        /**
         * An exception occurred during downloading.
         */
        int DOWNLOAD_EXCEPTION = 103;

        /**
         * Failed to download the package.
         */
        int DOWNLOAD_FAILED = 104;

        /**
         * The download is paused.
         */
        int DOWNLOAD_PAUSE = 105;

        /**
         * Failed to install the package.
         */
        int INSTALL_FAILED = 106;

        /**
         * The card is being loaded.
         */
        int CARD_LOADING = 107;

        /**
         * No network is available.
         */
        int NO_NETWORK = 108;

        /**
         * The module is incompatible.
         */
        int INCOMPATIBLE = 201;

        /**
         * The module with a higher version is installed already.
         */
        int HIGHER_VERSION_LOADED = 202;

        /**
         * Installed.
         */
        int INSTALLED = 203;

        /**
         * Success to install the module.
         */
        int INSTALL_SUCCESS = 100;
    }

    /**
     * A nested interface for displaying result code.
     */
    public interface DisplayResultCode {

        /**
         * Invalid displaying result code.
         */
        int FA_DISPLAY_INVALID = -1;

        /**
         * Displays the module successfully.
         */
        int FA_DISPLAY_SUCCESS = 0;

        /**
         * Failed to display the module.
         */
        int FA_DISPLAY_FAILED = 1;

        /**
         * The filter result is empty.
         */
        int FA_FILTER_EMPTY = 2;
    }

    private int loadResult;
    private int displayResult;
    private String bundleName;
    private String callerContext;
    private List<ModuleInfo> modules;

    private OpenDetailResult() {
    }

    /**
     * Newer callback format, chosen when a "result" extra is present. It carries no display code,
     * so one is derived from the load code: INSTALL_SUCCESS (100) maps to FA_DISPLAY_SUCCESS,
     * GET_FORMS_ERROR (101) to FA_DISPLAY_FAILED, and every other value to FA_DISPLAY_INVALID.
     */
    private static void readResultIntent(SafeIntent data, OpenDetailResult result) {
        // A missing extra cannot occur on this path, since from() checks for "result" first; -1
        // matches LoadResultCode.INVALID.
        result.loadResult = data.getIntExtra("result", -1);
        if (result.loadResult == LoadResultCode.INSTALL_SUCCESS) {
            result.displayResult = DisplayResultCode.FA_DISPLAY_SUCCESS;
        } else if (result.loadResult == LoadResultCode.GET_FORMS_ERROR) {
            result.displayResult = DisplayResultCode.FA_DISPLAY_FAILED;
        } else {
            result.displayResult = DisplayResultCode.FA_DISPLAY_INVALID;
        }
        // The module list key here is "module_list", unlike "moduleList" in the legacy format;
        // mixing them up leaves modules null.
        result.modules = data.getParcelableArrayListExtra("module_list");
    }

    /**
     * Older callback format that sends both codes explicitly. Either one falls back to -1 (INVALID
     * / FA_DISPLAY_INVALID) when absent.
     */
    private static void readLegacyResult(SafeIntent data, OpenDetailResult result) {
        result.loadResult = data.getIntExtra("loadResultCode", -1);
        result.displayResult = data.getIntExtra("displayResultCode", -1);
        result.modules = data.getParcelableArrayListExtra("moduleList");
    }

    /**
     * Parses {@code OpenDetailResult} object from the extra data of callback intent.
     *
     * @param data the data Intent received
     * @return {@code OpenDetailResult} object, or null if the intent is null
     */
    public static OpenDetailResult from(Intent data) {
        // A null intent yields null rather than an empty result, so callers must null-check before
        // reading codes.
        if (data == null) {
            return null;
        }
        // All reads go through SafeIntent instead of the raw Intent.
        SafeIntent safeData = new SafeIntent(data);
        OpenDetailResult result = new OpenDetailResult();
        // The presence of "result" alone selects the format. An intent that carries both formats
        // is read as the newer one, and the legacy code extras are ignored.
        if (safeData.hasExtra("result")) {
            readResultIntent(safeData, result);
        } else {
            readLegacyResult(safeData, result);
        }
        // Read for both formats after the branch, so these keys are shared. Each stays null when
        // its extra is absent.
        result.bundleName = safeData.getStringExtra("bundleName");
        result.callerContext = safeData.getStringExtra("callerContext");
        return result;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getCallerContext() {
        return callerContext;
    }

    /**
     * Obtains display result code.
     *
     * @return displaying result code, see {@code DisplayResultCode}
     */
    public int getDisplayResult() {
        return displayResult;
    }

    /**
     * Obtains display result description.
     *
     * @return displaying result description
     */
    public String getDisplayResultDesc() {
        // Only the four DisplayResultCode values have names. Any other number, such as a raw
        // legacy display code outside the known set, falls to the default text with the number
        // appended.
        switch (displayResult) {
            case DisplayResultCode.FA_DISPLAY_INVALID:
                return "FA_DISPLAY_INVALID";
            case DisplayResultCode.FA_DISPLAY_SUCCESS:
                return "FA_DISPLAY_SUCCESS";
            case DisplayResultCode.FA_DISPLAY_FAILED:
                return "FA_DISPLAY_FAILED";
            case DisplayResultCode.FA_FILTER_EMPTY:
                return "FA_FILTER_EMPTY";
            default:
                return "unknown result " + displayResult;
        }
    }

    /**
     * Obtains loading result code.
     *
     * @return loading result code, see {@code LoadResultCode}
     */
    public int getLoadResult() {
        return loadResult;
    }

    /**
     * Obtains loading result description.
     *
     * @return loading result description
     */
    public String getLoadResultDesc() {
        // Covers every LoadResultCode constant. Unrecognized values, for example 0 arriving from
        // the legacy format, are reported as "unknown result" followed by the number, rather than
        // failing.
        switch (loadResult) {
            case LoadResultCode.INVALID:
                return "INVALID";
            case LoadResultCode.VERIFY_SUCCESS:
                return "VERIFY_SUCCESS";
            case LoadResultCode.PAGE_LOADING:
                return "PAGE_LOADING";
            case LoadResultCode.FAIL_RESPONSE_ERROR:
                return "FAIL_RESPONSE_ERROR";
            case LoadResultCode.FAIL_SERVER_OFF_SHELVE:
                return "FAIL_SERVER_OFF_SHELVE";
            case LoadResultCode.FAIL_CONTENT_RESTRICT:
                return "FAIL_CONTENT_RESTRICT";
            case LoadResultCode.FAIL_VERIFY:
                return "FAIL_VERIFY";
            case LoadResultCode.FAIL_SERVICE_EMPTY:
                return "FAIL_SERVICE_EMPTY";
            case LoadResultCode.FAIL_RESPONSE_UNKNOWN:
                return "FAIL_RESPONSE_UNKNOWN";
            case LoadResultCode.GET_FORMS_ERROR:
                return "GET_FORMS_ERROR";
            case LoadResultCode.DOWNLOAD_PREPARATION_FAILED:
                return "DOWNLOAD_PREPARATION_FAILED";
            case LoadResultCode.DOWNLOAD_EXCEPTION:
                return "DOWNLOAD_EXCEPTION";
            case LoadResultCode.DOWNLOAD_FAILED:
                return "DOWNLOAD_FAILED";
            case LoadResultCode.DOWNLOAD_PAUSE:
                return "DOWNLOAD_PAUSE";
            case LoadResultCode.INSTALL_FAILED:
                return "INSTALL_FAILED";
            case LoadResultCode.CARD_LOADING:
                return "CARD_LOADING";
            case LoadResultCode.NO_NETWORK:
                return "NO_NETWORK";
            case LoadResultCode.INCOMPATIBLE:
                return "INCOMPATIBLE";
            case LoadResultCode.INSTALLED:
                return "INSTALLED";
            case LoadResultCode.HIGHER_VERSION_LOADED:
                return "HIGHER_VERSION_LOADED";
            case LoadResultCode.INSTALL_SUCCESS:
                return "INSTALL_SUCCESS";
            default:
                return "unknown result " + loadResult;
        }
    }

    /**
     * Null when the intent carried no list under the key for its format.
     */
    @Nullable
    public List<ModuleInfo> getModules() {
        return modules;
    }

    @Override
    public String toString() {
        // The modules list is printed under the label addToDeskModuleInfo. Log searches must use
        // that label, not the field name.
        return "OpenDetailResult{" + "loadResult=" + loadResult + ", displayResult=" + displayResult
            + ", bundleName='" + bundleName + '\'' + ", callerContext='" + callerContext + '\''
            + ", addToDeskModuleInfo=" + modules + '}';
    }
}
