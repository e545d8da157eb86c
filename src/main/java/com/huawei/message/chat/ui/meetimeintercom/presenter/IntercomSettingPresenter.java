/*
 * Backs the intercom settings screen: the silent-notification flag is read from and written to
 * IntercomNotificationHelper, and every save also reports an analytics event through HaHelper. The
 * model is built with the context and this presenter, and getContract returns the presenter
 * itself.
 */
package com.huawei.message.chat.ui.meetimeintercom.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.notification.IntercomNotificationHelper;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.chat.ui.meetimeintercom.IntercomSettingActivity;
import com.huawei.message.chat.ui.meetimeintercom.IntercomSettingContract;
import com.huawei.message.chat.ui.meetimeintercom.model.IntercomSettingModel;

import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * 对讲设置的presenter层
 */
public class IntercomSettingPresenter
        extends BasePresenter<IntercomSettingActivity, IntercomSettingModel, IntercomSettingContract.Presenter>
        implements IntercomSettingContract.Presenter {
    /**
     * 构造方法
     *
     * @param context 当前进程上下文
     */
    public IntercomSettingPresenter(@NonNull Context context) {
        Objects.requireNonNull(context);
        this.model = new IntercomSettingModel(context, this);
    }

    @Override
    @NonNull
    public IntercomSettingContract.Presenter getContract() {
        return this;
    }

    @Override
    @NonNull
    public IntercomSettingModel getModel() {
        return model;
    }

    @Override
    public boolean getSilentSetting() {
        // No value is held in the presenter; each call asks the helper, so it reflects any change
        // saved through saveSilentSetting.
        return IntercomNotificationHelper.isSilent();
    }

    @Override
    public void saveSilentSetting(boolean isSilent) {
        // The setting is stored before the event is sent. The event's selectType is "0" when
        // silent is turned on and "1" when it is turned off.
        IntercomNotificationHelper.setSilent(isSilent);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("selectType", isSilent ? "0" : "1");
        HaHelper.onEvent("1488", params);
    }
}
