/*
 * Sets the calendar and mode on a view when it is a TimeAxisWidget, choosing mode 2 when isSetMode
 * is true and mode 1 otherwise. Any other view type, including null, is ignored without logging.
 * The class has no fields, so its single instance carries nothing between calls.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.view.View;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.TimeAxisWidgetApi;

import huawei.android.widget.TimeAxisWidget;

import java.util.Calendar;

@ApiDefine(uri = TimeAxisWidgetApi.class)
@Singleton
public class TimeAxisWidgetEmui implements TimeAxisWidgetApi {
    @Override
    public void setTimeAxisWidget(View view, Calendar calendar, boolean isSetMode) {
        if (view instanceof TimeAxisWidget) {
            TimeAxisWidget timeAxisWidget = (TimeAxisWidget) view;
            timeAxisWidget.setCalendar(calendar);
            if (isSetMode) {
                timeAxisWidget.setMode(2);
            } else {
                timeAxisWidget.setMode(1);
            }
        }
    }
}
