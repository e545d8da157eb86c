/*
 * Card events for the host. FastView.render calls onException when the script is missing,
 * otherwise onViewCreated and then onRenderSuccess.
 */
package com.huawei.fastengine.fastview;

import android.view.View;

/** Render events of a card instance. */
public interface RenderListener {
    void onRenderSuccess(FastViewInstance instance);

    void onException(FastViewInstance instance, String errorDesc, String errorDetailDesc);

    void onViewCreated(FastViewInstance instance, View view);

    void onRoute(FastViewInstance instance, String routeUrl);

    void onRefreshSuccess(FastViewInstance instance);
}
