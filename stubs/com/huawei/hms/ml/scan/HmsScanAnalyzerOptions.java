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

    private HmsScanAnalyzerOptions(int mode, boolean photoMode, boolean errorCheck) {
        this.mode = mode;
        this.photoMode = photoMode;
        this.errorCheck = errorCheck;
    }

    /**
     * Builds the options.
     */
    public static class Creator {
        private int mMode = HmsScanBase.ALL_SCAN_TYPE;

        private boolean mPhotoMode;

        private boolean mErrorCheck;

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

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mMode, mPhotoMode, mErrorCheck);
        }
    }
}
