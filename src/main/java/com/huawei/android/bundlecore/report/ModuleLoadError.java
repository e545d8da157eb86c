package com.huawei.android.bundlecore.report;

/**
 * Module Load Error is encapsulated in this class
 * {@link #getErrorCode()},
 */
public class ModuleLoadError extends ModuleBaseInfo {
    /**
     * The error that occurred when loading resources from the dynamic module
     */
    public static final int LOAD_RES_FAILED = -21;

    /**
     * The error that occurred when loading a Native library from the dynamic module
     */
    public static final int LOAD_LIB_FAILED = -22;


    /**
     * The error that occurred when loading dex from the directory of dynamic module
     */
    public static final int LOAD_DEX_FAILED = -23;

    /**
     * The error that occurred When unloading all dex of the uninstalled module
     */
    public static final int UNLOAD_DEX_FAILED = -24;

    /**
     * The error that occurred when initializing the ContentProvider of the dynamic module
     */
    public static final int ACTIVATE_PROVIDERS_FAILED = -25;

    /**
     * The error that occurred when interrupted in the process of loading dynamic module
     */
    public static final int INTERRUPTED_ERROR = -26;

    /**
     * The error that occurred when Creating a ClassLoader for the dynamic module
     */
    public static final int CREATE_CLASSLOADER_FAILED = -27;

    /**
     * The error code to be delivered when an internal error occurred
     */
    private final int mErrorCode;

    /**
     * internal error exception object
     */
    private final Throwable mCause;

    /**
     * Constructor of class {@link ModuleLoadError}
     *
     * @param moduleInfo ModuleBaseInfo object
     * @param errorCode the error code to be delivered when an internal error occurred
     *                  <ul>
     *                      <li>{@link #LOAD_RES_FAILED}</li>
     *                      <li>{@link #LOAD_LIB_FAILED}</li>
     *                      <li>{@link #LOAD_DEX_FAILED}</li>
     *                      <li>{@link #UNLOAD_DEX_FAILED}</li>
     *                      <li>{@link #ACTIVATE_PROVIDERS_FAILED}</li>
     *                      <li>{@link #INTERRUPTED_ERROR}</li>
     *                      <li>{@link #CREATE_CLASSLOADER_FAILED}</li>
     *                  </ul>
     * @param cause internal error exception object
     */
    public ModuleLoadError(ModuleBaseInfo moduleInfo, int errorCode, Throwable cause) {
        // Copies the three base fields, so a non-null moduleInfo is required; a null one throws
        // before any field is set.
        super(moduleInfo.mModuleName, moduleInfo.mVersion, moduleInfo.mIsBuiltIn);
        mErrorCode = errorCode;
        mCause = cause;
    }

    /**
     * Returns the error code to be delivered when an internal error occurred
     *
     * @return error code shown below:
     *     <ul>
     *         <li>{@link #LOAD_RES_FAILED}</li>
     *         <li>{@link #LOAD_LIB_FAILED}</li>
     *         <li>{@link #LOAD_DEX_FAILED}</li>
     *         <li>{@link #UNLOAD_DEX_FAILED}</li>
     *         <li>{@link #ACTIVATE_PROVIDERS_FAILED}</li>
     *         <li>{@link #INTERRUPTED_ERROR}</li>
     *         <li>{@link #CREATE_CLASSLOADER_FAILED}</li>
     *     </ul>
     */
    public int getErrorCode() {
        // Returns the code as passed to the constructor; it is not checked against the listed
        // constants.
        return mErrorCode;
    }

    /**
     * Extends the base field list, giving output like {moduleName:m, version:1, builtIn:true,
     * errorCode:-23, errorMsg:...}.
     */
    @Override
    public StringBuilder toString(StringBuilder sb) {
        super.toString(sb);
        sb.append(", errorCode:");
        sb.append(mErrorCode);
        sb.append(", errorMsg:");
        // The cause must not be null here, or toString() throws; a cause with no message prints
        // "null".
        sb.append(mCause.getMessage());
        return sb;
    }
}
