/*
 * Pushes a calendar and a 12- or 24-hour choice onto an Honor TimeAxisWidget. It keeps no state
 * between calls, in line with its singleton registration.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.view.View;

import com.hihonor.android.widget.TimeAxisWidget;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.TimeAxisWidgetApi;

import java.util.Calendar;

/**
 * TimeAxisWidget
 */
@ApiDefine(uri = TimeAxisWidgetApi.class)
@Singleton
public class TimeAxisWidgetHonor implements TimeAxisWidgetApi {

    @Override
    public void setTimeAxisWidget(View view, Calendar c, boolean is24HourFormat) {
        // Views of any other type, including null, are skipped without error or logging.
        if (view instanceof TimeAxisWidget) {
            TimeAxisWidget tv = (TimeAxisWidget) view;
            tv.setCalendar(c);
            // true selects mode 2, false selects mode 1.
            if (is24HourFormat) {
                tv.setMode(2);
            } else {
                tv.setMode(1);
            }
        }
    }
}
