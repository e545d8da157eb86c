/*
 * Stand-in for the HMS Scan Kit analyzer options (com.huawei.hms.ml.scan.HmsScanAnalyzerOptions).
 */
package com.huawei.hms.ml.scan;

/**
 * Which code types to look for, and how.
 */
public class HmsScanAnalyzerOptions {
    public final int mode;

    public final boolean photoMode;

    public final boolean errorCheck;

    public final int viewType;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode, boolean errorCheck, int viewType) {
        this.mode = mode;
        this.photoMode = photoMode;
        this.errorCheck = errorCheck;
        this.viewType = viewType;
    }

    /**
     * Builds the options.
     */
    public static class Creator {
        private int mMode = HmsScanBase.ALL_SCAN_TYPE;

        private boolean mPhotoMode;

        private boolean mErrorCheck;

        private int mViewType;

        /** The code types, combined. */
        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int mode = type;
            if (moreTypes != null) {
                for (int more : moreTypes) {
                    mode |= more;
                }
            }
            mMode = mode;
            return this;
        }

        /** Whether the bitmap is a photo rather than a camera frame. */
        public Creator setPhotoMode(boolean photoMode) {
            mPhotoMode = photoMode;
            return this;
        }

        public Creator setErrorCheck(boolean errorCheck) {
            mErrorCheck = errorCheck;
            return this;
        }

        /** The style of the scanning screen the kit would draw. */
        public Creator setViewType(int viewType) {
            mViewType = viewType;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mMode, mPhotoMode, mErrorCheck, mViewType);
        }
    }
}
