/*
 * Holds the parameters for a video encoder: output path, frame size, rotation, a magic-window flag
 * and the EGL context to share. Values are gathered through the fluent Builder and copied once by
 * the private constructor through the Builder's static accessors; the config then offers getters
 * only. Each call to build() makes a new config. Fields never set keep Java defaults: null path
 * and context, zero width, height and rotation, and a false flag.
 */
package com.huawei.capture.opengl.record;

import android.opengl.EGLContext;

import com.huawei.base.utils.LogUtils;

/**
 * encode config
 */
public class EncoderConfig {
    private String path;
    private int width;
    private int height;
    private int rotation;
    private boolean isInMagicWindow;
    private EGLContext eglContext;

    /**
     * Reads the builder through its static accessors. The values are copied at this point, so
     * later builder changes do not reach this config.
     */
    private EncoderConfig(Builder builder) {
        this.path = Builder.getPath2(builder);
        this.width = Builder.getWidth2(builder);
        this.height = Builder.getHeight2(builder);
        this.rotation = Builder.getRotation2(builder);
        this.eglContext = Builder.getEglContext2(builder);
        this.isInMagicWindow = Builder.isInMagicWindow2(builder);
    }

    /**
     * Null when the builder never set a context. EglManager treats null as no sharing.
     */
    public EGLContext getEglContext() {
        return this.eglContext;
    }

    public int getHeight() {
        return this.height;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Stored exactly as given; no range or unit is enforced.
     */
    public int getRotation() {
        return this.rotation;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isInMagicWindow() {
        return this.isInMagicWindow;
    }

    /**
     * The path goes through LogUtils.toLogSafeString. The other fields and the EGL context are
     * left out or printed as they are.
     */
    @Override
    public String toString() {
        return "EncoderConfig{"
                + "path='"
                + LogUtils.toLogSafeString(this.path)
                + '\''
                + ", width="
                + this.width
                + ", height="
                + this.height
                + ", rotation="
                + this.rotation
                + ", isInMagicWindow="
                + this.isInMagicWindow
                + '}';
    }

    /**
     * Config Builder
     */
    public static final class Builder {
        private String pathBuilder;
        private int widthBuilder;
        private int heightBuilder;
        private int rotationBuilder;
        private boolean isInMagicWindow;
        private EGLContext eglContextBuilder;

        /**
         * These public static accessors take the builder explicitly, which is how the private
         * constructor of the outer class reads its fields.
         */
        public static EGLContext getEglContext2(Builder builder) {
            return builder.eglContextBuilder;
        }

        public static int getHeight2(Builder builder) {
            return builder.heightBuilder;
        }

        public static boolean isInMagicWindow2(Builder builder) {
            return builder.isInMagicWindow;
        }

        public static String getPath2(Builder builder) {
            return builder.pathBuilder;
        }

        public static int getRotation2(Builder builder) {
            return builder.rotationBuilder;
        }

        public static int getWidth2(Builder builder) {
            return builder.widthBuilder;
        }

        /**
         * Create config
         *
         * @return Encoder config
         */
        public EncoderConfig build() {
            // Calling build again after further setter calls yields a separate config with the
            // newer values. The EGL context is passed by reference, not duplicated.
            return new EncoderConfig(this);
        }

        /**
         * Set egl context
         *
         * @param eglContext EGL context
         * @return this
         */
        public Builder eglContext(EGLContext eglContext) {
            // The context is held as given and later shared by the encoder's EGL setup.
            this.eglContextBuilder = eglContext;
            return this;
        }

        /**
         * Set height
         *
         * @param height Height
         * @return this
         */
        public Builder height(int height) {
            this.heightBuilder = height;
            return this;
        }

        /**
         * Set the path to store
         *
         * @param path Path to store
         * @return this
         */
        public Builder path(String path) {
            this.pathBuilder = path;
            return this;
        }

        /**
         * Set rotation angle
         *
         * @param rotation Rotation angle
         * @return this
         */
        public Builder rotation(int rotation) {
            this.rotationBuilder = rotation;
            return this;
        }

        /**
         * is called in magic window
         *
         * @param inMagicWindow inMagicWindow
         * @return this
         */
        public Builder setInMagicWindow(boolean inMagicWindow) {
            // Unlike the other setters, this one has a set prefix. Its value is read back through
            // isInMagicWindow2.
            this.isInMagicWindow = inMagicWindow;
            return this;
        }

        /**
         * Set width
         *
         * @param width Width
         * @return this
         */
        public Builder width(int width) {
            // No validation is done: zero or negative values pass through to the config.
            this.widthBuilder = width;
            return this;
        }
    }
}
