/*
 * Settings for saliency detection: instances come only from Builder.build(), and self() returns
 * the builder itself, so the base builder's setters chain while keeping this Builder type.
 */
package com.huawei.hiai.vision.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class SaliencyDetectConfiguration extends VisionConfiguration {
    private SaliencyDetectConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public SaliencyDetectConfiguration build() {
            return new SaliencyDetectConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
