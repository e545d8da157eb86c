/*
 * Stand-in for the app market update SDK, which no registry serves: the market is not there, so
 * an update check answers that the store cannot be reached.
 */
package com.huawei.updatesdk.service.otaupdate;

/** What an update check asks for. */
public class UpdateParams {
    private final boolean mIsMustBtnOne;
    private final String mTargetPkgName;
    private final int mMinIntervalDay;

    UpdateParams(Builder builder) {
        mIsMustBtnOne = builder.mIsMustBtnOne;
        mTargetPkgName = builder.mTargetPkgName;
        mMinIntervalDay = builder.mMinIntervalDay;
    }

    /** Builds the parameters. */
    public static class Builder {
        private boolean mIsMustBtnOne;
        private String mTargetPkgName;
        private int mMinIntervalDay;

        public Builder setMinIntervalDay(int minIntervalDay) {
            mMinIntervalDay = minIntervalDay;
            return this;
        }

        public Builder setMustBtnOne(boolean isMustBtnOne) {
            mIsMustBtnOne = isMustBtnOne;
            return this;
        }

        public Builder setTargetPkgName(String targetPkgName) {
            mTargetPkgName = targetPkgName;
            return this;
        }

        public UpdateParams build() {
            return new UpdateParams(this);
        }
    }
}
