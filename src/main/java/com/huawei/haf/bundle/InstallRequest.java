/*
 * Builder methods collect module names and skip any name already added. build() then copies them
 * into a read-only list, so later builder calls never change a built request.
 */
package com.huawei.haf.bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The modules one install session asks for.
 */
public final class InstallRequest {
    private final List<String> mModuleNames;

    private InstallRequest(Builder builder) {
        mModuleNames = Collections.unmodifiableList(new ArrayList<>(builder.mModuleNames));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getModuleNames() {
        return mModuleNames;
    }

    /**
     * Builder of {@link InstallRequest}; a module added twice is asked for once.
     */
    public static final class Builder {
        private final List<String> mModuleNames = new ArrayList<>();

        private Builder() {
        }

        public Builder addModule(String moduleName) {
            // contains() compares with equals(), so adding "a", "b" and "a" keeps [a, b] in
            // first-seen order.
            if (!mModuleNames.contains(moduleName)) {
                mModuleNames.add(moduleName);
            }
            return this;
        }

        public InstallRequest build() {
            return new InstallRequest(this);
        }
    }
}
