/*
 * Stands in for the AppGallery Connect core's service description (com.huawei.agconnect.core.Service):
 * a service class a registrar offers, and whether one instance serves all.
 */
package com.huawei.agconnect.core;

public final class Service {
    private final Class<?> mType;

    private final boolean mIsSingleton;

    private Service(Class<?> type, boolean isSingleton) {
        mType = type;
        mIsSingleton = isSingleton;
    }

    public static Builder builder(Class<?> type) {
        return new Builder(type);
    }

    public Class<?> getType() {
        return mType;
    }

    public static final class Builder {
        private final Class<?> mType;

        private boolean mIsSingleton;

        private Builder(Class<?> type) {
            mType = type;
        }

        public Builder isSingleton(boolean isSingleton) {
            mIsSingleton = isSingleton;
            return this;
        }

        public Service build() {
            return new Service(mType, mIsSingleton);
        }
    }
}
