/*
 * Stands in for the AppGallery Connect core's service description (com.huawei.agconnect.core.Service):
 * a service class a registrar offers, and whether one instance serves all. The core's stand-in
 * reads no registrars (AGConnectInstance.getService finds none), so nothing of it is kept.
 */
package com.huawei.agconnect.core;

public final class Service {
    private Service() {
    }

    public static Builder builder(Class<?> type) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder isSingleton(boolean isSingleton) {
            return this;
        }

        public Service build() {
            return new Service();
        }
    }
}
