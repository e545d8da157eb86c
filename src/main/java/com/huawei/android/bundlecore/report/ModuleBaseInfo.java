package com.huawei.android.bundlecore.report;

/**
 * Module base information,{@link #mModuleName}、{@link #mVersion}、{@link #mIsBuiltIn}
 * <p>
 * The common informations are encapsulated in this class
 */
public class ModuleBaseInfo {
    /**
     * Initial capacity only; a longer output grows the builder, so this bounds no field.
     */
    private static final int STRING_BUFFER_LEN = 128;

    /**
     * Name of the module which you are writing your code
     */
    protected final String mModuleName;

    /**
     * Version of your module
     */
    protected final String mVersion;

    /**
     * Module whether built in your apk
     */
    protected final boolean mIsBuiltIn;

    /**
     * Constructor of class {@link ModuleBaseInfo}
     *
     * @param moduleName the name of the module that you have implemented
     * @param version the version of your module
     * @param isBuiltIn the module if built in your apk
     */
    public ModuleBaseInfo(String moduleName, String version, boolean isBuiltIn) {
        mModuleName = moduleName;
        mVersion = version;
        mIsBuiltIn = isBuiltIn;
    }

    @Override
    public final String toString() {
        // The braces are added here once, so overrides of toString(StringBuilder) append fields
        // without them and can chain via super.
        StringBuilder sb = new StringBuilder(STRING_BUFFER_LEN);
        sb.append("{");
        toString(sb);
        sb.append("}");

        return sb.toString();
    }

    /**
     * Appends fields without braces and returns the same builder; a null name or version is
     * written as "null".
     */
    public StringBuilder toString(StringBuilder sb) {
        sb.append("moduleName:");
        sb.append(mModuleName);
        sb.append(", version:");
        sb.append(mVersion);
        sb.append(", builtIn:");
        sb.append(mIsBuiltIn);

        return sb;
    }
}
