package com.huawei.featurelayer.featureloader;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int download_featureFramework_cancel = 0x7f120362;
        public static final int download_featureFramework_install = 0x7f120363;
        public static final int download_featureFramework_update = 0x7f120364;
        public static final int install_featureFramework_message = 0x7f120c71;
        public static final int update_featureFramework_message = 0x7f12138c;

        private string() {
        }
    }
}
