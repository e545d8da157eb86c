/*
 * Forwards satellite-message resend setup, callback registration and callback removal to the
 * shared SmcSendUtils instance. It also turns a JSON parameter string into a location object for
 * the resend screen. retrySmc and clearSmc form a register and unregister pair.
 */
package im.smc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.message.R;
import com.huawei.message.chat.utils.CommonUtils;

/**
 * SMC重传管理类
 *
 */
public class SmcResendManager {
    public static final String TAG = "j";
    /**
     * volatile so that the unlocked read in getInstance sees a fully built object.
     */
    public static volatile SmcResendManager instance;

    public static SmcResendManager getInstance() {
        // The fast path skips the lock once an instance exists. The second check inside the lock
        // makes racing threads still create only one instance.
        if (instance != null) {
            return instance;
        }
        synchronized (SmcResendManager.class) {
            if (instance == null) {
                instance = new SmcResendManager();
            }
        }
        return instance;
    }

    /**
     * 初始化卫星通信状态管理器
     *
     * @param context context
     */
    public void sendSmc(Context context) {
        SmcSendUtils.getInstance().initSearchSateManager(context);
    }

    /**
     * 注册重传回调监听
     */
    public void retrySmc() {
        // 注册重传回调监听
        SmcSendUtils.getInstance().registerSmcCallBack();
    }

    /**
     * 显示重传弹窗
     *
     * @param params 参数
     */
    public void showResendSmcDialog(String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtils.info(TAG, "showResendSmcDialog params is invalid");
            return;
        }

        // 判断飞行模式
        if (CommonUtils.isAirPlaneMode(AppHolder.getInstance().getContext())) {
            LogUtils.info(TAG, "isAirPlaneMode");
            HiToast.makeHiText(AppHolder.getInstance().getContext(),
                R.string.smc_flight_mode_forbid_send_message_text, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!SmcSendUtils.checkAllowSendAndShowToast()) {
            return;
        }

        // A null parse result stops here without opening the resend screen.
        SmcMapLocationData smcMapLocationData = JsonUtils.fromJson(params, SmcMapLocationData.class);
        if (smcMapLocationData == null) {
            LogUtils.info(TAG, "smcMapLocationData is null.");
            return;
        }

        // The screen is started with the application context from AppHolder, not with a caller's
        // activity.
        ActivityStartUtils.startSmcResendMsgActivity(AppHolder.getInstance().getContext(), smcMapLocationData);
    }

    /**
     * 清除卫星通信消息重传监听
     */
    public void clearSmc() {
        // 注销重传回调监听
        SmcSendUtils.getInstance().unregisterSmcCallBack();
    }
}
