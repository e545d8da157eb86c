package com.huawei.petalpaycheckoutsdk;

/**
 * View ids looked up with findViewById in the dialog and webview layouts.
 */
public final class R$id {
    public static final int btn_parting_line = 2131362277;
    public static final int button_layout = 2131362309;
    public static final int content = 2131363016;
    public static final int msg = 2131365755;
    public static final int negative_button = 2131365961;
    public static final int net_unavailable_ui = 2131365963;
    public static final int petalpay_net_error_reason = 2131366259;
    public static final int petalpay_net_refresh = 2131366260;
    public static final int petalpay_net_un = 2131366261;
    public static final int positive_button = 2131366351;
    public static final int safe_web_view = 2131366659;
    public static final int title = 2131367664;
    public static final int titleView = 2131367668;
    public static final int title_layout = 2131367674;
    public static final int webview_layout = 2131368142;
    public static final int webview_progressbar = 2131368143;

    private R$id() {
    }
}
