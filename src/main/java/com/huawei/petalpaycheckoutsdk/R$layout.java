package com.huawei.petalpaycheckoutsdk;

/**
 * Layout resource ids.
 */
public final class R$layout {
    public static final int activity_pay_webview = 2131558444;
    public static final int custom_upgrade_dialog = 2131558710;
    public static final int layout_net_unavaliable = 2131559591;

    private R$layout() {
    }
}
