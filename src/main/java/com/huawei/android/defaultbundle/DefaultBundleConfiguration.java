package com.huawei.android.defaultbundle;

import androidx.annotation.NonNull;

import com.huawei.android.bundlecore.BundleConfiguration;
import com.huawei.android.bundlecore.UserConfirmationDialog;
import com.huawei.android.bundlecore.load.ModuleLoadMode;
import com.huawei.haf.common.utils.CommonConstant;

/**
 * Bundle configuration class
 */
public final class DefaultBundleConfiguration implements BundleConfiguration {
    private final ModuleLoadMode mModuleLoadMode;

    private final boolean mIsVerifySignature;

    private final String[] mForbiddenWorkProcesses;

    private final String[] mWorkProcesses;

    private final Class<? extends UserConfirmationDialog> mUserConfirmationDialogClass;

    /**
     * Both process lists start empty in the Builder and the setters ignore empty arrays, so a
     * non-empty list here was set explicitly.
     */
    private DefaultBundleConfiguration(Builder builder) {
        // forbiddenWorkProcesses or WorkProcesses can't be set both.
        if (builder.mForbiddenWorkProcesses.length != 0 && builder.mWorkProcesses.length != 0) {
            // Thrown from build(), so a Builder given both lists can never produce a
            // configuration.
            throw new RuntimeException("can't be set at the same time, you should choose one of them.");
        }

        mModuleLoadMode = builder.mModuleLoadMode;
        // The arrays are stored as given and returned directly by the getters, so the caller's
        // array and this object share contents.
        mForbiddenWorkProcesses = builder.mForbiddenWorkProcesses;
        mUserConfirmationDialogClass = builder.mUserConfirmationDialogClass;
        mWorkProcesses = builder.mWorkProcesses;
        mIsVerifySignature = builder.mIsVerifySignature;
    }

    /**
     * Create a {@code Builder}
     *
     * @return {@code Builder}
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    @Override
    public String[] getForbiddenWorkProcesses() {
        return mForbiddenWorkProcesses;
    }

    @NonNull
    @Override
    public ModuleLoadMode getModuleLoadMode() {
        return mModuleLoadMode;
    }

    @NonNull
    @Override
    public Class<? extends UserConfirmationDialog> getUserConfirmationDialogClass() {
        return mUserConfirmationDialogClass;
    }

    @NonNull
    @Override
    public String[] getWorkProcesses() {
        return mWorkProcesses;
    }

    @Override
    public boolean isVerifySignature() {
        return mIsVerifySignature;
    }

    /**
     * Builder class for {@code DefaultBundleConfiguration}
     */
    public static class Builder {
        private String[] mForbiddenWorkProcesses;

        private ModuleLoadMode mModuleLoadMode;

        private boolean mIsVerifySignature;

        private String[] mWorkProcesses;

        private Class<? extends UserConfirmationDialog> mUserConfirmationDialogClass;

        private Builder() {
            // Defaults: multiple class loaders, no process restrictions, signature checking on,
            // and the default confirmation dialog.
            mModuleLoadMode = ModuleLoadMode.MULTIPLE_CLASSLOADER;
            mForbiddenWorkProcesses = CommonConstant.EMPTY_STRINGS;
            mWorkProcesses = CommonConstant.EMPTY_STRINGS;
            mIsVerifySignature = true;

            mUserConfirmationDialogClass = DefaultUserConfirmationDialog.class;
        }

        /**
         * Build {@link BundleConfiguration}.
         *
         * @return {@link BundleConfiguration}
         */
        public DefaultBundleConfiguration build() {
            return new DefaultBundleConfiguration(this);
        }

        /**
         * Set the process name which cannot call {@code ModuleLoader#loadModule}
         * <p>
         * An empty array leaves the current setting unchanged.
         *
         * @param forbiddenWorkProcesses Process in which {@code ModuleLoader#loadModule} cannot be called
         * @return {@code Builder}
         * @see #setWorkProcesses(String[])
         */
        public Builder setForbiddenWorkProcesses(@NonNull String[] forbiddenWorkProcesses) {
            // An empty array never clears a list set earlier; once set, a process list stays
            // non-empty for this Builder.
            if (forbiddenWorkProcesses.length > 0) {
                mForbiddenWorkProcesses = forbiddenWorkProcesses;
            }
            return this;
        }

        /**
         * Set the {@link ModuleLoadMode} of the Module
         *
         * @param loadMode mode to load the Module
         * @return {@code Builder}
         */
        public Builder setModuleLoadMode(ModuleLoadMode loadMode) {
            // Not checked for null, although getModuleLoadMode() is marked non-null.
            mModuleLoadMode = loadMode;
            return this;
        }

        /**
         * Set the class object of the user Confirmation dialog
         *
         * @param clz class object of the user Confirmation dialog
         * @return {@code Builder}
         */
        public Builder setUserConfirmationDialogClass(@NonNull Class<? extends UserConfirmationDialog> clz) {
            mUserConfirmationDialogClass = clz;
            return this;
        }

        /**
         * Set the process name which can only invoke the {@code ModuleLoader#loadModule}
         * <p>
         * An empty array leaves the current setting unchanged.
         *
         * @param workProcesses Process in which {@code ModuleLoader#loadModule} can be called
         * @return {@code Builder}
         * @see #setForbiddenWorkProcesses(String[])
         */
        public Builder setWorkProcesses(@NonNull String[] workProcesses) {
            // Same rule as the forbidden list; setting both to non-empty arrays makes build()
            // throw.
            if (workProcesses.length > 0) {
                mWorkProcesses = workProcesses;
            }
            return this;
        }

        /**
         * Set whether to verify the signature, the default is checked.
         *
         * @param isVerifySign The default is true, which means to verify
         * @return {@code Builder}
         */
        public Builder verifySignature(boolean isVerifySign) {
            mIsVerifySignature = isVerifySign;
            return this;
        }
    }
}
