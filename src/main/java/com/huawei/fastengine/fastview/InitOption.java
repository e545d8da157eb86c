/*
 * Holds the host type and JS engine choice, built through Builder, whose constructor presets a
 * phone host and the V8 engine. The IntDef and StringDef annotations let lint check that the
 * values passed in are the listed constants, and the getters expose the result.
 */
package com.huawei.fastengine.fastview;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Initialization options
 */
public class InitOption {
    public static final int HOST_TYPE_PHONE = 0;

    public static final int HOST_TYPE_CAR = 1;

    public static final String V8_JS_ENGINE = "V8";

    public static final String QUICK_JS_ENGINE = "QuickJS";

    public static final String QUICK_JS_ENGINE_FIRST = "QuickJS_first";

    /**
     * host type
     */
    @IntDef(
            {HOST_TYPE_PHONE, HOST_TYPE_CAR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostAppType {

    }

    /**
     * Js Engine type
     */
    @StringDef(
            {V8_JS_ENGINE, QUICK_JS_ENGINE, QUICK_JS_ENGINE_FIRST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JSEngine {
    }

    private int hostType;

    private String jsEngine;

    /**
     * Builder
     */
    public static final class Builder {
        InitOption option;

        public Builder() {
            option = new InitOption();
            option.hostType = HOST_TYPE_PHONE;
            option.jsEngine = V8_JS_ENGINE;
        }

        /**
         * Returns the builder's own instance rather than a copy, so calling a setter after build
         * still changes the option already returned.
         */
        public InitOption build() {
            return option;
        }

        public Builder hostType(@HostAppType int hostType) {
            option.hostType = hostType;
            return this;
        }

        public Builder jsEngine(@JSEngine String jsEngine) {
            option.jsEngine = jsEngine;
            return this;
        }
    }


    public int getHostType() {
        return hostType;
    }

    public String getJsEngine() {
        return jsEngine;
    }

}
