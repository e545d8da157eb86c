package com.huawei.featurelayer.sharedfeature.map.sdk;

public final class R {  private R() {}
    public static final class string {
        public static final int com_huawei_featurelayer_sharedfeature_map = 2131886514;

        public static final int download_featureFramework_cancel = 2131886946;
        public static final int download_featureFramework_install = 2131886947;
        public static final int download_featureFramework_update = 2131886948;

        public static final int install_featureFramework_message = 2131889265;

        public static final int update_featureFramework_message = 2131891084;

        private string() {}
    }
}
