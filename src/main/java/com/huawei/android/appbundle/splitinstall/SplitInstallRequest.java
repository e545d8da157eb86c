/*
 * Holds the module names that one install session asks for, collected through a builder and fixed
 * once built.
 */
package com.huawei.android.appbundle.splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The modules that one install session asks for.
 */
public final class SplitInstallRequest {
    private final List<String> mModuleNames;

    private SplitInstallRequest(Builder builder) {
        // The builder's list is copied, so modules added to the builder after build() do not
        // change this request; the copy cannot be modified.
        mModuleNames = Collections.unmodifiableList(new ArrayList<>(builder.mModuleNames));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getModuleNames() {
        return mModuleNames;
    }

    @Override
    public String toString() {
        return "SplitInstallRequest{modulesNames=" + mModuleNames + "}";
    }

    /**
     * Builder of {@link SplitInstallRequest}; a module added twice is asked for once.
     */
    public static final class Builder {
        private final List<String> mModuleNames = new ArrayList<>();

        private Builder() {
        }

        public Builder addModule(String moduleName) {
            // A linear contains check drops repeats and keeps insertion order; e.g. adding a, b, a
            // gives [a, b].
            if (!mModuleNames.contains(moduleName)) {
                mModuleNames.add(moduleName);
            }
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(this);
        }
    }
}
